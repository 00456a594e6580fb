/*
 * Tells the driver that an administrator completed the trip and, when trip data came with the
 * notice, opens its receipt in TripDetailActivity. initViews reads "message" and the optional
 * "TRIP_DETAILS" JSON string, then shows the message in the layout and in a dialog that cannot be
 * cancelled. The dialog's OK button and the retry button share one branch: a non-empty tripDetails
 * goes through openTripDetails, which copies a fixed set of fields into a Bundle; otherwise the
 * screen just finishes. Back clears the saved trip id, opens Taxi_Home_Activity and also finishes
 * the screen held in OngoingAct.instance.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import unnamed.AppState;
import unnamed.BaseActivity;
import org.json.JSONObject;
import unnamed.PreferenceStore2;
import unnamed.ProgressHelper;
import unnamed.ViewStyler;

public class CompleteTripByAdminAct extends BaseActivity implements  View.OnClickListener {

    private TextView messageView;
    private Button retryButton;
    private String message;
    private String logTag = this.getClass().getSimpleName();
    /**
     * Starts empty so the length checks still work when there are no extras and initViews sets
     * nothing.
     */
    private String tripDetails = "";
    ProgressHelper sessionHelper = new ProgressHelper();

    @Override
    public int getLayoutId() {
        return R.layout.canceltrip_lay;
    }

    @Override
    public void initViews() {

        ViewStyler.applyStyle(CompleteTripByAdminAct.this, findViewById(R.id.canceltrip));
        setWindowFlags();
        AppState.activityStack.add(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras no dialog shows and tripDetails stays empty.
        if (bundle != null) {
            messageView = (TextView) findViewById(R.id.message);
            retryButton = (Button) findViewById(R.id.button1);

            message = bundle.getString("message");

            // Without trip details, OK and retry close the screen.
            tripDetails = bundle.getString("TRIP_DETAILS", "");

            messageView.setText(message);

            showMessageDialog(message);
        }
    }

    /**
     * Every key below is read with getString, which throws if the key is absent; the catch only
     * logs it, so no screen opens and this one stays. Some keys are renamed on the way, e.g. "amt"
     * becomes "trip_amt", "profile_image" becomes "pimage" and "total_fare" becomes
     * "total_trip_fare".
     */
    private void openTripDetails(String trip_details) {
        try {
            JSONObject object = new JSONObject("" + trip_details);

            // cleanUp runs only after the string has parsed as JSON, because the constructor above
            // throws first on bad input.
            cleanUp(this);

            Intent driverIntent = new Intent(this, TripDetailActivity.class);

            Bundle b = new Bundle();
            b.putString("passenger_name", "" + object.getString("passenger_name"));
            b.putString("passengers_log_id", "" + object.getString("passengers_log_id"));
            b.putString("pickup_location", "" + object.getString("pickup_location"));
            b.putString("pickup_time", "" + object.getString("pickup_time"));
            b.putString("drop_location", "" + object.getString("drop_location"));
            b.putString("drop_time", "" + object.getString("drop_time"));
            b.putString("distance", "" + object.getString("distance"));
            b.putString("trip_duration", "" + object.getString("trip_duration"));
            b.putString("travel_status", "" + object.getString("travel_status"));
            b.putString("trip_amt", "" + object.getString("amt"));
            b.putString("pimage", "" + object.getString("profile_image"));
            b.putString("paymenttype", "" + object.getString("payment_type"));
            b.putString("total_trip_fare", "" + object.getString("total_fare"));
            b.putString("promodiscount_amount", "" + object.getString("promodiscount_amount"));
            b.putString("promocode", "" + object.getString("promocode"));
            b.putString("used_wallet_amout", "" + object.getString("used_wallet_amout"));
            b.putString("cash_in_hand", "" + object.getString("cash_in_hand"));
            b.putString("min_km", "" + object.getString("min_km"));
            b.putString("base_fare", "" + object.getString("base_fare"));
            b.putString("waiting_time", "" + object.getString("waiting_time"));
            b.putString("waiting_cost", "" + object.getString("waiting_cost"));
            b.putString("distance_fare", "" + object.getString("distance_fare"));
            b.putString("driver_earnings", "" + object.getString("driver_earnings"));
            b.putString("deduction_amount", "" + object.getString("deduction_amount"));

            driverIntent.putExtras(b);
            startActivity(driverIntent);
            // finish() takes this notice off the back stack once the receipt has been started.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the notice turn the screen on and appear above the lock screen.
     */
    private void setWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void showMessageDialog(String message) {

        final AlertDialog dialog = new AlertDialog.Builder(CompleteTripByAdminAct.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("" + message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .setCancelable(false)
                .create();
        dialog.show();
        // The listener is attached after show() because getButton only returns the button once the
        // dialog is shown; the handler dismisses the dialog itself before choosing where to go.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {

                    System.out.print("TRIP_DETAILS :" + tripDetails);

                    if (tripDetails.length() != 0) {
                        openTripDetails("" + tripDetails);
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("timer destroyWaitingTime success1 - CompleteTripByAdminAct onDestroy()");
    }

    @Override
    public void onBackPressed() {
        // This path ignores tripDetails: it clears the saved trip id and always goes home.
        super.onBackPressed();
        PreferenceStore2.save("trip_id", "", this);
        Intent intent = new Intent(CompleteTripByAdminAct.this, Taxi_Home_Activity.class);
        startActivity(intent);
        finish();
        try {
            // Any exception from reaching OngoingAct.instance, such as a null reference, is caught
            // and logged; home has already been started by then.
            OngoingAct.instance.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Same branch as the dialog's OK button.
        if (view == retryButton) {

            System.out.print("TRIP_DETAILS :" + tripDetails);

            if (tripDetails.length() != 0) {
                openTripDetails("" + tripDetails);
            } else {
                finish();
            }
        }
    }

}
