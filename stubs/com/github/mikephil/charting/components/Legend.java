/*
 * Unlike MPAndroidChart, each enum holds just one value, and the settings are stored but never
 * read.
 */
package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the legend: where it sits and how it looks.
 */
public class Legend {
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendOrientation { HORIZONTAL }
    public enum LegendForm { SQUARE }

    LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    LegendForm form = LegendForm.SQUARE;
    boolean drawInside;
    boolean enabled = true;
    float formSize, textSize, xEntrySpace;

    public void setVerticalAlignment(LegendVerticalAlignment vertical) { this.vertical = vertical; }
    public void setHorizontalAlignment(LegendHorizontalAlignment horizontal) { this.horizontal = horizontal; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public void setForm(LegendForm form) { this.form = form; }
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }
    public void setFormSize(float size) { formSize = size; }
    public void setTextSize(float size) { textSize = size; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
