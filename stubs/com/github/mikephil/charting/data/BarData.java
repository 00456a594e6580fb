package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the data sets a bar chart shows.
 */
public class BarData {
    private final List<IBarDataSet> sets;
    float barWidth = 0.85f;
    float valueTextSize = 10f;
    Typeface valueTypeface;

    public BarData(List<IBarDataSet> sets) {
        this.sets = new ArrayList<>(sets);
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    /** The data sets changed; there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
