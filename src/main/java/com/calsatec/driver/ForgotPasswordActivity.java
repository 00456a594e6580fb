/*
 * Lets a driver ask for a password reset by phone number. The submit button reads the field,
 * checks it, and posts a JSON body through ApiJsonTask to the forgot_password endpoint, also
 * storing the phone number and country code in preferences. PasswordResetRequest is the callback
 * for that task: a failed call or an unreadable reply is shown as a message, status 1 opens the
 * OTP verification screen, and status 2 shows the server's message.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

public class ForgotPasswordActivity extends BaseActivity {

    private TextView backButton;

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.activity_forgot_password;
    }

    private String logTag = this.getClass().getSimpleName();

    @Override
    public void initViews() {
        this.backButton = (TextView) findViewById(R.id.slideImg);
        this.getResources().getColor(R.color.white);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.finish();
            }
        });

        this.phoneField = (EditText) this.findViewById(R.id.phoneNumber);
        this.submitButton = (AppCompatButton) this.findViewById(R.id.submitBtn);

        ViewStyler.applyStyle(ForgotPasswordActivity.this, findViewById(R.id.headerTxt));
        ViewStyler.applyStyle(ForgotPasswordActivity.this, phoneField);
        ViewStyler.applyStyle(ForgotPasswordActivity.this, submitButton);

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.requestPasswordReset();
            }
        });


    }

    private EditText phoneField;

    private AppCompatButton submitButton;
    private String phoneNumber;
    /**
     * A fixed value that is both sent in the request and stored in preferences; nothing on this
     * screen changes it.
     */
    private String countryCode = "91";

    public void requestPasswordReset() {
        try {
            this.phoneNumber = phoneField.getText().toString();
            // The request goes out only when validateField returns true for the entered text;
            // otherwise nothing is sent.
            if (this.validateField(BaseActivity.ValidationRule.isValueNULL, this, this.phoneNumber)) {
                JSONObject jsonPayload = new JSONObject();

                jsonPayload.put("phone", this.phoneNumber);
                // This fixed user type goes into every request sent from this screen.
                jsonPayload.put("user_type", "D");
                jsonPayload.put("country_code", this.countryCode);

                // Saved before the request starts, so the stored values exist whatever the reply
                // turns out to be.
                PreferenceStore2.save("phone", phoneNumber, this);
                PreferenceStore2.save("country_code", countryCode, this);

                // The language comes from the "Lang" preference and is passed as a query
                // parameter, and type=forgot_password selects the action.
                String apiURL = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) +

                        "&type=forgot_password";

                // The constructor starts the task itself, so creating the object is enough and no
                // reference to it is kept.
                new PasswordResetRequest(apiURL, jsonPayload);
            }
        } catch (Exception e) {
        }
    }

    /*
    * Handles the background API request for password reset.
    * */
    class PasswordResetRequest implements ApiCallback {

        public PasswordResetRequest(String apiURL, JSONObject jsonPayload) {


            Log.d(ForgotPasswordActivity.this.logTag, "CalsaTec API Request URL " + apiURL);
            Log.d(ForgotPasswordActivity.this.logTag, "CalsaTec API Request Parameter " + jsonPayload.toString());

            // Passing this object as the callback routes the task's outcome into onResult.
            new ApiJsonTask(ForgotPasswordActivity.this, this,
                    jsonPayload, false).execute(apiURL);
        }


        @Override
        public void onResult(boolean success, final String response) {


            Log.d(ForgotPasswordActivity.this.logTag, "CalsaTec API Response " + response);

            try {
                if (!success) {
                    // The failure dialog is posted to the UI thread. The reply text itself becomes
                    // the message, so an empty reply gives an empty message and a null one gives
                    // "null".
                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ForgotPasswordActivity.this.showAlertDialog(ForgotPasswordActivity.this, "" + ForgotPasswordActivity.this.getResources().getString(R.string.message), "" + response, "" + ForgotPasswordActivity.this.getResources().getString(R.string.ok), "");
                        }
                    });
                    return;
                }


                JSONObject result = new JSONObject(response);

                // A missing "status" key throws and is caught below, which shows the reply.
                if (result.getInt("status") == 1) {
                    // This screen is not finished here, so going back from the OTP screen returns
                    // to it.
                    Intent i = new Intent(ForgotPasswordActivity.this, OTPVerificationActivity.class);
                    ForgotPasswordActivity.this.startActivity(i);
                }


                // Status is read again instead of through an else. For a reply such as
                // {"status":2,"message":"Not found"}, only this branch runs, and it shows "Not
                // found". Any other status, for example 0, leaves the screen with no feedback.
                if (result.getInt("status") == 2) {
                    ForgotPasswordActivity.this.showAlertDialog(ForgotPasswordActivity.this, "" + ForgotPasswordActivity.this.getResources().getString(R.string.message), "" + result.getString("message"), "" + ForgotPasswordActivity.this.getResources().getString(R.string.ok), "");
                    return;
                }


            } catch (JSONException e) {
                // A reply that can't be read is shown as it came, as a failed request is.
                e.printStackTrace();
                ForgotPasswordActivity.this.showAlertDialog(ForgotPasswordActivity.this, "" + ForgotPasswordActivity.this.getResources().getString(R.string.message), "" + response, "" + ForgotPasswordActivity.this.getResources().getString(R.string.ok), "");
            }

        }
    }
}
