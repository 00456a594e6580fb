/*
 * Static helpers over one private SharedPreferences file. Strings go through get and save, where a
 * missing key reads as "". Waiting time and trip distance have typed accessors under their own
 * keys. Writes use apply, so a later read on the same process sees them at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the driver's session, in one SharedPreferences file. A key that was
 * never saved reads as "".
 */
public class PreferenceStore2 {
    private static final String FILE = "driver_preferences";
    private static final String WAITING_TIME = "waiting_time_millis";
    private static final String TOTAL_DISTANCE = "total_distance_km";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String get(String key, Context context) {
        // With "" as the default, callers can call equals on the result without a null check.
        return preferences(context).getString(key, "");
    }

    public static void save(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Forgets every value but the chosen language. */
    public static void clear(Context context) {
        String lang = get("Lang", context);
        String langCountry = get("Lang_Country", context);
        // SharedPreferences applies clear before the puts in the same edit, whatever their order
        // here, so the two language values survive.
        preferences(context).edit().clear().putString("Lang", lang).putString("Lang_Country", langCountry).apply();
    }

    public static long getWaitingTime(Context context) {
        return preferences(context).getLong(WAITING_TIME, 0L);
    }

    public static void setWaitingTime(long millis, Context context) {
        preferences(context).edit().putLong(WAITING_TIME, millis).apply();
    }

    public static float getTotalDistance(Context context) {
        // Reads 0 km until saveTotalDistance has run.
        return preferences(context).getFloat(TOTAL_DISTANCE, 0f);
    }

    public static void saveTotalDistance(float km, Context context) {
        preferences(context).edit().putFloat(TOTAL_DISTANCE, km).apply();
    }
}
