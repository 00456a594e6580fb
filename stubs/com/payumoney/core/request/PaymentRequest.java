package com.payumoney.core.request;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a payment request, with nothing this app reads from it.
 */
public class PaymentRequest {
}
