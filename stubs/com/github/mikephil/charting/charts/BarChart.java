/*
 * Unlike MPAndroidChart, only the first data set is drawn and can be tapped, and bars are scaled
 * to the view's height against the largest y; the axes, legend, description and style setters are
 * stored, but drawing never reads them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for the MPAndroidChart bar chart (not served; a renderer): a View that keeps its data
 * and settings, draws one plain bar per entry of the first data set, and reports a tapped bar.
 */
public class BarChart extends View {
    private final Paint paint = new Paint();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;
    private OnChartValueSelectedListener listener;
    private IMarker marker;
    private boolean drawBarShadow, drawValueAboveBar, pinchZoom, drawGridBackground;
    private int maxVisibleValueCount;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }
    public void setDrawBarShadow(boolean draw) { drawBarShadow = draw; }
    public void setDrawValueAboveBar(boolean draw) { drawValueAboveBar = draw; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Forgets the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** The data changed in place: draw again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private IBarDataSet bars() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    /** Where the bar of an entry is drawn. */
    public void getBarBounds(BarEntry entry, RectF bounds) {
        IBarDataSet set = bars();
        if (set == null || set.getEntryCount() == 0) {
            bounds.setEmpty();
            return;
        }
        float max = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        // Each entry gets an equal slot, and its bar fills 80% of that slot, whatever bar width
        // BarData holds or minimum the axis has; for example, a 400-pixel width with 4 entries
        // gives 100-pixel slots, so the bar at x=1 spans 110 to 190.
        float slot = (float) getWidth() / set.getEntryCount();
        float height = max <= 0 ? 0 : getHeight() * entry.getY() / max;
        bounds.set(slot * entry.getX() + slot * 0.1f, getHeight() - height, slot * (entry.getX() + 1) - slot * 0.1f, getHeight());
    }

    /** The top middle of an entry's bar. */
    public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
        RectF bounds = new RectF();
        getBarBounds(new BarEntry(entry.getX(), entry.getY()), bounds);
        return new MPPointF(bounds.centerX(), bounds.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IBarDataSet set = bars();
        if (set == null) {
            return;
        }
        RectF bounds = new RectF();
        for (int i = 0; i < set.getEntryCount(); i++) {
            getBarBounds(set.getEntryForIndex(i), bounds);
            paint.setColor(set.getColor(i));
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IBarDataSet set = bars();
        if (event.getAction() != MotionEvent.ACTION_UP || set == null || set.getEntryCount() == 0 || getWidth() == 0) {
            return true;
        }
        int index = (int) (event.getX() * set.getEntryCount() / getWidth());
        if (index < 0 || index >= set.getEntryCount()) {
            if (listener != null) {
                listener.onNothingSelected();
            }
            return true;
        }
        BarEntry entry = set.getEntryForIndex(index);
        if (marker != null) {
            marker.refreshContent(entry);
        }
        if (listener != null) {
            listener.onValueSelected(entry, new Highlight(entry.getX(), entry.getY()));
        }
        return true;
    }
}
