package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides abstraction over SharedPreferences
 * Specific Values to be stored in the class
 */
public class StoredValuesStore {

  private static StoredValuesStore instance;
  private final SharedPreferences preferences;

  private StoredValuesStore(Context context) {
    // Values live in the app-private preferences file "stored_values".
    preferences = context.getSharedPreferences("stored_values", Context.MODE_PRIVATE);
  }

  /**
   * Creates the shared instance if it does not exist yet.
   * @param context Context used to open the preferences
   */
  public static synchronized void init(Context context) {
    // Later calls are ignored, so the preferences opened with the first context stay in use.
    if (instance == null) {
      instance = new StoredValuesStore(context);
    }
  }
}
