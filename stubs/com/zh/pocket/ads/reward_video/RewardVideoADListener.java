/*
 * Stand-in for the ad SDK's rewarded video listener (see README).
 */
package com.zh.pocket.ads.reward_video;

import com.zh.pocket.error.ADError;

public interface RewardVideoADListener {
    void onVideoCached();

    void onADLoaded();

    void onADShow();

    void onADExposure();

    void onReward();

    void onADClicked();

    void onVideoComplete();

    void onADClosed();

    void onSkippedVideo();

    void onFailed(ADError error);

    void onSuccess();
}
