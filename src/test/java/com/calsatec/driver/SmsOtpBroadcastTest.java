package com.calsatec.driver;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.calsatec.driver.data.SMSIntentService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsOtpBroadcastTest {
    @Test
    public void otpFromSmsReachesTheAppAsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        final String[] received = new String[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent.getStringExtra("mobile_otp");
            }
        }, new IntentFilter("com.calsatec_passenger.CUSTOM_BROADCAST"));
        Intent intent = new Intent(context, SMSIntentService.class).putExtra("OTPMessage", "4821");
        Robolectric.buildIntentService(SMSIntentService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
        assertEquals("4821", received[0]);
    }
}
