package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a view that shows the bar the user picked.
 */
public interface IMarker {
    void refreshContent(Entry entry);
}
