/*
 * Stand-in for the ad SDK, which can't be had here (see README). It serves no ads: it only
 * remembers the application it was started for, so that an ad fails until it has been started.
 */
package com.zh.pocket;

import android.content.Context;

public class PocketSdk {

    private static Context application;

    public static void initSDK(Context context, String channel, String appId) {
        application = context.getApplicationContext();
    }

    public static boolean isInitialized(Context context) {
        return application != null && application == context.getApplicationContext();
    }
}
