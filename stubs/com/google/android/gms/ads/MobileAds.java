// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads;

import android.content.Context;

/** Holds the app-wide request configuration; initialize() has no ad service to start. */
public final class MobileAds {
  private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

  private MobileAds() {
  }

  public static void initialize(Context context) {
  }

  public static synchronized RequestConfiguration getRequestConfiguration() {
    return requestConfiguration;
  }

  public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
    requestConfiguration = configuration;
  }
}
