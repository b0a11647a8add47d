/*
 * Connects the game's platform interface to the UC game SDK. initWithInstance stores the host
 * Activity in a static field, registers an event receiver and starts SDK initialization on the UI
 * thread. Every later call (login, logout, pay, exit, role reporting) runs against that stored
 * Activity, so initWithInstance must run first. SDK results arrive through the subscribed methods
 * of eventReceiver and are forwarded to PlatformInterface, mostly as JSON objects. Payments first
 * ask a sign server for a signature over the order, then pass the signed parameters to the SDK.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.HardUtil;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public  class ThirdPlatform implements IThirdPlatform {

    /**
     * Built during field initialization from getChannelName(), which returns a constant, so the
     * tag is always "uc" followed by the class's simple name.
     */
    private String TAG = getChannelName() + getClass().getSimpleName();


    /**
     * Default sign-request endpoint. ucPay replaces it with the DodPayUrl config value when that
     * value is non-empty, and the replacement stays in place for later payments on this instance.
     */
    private String mPayUrl = "http://203.0.113.10:10001/tgame/uc/tgame_uc_send.php";



    /**
     * Static, so it is shared by all instances. It is set in initWithInstance, and every
     * runOnUiThread call below dereferences it, so login, logout, pay or exit before
     * initialization throws NullPointerException.
     */
    static  Activity mContext;
    /**
     * True only when the launching intent carried FLAG_ACTIVITY_BROUGHT_TO_FRONT. In that case the
     * receiver was never registered, so onDestroy and onActivityResult skip their SDK work.
     */
    boolean mRepeatCreate = false;

    /**
     * All three recognised events trigger the same role-data submission. params is ignored, any
     * other event name does nothing, and a null event throws on equals.
     */
    @Override
    public void AnalyzeAction(String event, String params) {
        if(event.equals("register")){
            Log.e("Unity", "register数据上报");
            ReportRoleData();
        }else if(event.equals("entergame")){
            Log.e("Unity", "entergame数据上报");
            ReportRoleData();
        }else if(event.equals("levelup")){
            Log.e("Unity", "等级改变数据上报");
            ReportRoleData();
        }
    }

	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // An account-switch request is forwarded exactly like a successful logout, so the game
        // sees the same notification for both.
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            PlatformInterface.PlatformToGameLogout();
        }

		@Subscribe(event = 1)
		private void onInitSucc() {
            Log.i(TAG, "on InitSucc");
        }

		// Retries initialization without pull-up info; the failure message is only logged.
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
            Log.i(TAG, "init failed");
            initSdk(null);
		}
		
		// Wraps the session id as {"sid": sid}. If building the JSON throws, the error is only
		// printed and no login success is reported.
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			JSONObject returnJSON = new JSONObject();
            try {
                returnJSON.put("sid", sid);
                PlatformInterface.onLoginSuccess(returnJSON);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
		
		// Reported to the game as a cancel with code "-1" and the SDK message. onLoginCancel runs
		// even if a put failed, carrying whatever fields were added.
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			JSONObject returnJSON = new JSONObject();
	        try {
	            returnJSON.put("code", "-1");
	            returnJSON.put("msg", msg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			PlatformInterface.onLoginCancel(returnJSON);
		}
		
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
		}
		
		// Only non-null orders are forwarded. The finally block sends the object even when a put
		// throws, carrying only the fields added before the failure.
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			if (orderInfo != null) {
	            JSONObject jo = new JSONObject();
	            try {
	                jo.put("orderId", orderInfo.getOrderId());
	                jo.put("orderAmount", orderInfo.getOrderAmount());
	                jo.put("payWay", orderInfo.getPayWay());
	                jo.put("payWayName", orderInfo.getPayWayName());
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }finally {
                    PlatformInterface.onPaySuccess(jo);
                }
	        }
	    }
		
		@Subscribe(event = 13)
		private void onLogoutSucc() {
            PlatformInterface.PlatformToGameLogout();
		}
		
		@Subscribe(event = 14)
		private void onLogoutFailed() {
		}
		
		// The message is ignored; the game is told through OnPlatformExit with false.
		@Subscribe(event = 15)
		private void onExit(String msg) {
			PlatformInterface.OnPlatformExit(false);
		}
		
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			
		}
		
	};

    @Override
    public void initWithInstance(final Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "into init");
        // Stored before the repeat-launch check so that finish() below can use it.
        mContext = activity;
        // 重复创建的Activity直接关闭
        if(activity instanceof Activity &&
                (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The flag is set before finishing so that the later lifecycle callbacks know no
            // receiver was registered for this instance.
            mRepeatCreate = true;
            mContext.finish();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Registered before initSdk so that the init success and failure events reach the
                // receiver.
                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
                Intent intent = activity.getIntent();
                // The pull-up info is taken from the intent's data URI string first, falling back
                // to the "data" extra when that is empty. It is then passed to the SDK as
                // pullup_info.
                String pullUpInfo = intent == null ? "" : intent.getDataString();
                if(TextUtils.isEmpty(pullUpInfo)){
                    pullUpInfo = intent.getStringExtra("data");
                }
                initSdk(pullUpInfo);
            }
        });
    }

    /**
     * Only AliLackActivityException is caught here, so a missing or non-numeric DodAliGameID
     * propagates to the caller as NumberFormatException.
     */
    private void initSdk(String pullUpInfo)
    {

        try {
            ParamInfo gameParamInfo = new ParamInfo();
            int gameID = Integer.parseInt(PlatformInterface.GetDodSdkCfg("DodAliGameID")) ;
            // A zero id is logged and initialization is skipped, so no init success or failure
            // event will follow.
            if (gameID == 0){
                Log.e(TAG, "GameId 配置错误 " + PlatformInterface.GetDodSdkCfg("DodAliGameID"));
                return;
            }
            gameParamInfo.setGameId(gameID);
            // Orientation is fixed to portrait, SDK logging is limited to errors, and debug mode
            // is off.
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            sdkParams.put("pullup_info", pullUpInfo);
            sdkParams.put("logLevel", UCLogLevel.ERROR );
            sdkParams.put( "debugMode", false );
            UCGameSdk.defaultSdk().initSdk(mContext, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e(TAG, "Init failed");
        }


    }

    @Override
    public void initThirdSdk() {
        Log.e("ThirdPlatform","on init third sdk");
    }

    /**
     * Returns 1 at once. The real result arrives asynchronously through onLoginSucc or
     * onLoginFailed.
     */
    @Override
    public int login() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().login(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    try {
                        PlatformInterface.onLoginCancel(new JSONObject().put("code", "-1").put("msg", e.getMessage()));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
        return 1;
    }

    /**
     * Success comes back through onLogoutSucc, which forwards PlatformToGameLogout. Exceptions
     * here are only printed.
     */
    @Override
    public void GameToPlatformLogout() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().logout(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routing depends only on the cent amount. ammountCent 100 goes to HardUtil.hardH5 with
     * ammountYuan (for example 1.0), while any other value (for example 600) goes to ucPay with
     * the yuan amount (6.0). prod, desp and callBackURL are not used by either path.
     */
    @Override
    public void doSdkPay(String prod, String desp, String callBackURL, int ammountCent, final float ammountYuan, final String uuid) {

        if (ammountCent == 100) {
            try {
                HardUtil.hardH5(mContext, ammountYuan, uuid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            ucPay(prod,desp,callBackURL,ammountYuan,uuid);
        }
    }

    /**
     * Works in two steps. First a sign request sends channel, amount, role id as uin and
     * cpOrderId. A response with ret 0 plus sign, notifyUrl and account id then drives the SDK pay
     * call with signType MD5. The SDK lacking an activity reports cancel -1, and every other
     * failure reports -2.
     */
    public void ucPay(String prod, String desp, String callBackURL, final float ammountYuan, final String uuid){

        // 支付逻辑
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(DodLog.TAG, getChannelName() + " pay");
                    List<Pair<String, String>> params = new ArrayList<>(0);
                    params.add(new Pair<>("channel", getChannelName()));
                    // String concatenation of the float gives, for example, 6.0f → "6.0". The same
                    // string goes to the sign server and to the SDK, so the signed amount matches
                    // the one paid.
                    params.add(new Pair<>("amount", "" +ammountYuan));
                    params.add(new Pair<>("uin", PlatformInterface.getRoleID()));
                    params.add(new Pair<>("cpOrderId", uuid));
                    // SdkCfg.bytes may point the pay-sign request at another server.
                    String cfgPayUrl = PlatformInterface.GetDodSdkCfg("DodPayUrl");
                    // The override happens inside the UI-thread task, so it is read fresh on every
                    // payment.
                    if (!TextUtils.isEmpty(cfgPayUrl)) {
                        mPayUrl = cfgPayUrl;
                    }

                    DodRequest.request(mPayUrl,params,new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if( o != null ){
                                JSONObject jsonObject = (JSONObject)o;
                                try {
                                    int ret = jsonObject.getInt("ret");
                                    // Only ret 0 proceeds to the SDK. Any other value is logged
                                    // with the current URL and reported as cancel -2.
                                    if( ret==0 ) {
                                        try {
                                            String signature = jsonObject.getString("sign");
                                            String notifyUrl = jsonObject.getString("notifyUrl");
                                            String accountId = jsonObject.getString("accounId");

                                            SDKParams jParam = new SDKParams();
                                            jParam.put("cpOrderId", uuid);
                                            jParam.put("notifyUrl", notifyUrl);
                                            jParam.put("amount", "" +ammountYuan);
                                            jParam.put("accountId", accountId);
                                            jParam.put("signType", "MD5");
                                            jParam.put("sign", signature);
                                            try {
                                                UCGameSdk.defaultSdk().pay(mContext, jParam);
                                            } catch (AliLackActivityException e) {
                                                e.printStackTrace();
                                                PlatformInterface.onPayCancel(-1);
                                            } catch (AliNotInitException e) {
                                                e.printStackTrace();
                                                PlatformInterface.onPayCancel(-2);
                                            }

                                        } catch (Exception e) {
                                            // The toast suffixes tell the failure points apart: 1
                                            // for a missing field in a ret-0 response, 2 for a
                                            // non-zero ret, and 3 for a response that fails to
                                            // cast or lacks ret.
                                            Toast.makeText(mContext, "请求签名失败，请点击重试1", Toast.LENGTH_SHORT).show();
                                            PlatformInterface.onPayCancel(-2);
                                        }
                                    } else {
                                        Log.i(DodLog.TAG, "ret:" + ret);
                                        Log.i(DodLog.TAG, "mPayUrl:" + mPayUrl);
                                        Toast.makeText(mContext, "请求签名失败，请点击重试2", Toast.LENGTH_SHORT).show();
                                        PlatformInterface.onPayCancel(-2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "请求签名失败，请点击重试3", Toast.LENGTH_SHORT).show();
                                    PlatformInterface.onPayCancel(-2);
                                }
                            }
                        }

                        @Override
                        public void onFail(Object o) {
                            // A transport-level failure is reported the same way as a rejected
                            // signature, with cancel -2.
                            PlatformInterface.onPayCancel(-2);
                        }
                    });
                } catch (Exception e) {
                    // Catches failures while building or sending the request, such as a throwing
                    // config or role lookup.
                    e.printStackTrace();
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters only when initWithInstance registered the receiver. Clearing the field
        // afterwards drops this instance's reference to it.
        if(!mRepeatCreate) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
            eventReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result, whatever its codes, triggers a fresh SDK initialization without
        // pull-up info.
        if(!mRepeatCreate) {
            initSdk(null);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("ThirdPlatform","on save instance state");
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("ThirdPlatform","on configuration");
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Returns true for null or for a zero-length string; whitespace counts as non-empty.
     */
    private boolean IsStringEmpty(String st)
    {
        if(st == null) {
            return true;
        }else if(st.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Skipped entirely when there is no role id. Otherwise it falls back to "emptyName", level 1,
     * create time 0, zone "1" and a default zone name. Level and create time must be decimal
     * strings within int range, and they are parsed before the try block, so bad values propagate
     * to the caller.
     */
    private void ReportRoleData(){
        String roleID = PlatformInterface.getRoleID();
        if(IsStringEmpty(roleID)) {
            return;
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleID);
        String roleName = PlatformInterface.getRoleName();
        sdkParams.put("roleName", IsStringEmpty(roleName) ? "emptyName" : roleName);
        String roleLevel = PlatformInterface.getLevel();
        sdkParams.put("roleLevel", IsStringEmpty(roleLevel) ? 1L : Integer.parseInt(roleLevel));
        String createTime = PlatformInterface.getRoleCreateTime();
        sdkParams.put("roleCTime", IsStringEmpty(createTime) ? 0L : Integer.parseInt(createTime));
        String zoneID = PlatformInterface.getAreaID();
        sdkParams.put("zoneId", IsStringEmpty(zoneID) ? "1" : zoneID);
        String zoneName = PlatformInterface.getAreaName();
        sdkParams.put("zoneName", IsStringEmpty(zoneName) ? "1区" : zoneName);
        // Argument rejections and a not-initialized SDK are silently ignored. A missing activity
        // is only printed.
        try {
            UCGameSdk.defaultSdk().submitRoleData(mContext, sdkParams);
        }catch (IllegalArgumentException ex){

        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }catch (AliNotInitException ex){

        }
    }

    @Override
    public boolean supportSwitchAccount() {
        // Account switching is reported to the game through the logout path of the event receiver.
        return true;
    }

    @Override
    public String getIMEI() {
        return "";
    }

    @Override
    public String getChannelName() {
        return "uc";
    }



    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public int IsAdult() {
        return 0;
    }

    @Override
    public void preventIndulge() {

    }


    @Override
    public boolean quickLogin() {
        return false;
    }

    /**
     * Returns 1 at once. The outcome comes back asynchronously, and only onExit notifies the game;
     * a cancel does nothing.
     */
    @Override
    public int exitGame() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }

    @Override
    public void DealMessage(int index, String msg) {

    }

    @Override
    public String getUpdateUrl() {
        // Always null, so callers must handle a missing update URL.
        return null;
    }
}
