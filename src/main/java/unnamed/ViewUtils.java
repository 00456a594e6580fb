package unnamed;

import com.calsatec.driver.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.payumoney.sdkui.ui.widgets.OtpEditText;

import java.text.DecimalFormat;

public class ViewUtils {

    public static int dpToPx(int dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. Example: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5. A plain cast would give 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Fetch primary color from theme attributes set for application
     */
    public static int getPrimaryColor(Context context) {
        TypedValue primaryColor = new TypedValue();
        // Passing true follows references, so data holds the final color value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, primaryColor, true);
        return primaryColor.data;
    }

    /**
     * @param color        Background color, or stroke color if stroked
     * @param isStroked    if true, only a stroke of the given color is drawn on a transparent background
     * @param strokeWidth  width of stroke in dp
     * @param cornerRadius radius of corners in dp
     * @param isRounded    if true, corners will be rounded with specified corner radius
     * @return rounded drawable to be used as background for layout
     */
    public static Drawable createRoundedDrawable(Context context, int color, boolean isStroked, int strokeWidth, int cornerRadius, boolean isRounded) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (isStroked) {
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setStroke(ViewUtils.dpToPx(strokeWidth, context), color);
        } else {
            gradientDrawable.setColor(color);
        }
        if (isRounded) {
            gradientDrawable.setCornerRadius(ViewUtils.dpToPx(cornerRadius, context));
        }
        return gradientDrawable;
    }

    /**
     * Creates drawable for the selected, checked and default states
     * Selected and checked states get a stroke in the primary color
     *
     * @param context application context
     * @param color   stroke color for the default state
     * @return State list drawable with defined states
     */
    public static StateListDrawable createStateListDrawable(Context context, int color) {
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_selected}, //Set state to use this drawable.
                createRoundedDrawable(context, ViewUtils.getPrimaryColor(context), true, 1, 0, false)); //Primary color stroke.

        states.addState(new int[]{android.R.attr.state_checked}, //Set state to use this drawable.
                createRoundedDrawable(context, ViewUtils.getPrimaryColor(context), true, 1, 0, false)); //Primary color stroke.

        // An empty state set matches every state, so it must be added last. StateListDrawable uses
        // the first entry that matches.
        states.addState(new int[]{},
                createRoundedDrawable(context, color, true, 1, 0, false)); //Default drawable to use.

        return states;
    }

    public static String formatAmount(double amount) {
        // Prints at most two decimals and drops trailing zeros: 12.0 gives "12", 12.5 gives
        // "12.5", 3.456 gives "3.46".
        DecimalFormat decimalFormat = new DecimalFormat("#.##"); // Uses the decimal separator of the default locale
        return decimalFormat.format(amount);
    }

    public static String formatCardNumber(String clearCCNumber) {
        // Adds a space after every four chars except the final group. "1234567812345678" becomes
        // "1234 5678 1234 5678".
        return clearCCNumber.replaceAll("....(?!$)", "$0 ");
    }

    public static String maskedCardName(String cardName, String cardNumber, Context context) {
        if(cardNumber != null) {
            // A non-null number must have at least four chars, or substring throws. A null number
            // returns the name unchanged.
            String lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
            cardName = context.getString(R.string.temp_card_name, cardName, lastFourDigits);
        }
        return cardName;
    }

    public static void setRoundedBackground(int bgColor, View view, Context context) {
        GradientDrawable gradDrawable = new GradientDrawable();
        gradDrawable.setShape(GradientDrawable.RECTANGLE);
        gradDrawable.setColor(bgColor);
        // Corners are fixed at 10 dp.
        gradDrawable.setCornerRadius(dpToPx(10, context));
        // setBackground exists only from API 16. Older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gradDrawable);
        } else {
            view.setBackgroundDrawable(gradDrawable);
        }
    }

    /**
     * Hide keyboard for the view from activity
     */
    public static void hideKeyboardFor(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        // Any failure here is logged and not rethrown.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            Logger.getInstance().logException("Exception", e);
        }
    }

    public static void showKeyboard(CompatActivity activity, OtpEditText otpTextField) {
        // requestFocus has no effect on a view that is not focusable, so focusability is set
        // first.
        otpTextField.setFocusableInTouchMode(true);
        otpTextField.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otpTextField.getWindowToken(), 0);
        otpTextField.requestFocus();
        imm.showSoftInput(otpTextField, 0);
    }

    /**
     * @param context Application context to get color from
     * @param id      Color resource id
     * @return the resolved color
     */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
