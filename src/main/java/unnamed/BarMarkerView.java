package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;

/**
 * Shows the day and amount of the bar the driver tapped.
 */
public class BarMarkerView extends TextView implements IMarker {
    private final DayAxisValueFormatter days;

    public BarMarkerView(Context context, DayAxisValueFormatter days) {
        super(context);
        this.days = days;
    }

    public void setChartView(BarChart chart) {
        // The marker is placed by the chart; it needs nothing of it.
    }

    @Override
    public void refreshContent(Entry entry) {
        setText(days.getFormattedValue(entry.getX()) + ": " + Math.round(entry.getY()));
    }
}
