/*
 * Shows a driver's recharge history as a list fetched from a server endpoint as JSON. When the
 * views are set up, the screen wires the date pickers and buttons, then requests the first 50
 * records with no date range. The submit button checks a from/to date pair and requests up to 1000
 * records in that range. Both requests go through RechargeHistoryRequest, whose callback parses
 * the reply, refills the shared AppState.rechargeItems list and binds it to the RecyclerView. One
 * Calendar and the activeDateView field are shared by both pickers, so the icon tapped last
 * decides which field receives the picked date.
 */
package com.calsatec.driver;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BaseActivity;
import unnamed.RechargeHistoryAdapter;
import unnamed.TotalRechargeAdapter;
import unnamed.AppState;
import unnamed.RechargeHistoryItem;
import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.ViewStyler;
import unnamed.PreferenceStore2;

public class RechargeHistoryScreen extends BaseActivity {


    private ScrollView historyScroll;
    private RecyclerView rechargeList;
    private TextView slideButton, fromDateText, toDateText, noDataText,totalRechargeText;
    private ImageView fromCalendarIcon, toCalendarIcon;
    private Button submitButton,resetButton;
    private RecyclerView totalRechargeList;

    /**
     * Holds the last picked date for both fields. Opening the second picker therefore starts from
     * the date chosen in the first, not from today.
     */
    Calendar calendar = Calendar.getInstance();
    // The date field that the picker currently writes into
    TextView activeDateView;
    /**
     * Stores the picked day in the shared calendar, then writes it into whichever field
     * activeDateView points at. monthOfYear is zero-based, as Calendar.MONTH expects, so it is
     * passed through unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // activeDateView must be set before the picker opens. Both icon listeners set it just
            // before calling showDatePicker.
            updateDateText();
        }
    };

    /**
     * Returns the milliseconds from d1 to d2. For example, two midnights one day apart give
     * 86,400,000, and the same day gives 0. A value of 0 or more means d2 is not before d1.
     */
    private Long timeDifference(Date d1, Date d2) {

        Long difference = d2.getTime() - d1.getTime();
        return difference;
    }




    private void showDatePicker() {
        // Opens at the calendar's current value, which is today on first use and the last picked
        // date after that.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));


        // Caps the selectable range at the current moment, so no future day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Uses Locale.US so the digits stay ASCII on any device locale. The yyyy-MM-dd pattern matches
     * what the submit handler parses back and what is sent to the server.
     */
    private void updateDateText() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        activeDateView.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.rechargehistory;
    }

    @Override
    public void initViews() {
        ViewStyler.applyStyle(this, findViewById(R.id.rechargehistoryLay));
        slideButton = (TextView) findViewById(R.id.slideImg);
        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fromDateText = findViewById(R.id.fromdatetxt);
        toDateText = findViewById(R.id.todatetxt);
        noDataText = findViewById(R.id.nodata);
        historyScroll = findViewById(R.id.rechargehistoryList);
        // Stays hidden until a reply with status 1 makes it visible.
        historyScroll.setVisibility(View.GONE);
        totalRechargeText = findViewById(R.id.totalRecharge);
        fromCalendarIcon = findViewById(R.id.fromCalender);
        toCalendarIcon = findViewById(R.id.toCalender);
        submitButton = findViewById(R.id.btn_submit);
        rechargeList = findViewById(R.id.rechargeList);
        totalRechargeList = findViewById(R.id.totalRechargeList);
        resetButton = findViewById(R.id.btnReset);



        ViewStyler.applyStyle(this, fromDateText);
        ViewStyler.applyStyle(this, toDateText);
        ViewStyler.applyStyle(this, noDataText);
        ViewStyler.applyStyle(this, totalRechargeText);
        ViewStyler.applyStyle(this, submitButton);
        ViewStyler.applyStyle(this, resetButton);

        ViewStyler.applyStyle(this,findViewById(R.id.headerTxt));
        ViewStyler.applyStyle(this,findViewById(R.id.datetimetxt));
        ViewStyler.applyStyle(this,findViewById(R.id.typetxt));
        ViewStyler.applyStyle(this,findViewById(R.id.amounttxt));





        fromCalendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the picker's output at the from field before opening it.
                activeDateView = fromDateText;
                showDatePicker();
            }
        });

        toCalendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the picker's output at the to field before opening it.
                activeDateView = toDateText;
                showDatePicker();

            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text. The calendar keeps the last picked date, and the list
                // already shown is left as it is.
                fromDateText.setText("");
                toDateText.setText("");

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The from date is checked first, so when both fields are empty only the
                    // from-date message appears.
                    if (fromDateText.getText().toString().trim().equals("")) {
                        showAlertDialog(RechargeHistoryScreen.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.please_choose_fromdate), "" + getResources().getString(R.string.ok), "");

                    } else if (toDateText.getText().toString().trim().equals("")) {
                        showAlertDialog(RechargeHistoryScreen.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.please_choose_todate), "" + getResources().getString(R.string.ok), "");

                    } else {
                        SimpleDateFormat hrsdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                        // Parses with the same pattern the pickers write, which gives midnight
                        // local time. The range check below therefore compares whole days.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date fromDate = null;
                        Date toDate = null;

                        try {
                            fromDate = format.parse(fromDateText.getText().toString());
                            toDate = format.parse(toDateText.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            fromDate = format.parse(fromDateText.getText().toString());
                            toDate = format.parse(toDateText.getText().toString());
                        }

                        // A from date equal to the to date gives 0 and is accepted as a one-day
                        // range. A from date after the to date gives a negative value and shows
                        // the range error alert instead.
                        if (timeDifference(fromDate, toDate) != null && timeDifference(fromDate, toDate) >= 0) {
                            try {

                                // Hides the old list while the request is in flight. The callback
                                // shows it again when the reply has status 1.
                                rechargeList.setVisibility(View.GONE);

                                // The body asks for records from offset 0 with a limit of 1000.
                                // The dates are the trimmed field text in yyyy-MM-dd form.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("driver_id", PreferenceStore2.get("Id", RechargeHistoryScreen.this));
                                jsonObject.put("start", "0");
                                jsonObject.put("limit", "1000");
                                jsonObject.put("device_type", "1");
                                jsonObject.put("start_date", fromDateText.getText().toString().trim());
                                jsonObject.put("end_date", toDateText.getText().toString().trim());

                                // The language query value comes from stored preferences, next to
                                // a fixed type parameter that selects the recharge history.
                                String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_recharge_history";
                                new RechargeHistoryRequest(url, jsonObject);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showAlertDialog(RechargeHistoryScreen.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.please_choose_fromdate_error), "" + getResources().getString(R.string.ok), "");

                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        // Initial load when the screen opens: the same endpoint with empty start and end dates and
        // a limit of 50.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("driver_id", PreferenceStore2.get("Id", this));
            jsonObject.put("start", "0");
            jsonObject.put("limit", "50");
            jsonObject.put("device_type", "1");
            jsonObject.put("start_date", "");
            jsonObject.put("end_date", "");

            String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_recharge_history";

            new RechargeHistoryRequest(url, jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each instance starts its request in its constructor and passes itself as the callback, so
     * onResult updates this activity's views. Instances are not kept, so each submit fires a new,
     * independent request.
     */
    class RechargeHistoryRequest implements ApiCallback {
        RechargeHistoryRequest(String url, JSONObject jsonObject) {

            Log.d(logTag, "API Request URL " + url);
            Log.d(logTag, "API Request Parameter " + jsonObject.toString());
            new ApiJsonTask(RechargeHistoryScreen.this, this, jsonObject, false).execute(url);

        }

        @Override
        public void onResult(boolean success, String response) {


            Log.d(logTag, "CalsaTec API Response " + response);

            // A false success flag takes the else branch at the end, which shows a connection
            // error message.
            if (success) {
                try {
                    JSONObject mainObject = new JSONObject(response);

                    final ArrayList totalRechargeItems = new ArrayList<>();

                    // Only status 1 fills the list. Any other status shows the no-data text.
                    if (mainObject.getInt("status") == 1) {
                        // Clears the shared static list before refilling it, so repeated submits
                        // replace earlier results instead of appending to them.
                        if (AppState.rechargeItems.size() > 0) {
                            AppState.rechargeItems.clear();
                        }

                        historyScroll.setVisibility(View.VISIBLE);
                        rechargeList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);

                        JSONArray details = mainObject.getJSONArray("detail");
                        JSONArray totalAmountDetails = mainObject.getJSONArray("total_amount_details");


                        System.out.println("API_jsonArray : " + details);
                        System.out.println("API_total_details : " + totalAmountDetails);

                       // Reads total_amount as a string and adds it after the localized label. If
                       // the key is missing, getString throws, and the exception is caught below
                       // with the views left as set above.
                       totalRechargeText.setText(getResources().getString(R.string.totalrecharge)+" : "+ mainObject.getString("total_amount"));

                        if (totalAmountDetails.length() > 0) {
                            totalRechargeList.setVisibility(View.GONE);

                            for (int i = 0; i < totalAmountDetails.length(); i++) {
                            }


                            System.out.println("API_ TotalRechargeItem : " + totalRechargeItems);


                        } else {
                            totalRechargeList.setVisibility(View.GONE);
                        }

                        // The list adapter is built only when detail has entries. An empty array
                        // hides the list and shows the no-data text.
                        if (details.length() > 0) {
                            historyScroll.setVisibility(View.VISIBLE);
                            rechargeList.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);

                            for (int i = 0; i < details.length(); i++) {


                                // Every record must have all four keys, because getString throws
                                // JSONException on a missing one. The loop then stops with the
                                // earlier records already added to rechargeItems but no adapter
                                // bound.
                                String recharge_date = details.getJSONObject(i).getString("recharge_date");
                                String recharge_type = details.getJSONObject(i).getString("recharge_type");
                                String recharge_id = details.getJSONObject(i).getString("recharge_id");
                                String recharge_amount = details.getJSONObject(i).getString("recharge_amount");




                                RechargeHistoryItem item = new RechargeHistoryItem(recharge_date, recharge_type, recharge_id, recharge_amount);
                                AppState.rechargeItems.add(item);


                            }


                            // The adapter gets the shared list itself, so the click position below
                            // indexes the same list.
                            final RechargeHistoryAdapter rechargeHistory = new RechargeHistoryAdapter(RechargeHistoryScreen.this, AppState.rechargeItems);
                            rechargeList.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(RechargeHistoryScreen.this);
                            rechargeList.setLayoutManager(layoutManager);
                            rechargeList.setAdapter(rechargeHistory);
                            rechargeHistory.setOnItemClickListener(new RechargeHistoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View view) {
                                    // Looks up the tapped row in AppState.rechargeItems and clears
                                    // the shared detail list, so the next screen starts empty. It
                                    // passes the record date as the title and the amount under two
                                    // keys.
                                    RechargeHistoryItem item = AppState.rechargeItems.get(position);
                                    AppState.rechargeDetailItems.clear();
                                    Intent details = new Intent(RechargeHistoryScreen.this, RechargeDetailsScreen.class);
                                    details.putExtra("title", item.getDate());
                                    details.putExtra("total_amount", item.getAmount());
                                    details.putExtra("recharge_amount", item.getAmount());
                                    startActivity(details);
                                }
                            });


                            // Builds the totals strip with a horizontal layout. It is filled from
                            // totalRechargeItems, which is collected above.
                            final TotalRechargeAdapter totalRechargeAdapter = new TotalRechargeAdapter(totalRechargeItems);
                            totalRechargeList.setHasFixedSize(true);



                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RechargeHistoryScreen.this,LinearLayoutManager.HORIZONTAL,false);


                            totalRechargeList.setLayoutManager(linearLayoutManager);
                            totalRechargeList.setAdapter(totalRechargeAdapter);



                        } else {
                            historyScroll.setVisibility(View.GONE);
                            rechargeList.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A status other than 1 shows the no-data text and hides the scroll
                        // container and the totals strip.
                        totalRechargeList.setVisibility(View.GONE);
                        historyScroll.setVisibility(View.GONE);
                        rechargeList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // On a failed request the default no-data text is replaced with a connection error
                // message.
                totalRechargeList.setVisibility(View.GONE);
                historyScroll.setVisibility(View.GONE);
                rechargeList.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("Server Connection Error");
            }
        }
    }
}
