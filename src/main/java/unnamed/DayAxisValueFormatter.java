package unnamed;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * Labels each bar of the weekly chart with its day, from the earnings the chart shows.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {
    private final ArrayList<RechargeEntry> days;

    public DayAxisValueFormatter(BarChart chart, ArrayList<RechargeEntry> days) {
        this.days = days;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        return index >= 0 && index < days.size() ? days.get(index).getLabel() : "";
    }
}
