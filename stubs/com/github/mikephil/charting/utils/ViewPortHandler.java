// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Holds the chart's content (drawing) area. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() { return contentRect; }
    public MPPointF getContentCenter() { return new MPPointF(contentRect.centerX(), contentRect.centerY()); }
}
