package com.payumoney.sdkui.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a text with a picture beside it.
 */
public class CustomDrawableTextView extends TextView {
    public CustomDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
