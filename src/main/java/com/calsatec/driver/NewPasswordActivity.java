/*
 * Lets the user set a new password. It checks two input fields, then sends a password_set request
 * carrying the stored country code and phone. When the server answers with status "1", the locally
 * computed salted hash is saved to preferences, the server message is toasted, and the login
 * screen opens in place of this one. Every other outcome shows a dialog.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

public class NewPasswordActivity extends BaseActivity {

    private String tag = getClass().getSimpleName();

    private TextView slideText, headerText, errorText;
    private EditText newPasswordInput, confirmPasswordInput;

    private AppCompatButton submitButton;

    /**
     * Salted hash from the latest valid submit. It is written to preferences only after the server
     * confirms the change.
     */
    private String encryptedPassword;

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.activity_new_password;
    }

    @Override
    public void initViews() {

        headerText = findViewById(R.id.headerTxt);
        slideText = findViewById(R.id.slideImg);
        errorText = findViewById(R.id.tv_errorText);
        newPasswordInput = findViewById(R.id.newpasswordTxt);
        confirmPasswordInput = findViewById(R.id.con_newpasswordTxt);
        submitButton = findViewById(R.id.btnSubmit);

        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Forgot password");

        ViewStyler.applyStyle(this, headerText);
        ViewStyler.applyStyle(this, newPasswordInput);
        ViewStyler.applyStyle(this, confirmPasswordInput);
        ViewStyler.applyStyle(this, errorText);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * Inputs are trimmed first. The checks run in order and stop at the first failure: empty new
     * password, new password of 1–3 characters, empty confirmation, confirmation of 1–3
     * characters, then mismatch. For example, "abc" fails the length check and "abcd" passes it.
     */
    public void submit() {
        try {
            String newPassword = newPasswordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            if (newPassword.length() <= 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.enter_the_new_password));
            } else if (newPassword.length() <= 3) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.password_min_character));
            } else if (confirmPassword.length() <= 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.enter_the_confirmation_password));
            } else if (confirmPassword.length() <= 3) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.password_min_character));
            } else {
                if (newPassword.equals(confirmPassword)) {
                    encryptedPassword = hashPassword(newPassword);
                    // Building the callback sends the request from its constructor; onResult is
                    // then called with the response.
                    PasswordSetCallback callback = new PasswordSetCallback(newPassword);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.confirmation_password_mismatch_with_password));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a fresh random salt on each call, so the same password gives a different string every
     * time. The salt is stored in the first 32 hex characters.
     */
    static String hashPassword(String password) {
        // Hex of a random 16-byte salt followed by the PBKDF2 hash of the password with that salt
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10,000 PBKDF2 iterations with a 256-bit key length give a 32-byte hash. Together
            // with the 16-byte salt that makes 48 bytes, or 96 hex characters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            byte[] messageDigest = Arrays.copyOf(salt, salt.length + hash.length);
            System.arraycopy(hash, 0, messageDigest, salt.length, hash.length);

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Setting bit 0x100 forces three hex digits and substring(1,3) keeps the last two,
                // so every byte yields exactly two characters; for example 0x0A becomes "10a",
                // then "0a".
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Acts as both the request sender and the response handler for the password_set call, and
     * reads the activity's fields and views.
     */
    class PasswordSetCallback implements ApiCallback {

        public PasswordSetCallback(String pass) {
            try {
                JSONObject payload = new JSONObject();
                // Country code and phone are read from preferences, not from this screen.
                payload.put("country_code", PreferenceStore2.get("country_code", NewPasswordActivity.this));
                payload.put("password", confirmPasswordInput.getText().toString().trim());
                payload.put("phone", PreferenceStore2.get("phone", NewPasswordActivity.this));
                payload.put("user_type", "D");

                Log.d(tag, "Cabline API Request URL type=password_set");
                // The language parameter comes from the stored "Lang" preference.
                String Url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=password_set";
                // This object is passed as the task's callback, so the response arrives in
                // onResult below.
                new ApiJsonTask(NewPasswordActivity.this, this, payload, false).execute(Url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean status, String result) {
            Log.d(tag, "Cabline API Response " + result);
            String jsonData = result;
            try {
                if (status) {
                    final JSONObject payload = new JSONObject(jsonData);
                    String status_result = payload.getString("status");
                    if (status_result.equals("1")) {
                        // The hash is persisted only on confirmed success, so a refused or failed
                        // request leaves the stored value unchanged.
                        PreferenceStore2.save("encrypt_password", "" + encryptedPassword, NewPasswordActivity.this);
                        final String message = payload.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NewPasswordActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Replaces this screen with the login screen.
                        startActivity(new Intent(NewPasswordActivity.this, UserLoginAct.class));
                        finish();
                    } else {
                        // A refusal shows the server's message and keeps the user on this screen
                        // to try again.
                        final String message = payload.getString("message");
                        showAlertDialog(NewPasswordActivity.this,
                                "" + NewPasswordActivity.this.getResources().getString(R.string.message),
                                "" + message,
                                "" + NewPasswordActivity.this.getResources().getString(R.string.ok), "");
                    }
                } else {
                    // A failed request carries a plain-text message, not JSON.
                    final String error = jsonData;
                    showAlertDialog(NewPasswordActivity.this,
                            "" + NewPasswordActivity.this.getResources().getString(R.string.message),
                            "" + error,
                            "" + NewPasswordActivity.this.getResources().getString(R.string.ok), "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
