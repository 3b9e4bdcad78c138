// Stand-in for Google Mobile Ads (not rebuilt here): only the members DevTrack calls, written from
// its callers (ads/AdsManager.kt, MainActivity, EditAlertActivity, GroupsActivity, AssetsActivity).
// No ad service is reached: every load succeeds at once and an ad's show() runs the callbacks
// the app registered.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner view of the layouts: it draws nothing and, with no banner, takes no height. */
public final class AdView extends View {
  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest adRequest) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
  }
}
