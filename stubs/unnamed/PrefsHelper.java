package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): writes one value to the SDK's preferences.
 */
public class PrefsHelper {
    static final String FILE = "com.payumoney.core";

    public static void putString(Context context, String key, String value) {
        PreferenceStore.putString(context, FILE, key, value);
    }
}
