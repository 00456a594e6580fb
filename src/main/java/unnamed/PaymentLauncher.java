/*
 * Stores one context and payment configuration, then passes each payment request to a flow or
 * dispatcher object built with that context. initialize must run first: it sets the static
 * instance, initializes Constants and DeviceInfo, and starts PaymentStarter, and getInstance
 * returns null until then. The start methods keep no reference to the object they create.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.payumoney.core.request.PaymentRequest;

public class PaymentLauncher {
    private static PaymentLauncher instance;
    private Context context;
    private Credentials.PaymentParam config;

    public static PaymentLauncher getInstance() {
        return instance;
    }

    /**
     * Each call replaces the previous instance, so references obtained earlier keep the old
     * context and config.
     */
    public static PaymentLauncher initialize(Context context, Credentials.PaymentParam config) {
        instance = new PaymentLauncher();
        instance.setContext(context);
        instance.setConfig(config);
        Constants.initialize(context);
        DeviceInfo.initialize();
        // Runs only after context, config, Constants and DeviceInfo are set up, so the starter
        // sees an instance getInstance already returns.
        new PaymentStarter().start(context, config);
        return instance;
    }

    public static boolean isConfigured(Context context) {
        return Constants.isConfigured(context);
    }

    /**
     * Clears what Constants holds for the context; the static instance stays as it was.
     */
    public static void reset(Context context) {
        Constants.clear(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Public, so the config can change after initialize; startCardPayment passes whichever config
     * is current.
     */
    public void setConfig(Credentials.PaymentParam config) {
        this.config = config;
    }

    public void startWalletPayment(QueryCallback callback, String key, String payload) {
        new WalletFlow(callback, context, key, payload);
    }

    public void startNetBanking(ItemCallback callback, String key) {
        new NetBankingFlow(callback, context, key);
    }

    public void startUpiPayment(UpiRequest request, String key, String payload) {
        new UpiFlow(request, context, key, payload);
    }

    public void startCardPayment(CardRequest request, String key) {
        new CardFlow(request, context, config, key);
    }

    public void startPaymentRequest(PaymentCallback callback, PaymentRequest request, boolean isPayuRequest, Activity fragmentActivity, String key) {
        new PaymentRequestFlow(callback, request, isPayuRequest, fragmentActivity, key);
    }

    public void startOfferPayment(OfferRequest request, Offer offer, int position, String key) {
        // A fresh RequestDispatcher is built from the stored context on each call.
        new RequestDispatcher(context).dispatchOffer(request, offer, position, key);
    }

    public void startSavedCardPayment(SavedCardRequest request, String key, String payload) {
        new RequestDispatcher(context).dispatchSavedCard(request, key, payload);
    }

    public Credentials.PaymentParam getConfig() { return config; }

    public boolean isAvailable() {
        return Constants.getInstance(context).isEnabled();
    }
}
