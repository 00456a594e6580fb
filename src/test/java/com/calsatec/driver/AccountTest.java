/*
 * Robolectric tests that drive the driver app's account screens against a local server, which is
 * started before each test and stopped after it. A test opens screens through Device, types text
 * and clicks buttons. LocalServer.await then polls until the app has reacted, and the test checks
 * an alert's text, a preference, the server log or a direct post to the server. The password-reset
 * test also fakes an incoming SMS built by smsPdu, and it reads the code the server issued from
 * the server log through issuedOtp.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.calsatec.driver.data.SMSIntentService;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void start() throws Exception {
        LocalServer.start();
    }

    @After
    public void stop() throws Exception {
        LocalServer.stop();
    }

    /**
     * Waits until the server log has a line starting "otp ", then takes the last such line, since
     * reduce keeps the later element, and returns what follows its last space. A line ending "
     * 4821" gives "4821", and a second call returns the newest code.
     */
    private static String issuedOtp() throws Exception {
        LocalServer.await(() -> LocalServer.log.stream().anyMatch(l -> l.startsWith("otp ")));
        String line = LocalServer.log.stream().filter(l -> l.startsWith("otp ")).reduce((a, b) -> b).get();
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** An SMS-DELIVER PDU with the text in the GSM 7-bit alphabet. */
    private static byte[] smsPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed header bytes come first and end with the text's character count, not its byte
        // count.
        int[] head = {0x00, 0x04, 0x08, 0x81, 0x21, 0x43, 0x65, 0x87, 0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00, text.length()};
        for (int b : head) {
            pdu.write(b);
        }
        // Packs each character's low 7 bits end to end: bits holds the pending bits and count how
        // many there are, and each full byte is written and shifted out. For "ab", 'a' leaves 0x61
        // with count 7, and 'b' makes 0x3161 with count 14, so 0x61 is written and 0x31 stays with
        // count 6.
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            bits |= (c & 0x7f) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xff);
                bits >>= 8;
                count -= 8;
            }
        }
        // Flushes the leftover bits as a final byte, so "ab" ends with 0x31 and its 2 characters
        // take 2 bytes.
        if (count > 0) {
            pdu.write(bits & 0xff);
        }
        return pdu.toByteArray();
    }

    @Test
    public void passwordIsResetWithTheCodeFromTheSms() throws Exception {
        UserLoginAct login = Device.open(UserLoginAct.class);
        login.findViewById(R.id.forgot_password).performClick();
        // awaitScreen yields the intent the app used, so the screen is built with its extras as
        // the app sent them.
        ForgotPasswordActivity forgot = Device.open(ForgotPasswordActivity.class, Device.awaitScreen(ForgotPasswordActivity.class));
        ((EditText) forgot.findViewById(R.id.phoneNumber)).setText("9876543210");
        forgot.findViewById(R.id.submitBtn).performClick();
        OTPVerificationActivity otp = Device.open(OTPVerificationActivity.class, Device.awaitScreen(OTPVerificationActivity.class));

        // The broadcast carries the PDU under "pdus" with the 3gpp format, as an incoming SMS
        // does, and its text holds the code taken from the server log.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus",
                new Object[]{smsPdu("Kindly note your OTP: " + issuedOtp())}).putExtra("format", "3gpp");
        Device.app().sendBroadcast(sms);
        // The receiver passes the message on by starting a service, but Robolectric only records
        // that start, so the test takes the intent and runs the service's handleIntent itself.
        LocalServer.await(() -> shadowOf(Device.app()).peekNextStartedService() != null);
        Intent handOn = shadowOf(Device.app()).getNextStartedService();
        assertNotNull(handOn);
        Robolectric.buildIntentService(SMSIntentService.class, handOn).create().handleIntent();
        NewPasswordActivity reset = Device.open(NewPasswordActivity.class, Device.awaitScreen(NewPasswordActivity.class));
        // The SMS code lands in the OTP fields, and the fourth field holds the code from its
        // fourth character on, e.g. "1" for "4821".
        assertEquals(issuedOtp().substring(3), ((EditText) otp.findViewById(R.id.otp_four)).getText().toString());

        ((EditText) reset.findViewById(R.id.newpasswordTxt)).setText("fresh123");
        ((EditText) reset.findViewById(R.id.con_newpasswordTxt)).setText("fresh123");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(Device.awaitScreen(UserLoginAct.class));
        JSONObject fresh = new JSONObject().put("phone", "9876543210").put("password", "fresh123");
        // The server now accepts the new password, with status 1 meaning success as in the other
        // tests.
        assertEquals(1, LocalServer.post("driver_login", fresh).getInt("status"));
        // What the phone keeps of the password is salted, not a plain MD5 digest.
        String kept = PreferenceStore2.get("encrypt_password", reset);
        // Zero-padded lowercase hex of the MD5 digest; signum 1 keeps the BigInteger positive, so
        // the 32 digits match the usual form.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("fresh123".getBytes(StandardCharsets.UTF_8))));
        // The kept value is also the failure message, so a failing run shows what was stored.
        assertTrue(kept, !kept.isEmpty() && !kept.contains(md5));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // The OTP screen is opened on its own, so the server is asked for a code and the phone is
        // saved in preferences first.
        LocalServer.post("forgot_password", new JSONObject().put("phone", "9876543210"));
        PreferenceStore2.save("phone", "9876543210", Device.app());
        OTPVerificationActivity otp = Device.open(OTPVerificationActivity.class);
        // Chooses a code that cannot equal the issued one.
        String wrong = issuedOtp().equals("1111") ? "2222" : "1111";
        int[] fields = {R.id.otp_one, R.id.otp_two, R.id.otp_three, R.id.otp_four};
        // Puts one digit in each field, in order.
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(fields[i])).setText(wrong.substring(i, i + 1));
        }
        otp.findViewById(R.id.submit_btn).performClick();
        // await returns whether the condition came true, and the assert checks that.
        assertTrue(LocalServer.await(() -> "Invalid OTP".equals(Device.alertMessage())));
    }

    @Test
    public void unknownPhoneGetsTheServersMessage() throws Exception {
        ForgotPasswordActivity forgot = Device.open(ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.phoneNumber)).setText("9000000000");
        forgot.findViewById(R.id.submitBtn).performClick();
        // The alert must show the server's own message for a phone it does not know.
        assertTrue(LocalServer.await(() -> "This phone number is not registered".equals(Device.alertMessage())));
    }

    @Test
    public void changePasswordRefusesWhatItsChecksCatchAndTheNextLoginNeedsTheNewOne() throws Exception {
        Device.loggedIn();
        ChangepassAct change = Device.open(ChangepassAct.class);
        TextView error = change.findViewById(R.id.tv_errorText);
        // Each row holds the old, new and confirmation passwords plus the name of the string
        // resource the error text must show, or null for the row that should pass. The rows are
        // typed into the same screen in turn.
        String[][] cases = {{"driver123", "abc", "abc", "password_min_character"},
                {"driver123", "newpass9", "newpass8", "confirmation_password_mismatch_with_password"},
                {"driver123", "newpass9", "newpass9", null}};
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.editoldpwd)).setText(c[0]);
            ((EditText) change.findViewById(R.id.editnewpwd)).setText(c[1]);
            ((EditText) change.findViewById(R.id.editconfirmpwd)).setText(c[2]);
            change.findViewById(R.id.pro_change_btn).performClick();
            if (c[3] != null) {
                // Looks the message up by resource name, so the check compares with the app's own
                // text.
                int id = change.getResources().getIdentifier(c[3], "string", change.getPackageName());
                assertEquals(change.getString(id), error.getText().toString());
            }
        }
        // Only the last row is accepted, and after it the app opens MeAct.
        assertNotNull(Device.awaitScreen(MeAct.class));
        // The refused attempts, sent first, never reached the server.
        assertEquals(1, LocalServer.logSoFar().stream().filter(l -> l.startsWith("request change_password")).count());
        JSONObject login = new JSONObject().put("phone", "9876543210");
        // put replaces the password on the same object, so the old password fails with status 0
        // and the new one succeeds.
        assertEquals(0, LocalServer.post("driver_login", login.put("password", "driver123")).getInt("status"));
        assertEquals(1, LocalServer.post("driver_login", login.put("password", "newpass9")).getInt("status"));
    }

    @Test
    public void profileEditIsSeenOnReload() throws Exception {
        Device.loggedIn();
        MeAct me = Device.open(MeAct.class);
        EditText reachable = me.findViewById(R.id.secondary_mobile);
        // Waits until the profile shows the number the server holds.
        assertTrue(LocalServer.await(() -> reachable.getText().toString().equals("9000000001")));
        me.findViewById(R.id.btn_edt).performClick();
        reachable.setText("9000000002");
        // Edit unlocks the field and save sends the change.
        me.findViewById(R.id.btn_save).performClick();
        assertTrue(LocalServer.await(() -> "Profile updated".equals(Device.alertMessage())));

        // A fresh MeAct loads the profile again from the server, so the new number must come back
        // from there.
        MeAct again = Device.open(MeAct.class);
        EditText shown = again.findViewById(R.id.secondary_mobile);
        assertTrue(LocalServer.await(() -> shown.getText().toString().equals("9000000002")));
    }

    @Test
    public void newDriverWithNoRatingSeesTheProfile() throws Exception {
        // Runs with the server's driver_rating text changed from "4.5" to an empty string, and the
        // profile must still load.
        LocalServer.startChanged("\"driver_rating\": \"4.5\"", "\"driver_rating\": \"\"");
        Device.loggedIn();
        MeAct me = Device.open(MeAct.class);
        EditText reachable = me.findViewById(R.id.secondary_mobile);
        assertTrue(LocalServer.await(() -> reachable.getText().toString().equals("9000000001")));
    }

    @Test
    public void subModelSwitchIsSentToTheServer() throws Exception {
        Device.loggedIn();
        MeAct me = Device.open(MeAct.class);
        SwitchCompat mini = me.findViewById(R.id.switch_mini);
        // rl_mini turning visible shows that the profile and its sub-models have loaded.
        assertTrue(LocalServer.await(() -> me.findViewById(R.id.rl_mini).getVisibility() == View.VISIBLE));
        // A Sedan driver has no Auto row.
        assertEquals(View.GONE, me.findViewById(R.id.rl_auto).getVisibility());
        // Mini starts off, so the click turns it on.
        assertFalse(mini.isChecked());
        mini.performClick();
        assertTrue(LocalServer.await(() -> LocalServer.log.toString().contains("driver_taximodel_change -> status 1")));
        // Asks the server directly, to confirm that the change was stored and not only sent.
        JSONObject models = LocalServer.post("driver_profile", new JSONObject().put("userid", "7"));
        assertEquals("ON", models.getJSONArray("sub_models").getJSONObject(0).getString("status"));
    }

    @Test
    public void languageButtonSwitchesTheLanguageOfLaterRequests() throws Exception {
        Device.loggedIn();
        MeAct me = Device.open(MeAct.class);
        me.findViewById(R.id.p_langBtn).performClick();
        // One tap saves "ta" as the language, in place of the "en" that loggedIn stored, and
        // applies it to the resources' configuration.
        assertEquals("ta", PreferenceStore2.get("Lang", me));
        assertEquals("ta", me.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void pictureFromTheGalleryIsUploaded() throws Exception {
        Device.loggedIn();
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a real 4 by 4 PNG to disk for the gallery result to point at.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MeAct me = Device.open(MeAct.class);
        me.findViewById(R.id.profileimage).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LocalServer.await(() -> shadowOf(me).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back the file's Uri as the gallery would, which starts the upload.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(LocalServer.await(() -> LocalServer.log.toString().contains("edit_driver_profile -> status 1")));
        JSONObject profile = LocalServer.post("driver_profile", new JSONObject().put("userid", "7"));
        // The stored image path is a base64 data URI, so the picture itself was sent.
        assertTrue(profile.getJSONObject("detail").getString("main_image_path").startsWith("data:image;base64,"));
    }
}
