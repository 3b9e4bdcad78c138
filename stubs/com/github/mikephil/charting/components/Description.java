// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

import android.graphics.Paint;
import com.github.mikephil.charting.utils.MPPointF;

public class Description extends ComponentBase {
    private String text = "";
    private MPPointF position;
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    /** Pixel position of the text anchor; null means bottom-right corner of the chart. */
    public MPPointF getPosition() { return position; }
    public void setPosition(float x, float y) { position = new MPPointF(x, y); }
    public Paint.Align getTextAlign() { return textAlign; }
    public void setTextAlign(Paint.Align align) { textAlign = align; }
}
