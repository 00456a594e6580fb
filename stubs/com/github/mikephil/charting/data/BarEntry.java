package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the value of one bar.
 */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
