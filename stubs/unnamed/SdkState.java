package unnamed;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the payment in progress, if any.
 */
public class SdkState {
    public static String paymentId = "";
}
