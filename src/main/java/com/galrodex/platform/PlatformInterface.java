/*
 * Bridges the Unity game and a channel-specific third-party SDK through static state. init stores
 * the Unity activity, loads SdkCfg.bytes from assets into a JSON object, resets the cached role
 * data and creates the platform object through ThirdPlatformFactory. Most other methods forward to
 * that object, doing nothing or returning a fixed default while it is null. Results go back to
 * Unity as UnitySendMessage calls aimed at the object named through SetListener, carrying JSON
 * text. Role and account values the game pushes through DealMessage are cached in a shared
 * PlatformStatisticsData and read back by the getters.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galrodex.thirdPlatform.ThirdPlatformFactory;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utils.DeviceUuidFactory;
import com.galrodex.utils.DodLog;
import com.galrodex.utils.DodSdkEngine;
import com.galrodex.utils.ScreenAdapterUtil;
import com.galrodex.utils.XXPermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterface {

    /**
     * Integer codes the game passes as DealMessage's index. DealMessage stores only some of them
     * locally; every code, including ones with no local case, is still forwarded to the platform
     * object.
     */
    public class PlatformDealType {
        public static final int PDTSetAreaID = 1;
        public static final int PDTSetAreaName = 2;
        public static final int PDTSetRoleID = 3;
        public static final int PDTSetRoleName = 4;
        public static final int PDTSetRoleLevel = 5;
        public static final int PDTSetRoleJob = 6;
        public static final int PDTSetGold = 7;
        public static final int PDTSetYuan = 8;
        public static final int PDTSetCorpName = 9;
        public static final int PDTSetFightVal = 10;
        public static final int PDTCreateRole = 11;
        public static final int PDTEnterGame = 12;
        public static final int PDTUserCenter = 13;
        public static final int PDTSetVipLevel = 14;
        public static final int PDTSetRoleCreateTime = 15;
        public static final int PDTExitGame = 16;
        public static final int PDTSetPayUrl = 17; //支付回调
        public static final int PDTChargeSuccess = 18; //充值成功触发
        public static final int PDTSetGender = 19;
        public static final int PDTAuthInfo = 20;
        public static final int PDTSelectRole = 21;
        public static final int PDTUpgrade = 22;    //升级游戏
        public static final int PDTAuthFailed = 23;
        public static final int PDTTurorialCompletion = 24; // 完成新手引导
        public static final int PDTAchievementUnlocked = 25;    //角色等级成就解锁
        public static final int PDTSubscribeMonthCard = 26;     //订阅月卡
        public static final int PDTFirstPay = 27;   //角色首次支付
        public static final int PDTDailycheck = 28; //角色每日签到
        public static final int PDTShowCustomerService = 29;    //显示客服系统
        public static final int PDTShowFullBanner = 30; //打开FullBanner页面
        public static final int PDTFinishLoading = 31;  //完成进入游戏的效果
        public static final int PDTNaver = 32;  //个人页面
        public static final int PDTUpgradeSuc = 33; //升级成功
        public static final int PDTLoadDir = 34;    //检测文件版本,显示弹框
        public static final int PDTLoadDirSuc = 35; //检测文件版本完毕,开始启动游戏
        public static final int PDTLevelStage = 36; //关卡进度
        public static final int PDTEventLog = 37;   //事件打点
        public static final int PDTClickStore = 38;         //点击商店
        public static final int PDTClickCurrencyAdd = 39;   //点击增加货币按钮
        public static final int PDTClickVnWebCharge = 40;   //点击官网充值
        public static final int PDTCustomData = 1000;   //自定义 所有自定义的情况
    }

    /**
     * Returns a metadata value as text: a String as it is, an Integer through String.valueOf (42
     * becomes "42"), and "" when the key is absent or the value has another type such as a Boolean
     * or Float. metaData is dereferenced directly, so it must not be null.
     */
    public static String readMetaString(Bundle metaData, String metaName) {
        if (metaData.containsKey(metaName) == false)
            return "";
        Object v = metaData.get(metaName);
        if (v instanceof String) {
            return (String) v;
        } else if (v instanceof Integer) {
            return String.valueOf((int) v);
        }
        return "";
    }

    /**
     * Set by init and read wherever a context or resources are needed (permissions, app name,
     * locale, device id). getAppName checks it for null, but GetLocalLanguage and checkDeviceID
     * dereference it directly, so they need init to have run.
     */
    private static Activity mActivity = null;//unity MainActivtiy

    /**
     * Order matters here: the SDK config is parsed and the cached role data reset before the
     * platform object is created, so both are in place when initWithInstance and then initThirdSdk
     * run on it. A null platform from the factory skips both calls, and later forwarding methods
     * fall back to their defaults.
     */
    public static void init(Activity activity,String platformPath,Bundle savedInstanceState) {
        // Build.CPU_ABI gives the primary ABI the process runs under, logged once at start-up.
        Log.d("unity", "init arm:" + Build.CPU_ABI);
        mActivity = activity;
        DodLog.enableLog(false);	//是否开启logcat
        DodSdkEngine.getInstance().start();

        PlatformConfig.Init(mActivity);

        // 清理参数
        ClearData();

        //获取json配置数据
        InitSdkCfg(mActivity);

        sPlatform = ThirdPlatformFactory.create();  //实例化具体平台对象
        if (null != sPlatform) {
            sPlatform.initWithInstance(mActivity, savedInstanceState);
        }
        //调用平台的init函数
        initThirdSdk();
    }

    public static Activity getCurActivity() {
        return mActivity;
    }

    //获取配置数据
    private static boolean m_haveInitCfg = false;
    /**
     * Stays null when the asset is missing or is not valid JSON; GetDodSdkCfg then returns "" for
     * every name and GetDodSdkCfgJson returns null.
     */
    private static JSONObject mSdkCfgJson;
    /**
     * The flag is set before the read, so a failed read is not retried on a later init call; the
     * asset is parsed at most once per process.
     */
    private static void InitSdkCfg(Context context) {
        if (m_haveInitCfg)
            return;
        m_haveInitCfg = true;

        try (InputStream inputStream = context.getResources().getAssets().open("SdkCfg.bytes")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            // Copies the asset one byte at a time into memory. bos.toString() then decodes the
            // bytes with the platform default charset before JSON parsing.
            while ((b = inputStream.read()) != -1) {
                bos.write(b);
            }
            String allLines = bos.toString();
            mSdkCfgJson = new JSONObject(allLines);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-visible and created only in init; every null check below guards against init not
     * having run or the factory returning null.
     */
    static IThirdPlatform sPlatform;
    public static void initThirdSdk(){
        if(sPlatform!=null){
            sPlatform.initThirdSdk();
        }
    }

    /**
     * Unity object name that receives all callbacks; it stays null until SetListener is called,
     * and that null is passed on as is.
     */
    private static String mListenerName = null;
    public static void SetListener(String listener) {
        mListenerName = listener;
    }

    /**
     * A null payload is sent as an empty string rather than the text "null", so the Unity side can
     * test for an empty argument.
     */
    public static void sendU3dMessage(String strMethod, JSONObject json) {
        if(null != json) {
            DodBaseContext.UnitySendMessage(mListenerName, strMethod, json.toString());
        } else {
            DodBaseContext.UnitySendMessage(mListenerName, strMethod, "");
        }
    }
    //调用SDK登录
    public static int doSdkLogin() {
        DodLog.Log("on call sdk login");
        if (null != sPlatform) {
            if(sPlatform.quickLogin()){
                return 1;
            }
            return sPlatform.login();
        } else {
            Log.e("Unity", "splatform is null");
            return 0;
        }
    }

    private static boolean mHaveAdTracking = false;
    /**
     * Set by the PDTEnterGame message and reset by ClearData.
     */
    private static boolean mEnteredGame = false;
    private static PlatformStatisticsData sStatisticsData = new PlatformStatisticsData();
    /**
     * Runs at init and when the platform logs the user out, so getters never report a previous
     * account's role after a logout.
     */
    private static void ClearData() {
        DodLog.Log("on clear data");
        sStatisticsData.ClearData();
        mEnteredGame = false;
    }

    //登录成功发送Unity消息
    public static void onLoginSuccess(JSONObject jdata) {
        sendU3dMessage("LoginSuccess", jdata);
    }

    //登录失败发送Unity消息
    public static void onLoginCancel(JSONObject jdata) {
        sendU3dMessage("LoginCancel", jdata);
    }

    //支付成功发送Unity消息
    public static void onPaySuccess(JSONObject jdata) {
        sendU3dMessage("onPaySuccess", jdata);
    }

    //错误信息返回
    public static void onPayCancel(int type)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            sendU3dMessage("onPayCancel", json);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    //平台SDK中断游戏时调用的回调
    public static void OnPlatformExit(boolean isShowExit)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("showGameExit",isShowExit ? 1 : 0);
            sendU3dMessage("OnPlatformExit", json);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    //GameToPlatformLogout 游戏内调用平台登出
    public static void GameToPlatformLogout() {
        DodLog.i(DodLog.TAG, "GameToPlatformLogout");
        if(null != sPlatform)
            sPlatform.GameToPlatformLogout();
    }

    //PlatformToGameLogout 用户选择切换账号时调用的游戏的回调（游戏登出逻辑）
    public static void PlatformToGameLogout() {
        DodLog.i(DodLog.TAG, "PlatformToGameLogout");

        if(mHaveAdTracking) {
            try {
                @SuppressWarnings("unused")
                int userid = Integer.parseInt(getAccountID());
                @SuppressWarnings("unused")
                long charid = Long.parseLong(getRoleID());
                @SuppressWarnings("unused")
                int areaid = Integer.parseInt(getAreaID());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 清理参数
        ClearData();

        try {
            // A fixed placeholder field keeps the payload a non-empty JSON object.
            JSONObject json = new JSONObject();
            json.put("test", "test");
            sendU3dMessage("PlatformToGameLogout", json);
        } catch( JSONException ex ) {
            ex.printStackTrace();
        }

    }

    @SuppressWarnings("static-access")
    public static void RequestPermission(String permission) {
        DodLog.Log("sdk RequestPermission");
        XXPermissionHelper.RequestPermission(mActivity, permission);
    }

    @SuppressWarnings("static-access")
    public static void RequestPermissionList(String permissionsList) {
        DodLog.Log("sdk RequestPermission array");
        try {
            JSONArray jobjs = new JSONArray(permissionsList);
            List<String> permissions = new ArrayList<String>();
            for (int i = 0; i < jobjs.length(); i++) {
                permissions.add(jobjs.getString(i));
            }
            XXPermissionHelper.RequestPermission(mActivity, permissions.toArray(new String[permissions.size()]));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getAccountID() {
        return sStatisticsData.m_accountID;
    }

    public static String getGender() {
        return sStatisticsData.m_gender;
    }

    public static String getRoleID() {
        return sStatisticsData.m_roleID;
    }

    public static String getAreaID() {
        return sStatisticsData.m_areaID;
    }

    public static String getAreaName() {
        return sStatisticsData.m_areaName;
    }

    public static String getRoleName() {
        return sStatisticsData.m_roleName;
    }

    public static String getLevel() {
        return sStatisticsData.m_roleLevel;
    }

    public static String getRoleJob() {
        return sStatisticsData.m_roleJob;
    }

    public static String getGameGoldBalance() {
        return sStatisticsData.m_gameGoldBalance;
    }

    public static String getFightVal() {
        return sStatisticsData.m_fightVal;
    }

    public static String getRMBVal() {
        return sStatisticsData.m_rmbVal;
    }

    public static String getGameUnionName() {
        return sStatisticsData.m_gameUnionName;
    }

    public static String getVipLv() {
        return sStatisticsData.m_vipLv;
    }

    public static String getRoleCreateTime() {
        return sStatisticsData.m_roleCreateTime;
    }

    /**
     * Looks up the app_name string by resource name at run time. If the resource does not exist,
     * getIdentifier yields 0 and getString throws Resources.NotFoundException.
     */
    public static String getAppName() {

        if(mActivity != null) {
            Resources resources = mActivity.getResources();
            return mActivity.getString(resources.getIdentifier("app_name", "string", mActivity.getPackageName()));
        } else {
            return "";
        }
    }

    /**
     * "none" marks the absence of a platform object.
     */
    public static String getChannelName() {
        if (null != sPlatform)
            return sPlatform.getChannelName();
        else
            return "none";
    }

    /**
     * Without a platform object, a fixed default update address is returned instead of the
     * channel's own.
     */
    public static String getUpdateUrl() {
        if (null != sPlatform)
            return sPlatform.getUpdateUrl();
        else
            return "http://cdn.gamestudio.example/ygame/test/";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static DeviceUuidFactory deviceFact = null;
    /**
     * Only the literal "unknown" is replaced, by a UUID from DeviceUuidFactory; any other value
     * comes back unchanged. The factory is built once from the application context and reused.
     * deviceid must not be null, because equals is called on it.
     */
    private static String checkDeviceID(String deviceid) {
        if(deviceid.equals("unknown")) {
            if(deviceFact == null) {
                deviceFact = new DeviceUuidFactory(mActivity.getApplicationContext());
            }

            deviceid = deviceFact.getDeviceUuid().toString();
            Log.e("Unity", "DeviceID:" + deviceid);
        }
        return deviceid;
    }

    /**
     * True when ScreenAdapterUtil reports a notch on the current activity's screen; the model name
     * is logged alongside for diagnosis.
     */
    public static boolean IsAdapterScreen() {
        Log.d("unity", Build.MODEL);
        boolean notch = ScreenAdapterUtil.hasNotchScreen(mActivity);
        Log.d("unity", "notch" + notch);
        return notch;
    }

    //打点
    public static void AnalyzeAction(String Action,String Params) {
        if (null != sPlatform) {
            sPlatform.AnalyzeAction(Action,Params);
        }
    }
    //退出游戏
    public static int ExitGame() {
        if (null != sPlatform) {
            return sPlatform.exitGame();
        }
        return 0;
    }

    /**
     * Money is passed as a float together with the item count; no checks or conversions happen
     * before forwarding.
     */
    public static void doSdkPay(String itemID, String itemName, String callbackUrl, int num, float money, String extData) {
        if (null != sPlatform) {
            sPlatform.doSdkPay(itemID,itemName,callbackUrl,num,money,extData);
        }
    }

    public static boolean quickLogin() {
        if (null != sPlatform) {
            return sPlatform.quickLogin();
        }
        return false;
    }

    public static void onStart() {
        if (null != sPlatform)
        {
            sPlatform.onStart();
        }
    }

    public static void onStop() {
        if (null != sPlatform)
        {
            sPlatform.onStop();
        }
    }

    public static void onDestroy() {
        if (null != sPlatform)
        {
            sPlatform.onDestroy();
        }
    }

    public static void onResume() {
        if (null != sPlatform)
        {
            sPlatform.onResume();
        }
    }

    public static void onPause() {
        if (null != sPlatform)
        {
            sPlatform.onPause();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (null != sPlatform)
        {
            sPlatform.onConfigurationChanged(newConfig);
        }
    }

    public static void attachBaseContext(Context newBase) {
        if (null != sPlatform)
        {
            sPlatform.attachBaseContext(newBase);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (null != sPlatform)
        {
            sPlatform.onSaveInstanceState(outState);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != sPlatform)
        {
            sPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onBackPressed() {
        if (null != sPlatform)
        {
            sPlatform.onBackPressed();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (null != sPlatform)
        {
            sPlatform.onNewIntent(intent);
        }
    }

    public static void onRestart() {
        if (null != sPlatform)
        {
            sPlatform.onRestart();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != sPlatform)
        {
            sPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Updates the local cache first and then forwards the same pair, so the platform sees the new
     * value if it reads the getters. For example, DealMessage(3, "10086") makes getRoleID return
     * "10086", and the platform receives (3, "10086"). Codes without a case, such as
     * PDTCreateRole, PDTExitGame or PDTCustomData, only reach the platform.
     */
    public static void DealMessage(int index, String msg) {
        switch (index) {
            case PlatformDealType.PDTSetAreaID:
                sStatisticsData.m_areaID = msg;
                break;
            case PlatformDealType.PDTSetAreaName:
                sStatisticsData.m_areaName = msg;
                break;
            case PlatformDealType.PDTSetRoleID:
                sStatisticsData.m_roleID = msg;
                break;
            case PlatformDealType.PDTSetRoleName:
                sStatisticsData.m_roleName = msg;
                break;
            case PlatformDealType.PDTSetRoleLevel:
                sStatisticsData.m_roleLevel = msg;
                break;
            case PlatformDealType.PDTSetRoleJob:
                sStatisticsData.m_roleJob = msg;
                break;
            case PlatformDealType.PDTSetGold:
                sStatisticsData.m_gameGoldBalance = msg;
                break;
            // The PDTSetYuan code fills the field read by getRMBVal.
            case PlatformDealType.PDTSetYuan:
                sStatisticsData.m_rmbVal = msg;
                break;
            case PlatformDealType.PDTSetCorpName:
                sStatisticsData.m_gameUnionName = msg;
                break;
            case PlatformDealType.PDTSetFightVal:
                sStatisticsData.m_fightVal = msg;
                break;
            // Only the flag changes; msg is ignored for this code apart from being forwarded.
            case PlatformDealType.PDTEnterGame:
                mEnteredGame = true;
                break;
            case PlatformDealType.PDTSetVipLevel:
                sStatisticsData.m_vipLv = msg;
                break;
            case PlatformDealType.PDTSetGender:
                sStatisticsData.m_gender = msg;
                break;
            case PlatformDealType.PDTSetRoleCreateTime:
                sStatisticsData.m_roleCreateTime = msg;
                break;
        }

        if (null != sPlatform) {
            sPlatform.DealMessage(index, msg);
        }
    }

    public static void PreventIndulge()
    {
        if(null!=sPlatform){
            sPlatform.preventIndulge();
        }
    }
    public static boolean supportSwitchAccount(){
        if(null!=sPlatform){
            return sPlatform.supportSwitchAccount();
        }
        return false;
    }

    /**
     * Returns 0 when no platform object exists; other values are defined by the platform
     * implementation.
     */
    public static int IsAdult(){
        if(null!=sPlatform){
            return sPlatform.IsAdult();
        }
        return 0;
    }

    /**
     * Returns "" when the config failed to load, lacks the name, or the value cannot be read as a
     * string. For a config {"appKey":"abc"}, GetDodSdkCfg("appKey") returns "abc".
     */
    public static String GetDodSdkCfg(String name){
        if (mSdkCfgJson != null && mSdkCfgJson.has(name)) {
            try {
                return mSdkCfgJson.getString(name);
            } catch( JSONException ex ) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Treats a missing DodSdkEngine API handler as a sign that init has not run, and throws
     * IllegalStateException with that hint.
     */
    static void checkInit() {
        if (DodSdkEngine.getDodApiHandler() == null) {
            throw new IllegalStateException("please invoke PlatformInterface.init() first");
        }
    }

    /**
     * Returns the parsed object itself, so changes made by a caller are visible to later
     * GetDodSdkCfg calls.
     */
    public static JSONObject GetDodSdkCfgJson() {

        return mSdkCfgJson;
    }

    public static IThirdPlatform GetPlatformObj(){
        return sPlatform;
    }


    //语言类型获取
    public static String GetLocalLanguage(){
        Locale locale;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            locale = mActivity.getResources().getConfiguration().getLocales().get(0);
        }else{
            locale = mActivity.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage();
        if (language.equals("in"))
            language = "id";
        if (language.equals("iw"))
            language = "he";
        if (language.equals("ji"))
            language = "yi";
        String region = locale.getCountry();
        return language + "-" + region;
    }

    public static void SendNotification(String strTitle , String strContent, int delayMill, Boolean isRepeat)
    {
        DodLog.d("unity", "SendNotification");
    }
}
