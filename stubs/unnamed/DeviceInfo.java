package unnamed;

import android.os.Build;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the device the SDK runs on, read once.
 */
public class DeviceInfo {
    static String model;

    public static void initialize() {
        model = Build.MANUFACTURER + " " + Build.MODEL;
    }
}
