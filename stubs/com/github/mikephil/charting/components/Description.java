package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the chart's description text, on or off.
 */
public class Description {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
