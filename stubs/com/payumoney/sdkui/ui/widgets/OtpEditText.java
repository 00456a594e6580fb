package com.payumoney.sdkui.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): one field of the one-time-password row.
 */
public class OtpEditText extends EditText {
    public OtpEditText(Context context) {
        super(context);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
