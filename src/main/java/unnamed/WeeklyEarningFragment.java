/*
 * Shows a driver's earnings one Monday-to-Sunday week at a time, as a bar chart of daily amounts
 * above a list of deduction items. The back and forward buttons move the shared calendar cal by
 * seven days. Each load method then snaps cal across its week, sets the range label and sends a
 * request through EarningsResponseHandler. On a reply with status 1, the handler refills
 * mDeductionItems and mEarningGraphItem and calls updateChart. weekSet and isInWeek keep the
 * forward button from passing the current week. Content stays hidden while a request runs and
 * gives way to a no-data message when the week has nothing to show.
 */
package unnamed;

import org.json.JSONObject;
import org.json.JSONArray;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatec.driver.EarningHistoryScreen;
import com.calsatec.driver.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WeeklyEarningFragment extends Fragment implements
        OnChartValueSelectedListener {

    private BarChart chart;

    private Typeface tfRegular;
    /**
     * The shared week cursor. After each load it rests on that week's Sunday, and the next
     * seven-day move starts from there.
     */
    private Calendar cal;
    private LinearLayout lay_forward, lay_backward;
    /**
     * The request and month formats both produce "yyyy-MM-dd"; the label format produces "dd/MM",
     * so a range label reads like "08/01 - 14/01".
     */
    private SimpleDateFormat dateFormatForRequest,
            dateFormatForMonth, dateFormatForLabel;
    private int offset1 = 0;
    private int offset2 = 0;

    private TextView dateTxt, earningAmount, nodata;
    private RecyclerView list;
    private NestedScrollView nestedScrollView;
    /**
     * One entry per bar, kept in graph_details order. The same list object is passed to the axis
     * formatter in updateChart and is cleared at the start of each status-1 reply.
     */
    private ArrayList<RechargeEntry> mEarningGraphItem = new ArrayList<RechargeEntry>();
    /**
     * Backs the deduction list; it is cleared and refilled from deduction_fields on each status-1
     * reply.
     */
    private ArrayList<RechargeDetail> mDeductionItems = new ArrayList<RechargeDetail>();

    RechargeDetailsAdapter2 deductionAdapter;
    /**
     * Today's date in request format, captured once in loadCurrentWeek before cal moves;
     * loadNextWeek compares each walked day with it.
     */
    private String weekSet = "";
    /**
     * True while the shown week contains today; in that state the forward button shows an alert
     * instead of loading.
     */
    private boolean isInWeek = false;

    /**
     * Reused for bar bounds on every selection, so that no new rectangle is created per tap.
     */
    protected RectF mOnValueSelectedRectF = new RectF();

    public static WeeklyEarningFragment newInstance() {
        WeeklyEarningFragment fragment = new WeeklyEarningFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.weekly_earning_fragment, container, false);
        // Regular font loaded from assets; updateChart applies it to the axis labels and bar
        // values.
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");
        nodata = (TextView) v.findViewById(R.id.nodata);
        list = (RecyclerView) v.findViewById(R.id.recycleView);
        lay_backward = (LinearLayout) v.findViewById(R.id.lay_backward);
        lay_forward = (LinearLayout) v.findViewById(R.id.lay_forward);
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView);
        earningAmount = (TextView) v.findViewById(R.id.earningAmount);
        dateTxt = (TextView) v.findViewById(R.id.dateTxt);

        chart = (BarChart) v.findViewById(R.id.chart1);

        ViewStyler.applyStyle(getActivity(), nodata);
        ViewStyler.applyStyle(getActivity(), earningAmount);
        ViewStyler.applyStyle(getActivity(), dateTxt);
        ViewStyler.applyStyle(getActivity(), chart);
        ViewStyler.applyBoldFont(getActivity(), v.findViewById(R.id.tv_earning));
        chart.setOnChartValueSelectedListener(this);



        // Fixed chart look: no bar shadows, values drawn above the bars, no description label and
        // no grid background.
        chart.setDrawBarShadow(false);

        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        // A new GregorianCalendar starts at the current time in the default zone, which makes the
        // first load show the current week.
        cal = new GregorianCalendar();
        // Weeks run Monday to Sunday whatever the device's locale starts them on.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        dateFormatForRequest = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatForMonth = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatForLabel = new SimpleDateFormat("dd/MM");
        // Must run after cal and the date formats are set up, because it reads all of them.
        loadCurrentWeek();

        lay_backward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap moves one week back; there is no lower limit.
                loadPreviousWeek();

            }
        });

        lay_forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forward loads only while the shown week is before the current one. Otherwise an
                // alert asks for the current week, and that cast requires the host activity to be
                // an EarningHistoryScreen, or it throws ClassCastException.
                if (!isInWeek) {
                    loadNextWeek();
                } else {
                    ((EarningHistoryScreen) getActivity())
                            .showAlertDialog(getActivity(),
                                    ""
                                            + getResources()
                                            .getString(
                                                    R.string.message),
                                    ""
                                            + getResources()
                                            .getString(
                                                    R.string.please_select_current),
                                    ""
                                            + getResources()
                                            .getString(
                                                    R.string.ok), "");
                }
            }

        });

        return v;
    }

    /**
     * Moves cal back 7 days and walks that week. Each pass resets cal to the Monday of its current
     * week, then adds count. If cal is on a Wednesday, count 0 gives that week's Monday (the
     * start) and count 6 the Sunday six days later (the end). cal is left on that Sunday. The
     * calendar's weeks start on Monday (set in onCreateView), whatever the default locale.
     */
    private void loadPreviousWeek() {
        // Any earlier week is not the current one, so this re-enables the forward button.
        isInWeek = false;
        String strWeekStart = "", strWeekEnd = "";
        String weekStartLabel = "", weekEndLabel = "";
        cal.add(Calendar.DAY_OF_MONTH, -7);

        for (int count = 0; count < 7; count++) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.add(Calendar.DAY_OF_MONTH, count);

            String day = dateFormatForLabel.format(cal.getTime());
            Log.d("getFirstDayOfWeek ", "onCreateView:  PreviousWeek" + day);
            if (count == 0) {
                strWeekStart = dateFormatForRequest.format(cal.getTime());
                weekStartLabel = day;
            } else if (count == 6) {
                strWeekEnd = dateFormatForRequest.format(cal.getTime());
                weekEndLabel = day;

            }

        }

        // Shows the Monday and Sunday labels, such as "08/01 - 14/01".
        dateTxt.setText(weekStartLabel + " - " + weekEndLabel);
        try {
            // The content stays hidden until onResult receives a reply with status 1; a failed
            // call leaves it hidden.
            nestedScrollView.setVisibility(View.GONE);
            JSONObject jsonParam = new JSONObject();
            // The request carries the stored driver id, start "0", limit "50" and device type "1",
            // all sent as strings.
            jsonParam.put(
                    "driver_id",
                    PreferenceStore2.get("Id", getActivity()));
            jsonParam.put("start", "0");
            jsonParam.put("limit", "50");
            jsonParam.put("device_type", "1");
            // Covers the whole week: Monday from 00:00:00 through Sunday to 23:59:59, so the range
            // includes Sunday's own records.
            jsonParam.put("start_date", "" + strWeekStart + " " + "00:00:00");
            jsonParam.put("end_date", "" + strWeekEnd + " " + "23:59:59");

            String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getActivity()) + "&type=driver_earnings_history";
            // The constructor starts the request itself, so creating the object is enough; the
            // reply arrives in its onResult.
            new EarningsResponseHandler(url, jsonParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves cal seven days forward and walks that week the same way loadPreviousWeek does. It is
     * reached only while isInWeek is false and sets it to true once the new week contains weekSet.
     */
    private void loadNextWeek() {
        String strWeekStart = "", strWeekEnd = "";
        String weekStartLabel = "", weekEndLabel = "";
        cal.add(Calendar.DAY_OF_MONTH, 7);

        for (int count = 0; count < 7; count++) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.add(Calendar.DAY_OF_MONTH, count);

            String day = dateFormatForLabel.format(cal.getTime());
            // Compares formatted dates rather than timestamps, so the time of day on cal does not
            // matter.
            if (weekSet.equals(dateFormatForRequest.format(cal.getTime())))
                isInWeek = true;
            Log.d("getFirstDayOfWeek ", "onCreateView: forwardWeek " + day);
            if (count == 0) {
                strWeekStart = dateFormatForRequest.format(cal.getTime());
                weekStartLabel = day;
            } else if (count == 6) {
                strWeekEnd = dateFormatForRequest.format(cal.getTime());
                weekEndLabel = day;

            }

        }

        dateTxt.setText(weekStartLabel + " - " + weekEndLabel);
        try {
            nestedScrollView.setVisibility(View.GONE);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(
                    "driver_id",
                    PreferenceStore2.get("Id", getActivity()));
            jsonParam.put("start", "0");
            jsonParam.put("limit", "50");
            jsonParam.put("device_type", "1");

            jsonParam.put("start_date", "" + strWeekStart + " " + "00:00:00");
            jsonParam.put("end_date", "" + strWeekEnd + " " + "23:59:59");

            String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getActivity()) + "&type=driver_earnings_history";
            new EarningsResponseHandler(url, jsonParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the week containing cal's starting date; weekSet and isInWeek mark it as the current
     * week for the forward button.
     */
    private void loadCurrentWeek() {
        isInWeek = true;
        String strWeekStart = "", strWeekEnd = "";
        String weekStartLabel = "", weekEndLabel = "";

        // Must be read before the loop, because the loop leaves cal on Sunday.
        weekSet = dateFormatForRequest.format(cal.getTime());
        for (int count = 0; count < 7; count++) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.add(Calendar.DAY_OF_MONTH, count);

            String day = dateFormatForLabel.format(cal.getTime());
            Log.d("getFirstDayOfWeek ", "onCreateView: " + day);
            if (count == 0) {
                strWeekStart = dateFormatForRequest.format(cal.getTime());
                weekStartLabel = day;
            } else if (count == 6) {
                strWeekEnd = dateFormatForRequest.format(cal.getTime());
                weekEndLabel = day;

            }

        }

        dateTxt.setText(weekStartLabel + " - " + weekEndLabel);
        try {
            nestedScrollView.setVisibility(View.GONE);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(
                    "driver_id",
                    PreferenceStore2.get("Id", getActivity()));
            jsonParam.put("start", "0");
            jsonParam.put("limit", "50");
            jsonParam.put("device_type", "1");
            jsonParam.put("start_date", "" + strWeekStart + " " + "00:00:00");
            jsonParam.put("end_date", "" + strWeekEnd + " " + "23:59:59");

            String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getActivity()) + "&type=driver_earnings_history";
            new EarningsResponseHandler(url, jsonParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the chart from mEarningGraphItem. It configures the axes, legend and marker, then
     * turns each item into a bar with x equal to its index and height equal to its amount. It is
     * called only after the graph list has been filled.
     */
    private void updateChart() {

        // clear() removes the chart's data, so the getData() check below finds none and the branch
        // that builds a new data set runs.
        chart.clear();
        nestedScrollView.setVisibility(View.VISIBLE);
        final DayAxisValueFormatter dayAxisValueFormatter = new DayAxisValueFormatter(chart, mEarningGraphItem);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tfRegular);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 with one label per item places a label at each whole x value, and the
        // formatter maps each index to its day label.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(mEarningGraphItem.size());
        xAxis.setValueFormatter(dayAxisValueFormatter);
        YAxisValueFormatter custom = new YAxisValueFormatter();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(tfRegular);
        leftAxis.setLabelCount(mEarningGraphItem.size(), false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Starts the axis at zero and leaves 15 percent headroom above the tallest bar for the
        // value text.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);


        // The right axis is configured here but disabled further down when the data is set.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(tfRegular);
        rightAxis.setLabelCount(mEarningGraphItem.size(), false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        // The legend is configured here but disabled further down, which is why the data set label
        // can be empty.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // Uses the same formatter as the x axis, so the popup labels match the axis labels.
        BarMarkerView mv = new BarMarkerView(getActivity(), dayAxisValueFormatter);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        List<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < mEarningGraphItem.size(); i++) {
            // Each amount must parse as a number: "120.50" becomes a bar of height 120.5 at x = i.
            // Other text throws NumberFormatException, which reaches the catch in onResult.
            float val = (float) Double.parseDouble(mEarningGraphItem.get(i).getAmount());
            System.out.println("mEarningGraphItemm : " + val);
            values.add(new BarEntry(i, val));
        }

        // create a dataset and give it a type
        BarDataSet set1;

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "");
            set1.setColors(ColorTemplate.MATERIAL_COLORS);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);

            data.setValueTextSize(10f);
            data.setValueTypeface(tfRegular);
            // A bar width of 0.9 of one x unit leaves a 0.1 gap between neighbouring bars.
            data.setBarWidth(.9f);
            chart.getAxisLeft().setEnabled(true);
            chart.getAxisRight().setEnabled(false);
            chart.getXAxis().setEnabled(true);

            chart.getLegend().setEnabled(false);
            chart.setData(data);
        }


    }

    @Override
    @SuppressLint("NewApi")
    public void onValueSelected(Entry entry, Highlight h) {
        // A selection without an entry is ignored.
        if (entry == null)
            return;

        RectF bounds = mOnValueSelectedRectF;
        // getPosition returns a pooled point, so it is handed straight back to the pool with
        // recycleInstance.
        chart.getBarBounds((BarEntry) entry, bounds);
        MPPointF.recycleInstance(chart.getPosition(entry, YAxis.AxisDependency.LEFT));


    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Sends one earnings request and applies the reply to the fragment's lists and views.
     */
    class EarningsResponseHandler implements ApiCallback {

        public EarningsResponseHandler(String url, JSONObject jsonParam) {
            // Runs the request through ApiJsonTask with this object as its callback; execute
            // receives the relative URL.
            new ApiJsonTask(getActivity(), this, jsonParam,
                    false).execute(url);
        }

        @Override
        public void onResult(boolean jsonStatus, String strJsonResponse) {
            // When jsonStatus is false nothing changes, so the content hidden by the load method
            // stays hidden.
            if (jsonStatus) {
                try {
                    JSONObject json = new JSONObject(strJsonResponse);
                    // Any status other than 1 shows the no-data message.
                    if (json.getInt("status") == 1) {
                        mEarningGraphItem.clear();
                        mDeductionItems.clear();

                        nestedScrollView.setVisibility(View.VISIBLE);
                        JSONArray graphDetails = json.getJSONArray("graph_details");
                        // The total is trimmed and stripped of "₹", so "₹350.00" parses as 350.0.
                        // A value of zero or less shows no data, and a non-numeric total throws
                        // into the catch.
                        double totalearningAmount = Double.valueOf(json.getJSONObject("detail").getString(
                                "total_earnings_amount").trim().replace("₹", ""));
                        if ((totalearningAmount <= 0)) {
                            nestedScrollView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText(getResources().getString(R.string.no_data_for_week));
                        } else {
                            // Without a deduction_fields key the week shows the no-data message,
                            // even when the total is positive.
                            if (json.getJSONObject("detail").has("deduction_fields")) {
                                JSONArray deductionFields = json.getJSONObject("detail").getJSONArray("deduction_fields");
                                System.out.println("RechargeHistoryAdapter Size"
                                        + deductionFields.length());
                                if (deductionFields.length() > 0) {

                                    for (int j = 0; j < deductionFields.length(); j++) {
                                        RechargeDetail deduction = new RechargeDetail(
                                                deductionFields.getJSONObject(j).getString(
                                                        "deduction_field_name"),
                                                deductionFields.getJSONObject(j).getString(
                                                        "deduction_field_value"),
                                                "");

                                        mDeductionItems.add(deduction);
                                    }

                                    SpannableString earningText = new SpannableString(""
                                            + json.getJSONObject("detail").getString(
                                            "total_earnings_amount"));
                                    ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                                    ForegroundColorSpan fcsGreen;
                                    fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));
                                    // The first character is shown in black and the rest in green,
                                    // so in "₹350.00" the symbol is black and the digits are
                                    // green.
                                    earningText.setSpan(fcsBlack, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    earningText.setSpan(fcsGreen, 1, earningText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    earningAmount.setText(earningText);
                                    // This adapter is replaced further down whenever the graph has
                                    // entries.
                                    deductionAdapter = new RechargeDetailsAdapter2(mDeductionItems);
                                    list.setItemAnimator(new DefaultItemAnimator());
                                    list.setAdapter(deductionAdapter);

                                }

                                // The chart needs at least one graph entry; with none, the no-data
                                // message shows even if deductions were loaded.
                                if (graphDetails.length() > 0) {

                                    nestedScrollView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    for (int i = 0; i < graphDetails.length(); i++) {
                                        // The "₹" is removed here, but the amount stays text until
                                        // updateChart parses it.
                                        String amount = graphDetails.getJSONObject(i).getString("total_amount").replace("₹", "");
                                        String earningDate = graphDetails.getJSONObject(i).getString("deducted_date");
                                        // deducted_date must match "MMM dd yyyy hh:mm:ss" with the
                                        // server's English month names. It is relabelled as "EEE dd", for
                                        // example "Mon 08". A ParseException stops the loop with
                                        // the list partly filled and skips updateChart.
                                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm:ss", Locale.ENGLISH);
                                        Date date = sdf.parse(earningDate);
                                        String formattedDate = new SimpleDateFormat("EEE dd").format(date);

                                        RechargeEntry graphItem = new RechargeEntry(formattedDate, amount);
                                        mEarningGraphItem.add(graphItem);
                                    }

                                    // A new adapter over the same deduction list replaces the one
                                    // set earlier.
                                    RechargeDetailsAdapter2 adapter = new RechargeDetailsAdapter2(mDeductionItems);
                                    list.setHasFixedSize(true);

                                    LinearLayoutManager layoutManager =
                                            new LinearLayoutManager(getActivity());
                                    // A reversed layout places the first item at the bottom, so
                                    // the last deduction appears on top.
                                    layoutManager.setReverseLayout(true);
                                    layoutManager.setStackFromEnd(true);
                                    list.setLayoutManager(layoutManager);
                                    list.setAdapter(adapter);

                                    SpannableString totalText = new SpannableString(""
                                            + json.getJSONObject("detail").getString(
                                            "total_earnings_amount"));

                                    ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);

                                    ForegroundColorSpan fcsGreen;
                                    fcsGreen = new ForegroundColorSpan(
                                            getResources().getColor(
                                                    R.color.app_green));

                                    totalText.setSpan(fcsBlack, 0, 1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    totalText.setSpan(fcsGreen, 1, totalText.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    earningAmount.setText(totalText);
                                    // Runs last so the chart sees the complete mEarningGraphItem.
                                    updateChart();
                                } else {
                                    nestedScrollView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    nodata.setText(getResources().getString(R.string.no_data_for_week));
                                }
                            } else {
                                nestedScrollView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                                nodata.setText(getResources().getString(R.string.no_data_for_week));
                            }
                        }
                    } else {
                        nestedScrollView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(getResources().getString(R.string.no_data_for_week));
                    }

                } catch (Exception e) {
                    // Any JSON, date or number error is only printed, and the views keep whatever
                    // state they had reached, which may be hidden content.
                    e.printStackTrace();
                }
            }

        }
    }


}
