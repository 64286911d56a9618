/*
 * EditText subclass with only the layout-inflation constructor, plus a focus-change callback
 * interface for other code to implement.
 */
package com.callaren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框
 */
public class MrEditTextView extends EditText {

    public MrEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View view, boolean hasFocus);
    }
}
