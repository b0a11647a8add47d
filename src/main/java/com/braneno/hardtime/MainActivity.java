/*
 * Starts the platform layer with the launcher activity and then passes every Android lifecycle,
 * result and configuration callback on to PlatformInterface's static methods, which keep the
 * platform state. The order of calls matters. attachBaseContext reaches the platform first, before
 * any activity instance exists. onCreate then hands over the activity, the package name and the
 * saved state. All later callbacks run the framework's super first and forward afterwards, except
 * onDestroy.
 */
package com.braneno.hardtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrodex.platform.PlatformInterface;

/**
 * The launcher activity: starts the platform layer and forwards the lifecycle to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Forwarded after super has attached the context, so the platform gets the same base
        // context the activity will use.
        PlatformInterface.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window and resources already exist when
        // PlatformInterface.init receives this activity. savedInstanceState is null on a fresh
        // start.
        PlatformInterface.init(this, getPackageName(), savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformInterface.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformInterface.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformInterface.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformInterface.onStop();
    }

    @Override
    protected void onDestroy() {
        // Forwarded before super, so the platform tears down while this activity has not yet run
        // its own destroy.
        PlatformInterface.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformInterface.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformInterface.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformInterface.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The default super implementation finishes the activity, so the platform hears of the
        // back press after finishing has begun.
        super.onBackPressed();
        PlatformInterface.onBackPressed();
    }
}
