package unnamed;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the data sets a bar chart shows (BarData).
 */
public class un {
    private final List<vi> sets;
    float barWidth = 0.85f;
    float valueTextSize = 10f;
    Typeface valueTypeface;

    public un(List<vi> sets) {
        this.sets = new ArrayList<>(sets);
    }

    public int d() {
        return sets.size();
    }

    public vi a(int index) {
        return sets.get(index);
    }

    /** The data sets changed; there is nothing to recompute. */
    public void b() {
    }

    public void b(float size) {
        valueTextSize = size;
    }

    public void a(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void a(float width) {
        barWidth = width;
    }
}
