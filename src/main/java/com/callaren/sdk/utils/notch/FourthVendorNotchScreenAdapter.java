package com.callaren.sdk.utils.notch;

import android.app.Activity;

/**
 * 第四厂商刘海适配：和通用适配相同
 */
public class FourthVendorNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public FourthVendorNotchScreenAdapter(Activity activity) {
        super(activity);
    }
}
