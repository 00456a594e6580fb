/*
 * Runs one API call per task. onPreExecute shows a blocking dialog, then doInBackground hands the
 * path to doRequest, which queues a Volley request and returns at once. The reply later dismisses
 * the dialog and reaches the callback. The fields success and result are shared by doRequest, the
 * listeners and onPostExecute. success goes false only when no network is connected, and only then
 * does onPostExecute report anything.
 */
package unnamed;

import org.json.JSONObject;
import org.json.JSONException;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calsatec.driver.R;
import com.calsatec.driver.utils.NetworkStatus;
import com.calsatec.volley.AppController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a JSON body to AppState.webBaseUrl plus args[0] through Volley and reports the JSON reply
 * as a string. The method is always POST. The isGet argument only affects getParams. The callback
 * fires on the main thread: from Volley's listeners, or offline from onPostExecute.
 */
public class ApiJsonTask extends AsyncTask {
    /**
     * Used only by the error listener's log line.
     */
    private static final String TAG = "pp";
    /**
     * Starts true and is set false only on the offline path, so the response listener, which
     * passes it on, reports true for every reply.
     */
    private boolean success = true;
    private boolean isGet = true;
    /**
     * Holds the offline message or the last reply text; online, doRequest returns it before any
     * reply arrives, so a fresh task returns "".
     */
    private String result = "";
    private Context context;
    private ApiCallback callback;
    private JSONObject params;
    /**
     * progressDialog belongs to the request and updateDialog to showProgress; dismissing one
     * leaves the other open.
     */
    private Dialog progressDialog, updateDialog;

    public ApiJsonTask(Context context, ApiCallback callback, JSONObject params, boolean isGet) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.isGet = isGet;
    }

    /**
     * Returns right after queuing, and the reply reaches the callback later. Offline, nothing is
     * queued and the network message is returned for onPostExecute.
     */
    protected String doRequest(final String... args) {
        // Checked first: offline, nothing is queued and the message travels to onPostExecute as
        // the return value.
        if (!NetworkStatus.hasConnectedNetwork(context)) {
            success = false;
            result = context.getResources().getString(R.string.check_net_connection);
        } else {
            // Only spaces are escaped, e.g. "trip list" becomes "trip%20list"; other characters
            // pass as they are. The write lands in the copy made in doInBackground.
            args[0] = args[0].replace(" ", "%20");
            final String url = AppState.webBaseUrl + args[0];
            Log.e("API_Service", "Url : " + url + "\n Params : " + this.params);
            if (params != null) {

                // When the stored "Lang" is "ar", the body text goes through ViewStyler.convert
                // and is parsed again; if that text doesn't parse, the catch keeps the unconverted
                // params.
                if (PreferenceStore2.get("Lang", context).equals("ar")) {
                    try {
                        params = new JSONObject(ViewStyler.convert(params.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Nulling after dismiss means a second response or error sees no
                                // dialog; a dialog failure is caught so the callback still runs.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The callback runs before the field is updated, so during the
                            // callback result still holds the earlier value.
                            callback.onResult(success, response.toString());
                            result = response.toString();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // The first matching type picks the suffix, e.g. a TimeoutError
                                // gives "Please Try Again, Request Timeout"; an error of none of
                                // these types leaves just "Please Try Again, ".
                                String message = "Please Try Again, ";
                                if (error instanceof NetworkError) {
                                    message = message + "Network Connection Error ";
                                } else if (error instanceof ServerError) {
                                    message = message + "Server connection Error ";
                                } else if (error instanceof AuthFailureError) {
                                    message = message + "AuthFailureError ";
                                } else if (error instanceof ParseError) {
                                    message = message + "ParseError ";
                                } else if (error instanceof NoConnectionError) {
                                    message = message + "Network Connection Error ";
                                } else if (error instanceof TimeoutError) {
                                    message = message + "Request Timeout";
                                }
                                // Errors always report false, whatever success holds.
                                callback.onResult(false, message);
                                Log.e(TAG, "DriverApi error result: " + error.getMessage() + "error:" + error);
                            } catch (Exception e) {
                                // A callback that throws also lands here, and then the log line
                                // above is skipped.
                                e.printStackTrace();
                            }


                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    // Filled only when isGet is false. The second put replaces the first, so the
                    // map ends with one Content-Type entry, "application/json".
                    if (!isGet) {
                        paramMap.put("Content-Type",
                                "application/x-www-form-urlencoded;charset=UTF-8");
                        paramMap.put("Content-Type",
                                "application/json");
                    }
                    return paramMap;
                }
            };

            // First timeout 2500 ms, one retry, multiplier 1: the retry allows 2500 + 2500 × 1 =
            // 5000 ms, so about 7.5 s can pass before the error listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));

            // Volley sends the request on its own threads and delivers both listeners on the main
            // thread, where the dialog can be touched.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }
        return result;
    }

    /**
     * Replaces any showing update dialog with a new non-cancellable one; any failure while
     * building it is silently dropped.
     */
    protected void showProgress(String... progress) {
        super.onProgressUpdate(progress);
        try {
            if (updateDialog != null) {
                if (updateDialog.isShowing()) updateDialog.dismiss();
            }
            View layout = View.inflate(context, R.layout.progress_bar, null);
            updateDialog = new Dialog(context, R.style.dialogwinddow);
            updateDialog.setContentView(layout);
            updateDialog.setCancelable(false);
            updateDialog.show();
        } catch (Exception e) {
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The caller passes Strings, with the path in args[0]; execute("path") hands them in as
        // an Object[], so they are copied into a String[].
        return doRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the dialog is showing before the
        // request is queued.
        try {
            View layout = View.inflate(context, R.layout.progress_bar, null);
            progressDialog = new Dialog(context, R.style.dialogwinddow);
            progressDialog.setContentView(layout);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Offline, the dialog goes and the callback gets false and the network message. */
    @Override
    protected void onPostExecute(Object message) {
        // Online, success is still true here, so nothing happens and the listeners own both the
        // dialog and the callback.
        if (!success) {
            if (progressDialog != null) progressDialog.dismiss();
            callback.onResult(false, (String) message);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Progress values go to showProgress, which puts up the update dialog.
        showProgress((String[]) values);
    }
}
