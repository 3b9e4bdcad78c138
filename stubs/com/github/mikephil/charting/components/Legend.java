// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.components;

/** Only the enabled flag is used; no legend is drawn. */
public class Legend extends ComponentBase {
}
