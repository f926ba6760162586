/*
 * Stand-in for the ad SDK's rewarded video (see README). There is no ad service here: an ad
 * "loads" at once once PocketSdk has been started for this application, and showing it reports
 * the ad shown and watched to the end, then the reward and the close.
 */
package com.zh.pocket.ads.reward_video;

import android.app.Activity;

import com.zh.pocket.PocketSdk;
import com.zh.pocket.error.ADError;

public class RewardVideoAD {

    private final Activity activity;
    private RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String positionId) {
        this.activity = activity;
    }

    public void setRewardVideoADListener(RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (PocketSdk.isInitialized(activity)) {
            listener.onADLoaded();
        } else {
            listener.onFailed(new ADError("PocketSdk.initSDK has not been called"));
        }
    }

    public void showAD() {
        listener.onADShow();
        listener.onADExposure();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClosed();
    }
}
