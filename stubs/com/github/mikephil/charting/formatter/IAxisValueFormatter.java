package com.github.mikephil.charting.formatter;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): turns an axis value into its label.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value);
}
