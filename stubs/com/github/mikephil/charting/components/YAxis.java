package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a y axis: its range, labels and side.
 */
public class YAxis {
    /** The side an axis belongs to. */
    public enum AxisDependency { LEFT }

    /** Where the labels go. */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    Typeface typeface;
    int labelCount;
    IAxisValueFormatter formatter;
    YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    float spaceTop;
    float minimum;
    boolean drawGridLines = true;
    boolean enabled = true;

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public void setLabelCount(int labelCount, boolean force) { this.labelCount = labelCount; }
    public void setValueFormatter(IAxisValueFormatter formatter) { this.formatter = formatter; }
    public void setPosition(YAxisLabelPosition position) { labelPosition = position; }
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public void setAxisMinimum(float minimum) { this.minimum = minimum; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
