package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): starts the SDK, tells whether the device is online, describes the device for analytics,
 * and names a card's issuer from its number.
 */
public class PaymentStarter {
    public void start(Context context, Credentials.PaymentParam config) {
        // The stand-in has no SDK session to start.
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static HashMap<String, Object> addDefaultProperties(Context context, HashMap<String, Object> properties) {
        properties.put("DeviceModel", DeviceInfo.model);
        properties.put("AppPackage", context.getPackageName());
        return properties;
    }

    /** The card scheme a card number starts with: VISA, MAST (Mastercard), AMEX or RUPAY. */
    public static String getCardIssuer(String cardNumber) {
        if (cardNumber.startsWith("4")) {
            return "VISA";
        } else if (cardNumber.startsWith("5")) {
            return "MAST";
        } else if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return "AMEX";
        }
        return "RUPAY";
    }
}
