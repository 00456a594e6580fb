package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): how a payment ended.
 */
public class TransactionResponse implements Parcelable {
    public enum TransactionStatus { SUCCESSFUL, FAILED }

    private final TransactionStatus status;
    private final String payuResponse;
    private final String details;

    public TransactionResponse(TransactionStatus status, String payuResponse, String details) {
        this.status = status;
        this.payuResponse = payuResponse;
        this.details = details;
    }

    public TransactionStatus getTransactionStatus() {
        return status;
    }

    public String getPayuResponse() {
        return payuResponse;
    }

    public String getTransactionDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(status.name());
        out.writeString(payuResponse);
        out.writeString(details);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
