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
            String otp = intent.getStringExtra("OTPMessage");
            System.out.println("MyWebService calling  ");
            sendOtpBroadcast(otp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendOtpBroadcast(String mobileOtp) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("mobile_otp", mobileOtp);
        // Receivers must register for this exact action string.
        broadcastIntent.setAction("com.calsatec_passenger.CUSTOM_BROADCAST");
        // Limits delivery to receivers in this app's package.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

}
