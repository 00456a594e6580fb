/*
 * Receives SMS broadcasts, finds messages containing "Kindly note your OTP", takes the first four
 * characters after the first colon and starts SMSIntentService with them under "OTPMessage". Other
 * messages are ignored, and any exception is printed without rethrowing.
 */
package com.calsatec.driver.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import unnamed.PreferenceStore2;

/**
 * This Class use to Capture the SMS
 */
public class IncomingSms extends BroadcastReceiver {

    final SmsManager smsManager = SmsManager.getDefault();
    private static final String TAG = "IncomingSms";


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Log.d(TAG, "onReceive");

            final Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // Each element is one raw PDU; a message split over several PDUs is checked piece
                // by piece.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String message = currentMessage.getMessageBody();

                    Log.d(TAG, "onReceive check contains string :" + message.contains("Kindly note your OTP"));
                    Log.d(TAG, "onReceive getsession : " + PreferenceStore2.get("sms_description", context));

                    if (message.contains("Kindly note your OTP")) {

                        String smsMsg[] = message.split(":");
                        Log.d(TAG, "onReceive sms length : 0 : " + smsMsg[0]);
                        Log.d(TAG, "onReceive sms length : " + smsMsg.length);

                        if (smsMsg.length > 1) {

                            Intent sendSmsIntent = new Intent(context, SMSIntentService.class);
                            // For "Kindly note your OTP: 4821 ..." the second part trims to "4821
                            // ..." and yields "4821"; fewer than four characters makes substring
                            // throw, ending in the catch below.
                            sendSmsIntent.putExtra("OTPMessage", smsMsg[1].trim().substring(0, 4));
                            context.startService(sendSmsIntent);

                        }


                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
