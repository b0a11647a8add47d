/*
 * Runs the whole flow once as Unity would and prints what happened, instead of asserting. It sets
 * up MainActivity, logs in, stores role data and reports entering the game, and reads a few
 * queries. It then pays once through a local sign server and once through the H5 page, requests
 * permissions, starts an update download and exits. After teardown it replays the log lines sent
 * to Unity and to the UC SDK. The sign server is stopped and the activity destroyed in finally, so
 * a failing step leaves neither running.
 */
package com.braneno.hardtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.galrodex.download.AndroidDownloader;
import com.galrodex.download.DownloadStateData;
import com.galrodex.paysign.PaySignServer;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utils.DodSdkEngine;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: MainActivity on Robolectric, with this class doing Unity's part. Its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // setup() runs onCreate, which starts the platform through PlatformInterface.init.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Port 0 lets the server pick a free port, which is read back below for the pay URL.
        HttpServer server = PaySignServer.start(0);
        try {
            PlatformInterface.SetListener("GameRoot");
            PlatformInterface.doSdkLogin();
            // Role data is stored before "entergame", so the submitted role report carries these
            // values rather than the defaults.
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetAreaID, "3");
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetAreaName, "S3");
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleID, "42");
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleName, "Hero");
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleLevel, "12");
            PlatformInterface.DealMessage(PlatformInterface.PlatformDealType.PDTSetRoleCreateTime, "1700000000");
            PlatformInterface.AnalyzeAction("entergame", "");
            System.out.println("getAppName: " + PlatformInterface.getAppName());
            System.out.println("getChannelName: " + PlatformInterface.getChannelName());
            System.out.println("GetDodSdkCfg(DodAliGameID): " + PlatformInterface.GetDodSdkCfg("DodAliGameID"));
            System.out.println("GetLocalLanguage: " + PlatformInterface.GetLocalLanguage());

            // Sends the sign request to the local server instead of the configured one.
            PlatformInterface.GetDodSdkCfgJson().put("DodPayUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/tgame/uc/tgame_uc_send.php");
            PlatformInterface.doSdkPay("gold60", "60 gold", "", 600, 6.0f, "order-1");
            // Runs the POST on the API looper, then its callback on the main looper; the pay
            // result is only logged after both.
            shadowOf(DodSdkEngine.getDodApiHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            // 100 cents takes the H5 page path, so the started activity is read back instead of a
            // server reply.
            PlatformInterface.doSdkPay("gold60", "60 gold", "", 100, 6.0f, "order-2");
            Intent h5 = shadowOf(activity).getNextStartedActivity();
            System.out.println("H5 pay page: " + h5.getAction() + " " + h5.getData());

            PlatformInterface.RequestPermissionList("[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]");
            System.out.println("permissions asked: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

            // "progdown" is the preferences key under which the download id and URL are stored.
            AndroidDownloader downloader = new AndroidDownloader(activity, "progdown");
            String url = "https://cdn.example.com/update/game-1.86.apk";
            // Robolectric's DownloadManager answers id 0 to its first enqueue, which StartDownload refuses.
            if (!downloader.StartDownload("update", url, "update"))
                downloader.StartDownload("update", url, "update");
            DownloadStateData state = downloader.GetCurrStateData();
            System.out.println("download: id=" + downloader.GetExistDownId() + " url=" + downloader.GetExistDownUri()
                    + " status=" + state.status + " downloading=" + downloader.IsDownloading(url));

            PlatformInterface.ExitGame();
        } finally {
            server.stop(0);
            controller.pause().stop().destroy();
        }
        // Runs after teardown, so messages from exit and destroy are printed too.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("UnityPlayer"))
                System.out.println("Unity <- " + item.msg);
            else if (item.tag.equals("UCGameSdk"))
                System.out.println("UC SDK <- " + item.msg);
        }
    }
}
