// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads;

/** An error passed to the app's callbacks: a code and a message. */
public class AdError {
  private final int code;
  private final String message;

  public AdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
