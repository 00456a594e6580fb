package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ApiJsonTask;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {
    @Test
    public void offlineRequestReportsNoNetwork() throws Exception {
        Device.network(false);
        final String[] reply = new String[1];
        new ApiJsonTask(Device.app(), (success, result) -> reply[0] = success + " " + result, new JSONObject(), false)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=getapp_version");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertEquals("false " + Device.app().getString(R.string.check_net_connection), reply[0]);
    }
}
