/*
 * Shows a trip-cancellation notice that can appear over the lock screen and returns the driver to
 * the home screen. initViews reads the "message" extra, shows it in the layout and in a dialog
 * that cannot be cancelled, and clears the saved trip id straight away. Tapping the dialog's OK
 * button or the retry button runs the same reset: status "F", an empty trip id, trip state "On"
 * and every other trip field blanked, then it opens Taxi_Home_Activity and finishes. Back also
 * clears the trip id and goes home, but it leaves the other session fields as they are.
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
import unnamed.PreferenceStore2;
import unnamed.ProgressHelper;
import unnamed.ViewStyler;

public class CanceltripAct extends BaseActivity implements  View.OnClickListener {

    private TextView messageView;
    private Button retryButton;
    private String message;
    private String logTag = this.getClass().getSimpleName();
    ProgressHelper sessionHelper = new ProgressHelper();

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.canceltrip_lay;
    }

    @Override
    public void initViews() {

        ViewStyler.applyStyle(CanceltripAct.this, findViewById(R.id.canceltrip));
        setWindowFlags();
        AppState.activityStack.add(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is bound: the views are not looked up, no dialog appears and the
        // saved trip id is kept.
        if (bundle != null) {
            messageView = (TextView) findViewById(R.id.message);
            retryButton = (Button) findViewById(R.id.button1);

            message = bundle.getString("message");

            messageView.setText(message);
            // The trip id is cleared as soon as the notice shows, before the driver taps anything,
            // so it is already empty however this screen is later closed.
            PreferenceStore2.save("trip_id", "", this);

            showMessageDialog(message);
        }
    }

    /**
     * Adds window flags that dismiss the keyguard, show this window above the lock screen and turn
     * the display on, so the notice is seen on a locked or dark device.
     */
    private void setWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void showMessageDialog(String message) {

        // The positive button gets a null listener here and its real one after show(), because
        // getButton only returns the button once the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(CanceltripAct.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("" + message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Status and trip id are written to both the session and PreferenceStore2, while
                // the remaining fields are blanked in the session only.
                try {

                    /*Preference updated*/
                    session.setStatus("F");
                    PreferenceStore2.save("status", "F", getApplicationContext());
                    session.setTripId("");
                    PreferenceStore2.save("trip_id", "", getApplicationContext());
                    session.setTripState("On");
                    session.setPassengerName("");
                    session.setPassengerPhone("");
                    session.setPickupTime("");
                    session.setDropTime("");
                    session.setDistance("");
                    session.setDuration("");
                    session.setFare("");
                    session.setPaymentType("");
                    session.setPickupLocation("");
                    session.setDropLocation("");

                    Intent i = new Intent(CanceltripAct.this, Taxi_Home_Activity.class);
                    // NEW_TASK with BROUGHT_TO_FRONT and NO_ANIMATION opens home without a
                    // transition; finish() then takes this notice off the back stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, then only the trip id is cleared before home starts,
        // unlike the full reset on the dialog and retry paths.
        super.onBackPressed();
        try {

            PreferenceStore2.save("trip_id", "", this);
            Intent intent = new Intent(CanceltripAct.this, Taxi_Home_Activity.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Same reset as the dialog's OK handler; the two blocks must be kept in step if either one
        // changes.
        if (view == retryButton) {

            /*Preference updated*/
            session.setStatus("F");
            PreferenceStore2.save("status", "F", getApplicationContext());
            session.setTripId("");
            PreferenceStore2.save("trip_id", "", getApplicationContext());
            session.setTripState("On");
            session.setPassengerName("");
            session.setPassengerPhone("");
            session.setPickupTime("");
            session.setDropTime("");
            session.setDistance("");
            session.setDuration("");
            session.setFare("");
            session.setPaymentType("");
            session.setPickupLocation("");
            session.setDropLocation("");

            Intent i = new Intent(CanceltripAct.this, Taxi_Home_Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        }
    }
}
