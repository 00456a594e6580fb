package com.calsatec.driver.data;

import android.app.IntentService;
import android.content.Intent;

/**
 * Hands the OTP from IncomingSms back to this app as a broadcast.
 */
public class SMSIntentService extends IntentService {
    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public SMSIntentService() {
        super("DownloadService");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Holds the OTP extra set by IncomingSms.
            String downloadUrl = intent.getStringExtra("OTPMessage");
            System.out.println("MyWebService calling  ");
            sendOtpBroadcast(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendOtpBroadcast(String mobile_otp) {
        Intent browcastIntent = new Intent();
        browcastIntent.putExtra("mobile_otp", mobile_otp);
        // Receivers must register for this exact action string.
        browcastIntent.setAction("com.calsatec_passenger.CUSTOM_BROADCAST");
        // Limits delivery to receivers in this app's package.
        browcastIntent.setPackage(getPackageName());
        sendBroadcast(browcastIntent);
    }

}
