/*
 * Drives the platform layer the way Unity's scripts would, calling PlatformInterface on a
 * MainActivity built by Robolectric. Results are checked in the captured log. Messages Unity would
 * receive appear under the UnityPlayer tag, and calls made into the UC SDK appear under UCGameSdk.
 * Each test starts from @Before's fully set-up activity and listener, and @After destroys the
 * activity. State set through PlatformInterface outlives a single test, so a test that changes the
 * config or the controller restores it before finishing.
 */
package com.braneno.hardtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import com.galrodex.paysign.PaySignServer;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utils.DodSdkEngine;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs Unity's scripts run through PlatformInterface, with MainActivity started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so MainActivity.onCreate has already called
        // PlatformInterface.init here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Names the Unity object that receives messages; unity() matches only lines starting with
        // "GameRoot.".
        PlatformInterface.SetListener("GameRoot");
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // Resets the pay result that payGetsServerSignThenReportsPaidOrder sets, so a later test
        // does not see a paid order.
        UCGameSdk.defaultSdk().setPaidForTest(0, null);
    }

    /** The messages with this method name that Unity's GameRoot received. */
    private static List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith("GameRoot." + method + " "))
                found.add(item.msg.substring(method.length() + 10));
        }
        return found;
    }

    /** What the UC SDK stand-in was asked by this call. */
    private static List<String> sdk(String call) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
            if (item.msg.startsWith(call + " "))
                found.add(item.msg);
        }
        return found;
    }

    @Test
    public void startInitsUcSdkWithGameIdAndForwardsLifecycle() {
        // Init ran once during setup, with the game id that the config's DodAliGameID holds.
        assertEquals(1, sdk("initSdk").size());
        assertEquals("initSdk gameId=1234567", sdk("initSdk").get(0));
        // A forwarded activity result brings the count to two initSdk calls.
        PlatformInterface.onActivityResult(1, 0, null);
        assertEquals(2, sdk("initSdk").size());

        controller.pause().stop().destroy();
        PlatformInterface.doSdkLogin();
        List<String> afterDestroy = unity("LoginSuccess");
        // A fresh controller gives @After a live activity to pause, stop and destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("a destroyed activity's receiver still gets events", afterDestroy.isEmpty());
    }

    @Test
    public void activityBroughtToFrontIsFinishedWithoutInit() {
        controller.pause().stop().destroy();
        // Clears the initSdk entry from @Before, so only the second activity's calls remain.
        ShadowLog.clear();
        Intent intent = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, intent).create();
        // The brought-to-front launch is expected to finish in create and never reach the SDK's
        // init.
        assertTrue(again.get().isFinishing());
        assertTrue(sdk("initSdk").isEmpty());
        again.destroy();
        // Replaces the destroyed controller so @After has one to tear down.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void loginSendsSessionIdToListener() throws Exception {
        assertEquals(1, PlatformInterface.doSdkLogin());
        assertEquals(1, unity("LoginSuccess").size());
        // The payload is a JSON object whose sid must be non-empty.
        assertFalse(new JSONObject(unity("LoginSuccess").get(0)).getString("sid").isEmpty());
    }

    @Test
    public void logoutClearsRoleDataAndTellsGame() {
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleID, "42");
        PlatformInterface.GameToPlatformLogout();
        assertEquals(1, sdk("logout").size());
        assertEquals("[{\"test\":\"test\"}]", unity("PlatformToGameLogout").toString());
        // The role ID set just before logout is expected to be empty afterwards.
        assertEquals("", PlatformInterface.getRoleID());
    }

    @Test
    public void dealMessageStoresRoleDataByCode() {
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetAreaID, "3");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleLevel, "12");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetVipLevel, "5");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleCreateTime, "1700000000");
        // The custom-data and enter-game codes must not store their values into any role field, so
        // role ID and name stay empty.
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTCustomData, "7");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTEnterGame, "8");
        assertEquals("3", PlatformInterface.getAreaID());
        assertEquals("12", PlatformInterface.getLevel());
        assertEquals("5", PlatformInterface.getVipLv());
        assertEquals("1700000000", PlatformInterface.getRoleCreateTime());
        assertEquals("", PlatformInterface.getRoleID());
        assertEquals("", PlatformInterface.getRoleName());
    }

    @Test
    public void roleReportSubmitsRoleDataOrDefaultsAndNeedsRoleId() {
        PlatformInterface.AnalyzeAction("entergame", "");
        // Without a role ID no role data is submitted at all.
        assertTrue(sdk("submitRoleData").isEmpty());

        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleID, "42");
        PlatformInterface.AnalyzeAction("register", "");
        // With only a role ID, the missing fields take defaults: create time 0, level 1, name
        // "emptyName", zone id 1 and zone name "1区".
        assertEquals("submitRoleData {roleCTime=0, roleId=42, roleLevel=1, roleName=emptyName, zoneId=1, zoneName=1区}",
                sdk("submitRoleData").get(0));

        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleName, "Hero");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleLevel, "12");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleCreateTime, "1700000000");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetAreaID, "3");
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetAreaName, "S3");
        PlatformInterface.AnalyzeAction("levelup", "");
        // "levelup" submits but "other" does not, so the count stops at two.
        PlatformInterface.AnalyzeAction("other", "");
        assertEquals(2, sdk("submitRoleData").size());
        assertEquals("submitRoleData {roleCTime=1700000000, roleId=42, roleLevel=12, roleName=Hero, zoneId=3, zoneName=S3}",
                sdk("submitRoleData").get(1));
    }

    @Test
    public void exitTellsGameWithoutGameExitDialog() {
        assertEquals(1, PlatformInterface.ExitGame());
        // ExitGame returns 1, and the game is told not to show its own exit dialog.
        assertEquals("[{\"showGameExit\":0}]", unity("OnPlatformExit").toString());
    }

    @Test
    @Config(qualifiers = "in-rID")
    public void queriesAnswerFromResourcesConfigAndChannel() {
        assertEquals("Hard Time", PlatformInterface.getAppName());
        assertEquals("uc", PlatformInterface.getChannelName());
        assertEquals("1234567", PlatformInterface.GetDodSdkCfg("DodAliGameID"));
        assertEquals("", PlatformInterface.GetDodSdkCfg("NoSuchKey"));
        assertEquals("id-ID", PlatformInterface.GetLocalLanguage());
        assertTrue(PlatformInterface.supportSwitchAccount());
        assertEquals(0, PlatformInterface.IsAdult());
        assertFalse(PlatformInterface.IsAdapterScreen());
        assertEquals(activity, PlatformInterface.getCurActivity());
        Bundle meta = new Bundle();
        meta.putInt("DodChannelId", 12345);
        // readMetaString turns an int into its decimal text and a missing key into "".
        assertEquals("12345", PlatformInterface.readMetaString(meta, "DodChannelId"));
        assertEquals("", PlatformInterface.readMetaString(meta, "missing"));
    }

    @Test
    public void permissionListAsksSystemForEachAndIgnoresBadJson() {
        // A string that is not JSON asks for nothing.
        PlatformInterface.RequestPermissionList("not json");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        PlatformInterface.RequestPermissionList("[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Neither permission is granted in the test environment, so both are requested in the
        // given order.
        assertEquals("[android.permission.CAMERA, android.permission.RECORD_AUDIO]", java.util.Arrays.toString(asked));
    }

    /** Runs the pay-sign request on the API thread, then its callback on the main thread. */
    private static void payThroughServer(String url, String orderId) throws Exception {
        // Points the shared config at the test server for every later pay in this run.
        PlatformInterface.GetDodSdkCfgJson().put("DodPayUrl", url);
        // Role ID 42 is what the expected sign and pay strings carry as uin and accountId.
        PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleID, "42");
        PlatformInterface.doSdkPay("gold60", "60 gold", "", 600, 6.0f, orderId);
        // The API looper must be idled first: it runs the POST, which then posts the callback to
        // the main looper idled next. Reversed, the main looper would find nothing queued. This
        // relies on DodSdkEngine.start() having run, since getDodApiHandler is null until then.
        shadowOf(DodSdkEngine.getDodApiHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payGetsServerSignThenReportsPaidOrder() throws Exception {
        // Port 0 lets the server pick a free port, which is read back from its address below.
        HttpServer server = PaySignServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tgame/uc/tgame_uc_send.php";
            // Makes the SDK report a paid order with pay way 2 named "alipay".
            UCGameSdk.defaultSdk().setPaidForTest(2, "alipay");
            payThroughServer(url, "order-1");
            // The expected sign is the MD5 of the sorted order fields as the server computes it.
            String sign = PaySignServer.md5("{amount=6.0, channel=uc, cpOrderId=order-1, uin=42}");
            assertEquals("pay {accountId=42, amount=6.0, cpOrderId=order-1, notifyUrl=http://127.0.0.1:"
                    + server.getAddress().getPort() + "/notify, sign=" + sign + ", signType=MD5}", sdk("pay").get(0));
            JSONObject paid = new JSONObject(unity("onPaySuccess").get(0));
            assertFalse(paid.getString("orderId").isEmpty());
            assertEquals(6.0, paid.getDouble("orderAmount"), 0.001);
            assertEquals(2, paid.getInt("payWay"));
            assertEquals("alipay", paid.getString("payWayName"));

            // An empty order id gets no sign from the server, so pay is never called, a toast
            // showing "2" appears and the game gets a cancel of type -2.
            payThroughServer(url, "");
            assertEquals("a refused sign still paid", 1, sdk("pay").size());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("2"));
            assertEquals("[{\"type\":-2}]", unity("onPayCancel").toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payWithUnreachableServerCancels() throws Exception {
        // Nothing is expected to answer on port 1, so the request ends in onFail and the pay is
        // cancelled without reaching the SDK.
        payThroughServer("http://127.0.0.1:1/tgame/uc/tgame_uc_send.php", "order-2");
        assertTrue(sdk("pay").isEmpty());
        assertEquals("[{\"type\":-2}]", unity("onPayCancel").toString());
    }

    @Test
    public void h5PayOpensPayPageWithAmountAndOrder() throws Exception {
        // At 100 cents, unlike the 600 that payThroughServer uses, the order goes to the H5 page
        // instead of the server sign.
        PlatformInterface.doSdkPay("gold60", "60 gold", "", 100, 6.0f, "h5 order");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The order id's space is URL-encoded as "+".
        assertEquals(Uri.parse("http://127.0.0.1:10001/h5pay?amount=6.0&orderId=h5+order"), page.getData());

        JSONObject cfg = PlatformInterface.GetDodSdkCfgJson();
        String h5Url = cfg.getString("DodH5PayUrl");
        // With the page setting emptied, no activity may start.
        cfg.put("DodH5PayUrl", "");
        try {
            PlatformInterface.doSdkPay("gold60", "60 gold", "", 100, 6.0f, "h5 order");
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restored because the config object is shared with every later test.
            cfg.put("DodH5PayUrl", h5Url);
        }
    }
}
