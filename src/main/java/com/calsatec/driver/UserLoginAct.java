/*
 * Logs the driver in. login checks that phone and password are not empty and posts them, with a
 * fixed country_code and user_type, to the login endpoint. LoginCallback, on the UI thread, either
 * shows the error or copies the reply's detail fields into preferences, then opens
 * Taxi_Home_Activity and closes this screen. Later screens read those preferences, for example
 * JobsAct reads "Id".
 */
package com.calsatec.driver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

/**
 * The driver logs in with phone and password. The driver's details from the reply are kept in
 * preferences for the other screens, and the home screen opens.
 */
public class UserLoginAct extends BaseActivity {
    private EditText phoneField;
    private EditText passwordField;

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.login_lay;
    }

    @Override
    public void initViews() {
        phoneField = (EditText) findViewById(R.id.login_phone);
        passwordField = (EditText) findViewById(R.id.login_password);
        Button loginButton = (Button) findViewById(R.id.login_btn);
        TextView forgotPassword = (TextView) findViewById(R.id.forgot_password);
        ViewStyler.applyStyle(this, findViewById(R.id.login_layout));
        ViewStyler.applyBoldFont(this, loginButton);

        String alertMessage = getIntent().getStringExtra("alert_message");
        // The alert is shown whenever the extra is present, even when it is empty.
        if (alertMessage != null) {
            showAlertDialog(this, getString(R.string.message), alertMessage, getString(R.string.ok), "");
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserLoginAct.this, ForgotPasswordActivity.class));
            }
        });
    }

    private void login() {
        // The phone number is trimmed but the password is taken as typed, so its spaces count.
        String phone = phoneField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // `&&` stops at the first empty field, so an empty phone gives one dialog and the password
        // is not checked.
        if (validateField(ValidationRule.isValueNULL, this, phone) && validateField(ValidationRule.isValueNULL, this, password)) {
            try {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("password", password);
                // These two values are fixed and sent with every login, whatever the driver typed.
                params.put("country_code", "91");
                params.put("user_type", "D");
                String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=driver_login";
                // The request runs asynchronously and its reply goes to LoginCallback.
                new ApiJsonTask(this, new LoginCallback(), params, false).execute(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the login reply into saved preferences and moves on to the home screen.
     */
    class LoginCallback implements ApiCallback {
        /** For each value the other screens read: its preference name, then the reply's field. */
        private final String[] keys = {"Id", "id", "Name", "name", "Lastname", "lastname", "Phone", "phone", "Email", "email",
                "taxi_id", "taxi_id", "company_id", "company_id", "taxi_model", "taxi_model", "taxi_model_id", "taxi_model_id",
                "shift_status", "shift_status"};

        @Override
        public void onResult(final boolean success, final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!success) {
                            // A transport failure shows the raw response text and leaves the
                            // driver on this screen.
                            showAlertDialog(UserLoginAct.this, getString(R.string.message), response, getString(R.string.ok), "");
                            return;
                        }
                        JSONObject result = new JSONObject(response);
                        // A status other than 1 shows the server's own message and stops there, so
                        // nothing is saved.
                        if (result.getInt("status") != 1) {
                            showAlertDialog(UserLoginAct.this, getString(R.string.message), result.getString("message"), getString(R.string.ok), "");
                            return;
                        }
                        JSONObject detail = result.getJSONObject("detail");
                        // Steps over the array in pairs: i=0 saves detail "id" as "Id", and i=2
                        // saves "name" as "Name", for ten values in all. A missing field throws
                        // here after the earlier pairs are saved, and the home screen is not
                        // opened.
                        for (int i = 0; i < keys.length; i += 2) {
                            PreferenceStore2.save(keys[i], detail.getString(keys[i + 1]), UserLoginAct.this);
                        }
                        startActivity(new Intent(UserLoginAct.this, Taxi_Home_Activity.class));
                        // Finishing the login screen means Back from the home screen does not
                        // return here.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
