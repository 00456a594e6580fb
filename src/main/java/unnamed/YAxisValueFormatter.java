package unnamed;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the amount axis of the weekly chart in whole currency units.
 */
public class YAxisValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf(Math.round(value));
    }
}
