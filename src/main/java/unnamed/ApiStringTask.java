package unnamed;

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
import com.android.volley.toolbox.StringRequest;
import com.calsatec.driver.R;
import com.calsatec.driver.utils.NetworkStatus;
import com.calsatec.volley.AppController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a Volley string request to AppState.webBaseUrl plus the path in args[0]. A blocking
 * progress dialog shows until a response or error arrives. The callback fires on the main thread:
 * from the Volley listeners, or offline from onPostExecute.
 */
public class ApiStringTask extends AsyncTask {
    private boolean success = true;
    private boolean isGet = true;
    private String result = "";
    private List<String> paramList;
    private Context context;
    private ApiCallback callback;
    private Dialog progressDialog;
    private int method = 0;
    private StringRequest request;
    private HashMap<String, String> params;

    public ApiStringTask(Context context, ApiCallback callback, List<String> params, boolean isGet) {
        this.context = context;
        this.callback = callback;
        this.paramList = params;
        this.isGet = isGet;
    }

    /**
     * Returns before any response arrives. The return value is only the offline message or the
     * previous result. When offline nothing is queued, and the network message is returned for
     * onPostExecute.
     */
    protected String doRequest(final String... args) {
        if (!NetworkStatus.hasConnectedNetwork(context)) {
            success = false;
            result = context.getResources().getString(R.string.check_net_connection);
        } else {

            // Only spaces are escaped, e.g. "a b" becomes "a%20b". The caller's array is changed
            // in place.
            args[0] = args[0].replace(" ", "%20");
            final String url = AppState.webBaseUrl + args[0];
            if (isGet) {
                method = Request.Method.GET;
            } else {
                method = Request.Method.POST;
                if (paramList != null) {
                    params = new HashMap<String, String>();
                    // Each entry is split on '='. "a=b=c" keeps only "b", "flag" maps to an empty
                    // value, and a repeated key keeps its last value.
                    for (int i = 0; i < paramList.size(); i++) {
                        String svalue = paramList.get(i);
                        String key = "";
                        String value = "";
                        String[] values = svalue.split("=");
                        key = values[0];
                        if (values.length > 1) {
                            value = values[1];
                        }
                        params.put(key, value);
                    }
                }
            }
            // Request a string response from the provided URL.
            request = new StringRequest(method, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            progressDialog.dismiss();
                            // success is still true here, because the offline branch never queues
                            // a request.
                            callback.onResult(success, result);
                            ApiStringTask.this.result = result;
                            Log.e("Info", "Datas :" + url + "\n" + args[0] + "\n" + ApiStringTask.this.result);
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // NoConnectionError extends NetworkError, so the NetworkError branch catches
                    // it first. Both give the same text. Unmatched error types keep the bare
                    // prefix.
                    String message = "Please Try Again, ";
                    if (error instanceof NetworkError) {
                        message = "Please Try Again, " + "Network Connection Error ";
                    } else if (error instanceof ServerError) {
                        message = "Please Try Again, " + "Server connection Error ";
                    } else if (error instanceof AuthFailureError) {
                        message = "Please Try Again, " + "AuthFailureError ";
                    } else if (error instanceof ParseError) {
                        message = "Please Try Again, " + "ParseError ";
                    } else if (error instanceof NoConnectionError) {
                        message = "Please Try Again, " + "Network Connection Error ";
                    } else if (error instanceof TimeoutError) {
                        message = "Please Try Again, " + "Request Timeout";
                    }
                    callback.onResult(false, message);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    // A POST built with no parameter list sends an empty form.
                    if (!isGet && params != null) {
                        paramMap.putAll(params);
                    }
                    return paramMap;
                }
            };

            // 15 s timeout and one retry. Volley grows the retry timeout by timeout × 1, so the
            // second attempt waits 30 s. The error listener can run after about 45 s.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    1,
                    1.0f));

            AppController.getInstance().addToRequestQueue(request);
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] datas) {
        // The caller passes Strings, with the path in args[0]; execute("path") hands them in as
        // an Object[], so they are copied into a String[].
        return doRequest(java.util.Arrays.copyOf(datas, datas.length, String[].class));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground, so the listeners always have a dialog to
        // dismiss. The user cannot cancel it.
        View layout = View.inflate(context, R.layout.progress_bar, null);
        progressDialog = new Dialog(context, R.style.dialogwinddow);
        progressDialog.setContentView(layout);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Offline, the dialog goes and the callback gets false and the network message. */
    @Override
    protected void onPostExecute(Object message) {
        if (!success) {
            progressDialog.dismiss();
            callback.onResult(false, (String) message);
        }
    }
}
