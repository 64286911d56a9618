package com.callaren.sdk.utils.notch;

import android.app.Activity;

/**
 * 第三厂商刘海适配：和通用适配相同
 */
public class ThirdVendorNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public ThirdVendorNotchScreenAdapter(Activity activity) {
        super(activity);
    }
}
