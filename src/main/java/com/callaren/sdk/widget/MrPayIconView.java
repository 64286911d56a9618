/*
 * ImageView subclass with only the layout-inflation constructor, plus a click callback interface
 * for payment icons.
 */
package com.callaren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 支付方式图标
 */
public class MrPayIconView extends ImageView {

    public MrPayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnIconClickListener {
        void onIconClick(View view);
    }
}
