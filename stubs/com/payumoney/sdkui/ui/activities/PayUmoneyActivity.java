package com.payumoney.sdkui.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONObject;

import java.util.Map;

import unnamed.CompatActivity;

/**
 * Stand-in for the PayUmoney checkout screen (billing; not served): it takes no money. It answers
 * at once with a failed transaction, or a successful one when a test has asked for that.
 */
public class PayUmoneyActivity extends CompatActivity {
    public static final String PAYMENT = "payment";
    /** True while a one-time password is being written into its fields all at once. */
    private boolean fillingOtp;

    public boolean isFillingOtp() {
        return fillingOtp;
    }

    public void setFillingOtp(boolean filling) {
        fillingOtp = filling;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        Map<String, String> payment = (Map<String, String>) getIntent().getSerializableExtra(PAYMENT);
        boolean paid = PayUmoneyFlowManager.paymentSucceeds();
        String payuResponse = new JSONObject(payment).toString();
        TransactionResponse response = new TransactionResponse(
                paid ? TransactionResponse.TransactionStatus.SUCCESSFUL : TransactionResponse.TransactionStatus.FAILED,
                payuResponse, paid ? "paid" : "not paid");
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response));
        finish();
    }
}
