package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the SDK's session. No PayUmoney account can sign in here, so none is ever enabled.
 */
public class Constants {
    private static final String CONFIGURED = "configured";

    public static void initialize(Context context) {
        PreferenceStore.putString(context, PrefsHelper.FILE, CONFIGURED, "true");
    }

    public static boolean isConfigured(Context context) {
        return PreferenceStore.getString(context, PrefsHelper.FILE, CONFIGURED).equals("true");
    }

    public static void clear(Context context) {
        PreferenceStore.remove(context, PrefsHelper.FILE, CONFIGURED);
    }

    public static Constants getInstance(Context context) {
        return new Constants();
    }

    public boolean isEnabled() {
        return false;
    }
}
