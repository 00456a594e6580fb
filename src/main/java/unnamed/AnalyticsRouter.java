/*
 * Sends an event to the shared AnalyticsEventQueue only when the provider name matches the single
 * value checked. Events for any other provider are dropped.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class AnalyticsRouter {

    public static void sendEvent(Context context, String eventName, HashMap<String, Object> eventData, String providerConstants){

        if(providerConstants.equalsIgnoreCase("clevertap")) {
            AnalyticsEventQueue analyticsEventQueue = AnalyticsEventQueue.getInstance(context, "com.payumoney.core.analytics");
            analyticsEventQueue.pushEvent(eventName, eventData);
        }
    }



}
