/*
 * Holds process-wide state in static fields that any class can read or write without an instance.
 * It covers the app context, base addresses, trip and location values, tab and vehicle selections,
 * and the lists that this package's adapters display. Since every value lives in static fields, a
 * change made by one screen is seen by every other.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.calsatec.driver.R;

import java.util.ArrayList;

public class AppState {
    public static Context appContext;
    /**
     * Both base addresses are read once, when the class initialises. System.getProperty returns
     * the second argument when the key is unset, and later property changes are not seen.
     */
    public static String webBaseUrl = System.getProperty("webBaseUrl", "https://driver-portal.example/");
    public static String apiBaseUrl = System.getProperty("apiBaseUrl", "http://203.0.113.10:7000/");
    static String encodedValue = "bnRheGlfYXV0b3RheGkyMDE3";
    public static String currentTripId;
    public static boolean isOnline;
    public static boolean isTripActive;
    public static int waitingTimerState;
    public static String travelStatus = "";

    public static double currentLatitude = 0;
    public static double currentLongitude = 0;
    public static double pickupLatitude = 0;
    public static double pickupLongitude = 0;
    public static double fareAmount = 0.0;
    public static String pickupAddress = "";
    public static String dropAddress = "";
    public static String tripStatus;
    public static String packageTimeoutMessage = "Package Time out";
    public static String elapsedTime = "00:00";
    public static boolean isAvailable = true;
    public static int selectedTab;
    public static int vehicleTypeIndex;
    /**
     * Activities in this static list stay referenced for the life of the process until code
     * removes them.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * SingleCardAdapter reads this list directly for its count and rows, so edits here show up on
     * its next bind.
     */
    public static ArrayList<CardItem> cardItems = new ArrayList<>();
    public static ArrayList<RechargeHistoryItem> rechargeItems = new ArrayList<>();
    public static ArrayList<RechargeDeduction> tripDetailItems = new ArrayList<>();
    public static ArrayList<RechargeDetail> rechargeDetailItems = new ArrayList<>();


    /**
     * Both arrays have five entries, with the auto images at indexes 0 and 1, so any index used
     * with them must lie in 0 to 4.
     */
    public static int[] carTopImages = {R.drawable.auto_top,R.drawable.auto_top,R.drawable.mini_top,R.drawable.sedan_top,R.drawable.suv_top};
    public static int[] carFocusImages = {R.drawable.auto_focus,R.drawable.auto_focus,R.drawable.p_mini,R.drawable.p_sedan,R.drawable.p_suv};

    /**
     * Acts only on a non-null dialog that is showing. Any exception from the check or the dismiss
     * is caught and its stack trace printed, so callers never see it.
     */
    public static void dismissIfShowing(Dialog dialog)
    {
        try{
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch(Exception e){e.printStackTrace();}
    }

    public static int parseSafeInt (String input) {
        int parsedInt = 0;
        switch (input) {
            case "0": case "":
                break;
            default:
                parsedInt = 0;
                break;
        }
        return parsedInt;
    }
}
