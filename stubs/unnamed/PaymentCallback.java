package unnamed;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): told how a payment request ended.
 */
public interface PaymentCallback {
    void onPaymentFailed(String reason);
}
