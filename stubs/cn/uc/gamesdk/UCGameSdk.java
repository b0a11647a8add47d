// Stand-in for the UC game SDK (sign-in and billing service, not rebuilt). It checks what it is
// given, logs each call under the tag "UCGameSdk" as "<call> <params>", and answers through the
// registered receivers' @Subscribe(event = N) methods: 1/2 init, 4 login, 8 pay, 13 logout, 15 exit.
// Billing answers unpaid (event 8 with no order) unless a test's own call to setPaidForTest says so.
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sDefault = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized = false;
    private String paidWayName = null;
    private int paidWay = 0;

    public static UCGameSdk defaultSdk() {
        return sDefault;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver))
            receivers.add(receiver);
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Only tests call this: the next pays report a paid order with this pay way. */
    public void setPaidForTest(int payWay, String payWayName) {
        paidWay = payWay;
        paidWayName = payWayName;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() <= 0) {
            Log.i(TAG, "initSdk failed " + params);
            post(2, "gameParams missing");
            return;
        }
        Log.i(TAG, "initSdk gameId=" + ((ParamInfo) gameParams).getGameId());
        initialized = true;
        post(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "login", params);
        // Login succeeds at once here, with a random UUID as the session id, whereas the real SDK
        // first shows its own login screen and passes on the session id that its service issues.
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "logout", params);
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "exit", params);
        post(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "submitRoleData", params);
        require(params, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "pay", params);
        require(params, "cpOrderId", "amount", "accountId", "notifyUrl", "signType", "sign");
        OrderInfo order = null;
        if (paidWayName != null) {
            order = new OrderInfo(UUID.randomUUID().toString(), Float.parseFloat(String.valueOf(params.get("amount"))), paidWay, paidWayName);
        }
        post(8, order);
    }

    private void check(Activity activity, String call, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if (activity == null)
            throw new AliLackActivityException();
        if (!initialized)
            throw new AliNotInitException();
        Log.i(TAG, call + " " + params);
    }

    private static void require(SDKParams params, String... keys) {
        for (String key : keys) {
            if (params == null || params.get(key) == null || String.valueOf(params.get(key)).isEmpty())
                throw new IllegalArgumentException(key + " is required");
        }
    }

    /** Calls each receiver's methods subscribed to the event with the given arguments. */
    private void post(int event, Object... args) {
        List<SDKEventReceiver> targets;
        synchronized (this) {
            targets = new ArrayList<>(receivers);
        }
        for (SDKEventReceiver receiver : targets) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event)
                    continue;
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : args);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "event " + event + " failed", e);
                }
            }
        }
    }
}
