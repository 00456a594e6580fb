package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a bank that takes net-banking payments.
 */
public class PaymentEntity implements Parcelable {
    private final String name;
    private final String logoUrl;

    public PaymentEntity(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(logoUrl);
    }

    public static final Creator<PaymentEntity> CREATOR = new Creator<PaymentEntity>() {
        @Override
        public PaymentEntity createFromParcel(Parcel in) {
            return new PaymentEntity(in.readString(), in.readString());
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            return new PaymentEntity[size];
        }
    };
}
