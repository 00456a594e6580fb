package com.github.mikephil.charting.utils;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a point on the chart, in pixels.
 */
public class MPPointF {
    public final float x;
    public final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Hands a point back when its user is done with it; points are not pooled here. */
    public static void recycleInstance(MPPointF point) {
    }
}
