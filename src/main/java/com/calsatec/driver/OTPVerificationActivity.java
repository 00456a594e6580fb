/*
 * Verifies a four-digit one-time code for the phone number and country code saved in
 * PreferenceStore2, and can ask the server to resend it. The code is either typed into four
 * fields, one per digit, or filled in from a broadcast that OtpSmsReceiver listens for between
 * onResume and onPause. Four TextWatchers move focus along the fields and append to the shared
 * otpBuffer. verifyOtp and resendOtp each build a JSON body and start an ApiJsonTask through a
 * callback class. Each onResult shows the server message; a verified code that comes with details
 * stores them and opens NewPasswordActivity.
 */
package com.calsatec.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

public class OTPVerificationActivity extends BaseActivity implements View.OnClickListener{
    private TextView slideImage, headerText;
    ImageView submitButton, profileImage;
    private TextView resendOtpView;
    private EditText passwordField, otpOneField, otpTwoField, otpThreeField,
            otpFourField;
    /**
     * Grows on every text change in any of the four fields, by that field's new text, and is
     * emptied only on resend; the watchers compare its length with a field's position (0 to 3) to
     * decide where focus ends up.
     */
    StringBuilder otpBuffer;
    private OtpSmsReceiver otpSmsReceiver;

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.activity_otpverification;
    }

    @Override
    public void initViews() {

        slideImage = (TextView) findViewById(R.id.slideImg);
        headerText = (TextView) findViewById(R.id.headerTxt);
        submitButton = (ImageView) findViewById(R.id.submit_btn);
        resendOtpView = (TextView) findViewById(R.id.resendOTP);

        profileImage = (ImageView) findViewById(R.id.user_profile_photo);
        profileImage.setImageDrawable(getResources().getDrawable(R.drawable.mobile_designicon));
        submitButton.setOnClickListener(this);
        resendOtpView.setOnClickListener(this);
        slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerText.setText("OTP Verification");
        passwordField = (EditText) findViewById(R.id.passwordTxt);
        otpOneField = (EditText) findViewById(R.id.otp_one);
        otpTwoField = (EditText) findViewById(R.id.otp_two);
        otpThreeField = (EditText) findViewById(R.id.otp_three);
        otpFourField = (EditText) findViewById(R.id.otp_four);



        ViewStyler.applyStyle(this, headerText);
        ViewStyler.applyStyle(this, otpOneField);
        ViewStyler.applyStyle(this, otpTwoField);
        ViewStyler.applyStyle(this, otpThreeField);
        ViewStyler.applyStyle(this, otpFourField);
        ViewStyler.applyStyle(this, submitButton);
        ViewStyler.applyStyle(this, resendOtpView);

        ViewStyler.applyStyle(this, findViewById(R.id.tv_otp_text));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_code_text));

        otpBuffer = new StringBuilder();

        // Each watcher appends the field's text and passes focus to the next field, then
        // afterTextChanged may pull focus back if the buffer length still equals this field's
        // position.
        otpOneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                otpOneField.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is appended: a digit when one is typed, or nothing when
                // the field is cleared.
                otpBuffer.append(s);
                otpOneField.clearFocus();
                otpTwoField.requestFocus();
                otpTwoField.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length stays 0 only when nothing has been appended yet, e.g. clearing an
                // empty first field appends "", so focus returns here instead of staying on field
                // two.
                if(otpBuffer.length()==0){
                    otpOneField.requestFocus();
                }
            }
        });
        otpTwoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                otpTwoField.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpBuffer.append(s);
                otpTwoField.clearFocus();
                otpThreeField.requestFocus();
                otpThreeField.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check for position 1: if exactly one character has been appended so far,
                // focus goes back to the second field.
                if(otpBuffer.length()==1){
                    otpTwoField.requestFocus();
                }
            }
        });
        otpThreeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                otpThreeField.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpBuffer.append(s);
                otpThreeField.clearFocus();
                otpFourField.requestFocus();
                otpFourField.setCursorVisible(true);
            }



            @Override
            public void afterTextChanged(Editable s) {
                // Position 2: with two characters in the buffer, the third field keeps focus.
                if(otpBuffer.length()==2){
                    otpThreeField.requestFocus();
                }
            }
        });
        otpFourField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                otpFourField.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpBuffer.append(s);
                // The last field has no next field, so it only gives up focus.
                otpFourField.clearFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Position 3: with three characters appended, focus returns to the fourth field.
                if(otpBuffer.length()==3){
                    otpFourField.requestFocus();
                }
            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();
         try {
                // Setting the field to null after unregistering keeps a later onPause from
                // unregistering the same receiver twice; onResume always creates a fresh one.
                if(otpSmsReceiver!=null) {
                    unregisterReceiver(otpSmsReceiver);
                    otpSmsReceiver = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered only while resumed, so a code that arrives in the background is not
            // applied to this screen.
            otpSmsReceiver = new OtpSmsReceiver();
            registerReceiver(otpSmsReceiver, new IntentFilter("com.calsatec_passenger.CUSTOM_BROADCAST"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.resendOTP:

                // Each setText("") fires its watcher, which appends an empty string and so leaves
                // the buffer length as it was.
                otpOneField.setText("");
                otpTwoField.setText("");
                otpThreeField.setText("");
                otpFourField.setText("");
                // Reset after the fields are cleared, so the watchers count from zero for the new
                // code.
                otpBuffer.setLength(0);
                resendOtp();
                break;
            case R.id.submit_btn:
                // Every field must hold its digit; the buffer also keeps deleted ones.
                if(otpOneField.length() > 0 && otpTwoField.length() > 0 && otpThreeField.length() > 0 && otpFourField.length() > 0) {
                    verifyOtp();
                }else {
                    showAlertDialog(this, ""+getResources().getString(R.string.message), "Empty Value" ,""+getResources().getString(R.string.ok),"");
                }
                break;
        }
    }




    // Receives the OTP forwarded from the incoming SMS and submits it.
    class OtpSmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The code is read from the "mobile_otp" extra; a broadcast without it only logs.
            String TrOtp = intent.getStringExtra("mobile_otp");
            Log.d(logTag,"WebServiceBroadcast : " + TrOtp);

            if (TrOtp != null)
            {
                try {
                    fillOtpFields(TrOtp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // After fillOtpFields succeeds every field holds one digit, so this goes straight
                // on to verifyOtp.
                validateOtpAndSubmit();
            }
            else
            {
                Log.d(logTag, "WebServiceBroadcast ");
            }
        }

    }
    private void fillOtpFields(String otp){
        Log.d(logTag,"splitOtpAndSetOtp " + otp);
        int mNumInOTP;
        // Only the last four digits are used, e.g. "4827" puts 7, 2, 8, 4 into the fourth, third,
        // second and first fields; a shorter "482" leaves 0 in the first field.
        int mNum = Integer.parseInt(otp);
        int[] mVal = new int[4];
        // Digits come out last first, so the fields are filled from the fourth back.
        for (int mCounter = 0; mCounter < 4; mCounter++) {
            mNumInOTP = mNum%10;
            mVal[mCounter] = mNumInOTP;
            Log.d(logTag, " otp : " + mCounter + " :" + mVal[mCounter]);
            mNum = mNum/10;
            if (mCounter == 0) {
                // Each setText fires that field's watcher, so the buffer grows and focus moves as
                // if the digit had been typed.
                otpFourField.setText(mVal[mCounter]+"");
            } else if (mCounter == 1) {
                otpThreeField.setText(mVal[mCounter]+"");
            } else if (mCounter == 2) {
                otpTwoField.setText(mVal[mCounter]+"");
            } else if (mCounter == 3) {
                otpOneField.setText(mVal[mCounter]+"");
            }
        }
    }

    private void verifyOtp() {
        try {
            JSONObject apiData = new JSONObject();
            // Phone and country code come from what PreferenceStore2 holds, not from this screen's
            // inputs.
            apiData.put("phone", PreferenceStore2.get("phone",OTPVerificationActivity.this));
            apiData.put("country_code", PreferenceStore2.get("country_code", OTPVerificationActivity.this));
            // The code is the four trimmed fields joined in order, first field first.
            apiData.put("otp", otpOneField.getText().toString().trim()+
                    otpTwoField.getText().toString().trim()+
                    otpThreeField.getText().toString().trim()+
                    otpFourField.getText().toString().trim());
            // The language query value is read from PreferenceStore2 on every request.
            String apiName = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=otp_verify";
            // Building the callback object is what sends the request; its constructor starts the
            // task.
            new OtpVerifyRequest(apiName, apiData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void resendOtp(){
        try {
            JSONObject apiData = new JSONObject();
            // email is sent blank; the number is identified by phone and country code.
            apiData.put("email", "");
            apiData.put("phone", PreferenceStore2.get("phone",OTPVerificationActivity.this));
            apiData.put("country_code", PreferenceStore2.get("country_code", OTPVerificationActivity.this));
            apiData.put("user_type", "D");
            apiData.put("devicetype","1");
            String apiName = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext())
                    + "&type=resend_otp";
            new ResendOtpRequest(apiName, apiData);
        } catch (Exception e){
            e.printStackTrace();
        }
    }




    private void validateOtpAndSubmit() {
        // Used on the broadcast path; a field that is empty or only spaces shows an alert instead
        // of sending.
        if (otpOneField.getText().toString().trim().equals("")
                || otpTwoField.getText().toString().trim().equals("")
                || otpThreeField.getText().toString().trim().equals("")
                || otpFourField.getText().toString().trim().equals("")) {
            showAlertDialog(this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.msg_enter_valid_verification_code),
                    ""+getResources().getString(R.string.ok),"");
        }
        else{
            verifyOtp();
        }
    }



    class ResendOtpRequest implements ApiCallback {
        private ResendOtpRequest(String apiName, JSONObject apiData) {
            // The task calls back into this object's onResult when it finishes.
            ApiJsonTask task = new ApiJsonTask(OTPVerificationActivity.this, this, apiData, false);
            task.execute(apiName);
        }

        @Override
        public void onResult(boolean isResult, final String response) {
            if (isResult) {
                try {
                    JSONObject result = new JSONObject(response);

                    // Both status branches show the server's "message"; a JSONException, such as a
                    // missing "status" or "message", is only logged and no dialog appears.
                    if (result.getInt("status") == 1) {
                        showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+result.getString("message"),
                                ""+getResources().getString(R.string.ok),"");
                    } else {
                        showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+result.getString("message"),
                                ""+getResources().getString(R.string.ok),"");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the response text is shown as is, posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+response,
                                ""+getResources().getString(R.string.ok),"");
                    }
                });

            }
        }
    }


    class OtpVerifyRequest implements ApiCallback {
        private OtpVerifyRequest(String apiName, JSONObject apiData) {
            Log.d(logTag, "API Request URL "+ apiName);
            Log.d(logTag, "API Request Parameter "+ apiData.toString());
            // Logs the URL and body, then starts the task with this object as its callback.
            ApiJsonTask task = new ApiJsonTask(OTPVerificationActivity.this, this, apiData, false);
            task.execute(apiName);
        }

        @Override
        public void onResult(boolean isResult, final String response) {
            System.out.println("API_OtpVerificationRequest Response : " + response);
            if (isResult) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("status") == 1) {
                        if (result.has("detail")) {
                            // The values returned in "detail" replace the stored phone and country
                            // code before the next screen opens.
                            PreferenceStore2.save("phone", result.getJSONObject("detail").getString("phone"), OTPVerificationActivity.this);
                            PreferenceStore2.save("country_code", result.getJSONObject("detail").getString("country_code"), OTPVerificationActivity.this);
                            Intent intent = new Intent(OTPVerificationActivity.this, NewPasswordActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack once the code is
                            // accepted.
                            finish();
                        }
                        else{
                            showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+result.getString("message"),
                                    ""+getResources().getString(R.string.ok),"");

                        }
                    }else{
                        // Any status other than 1 shows the server's message and keeps the user on
                        // this screen.
                        showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+result.getString("message"),
                                ""+getResources().getString(R.string.ok),"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request carries a plain-text message, not JSON.
                        showAlertDialog(OTPVerificationActivity.this, ""+getResources().getString(R.string.message), ""+response,
                                ""+getResources().getString(R.string.ok),"");
                    }
                });

            }
        }
    }








}
