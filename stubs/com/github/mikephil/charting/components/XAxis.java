package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the x axis: where its labels go and how they read.
 */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    XAxisPosition position = XAxisPosition.BOTTOM;
    Typeface typeface;
    boolean drawGridLines = true;
    boolean enabled = true;
    float granularity;
    int labelCount;
    IAxisValueFormatter formatter;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setLabelCount(int labelCount) { this.labelCount = labelCount; }
    public void setValueFormatter(IAxisValueFormatter formatter) { this.formatter = formatter; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
