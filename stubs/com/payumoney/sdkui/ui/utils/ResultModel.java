package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): an error the checkout ended with.
 */
public class ResultModel implements Parcelable {
    private final Error error;

    public ResultModel(String message) {
        error = new Error(message);
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(error.message);
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in.readString());
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
