package com.callaren.sdk.utils.notch;

import android.app.Activity;

import com.callaren.sdk.utils.MetadataHelper;

/**
 * 第一厂商刘海适配：应用声明使用刘海区域（android.notch_support）时才避开刘海
 */
public class FirstVendorNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public FirstVendorNotchScreenAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getCutoutOffset() {
        if (MetadataHelper.isAdaptHuaweiNotchScreen(activity)) {
            return super.getCutoutOffset();
        }
        return new int[4];
    }
}
