package unnamed;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): a y axis (YAxis): its range, labels and side.
 */
public class um {
    /** The side an axis belongs to (AxisDependency). */
    public enum a { LEFT }

    /** Where the labels go (YAxisLabelPosition). */
    public enum b { OUTSIDE_CHART }

    Typeface typeface;
    int labelCount;
    IAxisValueFormatter formatter;
    b labelPosition = b.OUTSIDE_CHART;
    float spaceTop;
    float minimum;
    boolean drawGridLines = true;
    boolean enabled = true;

    public void a(Typeface typeface) { this.typeface = typeface; }
    public void a(int labelCount, boolean force) { this.labelCount = labelCount; }
    public void a(IAxisValueFormatter formatter) { this.formatter = formatter; }
    public void a(b position) { labelPosition = position; }
    public void f(float percent) { spaceTop = percent; }
    public void b(float minimum) { this.minimum = minimum; }
    public void a(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public void b(boolean enabled) { this.enabled = enabled; }
}
