package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the bars of one data set and their colours.
 */
public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int[] colors = {0xFF1565C0};

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = new ArrayList<>(values);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
