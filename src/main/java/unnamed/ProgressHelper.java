package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the middle of the screen while the app waits. It takes no touches, so the
 * screen's buttons stay usable.
 */
public class ProgressHelper {
    private ProgressBar spinner;

    public void show(Context context) {
        if (spinner != null || !(context instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        spinner = new ProgressBar(context);
        content.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void dismiss(Context context) {
        if (spinner != null && spinner.getParent() != null) {
            ((ViewGroup) spinner.getParent()).removeView(spinner);
        }
        spinner = null;
    }
}
