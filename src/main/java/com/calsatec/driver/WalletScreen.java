/*
 * Shows a driver's wallet balance and a horizontal list of preset amounts, and runs a top-up
 * through PayUMoney before crediting the wallet on the app's server. initViews wires the views and
 * starts a balance request whose reply fills the balance text and the amount cards; tapping a card
 * copies its amount into the input. Pressing add money saves the amount, builds payment
 * parameters, posts them to get a hash and opens the PayUMoney flow; onActivityResult then calls
 * the recharge API on success. A preference flag is set to failed before each recharge call and
 * changed only on a status 1 reply, so a later balance load retries an unfinished credit.
 */
package com.calsatec.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatec.volley.AppController;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import unnamed.CheckoutTheme;
import unnamed.Credentials;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BaseActivity;
import unnamed.SingleCardAdapter;
import unnamed.AppState;
import unnamed.CardItem;
import unnamed.ApiCallback;
import unnamed.PayUEnvironment;
import unnamed.PaymentParams;
import unnamed.ApiJsonTask;
import unnamed.ViewStyler;
import unnamed.PreferenceStore2;

public class WalletScreen  extends BaseActivity implements View.OnClickListener{

    private static final String LOG_TAG = "WalletScreen";
    private TextView headerText, walletBalanceText, currencySymbolText, backButton;
    private EditText amountEditText;
    private Button addMoneyButton;
    private String pendingText = "";
    /**
     * Last balance parsed from a status 1 wallet reply; it is only used to format the balance
     * text.
     */
    private Double walletAmount;
    private String email, phoneNumber;

    private RecyclerView amountRecyclerView;
    private SingleCardAdapter amountAdapter;
    private LinearLayout backwardLayout, forwardLayout;
    private RelativeLayout walletLayout;
    /**
     * Copy of the amount cards, kept in step with AppState.cardItems; the tap handler and
     * restoreSelection read titles from it by position, then rebuild it so its checked flags match
     * the shown cards.
     */
    private ArrayList<CardItem> walletAmounts = new ArrayList<>();
    /**
     * Amount parsed from the input when add money is pressed; launchPayUMoneyFlow charges it,
     * while the recharge API later reads the copy saved under recharge_amount.
     */
    private double rechargeAmount = 0.00;
    /**
     * Position of the last tapped amount card, -1 until a card is tapped; it outlives list reloads
     * so restoreSelection can mark the same position again.
     */
    private int selectedIndex = -1;
    private SharedPreferences settingsPrefs;
    /**
     * Holds the first name and product info set in loadUserDetails and the flag set in
     * configurePayu; launchPayUMoneyFlow and onHashReceived read them back.
     */
    private PaymentParams payuConfig;
    /**
     * Built in launchPayUMoneyFlow; the hash task stores its result into this object before
     * starting the PayUMoney flow, so it must exist before the hash reply arrives.
     */
    private Credentials.PaymentParam payuParams;
    private RadioGroup environmentRadioGroup;
    private ImageView refreshFareButton;

    @Override
    public int getLayoutId() {
        return R.layout.walletscreen;
    }

    @Override
    public void initViews()
    {
        // get shared preferences for static data's
        settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        payuConfig = new PaymentParams();

        backButton = (TextView)findViewById(R.id.backup);
        headerText = (TextView)findViewById(R.id.headerTxt);
        headerText.setText(getResources().getString(R.string.recharge));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        walletBalanceText = (TextView)findViewById(R.id.walletbalTxt);
        addMoneyButton = (Button)findViewById(R.id.addmoneyBtn);
        currencySymbolText = (TextView)findViewById(R.id.cur_sym);
        amountEditText = (EditText)findViewById(R.id.addmoneyEdt);
        // Caps typed amounts at seven whole digits and two decimals, checked against the full text
        // after each edit: 1234567.89 is allowed, 12345678 and 1.234 are refused.
        amountEditText.setFilters(new InputFilter[]{new AmountInputFilter(7, 2)});
        walletLayout = (RelativeLayout)findViewById(R.id.walletLay);
        amountRecyclerView = (RecyclerView)findViewById(R.id.recycleView);
        // The arrows show before the wallet's reply fills the list, so it has a manager from the start.
        amountRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        backwardLayout = (LinearLayout)findViewById(R.id.backwardLay);
        forwardLayout = (LinearLayout)findViewById(R.id.forwardLay);
        environmentRadioGroup = (RadioGroup)findViewById(R.id.radio_grp_env);
        AppCompatRadioButton sandboxButton = (AppCompatRadioButton) findViewById(R.id.radio_btn_sandbox);
        AppCompatRadioButton productionButton = (AppCompatRadioButton) findViewById(R.id.radio_btn_production);
        refreshFareButton = (ImageView) findViewById(R.id.refresh_fare_btn);

        // Starts grey; a card tap switches it to the header colour.
        addMoneyButton.setBackgroundColor(getResources().getColor(R.color.app_light_gray));

        // Stays hidden until a balance reply with status 1 arrives.
        walletLayout.setVisibility(View.GONE);

        addMoneyButton.setOnClickListener(this);
        backwardLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        refreshFareButton.setOnClickListener(this);
        findViewById(R.id.withdraw_history).setOnClickListener(this);

        currencySymbolText.setText(" "+PreferenceStore2.get("site_currency",this));

        ViewStyler.applyStyle(WalletScreen.this, backButton);
        ViewStyler.applyStyle(WalletScreen.this, headerText);
        ViewStyler.applyStyle(WalletScreen.this, walletBalanceText);
        ViewStyler.applyStyle(WalletScreen.this, addMoneyButton);
        ViewStyler.applyStyle(WalletScreen.this, currencySymbolText);
        ViewStyler.applyStyle(WalletScreen.this, amountEditText);

        ViewStyler.applyStyle(WalletScreen.this, findViewById(R.id.tv_balance));
        ViewStyler.applyStyle(WalletScreen.this, findViewById(R.id.tv_balance_label));
        ViewStyler.applyStyle(WalletScreen.this, findViewById(R.id.tv_add_money_label));

        // Only the button label reacts to typing: a positive amount shows continue, while empty
        // text, a lone point or zero shows add money.
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading "0" lets a lone "." read as 0 instead of throwing.
                if (s != null && s.length() > 0 && Double.parseDouble("0" + s) > 0) {
                    addMoneyButton.setText(getResources().getString(R.string.packag_continue));
                }else {
                    addMoneyButton.setText(getResources().getString(R.string.addamoney));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // payuConfig was created above, so these can fill it; the environment is set to production
        // before logEnvironment reports it and before any payment reads its URLs and merchant
        // keys.
        configurePayu();
        loadUserDetails();

        // set the default environment to live
        ((AppController) getApplication()).setEnvironment(PayUEnvironment.PRODUCTION);
        logEnvironment();

        // get driver wallet details
        fetchWalletBalance();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            // The button is disabled at once so a second tap cannot start another payment; it is
            // re-enabled below on bad input, and in launchPayUMoneyFlow and the hash task after a
            // launch.
            case R.id.addmoneyBtn:
                // recharge wallet
                addMoneyButton.setEnabled(false);
                // Same zero-prefixed test as the text watcher: "." reads as 0 and shows the alert,
                // ".5" reads as 0.5 and goes on; the unprefixed parse next still succeeds because
                // the input filter lets only digits and one point through.
                if(((amountEditText.getText().toString().trim().length() != 0) && (0 < Double.parseDouble("0" + amountEditText.getText().toString().trim())))) {
                    rechargeAmount = Double.parseDouble(amountEditText.getText().toString());
                    try {
                        // Saved so the recharge call after payment, and any later retry, take the
                        // amount from preferences rather than from this field.
                        PreferenceStore2.save("recharge_amount", rechargeAmount+"", WalletScreen.this);
                        launchPayUMoneyFlow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    addMoneyButton.setEnabled(true);
                    showAlertDialog(WalletScreen.this,getResources().getString(R.string.message),
                            getResources().getString(R.string.amount_between),
                            getResources().getString(R.string.ok).toUpperCase(),
                            "");
                }
                break;
            case R.id.backwardLay:
                // steps the amount list one place back; forward below steps it one place on
                amountRecyclerView.getLayoutManager().scrollToPosition(((LinearLayoutManager) amountRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() - 1);
                break;
            case R.id.forwardLay:
                amountRecyclerView.getLayoutManager().scrollToPosition(((LinearLayoutManager) amountRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1);
                break;
            case R.id.withdraw_history:
                startActivity(new Intent(this, WithdrawHistoryAct.class));
                break;
            case R.id.refresh_fare_btn:
                fetchWalletBalance();
                break;
        }
    }

    /**
     * Clears the payuConfig flag that onHashReceived passes as the last PayUMoneyFlowManager
     * argument, and stores the blue theme id that onHashReceived tests to pick the checkout theme.
     */
    private void configurePayu() {
        payuConfig.setEnabled(false);
        PaymentParams.noSelection = R.style.AppTheme_blue;
    }

    /**
     * Builds the driver_wallet_details request from the stored driver id and language;
     * constructing WalletBalanceCallback sends it and its onResult does the rest. Called from
     * initViews, the refresh button and after a successful recharge.
     */
    private void fetchWalletBalance(){
        try {
            JSONObject wallet_balance = new JSONObject();
            wallet_balance.put("driver_id", PreferenceStore2.get("Id",this));
            String wallet_bal = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" +
                    PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_wallet_details";
            new WalletBalanceCallback(wallet_bal, wallet_balance);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Its constructor starts the request itself, so creating one is the whole call; when the
     * request fails (result false) nothing on screen changes.
     */
    class WalletBalanceCallback implements ApiCallback {
        private WalletBalanceCallback(String url, JSONObject params) {
            System.out.println("API_WalletBalance Request URL : " + url);
            System.out.println("API_WalletBalance Request Parameter : " + params.toString());
            new ApiJsonTask(WalletScreen.this, this, params,false).execute(new String[]{url});
        }

        @Override
        public void onResult(boolean result, String responseText) {
            System.out.println("API_WalletBalance Response : " + responseText);
            if (result) {
                Log.i("Wallet Result", "" + responseText);
                try {
                    JSONObject response = new JSONObject(responseText);
                    // Only status 1 rebuilds the amount list and shows the wallet layout; any
                    // other status just shows a zero balance and leaves the list as it was.
                    final int status = response.getInt("status");
                    if (status == 1) {
                        // Both lists are emptied and refilled from this reply, so cards from an
                        // earlier load do not pile up; the same unchecked CardItem objects go into
                        // both.
                        AppState.cardItems.clear();
                        walletAmounts.clear();

                        walletLayout.setVisibility(View.VISIBLE);

                        walletAmount = Double.parseDouble(response.getString("wallet_amount"));
                        amountEditText.setHint(""+getResources().getString(R.string.amount_between));

                        // The first character is drawn black and the rest green: with a currency
                        // of "$" and a balance of 120.5 the text is "$ 120.50", where "$" is black
                        // and " 120.50" is green.
                        SpannableString spannableString = new SpannableString(PreferenceStore2.get("site_currency", WalletScreen.this) + " "
                                + String.format("%.2f", walletAmount));
                        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));

                        spannableString.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(fcsGreen, 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBalanceText.setText(spannableString);

                        JSONArray amountDetails = response.getJSONArray("amount_details");
                        for (int k = 0; k < amountDetails.length(); k++) {
                            CardItem cardItem = new CardItem(amountDetails.getJSONObject(k).getString("amount"), false);
                            AppState.cardItems.add(cardItem);
                            walletAmounts.add(cardItem);

                        }

                        // A new adapter and layout manager are set on every status 1 reply,
                        // replacing the ones set in initViews or by an earlier reply.
                        amountAdapter = new SingleCardAdapter(WalletScreen.this, AppState.cardItems);
                        amountRecyclerView.setNestedScrollingEnabled(false);
                        amountRecyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(WalletScreen.this, LinearLayoutManager.HORIZONTAL, false);
                        amountRecyclerView.setLayoutManager(layoutManager);
                        amountRecyclerView.setAdapter(amountAdapter);

                        // After a reload, for example from the refresh button or a successful
                        // recharge, the previously tapped position is marked again.
                        if (selectedIndex != -1) {
                            restoreSelection();
                        }

                        // Copies the tapped amount into the input, rebuilds AppState.cardItems
                        // with only that position checked and redraws. Tapping the third of four
                        // cards gives the flags false, false, true, false.
                        amountAdapter.setOnItemClickListener(new SingleCardAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(int position, View v) {
                                try {
                                    amountEditText.setText("" + walletAmounts.get(position).getTitle());

                                    AppState.cardItems.clear();

                                    addMoneyButton.setBackgroundColor(getResources().getColor(R.color.header_color));
                                    for (int i = 0; i < walletAmounts.size(); i++) {
                                        CardItem cardItem;
                                        if (i == position) {
                                            cardItem = new CardItem(walletAmounts.get(i)
                                                    .getTitle(), true);
                                            AppState.cardItems.add(cardItem);
                                            selectedIndex = position;
                                        } else {
                                            cardItem = new CardItem(walletAmounts.get(i)
                                                    .getTitle(), false);
                                            AppState.cardItems.add(cardItem);
                                        }

                                    }
                                    System.out.println("CommonData.mWalletAmount " + walletAmounts.get(position).getTitle());

                                    amountAdapter.notifyDataSetChanged();

                                    // Rebuilt from AppState.cardItems as new objects, so
                                    // walletAmounts carries the same checked flags the adapter was
                                    // just told to redraw.
                                    walletAmounts.clear();
                                    for (int j = 0; j < AppState.cardItems.size(); j++) {
                                        CardItem cardItem = new CardItem(AppState.cardItems.get(j)
                                                .getTitle(), AppState.cardItems.get(j).isChecked());
                                        walletAmounts.add(cardItem);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });


                    } else {
                        // Here the currency and "0.00" are joined with no space, unlike the status
                        // 1 branch.
                        SpannableString spannableString = new SpannableString(PreferenceStore2.get("site_currency", WalletScreen.this)
                                + "0.00");
                        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
                        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));

                        spannableString.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(fcsGreen, 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBalanceText.setText(spannableString);
                    }

                    // Runs after every reply handled without a JSON error, whatever its status, so
                    // an unfinished recharge is retried whenever the balance loads.
                    checkPreviousRechargeStatus();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // reapplies the selected amount card after the amount list is reloaded
    private void restoreSelection() {
        // If the reloaded list is shorter than selectedIndex, this get throws before the input
        // changes, and the catch leaves the freshly loaded cards all unchecked.
        try {
            amountEditText.setText("" + walletAmounts.get(selectedIndex).getTitle());

            AppState.cardItems.clear();
            for (int i = 0; i < walletAmounts.size(); i++) {
                CardItem cardItem;
                if (i == selectedIndex) {
                    cardItem = new CardItem(walletAmounts.get(i)
                            .getTitle(), true);
                    AppState.cardItems.add(cardItem);
                } else {
                    cardItem = new CardItem(walletAmounts.get(i)
                            .getTitle(), false);
                    AppState.cardItems.add(cardItem);
                }

            }
            System.out.println("CommonData.mWalletAmount " + walletAmounts.get(selectedIndex).getTitle());

            amountAdapter.notifyDataSetChanged();

            walletAmounts.clear();
            for (int j = 0; j < AppState.cardItems.size(); j++) {
                CardItem cardItem = new CardItem(AppState.cardItems.get(j)
                        .getTitle(), AppState.cardItems.get(j).isChecked());
                walletAmounts.add(cardItem);
            }
            // Brings the restored card into view.
            amountRecyclerView.scrollToPosition(selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Log the environment to which app is connected.</p>
     */
    private void logEnvironment() {
        if (((AppController) getApplication()).getEnvironment() == PayUEnvironment.PRODUCTION)
            Log.e(LOG_TAG, "Environment Set to Production");
        else
            Log.e(LOG_TAG, "Environment Set to SandBox");
    }

    /**
     * <p>Load user details to the {@link PaymentParams}.</p>
     */
    private void loadUserDetails() {

        // Email and phone are kept in fields and passed straight to the payment builder, while
        // name and product info go through payuConfig.
        email = PreferenceStore2.get("Email", WalletScreen.this);
        phoneNumber = PreferenceStore2.get("Phone",WalletScreen.this);

        payuConfig.setFirstName(PreferenceStore2.get("Name", WalletScreen.this));
        payuConfig.setProductInfo("autotaxidriver");

    }

    /**
     * <p>Method to invoke the PayUMoney flow.</p>
     */
    private void launchPayUMoneyFlow() {
        Log.e(LOG_TAG, "launchPayUMoneyFlow");
        // Sets the checkout's button label and footer text before the flow is launched.
        CheckoutTheme theme = CheckoutTheme.getInstance();
        theme.setLabel(getResources().getString(R.string.done));
        theme.setFooterText(getResources().getString(R.string.rechargenow));

        Credentials.PaymentParam.Builder builder = new Credentials.PaymentParam.Builder();
        double amount;
        try {
            amount = rechargeAmount;
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0.0;
        }
        // Success and failure URLs, debug mode and merchant key and id all come from the current
        // environment, which initViews set to production.
        PayUEnvironment environment = ((AppController) getApplication()).getEnvironment();
        // The transaction id is "ATD" followed by the current time in milliseconds; all ten
        // user-defined fields are empty strings.
        builder.setAmount(amount)
                .setTxnId("ATD" + System.currentTimeMillis())
                .setPhone(phoneNumber)
                .setProductInfo(payuConfig.getProductInfo())
                .setFirstName(payuConfig.getFirstName())
                .setEmail(email)
                .setSuccessUrl(environment.getSuccessUrl())
                .setFailureUrl(environment.getFailureUrl())
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setDebug(environment.isSandbox())
                .setMerchantKey(environment.getMerchantKey())
                .setMerchantId(environment.getMerchantId());

        try {
            // Any exception from building the parameters or starting the hash request is shown as
            // a toast. The button is re-enabled as soon as the hash task starts, without waiting
            // for its reply.
            this.payuParams = builder.build();
            requestPayuHash(payuParams);
            addMoneyButton.setEnabled(true);
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
            addMoneyButton.setEnabled(true);
        }
    }

    /**
     * Formats one form pair with a trailing "&"; requestPayuHash strips the last one.
     */
    protected String formatParam(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * Posts the fields the hash is built from, in a fixed order: key, amount, txnid, email,
     * productinfo, firstname, then udf1 to udf5. The map keys productInfo and firstName are sent
     * under lower-case form names, and values are appended as they are.
     */
    public void requestPayuHash(Credentials.PaymentParam paymentParams) {
        HashMap<String, String> map = paymentParams.getParams();

        StringBuffer params = new StringBuffer();
        params.append(formatParam("key", map.get("key")));
        params.append(formatParam("amount", map.get("amount")));
        params.append(formatParam("txnid", map.get("txnid")));
        params.append(formatParam("email", map.get("email")));
        params.append(formatParam("productinfo", map.get("productInfo")));
        params.append(formatParam("firstname", map.get("firstName")));
        params.append(formatParam("udf1", map.get("udf1")));
        params.append(formatParam("udf2", map.get("udf2")));
        params.append(formatParam("udf3", map.get("udf3")));
        params.append(formatParam("udf4", map.get("udf4")));
        params.append(formatParam("udf5", map.get("udf5")));

        // Drops the final separator: with all udfs empty the string ends "&udf5=&" and is sent
        // ending "&udf5=".
        String param = params.charAt(params.length() - 1) == '&' ? params.substring(0, params.length() - 1).toString() : params.toString();

        // the hash is calculated on the server
        new HashFetchTask().execute(new String[]{param});

    }

    /**
     * <p>Handle the case when user has come out of the PayUMoney flow and returns to this screen.</p>
     *
     * @param requestCode The request code of the PayUMoney flow
     * @param resultCode  The resultCode that is set by the SDK
     * @param data        Intent object with the data provided by the SDK
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Only a PayUMoney result returned with RESULT_OK and data is handled; a cancelled flow or
        // another request code does nothing here.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");

            String payuResponse = "";
            String merchantResponse = "";

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Only a SUCCESSFUL status credits the wallet; any other status shows the failure
                // alert and calls nothing.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    payuResponse = transactionResponse.getPayuResponse();
                    merchantResponse = transactionResponse.getTransactionDetails();
                    Log.e(LOG_TAG, "onActivityResult transaction success  :" + payuResponse + "-- details :" + merchantResponse);

                    rechargeWallet();             // recharge the wallet calling the recharge api

                } else {
                    //Failure Transaction
                    payuResponse = transactionResponse.getPayuResponse();
                    merchantResponse = transactionResponse.getTransactionDetails();
                    Log.e(LOG_TAG, "onActivityResult transaction failed :" + payuResponse + "-- details :" + merchantResponse);

                    showAlertDialog(WalletScreen.this,"Alert",
                            "Transaction failed try again",
                            getResources().getString(R.string.ok),
                            "");
                }

                payuResponse = transactionResponse.getPayuResponse();
                merchantResponse = transactionResponse.getTransactionDetails();

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(LOG_TAG, "Error response : " + resultModel.getError().getMessage());
            } else {
                Log.d(LOG_TAG, "Both objects are null!");
            }
        }
    }

    /**
     * Sends recharge_wallet with the saved amount. The flag is set to failed and the amount copied
     * before the call, so if the call fails or never returns, checkPreviousRechargeStatus finds
     * failed with a non-zero amount on the next balance load and sends it again.
     */
    private void rechargeWallet() {
        try {
            JSONObject recharge_wallet = new JSONObject();
            recharge_wallet.put("driver_id", PreferenceStore2.get("Id",this));
            recharge_wallet.put("amount", PreferenceStore2.get("recharge_amount", this));
            String rechargeWallet = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" +
                    PreferenceStore2.get("Lang", getApplicationContext()) + "&type=recharge_wallet";

            PreferenceStore2.save("mode_wallet_recharge_success", "failed", WalletScreen.this);
            PreferenceStore2.save("mode_wallet_recharge_amount", PreferenceStore2.get("recharge_amount", this), this);
            new RechargeWalletCallback(rechargeWallet, recharge_wallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 marks the flag Success, zeroes both saved amounts and reloads the balance; any
     * other status, a failed request or an exception leaves the flag at failed for a later retry.
     */
    class RechargeWalletCallback implements ApiCallback {
        public RechargeWalletCallback(String url, JSONObject params) {
            System.out.println("RechargeWallet URL : " + url);
            System.out.println("RechargeWallet Parameter : " + params.toString());
            new ApiJsonTask(WalletScreen.this, this, params,false).execute(new String[]{url});
        }

        @Override
        public void onResult(boolean result, String response) {
            try {
                Log.i(LOG_TAG, "RechargeWallet result :" + response.toString());
                if (result) {
                    JSONObject jResponse = new JSONObject(response);
                    int status = jResponse.getInt("status");
                    if (status == 1) {
                        PreferenceStore2.save("mode_wallet_recharge_success", "Success", WalletScreen.this);
                        PreferenceStore2.save("mode_wallet_recharge_amount", "0", WalletScreen.this);

                        PreferenceStore2.save("recharge_amount", "0", WalletScreen.this);
                        fetchWalletBalance();
                    } else {
                        PreferenceStore2.save("mode_wallet_recharge_success", "failed", WalletScreen.this);
                    }
                } else {
                    PreferenceStore2.save("mode_wallet_recharge_success", "failed", WalletScreen.this);
                    Log.e(LOG_TAG, "RechargeWallet " + response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PreferenceStore2.save("mode_wallet_recharge_success", "failed", WalletScreen.this);
            }
        }
    }

    /**
     * Retries only when the flag reads failed; recharge_amount is first restored from the copy
     * saved for that recharge, so the retry sends its amount rather than one tapped since.
     * Example: a failed 100.0 recharge is resent as 100.0; after status 1 the flag is Success and
     * nothing is resent.
     */
    private void checkPreviousRechargeStatus() {
        Log.e(LOG_TAG,"checkPreviousRechargeStatus");
        if (!PreferenceStore2.get("mode_wallet_recharge_success", WalletScreen.this).equals("")) {
            if (PreferenceStore2.get("mode_wallet_recharge_success", WalletScreen.this).equals("failed")) {
                PreferenceStore2.save("recharge_amount", PreferenceStore2.get("mode_wallet_recharge_amount", this), this);
                if (!PreferenceStore2.get("recharge_amount",this).equals("0")
                        && !PreferenceStore2.get("recharge_amount",this).equals("")) {
                    rechargeWallet();               // recharge the wallet calling the recharge api
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refuses any edit whose resulting text is not an amount: up to seven whole digits with an
     * optional point and up to two decimals, empty text, or a lone point.
     */
    public class AmountInputFilter implements InputFilter {
        Pattern pattern;

        public AmountInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern has three alternatives split by "|": digits with optional decimals, an
            // empty alternative, and an optional point; matches() needs the whole text to fit one.
            // With 7 and 2, "1234567.89", "12." and "." pass, "12345678" fails.
            pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // The text as it would be after this edit must still be an amount.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            // Returning "" drops the inserted characters, and null keeps the edit: typing "9"
            // after "12.34" gives "12.349", which fails, so the field stays "12.34".
            if (!pattern.matcher(result).matches()) return "";
            return null;
        }
    }

    /**
     * Posts the form string to the hash endpoint off the main thread while a progress dialog
     * shows, then hands the hash, or an empty string when none was read, to onHashReceived on the
     * main thread.
     */
    class HashFetchTask extends AsyncTask {

        private ProgressDialog progressDialog;

        private HashFetchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WalletScreen.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return doHashRequest((String[]) objects);
        }
        protected String doHashRequest(String... args){
            String hash = "";
            try {
                URL url;
                // Production posts to the app's own API with type generate_hash_key; any other
                // environment posts to a fixed external hash endpoint.
                if (((AppController) getApplication()).getEnvironment() == PayUEnvironment.PRODUCTION)
                    url = new URL(AppState.webBaseUrl+"mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
                           + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=generate_hash_key");
                else
                    url = new URL("https://payu.herokuapp.com/get_hash");

                String param = args[0];

                Log.e(LOG_TAG, " GetHashesFromServerTask req url : " + url);
                Log.e(LOG_TAG, " GetHashesFromServerTask req data : " + param);
                // The body is sent as UTF-8 form data with its byte length as Content-Length.
                byte[] postParams = param.getBytes("UTF-8");

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length", String.valueOf(postParams.length));
                urlConnection.setDoOutput(true);
                urlConnection.getOutputStream().write(postParams);
                InputStream responseInputStream = urlConnection.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // Reads the whole reply in 1024-byte chunks before parsing it as JSON.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                JSONObject response = new JSONObject(responseStringBuffer.toString());

                Log.e(LOG_TAG, "Response data : " + response.toString());
                // The hash may come under payment_hash or hash; if both are present the key
                // visited last wins, and if neither is, the empty string is returned.
                Iterator payUHashIterator = response.keys();
                while (payUHashIterator.hasNext()) {
                    String key = (String) payUHashIterator.next();
                    switch (key) {
                        case "payment_hash":
                        case "hash":
                            hash = response.getString(key);
                        default:
                            break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hash;
        }

        @Override
        protected void onPostExecute(Object o) {
            onHashReceived((String) o);
        }

        /**
         * The dialog is dismissed and the button re-enabled before the hash is checked, so both
         * happen whether or not a hash came back.
         */
        protected void onHashReceived(String status){
            super.onPostExecute(status);
            progressDialog.dismiss();
            addMoneyButton.setEnabled(true);
            if(status.isEmpty() || status.equals("")){
                Toast.makeText(WalletScreen.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
            } else{
                // The hash goes onto the parameters built in launchPayUMoneyFlow, which are then
                // handed to the PayUMoney flow.
                payuParams.setHash(status);

                // configurePayu stored the blue theme id here, so the blue branch runs unless the
                // value is -1.
                if (PaymentParams.noSelection != -1) {
                    PayUmoneyFlowManager
                            .startPayUMoneyFlow(payuParams,
                                    WalletScreen.this,R.style.AppTheme_blue,
                                    payuConfig.isEnabled());
                } else {
                    PayUmoneyFlowManager
                            .startPayUMoneyFlow(payuParams,
                                    WalletScreen.this, R.style.AppTheme_default,
                                    payuConfig.isEnabled());
                }
            }

        }
    }

}
