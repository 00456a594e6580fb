/*
 * Shows the driver's wallet withdraw request history and wires the screen's back, home and
 * language buttons. initViews sets up the buttons, then creates a WalletHistoryLoader, whose
 * constructor posts the stored driver id to the wallet endpoint at once. ApiJsonTask hands the
 * reply to onResult, which parses it into requestList and gives that list to
 * WithdrawHistoryAdapter for the ListView. The views looked up in initViews are reused by the
 * callback, so the loader must be created only after they are set.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import unnamed.PreferenceStore2;
import unnamed.WithdrawHistoryAdapter;
import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawHistoryAct extends BaseActivity{
    private TextView homeButton;
    private ListView listView;
    /**
     * Filled only by onResult; each map holds the four string fields copied from one entry of the
     * reply's request_lists.
     */
    private ArrayList<HashMap<String, String>> requestList;
    private TextView closeButton ;
    private TextView langButton;
    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void initViews() {

        listView = (ListView) findViewById(R.id.listView);

        homeButton = (TextView) findViewById(R.id.back_home);
        closeButton = (TextView) findViewById(R.id.slideImg);
        langButton = (TextView) findViewById(R.id.withdraw_langBtn);
        langButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the "Lang" and "Lang_Country" keys are written, and the next history
                // request reads "Lang" into its query string.
                PreferenceStore2.save("Lang","ta",WithdrawHistoryAct.this);
                PreferenceStore2.save("Lang_Country", "ta_IN",WithdrawHistoryAct.this);
                // The intent is read before finish so the activity can be started again with the
                // same extras, rebuilding the screen under the new stored language.
                final Intent mIntent = getIntent();
                finish();
                startActivity(mIntent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawHistoryAct.this.finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawHistoryAct.this, Taxi_Home_Activity.class);
                startActivity(intent);
                // Finishing after starting the home screen keeps this activity off the back stack.
                WithdrawHistoryAct.this.finish();
            }
        });
        // All of the loader's work happens in its constructor, so creating it sends the request;
        // the instance is not kept.
        new WalletHistoryLoader();
    }

    /**
     * Sends the request when constructed and receives the reply through onResult, being passed to
     * ApiJsonTask as its callback.
     */
    public class WalletHistoryLoader implements ApiCallback
    {
        public WalletHistoryLoader()
        {
            try
            {
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("driver_id", PreferenceStore2.get("Id", WithdrawHistoryAct.this));
                // The lang parameter comes from the stored "Lang" preference, so after the
                // language button it becomes lang=ta.
                String jsonUrl = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang",getApplicationContext()) + "&type=driver_wallet";
                // With no connection nothing is sent, the progress view goes and an alert is shown.
                if (isNetworkAvailable()) {
                    ApiJsonTask task = new ApiJsonTask(WithdrawHistoryAct.this, this, postDataParams, false);
                    task.execute(jsonUrl);
                } else {
                    findViewById(R.id.progress_history).setVisibility(View.GONE);
                    showAlertDialog(WithdrawHistoryAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
                }
            }
            catch(Exception e)
            {
                // Any failure while building or sending the request is only printed, and the
                // progress view stays visible.
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean success, final String issucess)
        {
            // Any reply ends the wait, whatever it holds.
            findViewById(R.id.progress_history).setVisibility(View.GONE);
            try
            {
                if(success)
                {
                    // A fresh list on each successful reply, so entries from an earlier reply are
                    // not carried over.
                    requestList = new ArrayList<>();
                    JSONObject jobject=new JSONObject(issucess);
                    int status=jobject.getInt("status");
                    // Only status 1 is read as a list; for example {"status":0,"message":"..."}
                    // shows that message in an alert instead.
                    if(status==1) {
                        JSONArray request_data = jobject.getJSONArray("request_lists");
                        for (int i = 0; i < request_data.length(); i++)
                        {
                            JSONObject ob = request_data.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // getString throws if an entry lacks any of the four keys, which jumps
                            // to the catch and shows the raw reply.
                            map.put("wallet_request_id", ob.getString("wallet_request_id"));
                            map.put("wallet_request_amount", ob.getString("wallet_request_amount"));
                            map.put("status", ob.getString("status"));
                            map.put("wallet_request_date", ob.getString("wallet_request_date"));
                            requestList.add(map);
                        }
                        // The adapter is set even for an empty list, so the ListView never keeps
                        // rows from an earlier adapter.
                        listView.setAdapter(new WithdrawHistoryAdapter(WithdrawHistoryAct.this,
                                requestList));
                        // Zero entries happens only when request_lists is an empty array; then the
                        // no-data text is shown.
                        if (requestList.size() <= 0) {
                            findViewById(R.id.no_data_txt).setVisibility(View.VISIBLE);
                            findViewById(R.id.progress_history).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.progress_history).setVisibility(View.GONE);
                            findViewById(R.id.no_data).setVisibility(View.GONE);
                        }
                    } else {
                        showAlertDialog(WithdrawHistoryAct.this,""+getResources().getString(R.string.message),""+jobject.getString("message"),""+getResources().getString(R.string.ok),"");
                    }
                }
                else
                {
                    // A false success flag is reported as a connection problem, whatever the reply
                    // text holds.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(WithdrawHistoryAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");

                        }
                    });

                }
            }
            catch(Exception e)
            {
                // A reply that can't be read is shown as it came.
                e.printStackTrace();
                showAlertDialog(WithdrawHistoryAct.this, "" + getResources().getString(R.string.message), "" + issucess, "" + getResources().getString(R.string.ok), "");
            }
        }

    }


}
