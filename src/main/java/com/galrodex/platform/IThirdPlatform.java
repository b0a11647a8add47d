/*
 * The contract a channel implementation fills. It has game-facing calls for login, payment,
 * analytics, role messages, exit and queries, plus a mirror of the Activity lifecycle that
 * PlatformInterface forwards one to one. Implementations receive the running activity through
 * initWithInstance.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * One channel's platform, created by ThirdPlatformFactory and driven by PlatformInterface.
 */
public interface IThirdPlatform {
    /**
     * Receives the running activity and its saved state, which is null on a fresh start.
     */
    void initWithInstance(Activity activity, Bundle savedInstanceState);
    void initThirdSdk();
    int login();
    boolean quickLogin();
    void GameToPlatformLogout();
    /**
     * The price arrives twice, in cents and in yuan; the tests pass 600 and 6.0f for the same
     * order.
     */
    void doSdkPay(String prod, String desp, String callBackURL, int ammountCent, float ammountYuan, String uuid);
    /**
     * event is a lowercase action name such as "entergame", "register" or "levelup" in the tests.
     */
    void AnalyzeAction(String event, String params);
    void DealMessage(int index, String msg);
    int exitGame();
    boolean supportSwitchAccount();
    String getIMEI();
    String getChannelName();
    String getUpdateUrl();
    int IsAdult();
    void preventIndulge();

    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onSaveInstanceState(Bundle outState);
    void onBackPressed();
    void attachBaseContext(Context base);
}
