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
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import unnamed.uh;
import unnamed.ul;
import unnamed.um;
import unnamed.un;
import unnamed.vb;
import unnamed.vi;
import unnamed.vr;
import unnamed.wi;

/**
 * Stand-in for the MPAndroidChart bar chart (not served; a renderer): a View that keeps its data
 * and settings, draws one plain bar per entry of the first data set, and reports a tapped bar.
 */
public class BarChart extends View {
    private final Paint paint = new Paint();
    private final Description description = new Description();
    private final ul xAxis = new ul();
    private final um axisLeft = new um();
    private final um axisRight = new um();
    private final uh legend = new uh();
    private un data;
    private vr listener;
    private IMarker marker;
    private boolean drawBarShadow, drawValueAboveBar, pinchZoom, drawGridBackground;
    private int maxVisibleValueCount;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(vr listener) { this.listener = listener; }
    public void setDrawBarShadow(boolean draw) { drawBarShadow = draw; }
    public void setDrawValueAboveBar(boolean draw) { drawValueAboveBar = draw; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public Description getDescription() { return description; }
    public ul getXAxis() { return xAxis; }
    public um getAxisLeft() { return axisLeft; }
    public um getAxisRight() { return axisRight; }
    public uh getLegend() { return legend; }
    public un getData() { return data; }

    public void setData(un data) {
        this.data = data;
        invalidate();
    }

    /** Forgets the data. */
    public void u() {
        data = null;
        invalidate();
    }

    /** The data changed in place: draw again. */
    public void h() {
        invalidate();
    }

    private vi bars() {
        return data == null || data.d() == 0 ? null : data.a(0);
    }

    /** Where the bar of an entry is drawn. */
    public void a(BarEntry entry, RectF bounds) {
        vi set = bars();
        if (set == null || set.getEntryCount() == 0) {
            bounds.setEmpty();
            return;
        }
        float max = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float slot = (float) getWidth() / set.getEntryCount();
        float height = max <= 0 ? 0 : getHeight() * entry.getY() / max;
        bounds.set(slot * entry.getX() + slot * 0.1f, getHeight() - height, slot * (entry.getX() + 1) - slot * 0.1f, getHeight());
    }

    /** The top middle of an entry's bar. */
    public wi a(Entry entry, um.a axis) {
        RectF bounds = new RectF();
        a(new BarEntry(entry.getX(), entry.getY()), bounds);
        return new wi(bounds.centerX(), bounds.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        vi set = bars();
        if (set == null) {
            return;
        }
        RectF bounds = new RectF();
        for (int i = 0; i < set.getEntryCount(); i++) {
            a(set.getEntryForIndex(i), bounds);
            paint.setColor(set.getColor(i));
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        vi set = bars();
        if (event.getAction() != MotionEvent.ACTION_UP || set == null || set.getEntryCount() == 0 || getWidth() == 0) {
            return true;
        }
        int index = (int) (event.getX() * set.getEntryCount() / getWidth());
        if (index < 0 || index >= set.getEntryCount()) {
            if (listener != null) {
                listener.d();
            }
            return true;
        }
        BarEntry entry = set.getEntryForIndex(index);
        if (marker != null) {
            marker.refreshContent(entry);
        }
        if (listener != null) {
            listener.a(entry, new vb(entry.getX(), entry.getY()));
        }
        return true;
    }
}
