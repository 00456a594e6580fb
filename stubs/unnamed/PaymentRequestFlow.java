package unnamed;

import android.app.Activity;

import com.payumoney.core.request.PaymentRequest;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a payment, which ends unpaid here.
 */
public class PaymentRequestFlow {
    public PaymentRequestFlow(PaymentCallback callback, PaymentRequest request, boolean isPayuRequest, Activity activity, String key) {
        callback.onPaymentFailed("not paid");
    }
}
