package com.github.mikephil.charting.utils;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): palettes of bar colours.
 */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
