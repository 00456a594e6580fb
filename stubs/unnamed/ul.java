package unnamed;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for the MPAndroidChart bar chart library (not served; a renderer): the x axis (XAxis): where its labels go and how they read.
 */
public class ul {
    public enum a { BOTTOM }

    a position = a.BOTTOM;
    Typeface typeface;
    boolean drawGridLines = true;
    boolean enabled = true;
    float granularity;
    int labelCount;
    IAxisValueFormatter formatter;

    public void a(a position) { this.position = position; }
    public void a(Typeface typeface) { this.typeface = typeface; }
    public void a(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public void a(float granularity) { this.granularity = granularity; }
    public void a(int labelCount) { this.labelCount = labelCount; }
    public void a(IAxisValueFormatter formatter) { this.formatter = formatter; }
    public void b(boolean enabled) { this.enabled = enabled; }
}
