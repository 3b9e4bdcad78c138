// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad. load() hands one over on the main thread at once; show() grants the reward and
 * then reports the ad dismissed, each on the main thread, as after a user watched it to the end.
 */
public final class RewardedAd {
  private FullScreenContentCallback fullScreenContentCallback;

  private RewardedAd() {
  }

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      final RewardedAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        loadCallback.onAdLoaded(new RewardedAd());
      }
    });
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.fullScreenContentCallback = callback;
  }

  public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (rewardListener != null) {
          rewardListener.onUserEarnedReward(new RewardItem());
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
              callback.onAdDismissedFullScreenContent();
            }
          }
        });
      }
    });
  }
}
