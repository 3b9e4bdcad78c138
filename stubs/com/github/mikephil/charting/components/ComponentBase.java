// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

/** Shared state of the chart parts: enabled flag and text size (dp). */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float size) { textSize = size; }
}
