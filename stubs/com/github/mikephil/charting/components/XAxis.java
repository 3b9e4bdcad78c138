// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float spaceBetweenLabelsMin;

    public XAxisPosition getPosition() { return position; }
    public void setPosition(XAxisPosition position) { this.position = position; }
    /** Minimum gap between two x labels, in dp. */
    public float getSpaceBetweenLabelsMin() { return spaceBetweenLabelsMin; }
    public void setSpaceBetweenLabelsMin(float space) { spaceBetweenLabelsMin = space; }
}
