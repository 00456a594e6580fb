/*
 * Lets the driver change their password by checking three entered fields locally, then posting a
 * change_password request and reacting to the server's status. onClick reads and trims the inputs,
 * shows the first failing rule in errorText, and only when every rule passes builds the JSON body
 * from the stored "Id" and phone and hands it to ChangePasswordCall. That inner class starts an
 * ApiJsonTask when the network is up and receives the reply in onResult. On status 1, onResult
 * saves the new password under "Org_Password", shows the server message and moves to MeAct. Other
 * statuses show the server message inline, and a failed call shows the raw response in a dialog.
 */
package com.calsatec.driver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

public class ChangepassAct extends BaseActivity implements View.OnClickListener {

    private String logTag = ChangepassAct.class.getSimpleName();
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button changeButton;
    /**
     * Trimmed inputs from the most recent change tap; onResult saves newPasswordInput when the
     * reply arrives, so it holds whatever was typed at the latest tap.
     */
    private String oldPasswordInput, newPasswordInput, confirmPasswordInput;
    /**
     * Copies taken just before the request body is built; savedConfirmHash holds
     * NewPasswordActivity.hashPassword of the confirmation text.
     */
    private String savedOldPassword, savedNewPassword, savedConfirmHash;
    TextView backButton;
    private TextView errorText;

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.changepass_lay;

    }

    @Override
    public void initViews() {

        AppState.appContext = this;
        AppState.activityStack.add(this);

        oldPasswordField = (EditText) findViewById(R.id.editoldpwd);
        newPasswordField = (EditText) findViewById(R.id.editnewpwd);
        confirmPasswordField = (EditText) findViewById(R.id.editconfirmpwd);
        changeButton = (Button) findViewById(R.id.pro_change_btn);
        errorText = (TextView) findViewById(R.id.tv_errorText);
        backButton = (TextView) findViewById(R.id.slideImg);

        ViewStyler.applyStyle(ChangepassAct.this, oldPasswordField);
        ViewStyler.applyStyle(ChangepassAct.this, newPasswordField);
        ViewStyler.applyStyle(ChangepassAct.this, confirmPasswordField);
        ViewStyler.applyStyle(ChangepassAct.this, changeButton);
        ViewStyler.applyStyle(ChangepassAct.this, findViewById(R.id.headerTxt));

        bindClickListeners();
    }

    private void bindClickListeners() {
        changeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == changeButton) {

                /*Get editviews values*/
                oldPasswordInput = oldPasswordField.getText().toString().trim();
                newPasswordInput = newPasswordField.getText().toString().trim();
                confirmPasswordInput = confirmPasswordField.getText().toString().trim();
                // toggleSoftInput flips the keyboard's visibility, so it changes state on every
                // tap of the change button.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                // Checks run in this order and only the first failure is shown: empty old, empty
                // new, new shorter than 6, empty confirm, confirm different from new. Example: old
                // "abc", new "12345" and an empty confirm stop at the length rule.
                if (oldPasswordInput.trim().length() == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.enter_the_old_password));
                } else if (newPasswordInput.trim().length() == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.enter_the_new_password));
                } else if (newPasswordInput.trim().length() < 6) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.password_min_character));
                } else if (confirmPasswordInput.trim().length() == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.enter_the_confirmation_password));
                } else if (!confirmPasswordInput.equals(newPasswordInput)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.confirmation_password_mismatch_with_password));
                } else {

                    // Confirm already equals new at this point, so this in effect compares old
                    // with new: a request is sent only when they differ, otherwise the
                    // same-password message shows.
                    if (!oldPasswordInput.equals(confirmPasswordInput)) {

                        savedOldPassword = oldPasswordInput;
                        savedNewPassword = newPasswordInput;
                        savedConfirmHash = NewPasswordActivity.hashPassword(confirmPasswordInput);
                        // Every "+91-" occurrence is removed from the stored phone, and the
                        // country code is sent separately as "91".
                        String phone = (PreferenceStore2.get("Phone", ChangepassAct.this)).replace("+91-", "");

                        // Clears any earlier error before the request goes out.
                        errorText.setVisibility(View.GONE);
                        errorText.setText("");

                        JSONObject object = new JSONObject();
                        object.put("id", PreferenceStore2.get("Id", ChangepassAct.this));
                        object.put("user_type", "D");
                        object.put("oldpassword", savedOldPassword);
                        object.put("password", savedNewPassword);
                        object.put("phone", phone);
                        object.put("country_code", "91");

                        // The type query parameter selects the operation, and the saved "Lang"
                        // value is sent as the language.
                        String URL = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
                                + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=change_password";
                        // The constructor starts the request itself; the instance is not kept and
                        // is reached only through its callback.
                        new ChangePasswordCall(URL, object);
                    }

                    else{
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getResources().getString(R.string.old_password_and_newpassword_are_same));
                    }
                }
            }
            else if (v == backButton) {
                finish();
            }


        } catch(Exception e){
            e.printStackTrace();
        }
    }


    //Api_Calling Change Password
    class ChangePasswordCall implements ApiCallback {

        /**
         * Without a network only an alert is shown, no request is made and the entered fields stay
         * as typed.
         */
        public ChangePasswordCall(String url, JSONObject object) {
            Log.d(logTag, "API Request URL " + url);


            if (isNetworkAvailable()) {
                // Passes this object as the callback, so the reply arrives in onResult.
                new ApiJsonTask(ChangepassAct.this, this, object, false).execute(url);
            } else
                showAlertDialog(ChangepassAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
        }

        @Override
        public void onResult(boolean isSuccess, final String response) {

            Log.d(logTag, "CalsaTec API Response " + response);

            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException if "status" is absent or not numeric; that is
                    // caught below and nothing is shown.
                    int status = object.getInt("status");
                    if (status == 1) {
                        // The trimmed new password is stored locally only after the server reports
                        // status 1.
                        PreferenceStore2.save("Org_Password", newPasswordInput, ChangepassAct.this);

                        final String message = object.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlertDialog(ChangepassAct.this, "" + getResources().getString(R.string.message), "" + message, "" + getResources().getString(R.string.ok), "");
                            }
                        });

                        // The move to MeAct happens right after the alert is posted to the UI
                        // thread.
                        Intent in = new Intent(ChangepassAct.this, MeAct.class);
                        startActivity(in);
                        finish();
                    } else {
                        // A rejected change shows the server's message inline in errorText, the
                        // same place as the local check errors.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("" + object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // When the call itself fails, the raw response string becomes the dialog text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(ChangepassAct.this, "" + getResources().getString(R.string.message), "" + response, "" + getResources().getString(R.string.ok), "");
                    }
                });
            }
        }
    }
}
