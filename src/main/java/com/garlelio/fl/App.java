/*
 * Initializes PocketSdk at startup only if privacy consent is already stored, leaving first-run
 * initialization to MainActivity after consent, and then starts ActivityManager's lifecycle
 * tracking.
 */
package com.garlelio.fl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zh.pocket.PocketSdk;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = getSharedPreferences("fl", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("privacy_policy", false)) {
            PocketSdk.initSDK(this, "xiaomi", "YOUR_POCKET_APP_ID");
        }
        ActivityManager.getInstance().init(this);
    }
}
