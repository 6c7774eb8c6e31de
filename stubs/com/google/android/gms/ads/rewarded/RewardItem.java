// Plain stand-in for the Google Mobile Ads SDK interface RewardItem: no ad ever loads, so no
// reward is given unless a test enables the rewarded test hook.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    RewardItem DEFAULT_REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "";
        }
    };

    int getAmount();

    String getType();
}
