// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads;

/** The error a load callback gets; loads here never fail. */
public final class LoadAdError extends AdError {
  public LoadAdError(int code, String message) {
    super(code, message);
  }
}
