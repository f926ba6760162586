/*
 * Stand-in for the sign-in / anti-addiction service, which can't be had here (see README). It
 * checks nothing: startup signs the player in under the uid given and reports code 500, "may
 * play", to the callback given to init.
 */
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;

public class AntiAddictionUIKit {

    public interface Callback {
        void onCallback(int code, String extra);
    }

    private static Callback callback;

    public static boolean isInitialized() {
        return callback != null;
    }

    public static void init(Activity activity, Config config, Callback callback) {
        AntiAddictionUIKit.callback = callback;
    }

    public static void startup(Activity activity, String uid) {
        callback.onCallback(500, uid);
    }
}
