// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private boolean drawZeroLine;

    /** Stored only: no zero line is drawn. */
    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
}
