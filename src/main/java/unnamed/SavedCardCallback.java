/*
 * Callback contract for delivering a ResultModel and reporting which fragment position's card was
 * selected.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.payumoney.sdkui.ui.utils.ResultModel;

public interface SavedCardCallback {
    void onResultReceived(ResultModel result, boolean onlySize);

    void onCardSelected(Fragment f, int position);
}
