// Plain stand-in for the Google Mobile Ads SDK interface OnUserEarnedRewardListener: no ad ever
// loads, so no reward is earned unless a test enables the rewarded test hook.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
