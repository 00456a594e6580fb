package com.github.mikephil.charting.highlight;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the bar a touch picked.
 */
public class Highlight {
    final float x;
    final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
