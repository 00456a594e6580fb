/*
 * Shows a driver's recharge deduction history for a date range and opens the breakdown of a chosen
 * day. initViews points both date cards at one shared DatePickerDialog listener, which writes into
 * whichever TextView selectedDateView currently refers to, and it sends an unfiltered history
 * request at once. Submit checks both dates, then sends the same request with start_date and
 * end_date filled in. RechargeHistoryLoader parses the reply into AppState.tripDetailItems and a
 * fresh DeductionAdapter. Tapping a row passes the matching raw JSON object to openDeduction,
 * which fills AppState.rechargeDetailItems and starts the details activity with the day's trips as
 * extras.
 */
package com.calsatec.driver;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.DeductionAdapter;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.PreferenceStore2;
import unnamed.RechargeDeduction;
import unnamed.RechargeDetail;
import unnamed.ViewStyler;

public class RechargeDeductionScreen extends BaseActivity {
    private TextView slideImg;
    private TextView headerTxt;
    private TextView totalRechargeView;
    private RecyclerView rechargeList;
    /**
     * Both pickers share this calendar and each pick overwrites it, so the next dialog opens on
     * the last date picked, whichever field that pick was for.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Target of the next picked date. The card click listeners set it just before showing the
     * dialog, so it is null until one of them is tapped.
     */
    private TextView selectedDateView;
    private LinearLayout deductionLayout;
    private DeductionAdapter historyAdapter;

    CardView fromCard, toCard;
    private ImageView fromDateIcon;
    private ImageView toDateIcon;
    Button submitButton;
    private TextView fromDateText;
    private TextView toDateText;
    private TextView noDataView;
    Button resetButton;
    private TextView totalEarningView;
    private TextView totalIncentiveView;
    private TextView totalOneTimeRechargeView;

    /**
     * Gives the milliseconds from fromDate to toDate, negative when toDate is earlier. For
     * example, 2020-01-05 to 2020-01-03 gives -172800000, and the same day on both sides gives 0.
     */
    private Long timeDifference(Date fromDate, Date toDate) {
        return toDate.getTime() - fromDate.getTime();
    }


    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Only the date parts are set and the time of day keeps its earlier value;
            // updateDateLabel formats only the date, so the time never shows.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();
        }

    };

    private void showDatePicker() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked, so neither field can hold a future day.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void updateDateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits in ASCII, so the submit handler's yyyy-MM-dd parser can read
        // the label back and the text can be sent as the request dates.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectedDateView.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void initViews() {
        ViewStyler.applyStyle(this, findViewById(R.id.rechargedeductionLay));
        slideImg = (TextView) findViewById(R.id.slideImg);
        headerTxt = (TextView) findViewById(R.id.headerTxt);
        slideImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fromDateText = (TextView) findViewById(R.id.fromdatetxt);
        toDateText = (TextView) findViewById(R.id.todatetxt);
        totalRechargeView = (TextView) findViewById(R.id.totalRecharge);
        totalEarningView = (TextView) findViewById(R.id.total_earning);
        totalIncentiveView = (TextView) findViewById(R.id.total_incentive);
        totalOneTimeRechargeView = (TextView) findViewById(R.id.total_onetimerecharge);
        fromDateIcon = (ImageView) findViewById(R.id.fromdatecal);
        toDateIcon = (ImageView) findViewById(R.id.todatecal);
        rechargeList = (RecyclerView) findViewById(R.id.rechargeList);
        deductionLayout = (LinearLayout) findViewById(R.id.deductionLay);
        noDataView = (TextView) findViewById(R.id.nodata);

        fromCard = (CardView) findViewById(R.id.cv_from);
        toCard = (CardView) findViewById(R.id.cv_to);
        submitButton = (Button) findViewById(R.id.bt_submit);
        resetButton = (Button) findViewById(R.id.btnReset);

        // Stays hidden until a reply with at least one deduction arrives.
        deductionLayout.setVisibility(View.GONE);
        fromCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aims the shared listener at the from field before the dialog opens; the to card
                // does the same for its own field.
                selectedDateView = fromDateText;
                showDatePicker();
            }
        });
        toCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDateView = toDateText;
                showDatePicker();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two labels are cleared. The list on screen and the calendar keep their
                // last values, so the next submit asks for both dates again.
                fromDateText.setText("");
                toDateText.setText("");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fromDateText.getText().toString().trim().equals("")) {
                        showAlertDialog(RechargeDeductionScreen.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.please_choose_fromdate),
                                "" + getResources().getString(R.string.ok), "");

                    } else if (toDateText.getText().toString().trim().equals("")) {
                        showAlertDialog(RechargeDeductionScreen.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.please_choose_todate),
                                "" + getResources().getString(R.string.ok), "");

                    } else {
                        // Uses the same pattern that updateDateLabel writes. If parsing fails,
                        // control falls to the outer ParseException catch and no request is sent.
                        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
                        final Date fromDate = smf.parse(fromDateText.getText().toString());
                        final Date toDate = smf.parse(toDateText.getText().toString());
                        // Rejects a range whose end comes before its start; a range that starts
                        // and ends on the same day passes.
                        if (timeDifference(fromDate, toDate) == null || timeDifference(fromDate, toDate) < 0) {
                            showAlertDialog(RechargeDeductionScreen.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.please_choose_fromdate_error),
                                    "" + getResources().getString(R.string.ok), "");
                        } else {
                            try {
                                // Hides the list while the request runs; onResult shows it again
                                // only when the reply has status 1.
                                rechargeList.setVisibility(View.GONE);
                                JSONObject params = new JSONObject();
                                // start and limit are fixed at 0 and 50, so every request carries
                                // the same paging values whatever the range. The dates are sent as
                                // the trimmed label text.
                                params.put("userid", PreferenceStore2.get("Id", RechargeDeductionScreen.this));
                                params.put("start", "0");
                                params.put("limit", "50");
                                params.put("device_type", "1");
                                params.put("start_date", fromDateText.getText().toString().trim());
                                params.put("end_date", toDateText.getText().toString().trim());
                                String ACTION_URL = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_deduction_history";
                                // Constructing the loader sends the request, so the instance is
                                // not kept.
                                new RechargeHistoryLoader(ACTION_URL, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // First load when the screen opens: the date fields are sent empty and nothing is checked
        // first.
        try {
            JSONObject params = new JSONObject();
            params.put("userid", PreferenceStore2.get("Id", this));
            params.put("start", "0");
            params.put("limit", "50");
            params.put("device_type", "1");
            params.put("start_date", "");
            params.put("end_date", "");
            String ACTION_URL = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_deduction_history";
            new RechargeHistoryLoader(ACTION_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.rechargededuction;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(logTag, "onBackPressed: ");
    }

    /** Opens one day's deduction: its breakdown, and the trips it was taken on. */
    private void openDeduction(JSONObject deduction) throws JSONException {
        // Clears the shared list first so the details screen sees only this deduction's fields.
        // The third RechargeDetail argument is always empty here.
        AppState.rechargeDetailItems.clear();
        JSONArray fields = deduction.getJSONArray("deduction_fields");
        for (int i = 0; i < fields.length(); i++) {
            AppState.rechargeDetailItems.add(new RechargeDetail(fields.getJSONObject(i).getString("name"), fields.getJSONObject(i).getString("value"), ""));
        }
        // tripIds and tripAmounts are parallel lists: index i in both comes from the same entry of
        // trips.
        ArrayList<String> tripIds = new ArrayList<>();
        ArrayList<String> tripAmounts = new ArrayList<>();
        JSONArray trips = deduction.getJSONArray("trips");
        for (int i = 0; i < trips.length(); i++) {
            tripIds.add(trips.getJSONObject(i).getString("trip_id"));
            tripAmounts.add(trips.getJSONObject(i).getString("amount"));
        }
        // A missing key above throws JSONException before startActivity. The row click listener
        // catches and logs it, and the shared list may still hold the fields added so far.
        Intent details = new Intent(this, RechargeDeductionDetailsScreen.class);
        details.putExtra("deduction_type", deduction.getString("deduction_type"));
        details.putExtra("title", deduction.getString("deduct_date"));
        details.putExtra("deducted_amount", deduction.getString("amount"));
        details.putStringArrayListExtra("trip_array", tripIds);
        details.putStringArrayListExtra("amt_array", tripAmounts);
        startActivity(details);
    }

    /**
     * Sends one history request when constructed and renders the reply. It reads and replaces the
     * activity's historyAdapter and rewrites the shared AppState.tripDetailItems.
     */
    class RechargeHistoryLoader implements ApiCallback {

        public RechargeHistoryLoader(String url, JSONObject params) {
            Log.d(logTag, "Fleetly API Request URL " + url);
            Log.d(logTag, "Fleetly API Request Parameter " + params.toString());
            // The reply comes back through onResult because this loader is passed as the
            // ApiCallback.
            new ApiJsonTask(RechargeDeductionScreen.this, this, params, false).execute(url);
        }

        @Override
        public void onResult(boolean success, String result) {
            System.out.println("API_RechargeHistoryApiList Response : " + result);
            // A failed call changes nothing on screen, so after a submit the list stays hidden.
            if (success) {
                try {
                    JSONObject userDetailsObj = new JSONObject(result);
                    int status = userDetailsObj.getInt("status");
                    if (status == 1) {

                        // Earlier rows are dropped before new ones are added, so each reply
                        // replaces the list rather than extending it.
                        if (AppState.tripDetailItems.size() > 0) {
                            AppState.tripDetailItems.clear();
                            // An adapter already showing the list is told at once.
                            if (historyAdapter != null) {
                                historyAdapter.notifyDataSetChanged();
                            }
                        }
                        rechargeList.setVisibility(View.VISIBLE);
                        JSONArray detailObj = userDetailsObj.getJSONArray("detail");
                        // The total is shown even when detail turns out to be empty.
                        totalRechargeView.setText(getResources().getString(R.string.totalamount) + " : " + userDetailsObj.getString("total_amount"));
                        if (detailObj.length() > 0) {
                            deductionLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            for (int i = 0; i < detailObj.length(); i++) {
                                String deduct_date = detailObj.getJSONObject(i).getString("deduct_date");
                                String driver_id = detailObj.getJSONObject(i).getString("driver_id");
                                String total_amount = detailObj.getJSONObject(i).getString("amount");
                                RechargeDeduction item = new RechargeDeduction(driver_id, deduct_date, total_amount);
                                AppState.tripDetailItems.add(item);
                            }
                            System.out.println("RechargeHistoryAdapter Size" + AppState.tripDetailItems.size());
                            // A new adapter is built on every reply, always over the same shared
                            // list.
                            historyAdapter = new DeductionAdapter(AppState.tripDetailItems);
                            rechargeList.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(RechargeDeductionScreen.this);
                            rechargeList.setLayoutManager(mLayoutManager);
                            rechargeList.setAdapter(historyAdapter);
                            // A row's position maps to the same index in detail because items were
                            // appended in detail order. The click hands on the raw JSON object,
                            // not the RechargeDeduction.
                            final JSONArray deductions = detailObj;
                            historyAdapter.setOnItemClickListener(new DeductionAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View view) {
                                    try {
                                        openDeduction(deductions.getJSONObject(position));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            deductionLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any status other than 1 is shown the same way as an empty result.
                        deductionLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException jsonException) {
                    // A missing key or bad JSON ends parsing where it stands, so the screen may be
                    // left partly updated.
                    jsonException.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

    }
}
