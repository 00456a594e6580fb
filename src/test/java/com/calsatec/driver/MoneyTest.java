/*
 * Tests the driver's wallet screens against the local server, checking both what the screens show
 * and what the server reports afterwards. Before each test the server starts from fresh seed state
 * and the device is logged in, so every test sees the same seeded balance: the recharge helper and
 * the unpaid-recharge test expect 450.00. Most tests open a screen, then poll with
 * LocalServer.await until the asynchronous server reply has reached the views. The PayUmoney
 * checkout outcome is a static switch that a test may turn on; it is turned off again after every
 * test, so no later test inherits a paid checkout.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * One day in milliseconds; as a long, days * DAY in daysAgo is computed in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * The server starts before the login is stored, and it starts again for every test, so
     * balances changed by one test never reach the next.
     */
    @Before
    public void start() throws Exception {
        LocalServer.start();
        Device.loggedIn();
    }

    /**
     * Resets the static checkout switch before stopping the server; otherwise a test that enabled
     * payment would make later recharges succeed.
     */
    @After
    public void stop() throws Exception {
        PayUmoneyFlowManager.setPaymentSucceeds(false);
        LocalServer.stop();
    }

    /**
     * Reads driver 7's balance straight from the server, bypassing the app, so a test can check
     * the stored amount rather than only the screen text.
     */
    private static String balance() throws Exception {
        return LocalServer.post("driver_wallet_details", new JSONObject().put("driver_id", "7")).getString("wallet_amount");
    }

    /**
     * Formats the date that lies the given number of days before now, in the JVM's default time
     * zone; for example, 3 gives the yyyy-MM-dd date three days back, and 0 gives today.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * DAY));
    }

    /** Types an amount, pays through the checkout and hands its answer back to the wallet. */
    private static WalletScreen recharge(String amount) throws Exception {
        // The whole recharge round trip: wait for the balance to load, enter the amount, catch the
        // checkout launch and deliver its result back to the wallet as an activity result.
        WalletScreen wallet = Device.open(WalletScreen.class);
        TextView balance = wallet.findViewById(R.id.walletbalTxt);
        // Waits until the seeded 450.00 is shown, so the recharge starts from a wallet whose
        // server data has arrived.
        assertTrue(LocalServer.await(() -> balance.getText().toString().contains("450.00")));
        ((EditText) wallet.findViewById(R.id.addmoneyEdt)).setText(amount);
        wallet.findViewById(R.id.addmoneyBtn).performClick();
        // The click leads to a started activity only after some asynchronous work, so the test
        // polls for it before taking it.
        assertTrue(LocalServer.await(() -> shadowOf(wallet).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult checkout = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, checkout.requestCode);
        // Runs the captured checkout intent as a real activity; the result code and intent it sets
        // depend on PayUmoneyFlowManager.setPaymentSucceeds.
        Activity payu = Device.open(PayUmoneyActivity.class, checkout.intent);
        // Robolectric does not return the result by itself; this hands the checkout's result to
        // the wallet as onActivityResult would.
        shadowOf(wallet).receiveResult(checkout.intent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        return wallet;
    }

    /**
     * With the checkout left failing, the wallet shows the failure alert and the server balance
     * stays at the seeded 450.00.
     */
    @Test
    public void rechargeIsLeftUnpaidByDefault() throws Exception {
        recharge("100");
        assertTrue(LocalServer.await(() -> Device.latestAlert() != null));
        assertEquals("Transaction failed try again", Device.alertMessage());
        assertEquals("450.00", balance());
    }

    /**
     * Offline, no amounts load, so the arrow clicks must not fail on an empty list; a lone "."
     * must leave the button with its default label, and an appended letter must be rejected,
     * leaving "1".
     */
    @Test
    public void amountFieldTakesOnlyAnAmount() throws Exception {
        // Offline the amount list stays empty, and its arrows do nothing.
        Device.network(false);
        WalletScreen wallet = Device.open(WalletScreen.class);
        wallet.findViewById(R.id.backwardLay).performClick();
        wallet.findViewById(R.id.forwardLay).performClick();
        EditText amount = wallet.findViewById(R.id.addmoneyEdt);
        amount.setText(".");
        assertEquals(wallet.getString(R.string.addamoney), ((TextView) wallet.findViewById(R.id.addmoneyBtn)).getText().toString());
        amount.setText("");
        amount.append("1");
        amount.append("a");
        assertEquals("1", amount.getText().toString());
    }

    /**
     * A paid checkout of 100 on the seeded 450.00 gives 550.00, both on screen and on the server;
     * the log shows that the app asked the server for the payment hash.
     */
    @Test
    public void paidRechargeRaisesTheBalance() throws Exception {
        PayUmoneyFlowManager.setPaymentSucceeds(true);
        WalletScreen wallet = recharge("100");
        TextView shown = wallet.findViewById(R.id.walletbalTxt);
        assertTrue(LocalServer.await(() -> shown.getText().toString().contains("550.00")));
        assertEquals("550.00", balance());
        assertTrue(LocalServer.log.toString().contains("generate_hash_key -> status 1"));
    }

    /**
     * Stored preferences describe an earlier recharge of 50 whose credit failed; opening the
     * wallet alone must resend it, so 450.00 + 50 = 500.00 and the stored flag becomes "Success".
     */
    @Test
    public void failedCreditIsRetriedWhenTheWalletOpens() throws Exception {
        PreferenceStore2.save("mode_wallet_recharge_success", "failed", Device.app());
        PreferenceStore2.save("mode_wallet_recharge_amount", "50", Device.app());
        Device.open(WalletScreen.class);
        assertTrue(LocalServer.await(() -> LocalServer.log.toString().contains("recharge_wallet -> status 1")));
        assertEquals("500.00", balance());
        assertEquals("Success", PreferenceStore2.get("mode_wallet_recharge_success", Device.app()));
    }

    /**
     * The seed holds two recharges; limiting the range to the last three days leaves one, of
     * 200.00. The two error cases are checked right after the click without awaiting, so the date
     * checks run before any request.
     */
    @Test
    public void rechargeHistoryLoadsAndFiltersByDates() throws Exception {
        RechargeHistoryScreen history = Device.open(RechargeHistoryScreen.class);
        RecyclerView list = history.findViewById(R.id.rechargeList);
        assertTrue(LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        ((TextView) history.findViewById(R.id.fromdatetxt)).setText(daysAgo(3));
        ((TextView) history.findViewById(R.id.todatetxt)).setText(daysAgo(0));
        history.findViewById(R.id.btn_submit).performClick();
        assertTrue(LocalServer.await(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(((TextView) history.findViewById(R.id.totalRecharge)).getText().toString().contains("200.00"));

        ((TextView) history.findViewById(R.id.fromdatetxt)).setText(daysAgo(0));
        ((TextView) history.findViewById(R.id.todatetxt)).setText(daysAgo(3));
        history.findViewById(R.id.btn_submit).performClick();
        assertEquals(history.getString(R.string.please_choose_fromdate_error), Device.alertMessage());

        ((TextView) history.findViewById(R.id.todatetxt)).setText("");
        history.findViewById(R.id.btn_submit).performClick();
        assertEquals(history.getString(R.string.please_choose_todate), Device.alertMessage());
    }

    /**
     * Waits for both seeded rows before tapping, so the tap lands on a bound row; row 0 is the
     * 200.00 recharge.
     */
    @Test
    public void rechargeRowOpensItsDetails() throws Exception {
        RechargeHistoryScreen history = Device.open(RechargeHistoryScreen.class);
        RecyclerView list = history.findViewById(R.id.rechargeList);
        assertTrue(LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        Device.tapRow(list, 0);
        // Laid out as on a screen, the list shows both rows.
        assertEquals(2, list.getChildCount());
        RechargeDetailsScreen details = Device.open(RechargeDetailsScreen.class, Device.awaitScreen(RechargeDetailsScreen.class));
        assertEquals("200.00", ((TextView) details.findViewById(R.id.rechargeAmount)).getText().toString());
    }

    /**
     * The deduction history needs both dates: setting only the from date gives the to-date error.
     * The first day's 29.85 must then stay the same through the day, trip-list and trip-detail
     * screens.
     */
    @Test
    public void deductionHistoryLeadsToATripsDeductions() throws Exception {
        RechargeDeductionScreen history = Device.open(RechargeDeductionScreen.class);
        RecyclerView list = history.findViewById(R.id.rechargeList);
        assertTrue(LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        ((TextView) history.findViewById(R.id.fromdatetxt)).setText(daysAgo(3));
        history.findViewById(R.id.bt_submit).performClick();
        assertEquals(history.getString(R.string.please_choose_todate), Device.alertMessage());
        Device.tapRow(list, 0);

        RechargeDeductionDetailsScreen day = Device.open(RechargeDeductionDetailsScreen.class, Device.awaitScreen(RechargeDeductionDetailsScreen.class));
        assertEquals("29.85", ((TextView) day.findViewById(R.id.rechargeAmount)).getText().toString());
        day.findViewById(R.id.tripdebitLay).performClick();
        DeductionTripDetailsScreen trips = Device.open(DeductionTripDetailsScreen.class, Device.awaitScreen(DeductionTripDetailsScreen.class));
        RecyclerView tripList = trips.findViewById(R.id.rechargetripdetailsList);
        Device.tapRow(tripList, 0);
        DeductionTripDetails trip = Device.open(DeductionTripDetails.class, Device.awaitScreen(DeductionTripDetails.class));
        TextView total = trip.findViewById(R.id.totalRecharge);
        assertTrue(LocalServer.await(() -> total.getText().toString().endsWith("29.85")));
    }

    /**
     * The wallet's withdraw button opens the withdrawal history, which lists the two seeded
     * requests.
     */
    @Test
    public void walletOpensTheWithdrawRequests() throws Exception {
        WalletScreen wallet = Device.open(WalletScreen.class);
        wallet.findViewById(R.id.withdraw_history).performClick();
        WithdrawHistoryAct withdrawals = Device.open(WithdrawHistoryAct.class, Device.awaitScreen(WithdrawHistoryAct.class));
        ListView list = withdrawals.findViewById(R.id.listView);
        assertTrue(LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    }
}
