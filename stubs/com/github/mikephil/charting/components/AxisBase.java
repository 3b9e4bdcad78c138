// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private boolean granularityEnabled;
    private boolean drawHighlightLabelsEnabled;
    private int highlightFillColor;

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
    /** When enabled, labels are placed on whole-number steps. */
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    /** Stored only: the crosshair is drawn without axis labels. */
    public boolean isDrawHighlightLabelsEnabled() { return drawHighlightLabelsEnabled; }
    public void setDrawHighlightLabelsEnabled(boolean enabled) { drawHighlightLabelsEnabled = enabled; }
    public int getHighlightFillColor() { return highlightFillColor; }
    public void setHighlightFillColor(int color) { highlightFillColor = color; }
}
