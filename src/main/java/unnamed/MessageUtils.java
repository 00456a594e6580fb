/*
 * Shows a long-duration message from an activity, either as a Snackbar on the activity's content
 * view or as a Toast. A null activity, or a null or empty message, is dropped without showing
 * anything.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.widget.Toast;

public class MessageUtils {
  private static void showToast(final Activity activity, final String message, final int duration) {
    if(activity == null) {
      return ;
    }
    if(TextUtils.isEmpty(message)) {
      return ;
    }

    // The Toast is built from the application context and posted to the UI thread, so showToast
    // can be called from a background thread.
    final Context appContext = activity.getApplication();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(appContext, message, duration).show();
      }
    });
  }

  public static void showMessage(Activity activity, String message, boolean showSnackbar) {
    if(activity == null || message == null) {
      return ;
    }

    if(TextUtils.isEmpty(message)) {
      return ;
    }

    if(showSnackbar) {
      Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    } else {
      showToast(activity, message, Toast.LENGTH_LONG);
    }
  }
}
