/*
 * Loads and shows a driver's trip counts and earnings for a chosen period. The spinner handler and
 * onResume each set the period code and the startDate and endDate fields, then construct a
 * StatisticsRequest, which sends them with the driver id and handles the reply itself. A
 * successful reply fills the string fields, which showStatistics copies into the views. Tapping
 * the support number opens a dialog whose positive button places a phone call once both call
 * permissions are granted.
 */
package com.calsatec.driver;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.support.v7.app.AlertDialog;
import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import android.support.v4.content.ContextCompat;
import org.json.JSONObject;
import android.support.v4.app.ActivityCompat;
import unnamed.ProgressHelper;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

/**
 * Shows the driver's trip counts and earnings for the period chosen in the spinner. Every onResume
 * reloads them for that period, with its dates counted from today.
 */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are looked up once in initViews; the value views are filled only by showStatistics.
     */
    TextView totalTripsValue,completedValue,rejectedValue,cancelledValue,totalTripAmountValue,commissionValue,earningsValue,earningLabel,supportNumberView;
    Spinner filterSpinner;
    /**
     * Raw strings copied from the last successful reply's detail object; they stay null until one
     * arrives.
     */
    String totalTrips,completedTrips,rejectedTrips,cancelledTrips,totalTripAmount,commission,totalEarnings,supportNumber;
    /**
     * Dates in yyyy-MM-dd form set by the range methods; both are empty for all time, the only
     * period that sets no range.
     */
    String startDate="",endDate="";
    private TextView slideImage;
    /**
     * Period code sent with each request: "1" today, "2" week, "3" month, "4" year, "0" all time.
     * The spinner handler and onResume must map the same codes, since onResume rebuilds the dates
     * from this field alone.
     */
    private String period = "1";
    /**
     * Counts spinner callbacks so the first one can be skipped.
     */
    private int selectionCount = 0;
    private ProgressHelper progressHelper = new ProgressHelper();

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.activity_statistics;
    }

    @Override
    public void initViews() {
        // The progress indicator is dismissed when the first reply arrives, or at once offline.
        progressHelper.show(this);

        slideImage = (TextView)findViewById(R.id.slideImg);
        totalTripsValue = (TextView)findViewById(R.id.tv_total_trips_value);
        completedValue = (TextView)findViewById(R.id.tv_completed_value);
        rejectedValue = (TextView)findViewById(R.id.tv_rejected_value);
        cancelledValue = (TextView)findViewById(R.id.tv_cancelled_value);
        totalTripAmountValue = (TextView)findViewById(R.id.tv_total_trip_amount_value);
        commissionValue = (TextView)findViewById(R.id.tv_commission_value);
        earningsValue = (TextView)findViewById(R.id.tv_earnings_value);
        earningLabel = (TextView)findViewById(R.id.earningText);
        supportNumberView = (TextView)findViewById(R.id.supportNumber);
        filterSpinner = (Spinner) findViewById(R.id.sp_statistics);

        ViewStyler.applyStyle(this, findViewById(R.id.headerTxt));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_total_trip_amt));
        ViewStyler.applyBoldFont(this, findViewById(R.id.tv_trip_summary));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_total_trips));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_completed_trips));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_rejected_trips));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_cancelled_trips));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_commission));

        ViewStyler.applyStyle(this, totalTripsValue);
        ViewStyler.applyStyle(this, cancelledValue);
        ViewStyler.applyStyle(this, totalTripsValue);
        ViewStyler.applyStyle(this, completedValue);
        ViewStyler.applyStyle(this, rejectedValue);
        ViewStyler.applyStyle(this, cancelledValue);
        ViewStyler.applyStyle(this, totalTripAmountValue);
        ViewStyler.applyStyle(this, commissionValue);
        ViewStyler.applyStyle(this, earningsValue);
        ViewStyler.applyBoldFont(this, earningLabel);
        ViewStyler.applyStyle(this, supportNumberView);
        ViewStyler.applyStyle(this, filterSpinner);

        // Taps on the support number go to this activity's onClick, which opens the call dialog.
        supportNumberView.setOnClickListener(this);

        slideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Item order in the statistics_filter array decides the period, because the switch below
        // maps positions to codes.
        ArrayAdapter<CharSequence>  adapter = ArrayAdapter.createFromResource(this, R.array.statistics_filter, R.layout.spinner_text_style);
        adapter.setDropDownViewResource(R.layout.spinner_text_style);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                selectionCount++;
                // The first selection is the initial one made when the adapter is set
                if(selectionCount > 1 ) {
                    // Each branch sets the code, the earning label and the date range before the
                    // request, because the request constructor reads startDate and endDate at
                    // once.
                    switch (position) {
                        case 0:
                            Log.d(logTag, "onItemSelected: " + position);
                            period = "1";
                            earningLabel.setText(getResources().getString(R.string.day_earning));
                            setTodayRange();
                            new StatisticsRequest(period);
                            break;
                        case 1:

                            period = "2";
                            earningLabel.setText(getResources().getString(R.string.week_earning));
                            setWeekRange();
                            new StatisticsRequest(period);

                            break;
                        case 2:

                            period = "3";
                            earningLabel.setText(getResources().getString(R.string.month_earning));
                            setMonthRange();
                            new StatisticsRequest(period);
                            break;
                        case 3:

                            period = "4";
                            earningLabel.setText(getResources().getString(R.string.year_earning));
                            setYearRange();
                            new StatisticsRequest(period);
                            break;
                        case 4:

                            // All time clears both dates, so the request carries only the time
                            // suffixes.
                            period = "0";
                            earningLabel.setText(getResources().getString(R.string.total_earning));
                            startDate = "";
                            endDate = "";
                            new StatisticsRequest(period);
                            break;
                        // Any position past 4 falls back to today.
                        default:
                            period = "1";
                            earningLabel.setText(getResources().getString(R.string.day_earning));
                            setTodayRange();
                            new StatisticsRequest(period);
                            break;

                    }
                }
            }



            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    void setTodayRange() {
        // Start and end are both today, so a one-day request runs from 00:00:00 to 23:59:59 of the
        // same date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        startDate = df.format(c.getTime());
        endDate = df.format(c.getTime());
        System.out.println("startDate today: " + startDate);
        System.out.println("endDate today: " + endDate);


    }

    void setWeekRange()
    {
        Calendar c = Calendar.getInstance();
        int week = c.get(Calendar.WEEK_OF_YEAR);
        Log.v("Current Week", String.valueOf(week));
        // Start from Monday, the week's first day whatever the locale says
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // 2 is Calendar.MONDAY; with Monday first, a Wednesday moves back two days to that week's
        // Monday, and adding six days below ends the range on Sunday.
        c.set(Calendar.DAY_OF_WEEK, 2);
        System.out.println("Current Day of week = " + Calendar.DAY_OF_WEEK);


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        startDate =  df.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        endDate = df.format(c.getTime());
        System.out.println("startDate week: " + startDate);
        System.out.println("endDate week: " + endDate);

    }

    void setMonthRange()
    {
        Calendar c = Calendar.getInstance();
        int month_value = c.get(Calendar.MONTH);
        Log.v("Current  Year", String.valueOf(month_value));
        // Day 1 of the current month starts the range; getActualMaximum below gives the month's
        // real length, so a 30-day month ends on day 30 and a leap February on day 29.
        c.set(Calendar.DAY_OF_MONTH,1);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        startDate =  df.format(c.getTime());
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        endDate = df.format(c.getTime());
        System.out.println("startDate month: " + startDate);
        System.out.println("endDate month: " + endDate);

    }

    void setYearRange()
    {
        Calendar c = Calendar.getInstance();
        // The range runs from day 1 to the year's last day; getActualMaximum gives 366 in a leap
        // year and 365 otherwise.
        c.set(Calendar.DAY_OF_YEAR, 1);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        startDate =  df.format(c.getTime());
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        endDate = df.format(c.getTime());
        System.out.println("startDate year: " + startDate);
        System.out.println("endDate year: " + endDate);


    }
    private void showStatistics() {
        // Currency prefix and amount share one span string: index 0 is coloured black and the rest
        // green, so with a one-character symbol such as $, "$120" shows a black $ and a green 120.
        // A longer or empty prefix still splits after the first character.
        SpannableString spanString = new SpannableString(PreferenceStore2.get("site_currency", this)+totalEarnings);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));
        spanString.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(fcsGreen, 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        earningsValue.setText(spanString);

        // String concatenation turns a null count into the text "null".
        totalTripsValue.setText(""+totalTrips);
        completedValue.setText(""+completedTrips);
        rejectedValue.setText(""+rejectedTrips);
        cancelledValue.setText(""+cancelledTrips);
        totalTripAmountValue.setText(PreferenceStore2.get("site_currency", this)+totalTripAmount);
        commissionValue.setText(PreferenceStore2.get("site_currency", this)+commission);

        System.out.println("______"+ PreferenceStore2.get("shift_status", this));

    }


    /**
     * Builds a two-button dialog: positivemsg is the message body, the text passed as negativemsg
     * labels the positive button, and cancel labels the negative one.
     */
    public void showSupportDialog(Context context, String title, String positivemsg, String negativemsg, String cancel) {
        final AlertDialog dialog;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)

                    .setTitle("" + title)
                    .setMessage("" + positivemsg)
                    .setPositiveButton("" + negativemsg, null)
                    .setNegativeButton("" + cancel, null)
                    .setCancelable(true);
            dialog = builder.create();

            dialog.show();

            // getButton is called only after show, because the dialog's buttons are created when
            // it is shown.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            negativeButton.setTextColor(ContextCompat.getColor(StatisticsActivity.this,R.color.negative_btn));

            // Setting a listener after show stops the dialog from closing on its own, so each
            // handler dismisses it itself.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        dialog.dismiss();


                        // supportNumber is set only by a successful statistics reply; while it is
                        // null this length check throws and the catch below ends the tap with
                        // nothing shown.
                        if(supportNumber.length() == 0)
                        {
                            showAlertDialog(StatisticsActivity.this,
                                    ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.invalid_mobile_number), ""+getResources().getString(R.string.ok),"");
                            return;
                        }
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:"+supportNumber));
                        // When either permission is missing, both are requested with request code
                        // 112 and no call starts on this tap; with both granted, ACTION_CALL dials
                        // at once without the dialer asking for confirmation.
                        if ((ActivityCompat.checkSelfPermission(StatisticsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(StatisticsActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)){
                            ActivityCompat.requestPermissions(StatisticsActivity.this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},112);
                        }else{
                            startActivity(i);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /*************
     * Requests the driver statistics for a period and shows the response
     ********************/
    class StatisticsRequest implements ApiCallback {

        /**
         * Constructing the object sends the request, and the object itself is the callback that
         * receives the reply. It reads startDate and endDate when called, so they must be set
         * first.
         */
        public StatisticsRequest(String period) {
            try {
                String driverId = PreferenceStore2.get("Id", StatisticsActivity.this);
                JSONObject params = new JSONObject();
                params.put("driver_id", driverId);
                params.put("period", period);
                // Each date gets fixed day bounds, so today sends its date from 00:00:00 to
                // 23:59:59, while all time sends only these time parts.
                params.put("startDate",startDate + " 00:00:00");
                params.put("endDate", endDate + " 23:59:59");
                String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext())
                        + "&type=driver_statistics";

                // Offline, the indicator is dismissed and an alert shown; no request is made and
                // the shown values stay as they were.
                if(isNetworkAvailable())
                {
                    Log.d(logTag,"API Request URL " + url);
                    Log.d(logTag,"API Request Parameter " + params.toString());
                    new ApiJsonTask(StatisticsActivity.this, this, params, false).execute(new String[] { url });
                }
                else
                {
                    progressHelper.dismiss(StatisticsActivity.this);
                    showAlertDialog(StatisticsActivity.this,
                            ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.new_ride), ""+getResources().getString(R.string.ok),"");

                }

            } catch (Exception e) {
                // A failure while building the parameters is only printed, and no request is sent.
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean success, final String response) {

            Log.d(logTag,"Fleetly API Response " + response);
            // Any reply ends the wait: success, failure or one that can't be read.
            progressHelper.dismiss(StatisticsActivity.this);

            try {
                // A non-success reply shows the raw response text in an alert.
                if (success) {

                    JSONObject jresponse = new JSONObject(response);

                    // Only status 1 counts as data; any other status shows the reply's message
                    // field.
                    if (jresponse.getInt("status") == 1) {


                        JSONObject detailobj = null;
                        detailobj = jresponse.getJSONObject("detail");

                        // The whole detail object is stored as a string under driver_statistics
                        // before its fields are read.
                        PreferenceStore2.save("driver_statistics",""+detailobj,StatisticsActivity.this);

                        // getString throws if any key is missing; earlier fields are then already
                        // updated, later ones keep their old values, the screen is not refreshed,
                        // and the outer catch only prints it.
                        totalTrips = detailobj.getString("total_trip");
                        completedTrips = detailobj.getString("completed_trip");
                        rejectedTrips = detailobj.getString("overall_rejected_trips");
                        cancelledTrips = detailobj.getString("cancelled_trips");
                        totalTripAmount = detailobj.getString("total_trip_amount");
                        commission = detailobj.getString("commission");
                        totalEarnings = detailobj.getString("total_earnings");

                        try {
                            // The support number comes from stored preferences, not from this
                            // reply; the fixed fallback is used only if reading the preference
                            // throws.
                            supportNumber = PreferenceStore2.get("customer_support", StatisticsActivity.this);
                        } catch (Exception e) {
                            supportNumber = "5550100100";
                            e.printStackTrace();
                        }

                        System.out.println("convert"+ Uri.encode(totalTripAmount));

                        showStatistics();

                    } else {
                        showAlertDialog(StatisticsActivity.this,
                                ""+getResources().getString(R.string.message), ""+jresponse.getString("message"), ""+getResources().getString(R.string.ok),"");
                    }
                } else {

                    // The failure alert is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showAlertDialog(StatisticsActivity.this,
                                    ""+getResources().getString(R.string.message), ""+response, ""+getResources().getString(R.string.ok),"");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the support number view is handled; other ids do nothing.
        switch (id) {

            case R.id.supportNumber:

                showSupportDialog(StatisticsActivity.this, ""+getResources().getString(R.string.message),""+getResources().getString(R.string.call_to_customer_service), ""+getResources().getString(R.string.call_passeneger), ""+getResources().getString(R.string.cancel));
                break;

            default:
                break;
        }
    }

    /**
     * This also runs when the activity is first shown, so it performs the initial load. The dates
     * are set again for the chosen period, which moves on with today; all time keeps no dates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Code "1", and any code not listed here, gets today's range.
        if (period.equals("2")) setWeekRange();
        else if (period.equals("3")) setMonthRange();
        else if (period.equals("4")) setYearRange();
        else if (!period.equals("0")) setTodayRange();
        new StatisticsRequest(period);
    }
}
