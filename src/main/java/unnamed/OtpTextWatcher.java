/*
 * Watches one of four OTP digit fields, told apart by their tags "1" to "4", and moves focus
 * between them as digits are typed or deleted. beforeTextChanged records whether the edit inserts
 * one char at index 1, and afterTextChanged uses that to decide which of two chars to keep.
 * onTextChanged notifies the listener on every non-empty change and hides the keyboard on field 3
 * or 4. While the activity's filling flag is set, afterTextChanged moves no focus and only clears
 * that flag.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.widgets.OtpEditText;

public class OtpTextWatcher implements TextWatcher {
    private final OtpEditText editText;
    private final Activity activity;
    private final int fieldIndex;
    OnInputListener listener;
    /* Set in beforeTextChanged.
     * True when a single char is inserted at index 1 of the field.
     */
    private boolean isSingleCharChange = false;

    public OtpTextWatcher(OtpEditText editText, Activity activity, int index, OnInputListener listener) {
        this.editText = editText;
        this.activity = activity;
        this.fieldIndex = index;
        this.listener = listener;
    }

    /**
     * Turning focusability off clears the field's focus, and turning it back on lets the field be
     * focused again later.
     */
    private void refocus(OtpEditText otpTextField) {
        otpTextField.setFocusableInTouchMode(false);
        otpTextField.setFocusable(false);
        otpTextField.setFocusableInTouchMode(true);
        otpTextField.setFocusable(true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            listener.onInputChanged();
            // This holds only when the index and the tag are both 3 or both 4. Any other pair
            // leaves the keyboard up.
            if ((fieldIndex == 3 && editText.getTag().toString().equals("3")) ||
                    (fieldIndex == 4 && editText.getTag().toString().equals("4"))) {
                // Dismiss keyboard, refocus
                refocus(editText);
                ViewUtils.hideKeyboard(activity, editText.getWindowToken());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Example: the field holds "5" and the user types "7" after it, so start=1 and after=1 and
        // the flag is true. Typing the "7" before the "5" gives start=0, so the flag is false.
        isSingleCharChange = (start == 1 && after == 1);
    }

    @Override
    public void afterTextChanged(Editable s) {
        PayUmoneyActivity activity = ((PayUmoneyActivity) this.activity);
        // When the activity's filling flag is set, this change gets no focus handling, and the
        // else branch resets the flag for the next change.
        if (!activity.isFillingOtp()) {
            if (!TextUtils.isEmpty(s) && s.length() == 1) {
                String tagVal = editText.getTag().toString();

                switch (tagVal) {
                    case "1":
                    case "2":
                    case "3":
                        // A digit in fields 1 to 3 moves focus to the field on the right. Field 4
                        // keeps focus.
                        View view = editText.focusSearch(View.FOCUS_RIGHT);
                        ((OtpEditText) view).requestFocus();
                        break;
                    case "4":
                        break;
                }
            } else if (!TextUtils.isEmpty(s) && s.length() == 2) {
                String tagVal = editText.getTag().toString();

                switch (tagVal) {
                    case "1":
                    case "2":
                    case "3":
                        // The field holds two chars: keep one and move to the next field.
                        editText.removeTextChangedListener(this);
                        // This keeps the newly typed char. If it was appended at index 1,
                        // substring(1) is kept, so "57" becomes "7". Otherwise the new char is
                        // first, so "75" keeps "7".
                        if (isSingleCharChange) {
                            editText.setText(s.toString().substring(1));
                        } else {
                            editText.setText(s.toString().substring(0, 1));
                        }
                        OtpEditText nextEditText = (OtpEditText) editText.focusSearch(View.FOCUS_RIGHT);
                        nextEditText.setClickable(true);
                        nextEditText.requestFocus();
                        // The cursor is placed after any text already in the next field.
                        nextEditText.setSelection(nextEditText.getText().length());
                        editText.addTextChangedListener(this);
                        break;
                    case "4":
                        editText.removeTextChangedListener(this);
                        if (isSingleCharChange) {
                            editText.setText(s.toString().substring(1));
                        } else {
                            editText.setText(s.toString().substring(0, 1));
                        }
                        editText.setSelection(editText.getText().length());
                        editText.addTextChangedListener(this);
                        break;
                }
            } else if (TextUtils.isEmpty(s)) {
                // Emptying a field moves focus to the field on its left, with the cursor at the
                // end. Field 1 has no left neighbour, so nothing happens.
                final String tagVal = editText.getTag().toString();

                switch (tagVal) {
                    case "1":
                        break;
                    case "2":
                    case "3":
                    case "4":
                        View prevEditText = editText.focusSearch(View.FOCUS_LEFT);
                        // Move cursor in previous editText to last
                        ((OtpEditText) prevEditText).requestFocus();
                        ((OtpEditText) prevEditText).setSelection(((OtpEditText) prevEditText).getText().length());
                        editText.setClickable(true);
                        break;
                }
            }
        } else {
            activity.setFillingOtp(false);
        }
    }

    /**
     * Called each time the watched field holds non-empty text after a change.
     */
    public interface OnInputListener {
        void onInputChanged();
    }
}
