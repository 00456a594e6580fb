package unnamed;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): told when a bar is picked or nothing is (OnChartValueSelectedListener).
 */
public interface vr {
    void a(Entry entry, vb highlight);

    void d();
}
