// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Called when the user has earned the reward of a rewarded ad. */
public interface OnUserEarnedRewardListener {
  void onUserEarnedReward(RewardItem rewardItem);
}
