package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import java.util.HashMap;

import unnamed.Credentials;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): starts the checkout screen for a
 * payment, which ends unpaid unless a test has called {@link #setPaymentSucceeds(boolean)}.
 */
public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";
    private static boolean paymentSucceeds;

    /** For tests only: whether the next payments go through. */
    public static void setPaymentSucceeds(boolean succeeds) {
        paymentSucceeds = succeeds;
    }

    public static boolean paymentSucceeds() {
        return paymentSucceeds;
    }

    public static void startPayUMoneyFlow(Credentials.PaymentParam payment, Activity activity, int theme, boolean overrideResultScreen) {
        Intent checkout = new Intent(activity, PayUmoneyActivity.class);
        checkout.putExtra(PayUmoneyActivity.PAYMENT, new HashMap<>(payment.getParams()));
        activity.startActivityForResult(checkout, REQUEST_CODE_PAYMENT);
    }
}
