package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {
    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServer.stop();
    }

    @Test
    public void requestReachesItsCallbackFromTheServer() throws Exception {
        final String[] reply = new String[1];
        JSONObject body = new JSONObject().put("driver_id", "7").put("period", "0").put("startDate", "").put("endDate", "");
        new ApiJsonTask(Device.app(), (success, result) -> reply[0] = success + " " + result, body, false)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=driver_statistics");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertTrue(reply[0], reply[0].startsWith("true "));
        assertEquals("2", new JSONObject(reply[0].substring(5)).getJSONObject("detail").getString("completed_trip"));
    }

    @Test
    public void offlineRequestReportsNoNetwork() throws Exception {
        Device.network(false);
        final String[] reply = new String[1];
        new ApiJsonTask(Device.app(), (success, result) -> reply[0] = success + " " + result, new JSONObject(), false)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=getapp_version");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertEquals("false " + Device.app().getString(R.string.check_net_connection), reply[0]);
    }

    @Test
    public void missingPreferencesReadAsEmpty() {
        assertEquals("", PreferenceStore2.get("trip_id", Device.app()));
        PreferenceStore2.save("trip_id", "1001", Device.app());
        assertEquals("1001", PreferenceStore2.get("trip_id", Device.app()));
    }

    @Test
    public void finishAllClosesTheOpenScreens() {
        Device.loggedIn();
        Activity first = Device.open(StatisticsActivity.class);
        Activity second = Device.open(ChangepassAct.class);
        BaseActivity.finishAll();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertTrue(AppState.activityStack.isEmpty());
    }
}
