/*
 * Each screen's onCreate applies the saved language, pushes the screen onto
 * AppState.activityStack, inflates its layout and calls initViews, and onDestroy takes it off
 * again. The static finishAll walks that stack, and logout uses it after stopping the
 * LocationUpdate service and clearing the saved preferences. The other methods are shared helpers
 * for dialogs, snackbars, the progress spinner, field checks and switching between English and
 * Tamil. changeLanguage writes the choice that the private applyLanguage reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsatec.driver.R;
import com.calsatec.driver.UserLoginAct;
import com.calsatec.driver.service.LocationUpdate;
import com.calsatec.driver.utils.NetworkStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's screens: each gives its layout and finds its views in initViews; the base keeps the
 * open screens in AppState.activityStack and holds the trip the driver has now.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every screen in the process reads and changes the same trip object.
     */
    public static TripSession session = new TripSession();
    /**
     * Taken from the runtime subclass, so each screen logs under its own class name.
     */
    protected String logTag = getClass().getSimpleName();
    /**
     * One helper per screen, so a spinner shown here is removed only by this screen's
     * hideProgress.
     */
    private final ProgressHelper progressHelper = new ProgressHelper();

    public enum ValidationRule { isValueNULL }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView, or the layout would inflate with the
        // previous language's strings.
        applyLanguage(this);
        AppState.activityStack.add(this);
        setContentView(getLayoutId());
        // Runs after setContentView so that findViewById in subclasses finds the inflated views.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // removeAll with a singleton drops every entry for this screen, whereas remove(Object)
        // would drop only the first.
        AppState.activityStack.removeAll(java.util.Collections.singleton(this));
        super.onDestroy();
    }

    /** Window setup that runs before the layout is set: the keyboard stays down until asked for. */
    public void prepareLayout() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void finishAll() {
        // The loop walks a copy, so changes to the stack while screens finish cannot disturb it.
        for (Activity activity : new ArrayList<>(AppState.activityStack)) {
            activity.finish();
        }
        // The stack is emptied at once; the later onDestroy calls then find nothing to remove.
        AppState.activityStack.clear();
    }

    /** Closes a screen the app leaves for good. */
    public void cleanUp(Activity activity) {
        activity.finish();
    }

    public void prepareNavigation(Activity activity) {
        hideKeyboard(activity);
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ViewUtils.hideKeyboard(activity, focus.getWindowToken());
        }
    }

    /** Ends the driver's session on this device and returns to the login screen. */
    public void logout(Activity activity) {
        // The location service is stopped and the preferences cleared before any screen closes.
        activity.stopService(new Intent(activity, LocationUpdate.class));
        PreferenceStore2.clear(activity);
        finishAll();
        // The calling activity has been finished by finishAll but is still used to launch the
        // login screen.
        activity.startActivity(new Intent(activity, UserLoginAct.class));
    }

    protected boolean isPlayServicesAvailable() {
        // Only SUCCESS counts; any other result, such as a needed update, reads as unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    public boolean isNetworkAvailable() {
        return NetworkStatus.hasConnectedNetwork(this);
    }

    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location alone reports false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** A message with an OK button, and a cancel button when its text is not empty. */
    public void showAlertDialog(Context context, String title, String message, String ok, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, null);
        // TextUtils.isEmpty treats null and "" alike, so either leaves out the cancel button, as
        // validateField does.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }

    public void showSnackbar(View view, String message, String actionMsg) {
        // Prefixing "" turns a null message or action into the text "null" instead of failing.
        Snackbar snackbar = Snackbar.make(view, "" + message, Snackbar.LENGTH_LONG)
                .setAction("" + actionMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the action only dismisses the snackbar
                    }
                });
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    public void showMessage(Activity activity, String message) {
        MessageUtils.showMessage(activity, message, false);
    }

    /** Tells that GPS is off and offers the location settings. */
    public void showGpsSettingsAlert(final Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity).setTitle(R.string.gps_settings).setMessage(R.string.gps_disabled)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
    }

    public void showProgress(Context context) {
        progressHelper.show(context);
    }

    public void hideProgress() {
        progressHelper.dismiss(this);
    }

    public boolean validateField(ValidationRule rule, Context context, String value) {
        // Whitespace-only input fails too: "  " trims to empty, shows the alert and returns false;
        // the rule argument is not consulted.
        if (value == null || value.trim().isEmpty()) {
            showAlertDialog(context, getString(R.string.message), getString(R.string.enter_the_field), getString(R.string.ok), "");
            return false;
        }
        return true;
    }

    public void removeNotification(Context context) {
        // This clears every notification the app has posted, not just one.
        NotificationManagerCompat.from(context).cancelAll();
    }

    /** Switches between English and Tamil for this and later screens and for the server's replies. */
    public void changeLanguage(Activity activity) {
        // Any stored value other than "ta" counts as English, so "en" switches to "ta" with
        // country "ta_IN", and "ta" switches back to "en" with "en_GB".
        boolean english = !PreferenceStore2.get("Lang", activity).equals("ta");
        PreferenceStore2.save("Lang", english ? "ta" : "en", activity);
        PreferenceStore2.save("Lang_Country", english ? "ta_IN" : "en_GB", activity);
        // Views that are already inflated keep their text; later screens pick up the new language
        // in onCreate.
        applyLanguage(activity);
    }

    private static void applyLanguage(Context context) {
        String lang = PreferenceStore2.get("Lang", context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // An empty value falls back to the device's default locale; the saved country is not read
        // here.
        configuration.setLocale(lang.isEmpty() ? Locale.getDefault() : new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
