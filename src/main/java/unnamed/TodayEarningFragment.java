/*
 * Shows a driver's earnings and deductions for a chosen date range. Two calendar icons open a date
 * picker, which writes into the from or to field chosen on the click; the search button checks
 * that both fields are filled and ordered before sending a request. Each request is an
 * EarningHistoryRequest, which posts the driver id, paging values and the two dates, and handles
 * the JSON reply in onResult. The reply rebuilds the shared deductions list, fills the list view
 * and the coloured total, or shows the no-data text.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;

import org.json.JSONObject;
import org.json.JSONArray;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatec.driver.EarningHistoryScreen;
import com.calsatec.driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodayEarningFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for the Log call in onResult.
     */
    private final String tag="TodayEarningFragment";
    /***
     * Page Layout design view elements define start
     **/


    private TextView earningAmountText;
    /***
     * Page Layout design view elements define end
     **/

    private ArrayList<RechargeEntry> dailyAmounts = new ArrayList<RechargeEntry>();
    /**
     * Rebuilt from deduction_fields on each reply with status 1 and handed to the list adapters.
     */
    private ArrayList<RechargeDetail> deductions = new ArrayList<RechargeDetail>();
    RechargeDetailsAdapter2 deductionAdapter;
    /**
     * Page Layout variables list define start
     **/

    private Button btnReset, btnSearch;
    private RecyclerView historyRecycler;
    private TextView noDataText, fromTxt, todateTxt;
    private LinearLayout earningLayout;
    private ImageView fromDate, toDate;
    /**
     * Text field the date picker writes into; onClick sets it before each picker opens, and it
     * stays null until then.
     */
    private TextView selectedFromToDate;
    /**
     * Page Layout variables list define end
     **/

    public TodayEarningFragment() {
        // Required empty public constructor
    }

    /**
     * One calendar serves both fields, so the picker opens on whichever date was picked last.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showSelectedDate();
        }

    };

    /**
     * Returns oldDate minus currentDate in milliseconds, not days. The search passes the from date
     * first, so the result is to minus from and goes negative when from is later; from one day
     * after to gives -86400000.
     */
    private Long daysBetween(Date currentDate, Date oldDate) {
        long diff = oldDate.getTime() - currentDate.getTime();
        return diff;
    }

    private void showSelectedDate() {
        // Same yyyy-MM-dd form that the search parses and the request sends.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectedFromToDate.setText(sdf.format(myCalendar.getTime()));
    }

    public static TodayEarningFragment newInstance() {
        TodayEarningFragment fragment = new TodayEarningFragment();
        return fragment;
    }

    /**
     * Sets both fields to today, so the default range is the current day alone; the printed date
     * is only logged.
     */
    private void setDefaultDates() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        System.out.println(df.format(currentDate));
        fromTxt.setText(df.format(c.getTime()));
        todateTxt.setText(df.format(c.getTime()));
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at today, so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.today_earning_fragment, container, false);
        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        btnReset = (Button) rootView.findViewById(R.id.btnReset);
        historyRecycler = (RecyclerView) rootView.findViewById(R.id.recycleView);

        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        fromTxt = (TextView) rootView.findViewById(R.id.fromdatetxt_today);
        todateTxt = (TextView) rootView.findViewById(R.id.todatetxt_today);
        earningAmountText = (TextView) rootView.findViewById(R.id.earningAmount);
        fromDate = (ImageView) rootView.findViewById(R.id.fromCalender);
        toDate = (ImageView) rootView.findViewById(R.id.toCalender);
        earningLayout = (LinearLayout) rootView.findViewById(R.id.earningLay);


        // Stays hidden until a reply with data makes it visible.
        earningLayout.setVisibility(View.GONE);
        ViewStyler.applyStyle(getActivity(), noDataText);

        ViewStyler.applyStyle(getActivity(), fromTxt);
        ViewStyler.applyStyle(getActivity(), todateTxt);
        ViewStyler.applyStyle(getActivity(), earningAmountText);
        ViewStyler.applyBoldFont(getActivity(), rootView.findViewById(R.id.tv_earning));

        ViewStyler.applyStyle(getActivity(), btnSearch);
        ViewStyler.applyStyle(getActivity(), btnReset);

        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        // Must run before the request below, which reads its dates from these fields.
        setDefaultDates();
        try {
            JSONObject paramss = new JSONObject();
            // Driver id and language come from PreferenceStore2; start 0 and limit 50 ask for the
            // first 50 records.
            paramss.put("driver_id", PreferenceStore2.get("Id", getActivity()));
            paramss.put("start", "0");
            paramss.put("limit", "50");
            paramss.put("device_type", "1");
            paramss.put("start_date", fromTxt.getText().toString());
            paramss.put("end_date", todateTxt.getText().toString());
            String httpUrl = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getActivity())
                    + "&type=driver_earnings_history";
            // The constructor sends the request itself; the reply arrives in onResult.
            new EarningHistoryRequest(httpUrl, paramss);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromCalender:
                // The picked date goes to the from field.
                selectedFromToDate = fromTxt;
                showDatePicker();
                break;

            case R.id.toCalender:
                selectedFromToDate = todateTxt;
                showDatePicker();
                break;
            case R.id.btnSearch:
                // Empty fields raise an alert through the hosting activity, which must be an
                // EarningHistoryScreen for the cast to succeed.
                if (fromTxt.getText().toString().trim().equals("")) {

                ((EarningHistoryScreen) getActivity()).showAlertDialog(getActivity(), "" + getResources().getString(R.string.message),
                        "" + getResources().getString(R.string.please_choose_fromdate), "" + getResources().getString(R.string.ok) + "", "");
            } else if (todateTxt.getText().toString().trim().equals("")) {
                ((EarningHistoryScreen) getActivity()).showAlertDialog(getActivity(), "" + getResources().getString(R.string.message),
                        "" + getResources().getString(R.string.please_choose_todate), "" + getResources().getString(R.string.ok) + "", "");
            } else {


                try {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    SimpleDateFormat sdfDates = new SimpleDateFormat("yyyy-MM-dd");
                    Date oldDate = null;

                    Date currentDate = null;
                    try {
                        oldDate = sdfDates.parse(fromTxt.getText().toString());
                        currentDate = sdfDates.parse(todateTxt.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Parses the same text again, so a ParseException repeats, reaches the
                        // outer catch, and no request is sent.
                        oldDate = sdfDates.parse(fromTxt.getText().toString());
                        currentDate = sdfDates.parse(todateTxt.getText().toString());
                    }
                    if (daysBetween(oldDate, currentDate) != null) {
                        // Negative means the from date is after the to date; equal dates give 0
                        // and go on to the request.
                        if (daysBetween(oldDate, currentDate) < 0) {
                            ((EarningHistoryScreen) getActivity()).showAlertDialog(getActivity(), "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.please_choose_fromdate_error), "" + getResources().getString(R.string.ok) + "", "");
                        } else {
                            // Hidden until onResult shows it again on a good reply.
                            historyRecycler.setVisibility(View.GONE);
                            JSONObject paramss = new JSONObject();
                            paramss.put("driver_id", PreferenceStore2.get("Id", getActivity()));
                            paramss.put("start", "0");
                            paramss.put("limit", "50");
                            paramss.put("device_type", "1");
                            paramss.put("start_date", fromTxt.getText().toString());
                            paramss.put("end_date", todateTxt.getText().toString());
                            String httpUrl = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getActivity())
                                    + "&type=driver_earnings_history";

                            new EarningHistoryRequest(httpUrl, paramss);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            case R.id.btnReset:
                // Only restores both fields to today; no request is sent until search is pressed.
                setDefaultDates();
                break;

        }
    }


    /**
     * Sends one earnings-history request when built and acts as its callback, updating this
     * fragment's views from the reply.
     */
    class EarningHistoryRequest implements ApiCallback {

        EarningHistoryRequest(String httpUrl, JSONObject httpParam) {
            System.out.println("API_EarningHistoryApiList Request URL : " + httpUrl);
            System.out.println("API_EarningHistoryApiList Request Parameter : " + httpParam.toString());
            // Passes this object as the callback, so the task's outcome comes back through
            // onResult.
            new ApiJsonTask(getActivity(), this, httpParam, false).execute(httpUrl);
        }

        @Override
        public void onResult(boolean success, String response) {
            System.out.println("API_EarningHistoryApiList Response : " + response);
            // A failed call shows the no-data text; a reply whose status is not 1 changes nothing
            // on screen.
            if (success) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("status") == 1) {
                        dailyAmounts.clear();
                        deductions.clear();
                        earningLayout.setVisibility(View.VISIBLE);
                        historyRecycler.setVisibility(View.VISIBLE);


                        // graph_details is required: if it is missing, getJSONArray throws, the
                        // catch below logs it, and the lists stay cleared.
                        JSONArray graphDetails = json.getJSONArray("graph_details");

                        // Without deduction_fields the no-data text is shown and the graph is not
                        // read.
                        if (json.getJSONObject("detail").has("deduction_fields")) {
                            JSONArray deductionFields = json.getJSONObject("detail").getJSONArray("deduction_fields");
                            System.out.println("RechargeHistoryAdapter Size" + deductionFields.length());

                            if (deductionFields.length() > 0) {
                                for (int i = 0; i < deductionFields.length(); i++) {
                                    // Each entry carries a field name and value, with an empty
                                    // third argument.
                                    RechargeDetail deduction = new RechargeDetail(deductionFields.getJSONObject(i).getString("deduction_field_name"), deductionFields.getJSONObject(i).getString("deduction_field_value"), "");
                                    deductions.add(deduction);
                                }

                                SpannableString earningText = new SpannableString("" + json.getJSONObject("detail").getString("total_earnings_amount"));
                                ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                                ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));
                                // First character black and the rest green, so for "$25" the "$"
                                // is black and "25" green.
                                earningText.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                earningText.setSpan(fcsGreen, 1, earningText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                earningAmountText.setText(earningText);

                                // Shows the deductions at once; a non-empty graph_details below
                                // swaps in a fresh adapter over the same list.
                                deductionAdapter = new RechargeDetailsAdapter2(deductions);
                                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                                historyRecycler.setAdapter(deductionAdapter);
                            }


                            if (graphDetails.length() > 0) {
                                noDataText.setVisibility(View.GONE);
                                earningLayout.setVisibility(View.VISIBLE);

                                for (int i = 0; i < graphDetails.length(); i++) {
                                    // Drops the rupee sign so only the number is kept.
                                    String amount = graphDetails.getJSONObject(i).getString("total_amount").replace("₹", "");

                                    String deductedDate = graphDetails.getJSONObject(i).getString("deducted_date");
                                    // Reads a month abbreviation, day, year and 12-hour time in
                                    // English, then reformats it to a weekday abbreviation such as
                                    // "Mon" in the device locale.
                                    Date date = new SimpleDateFormat("MMM dd yyyy hh:mm:ss", Locale.ENGLISH).parse(deductedDate);
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                                    String deductedDateTime = sdf.format(date);
                                    // Pairs the weekday label with the amount for that graph
                                    // point.
                                    RechargeEntry entry = new RechargeEntry(deductedDateTime, amount);
                                    dailyAmounts.add(entry);
                                }
                                System.out.println("RechargeHistoryAdapter Size" + deductions.size());
                                Log.d(tag, "getResult: " + dailyAmounts.size());
                                RechargeDetailsAdapter2 adapter = new RechargeDetailsAdapter2(deductions);
                                historyRecycler.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                // Reverse layout puts the adapter's first item at the bottom, and
                                // stackFromEnd fills the list from that end.
                                layoutManager.setReverseLayout(true);
                                layoutManager.setStackFromEnd(true);
                                historyRecycler.setLayoutManager(layoutManager);
                                historyRecycler.setAdapter(adapter);

                                // Repeats the black-then-green styling of the total shown above.
                                SpannableString earningText = new SpannableString("" + json.getJSONObject("detail").getString("total_earnings_amount"));
                                ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                                ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));
                                earningText.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                earningText.setSpan(fcsGreen, 1, earningText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                earningAmountText.setText(earningText);

                            } else {

                                // An empty graph shows the no-data text even when deductions were
                                // loaded above.
                                noDataText.setVisibility(View.VISIBLE);
                                earningLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            earningLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                noDataText.setVisibility(View.VISIBLE);
                earningLayout.setVisibility(View.GONE);
            }
        }
    }

}
