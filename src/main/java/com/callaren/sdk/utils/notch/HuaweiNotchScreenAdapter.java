/*
 * Returns the default cutout offsets only when the metadata check says the app uses the notch
 * area; otherwise it returns four zeros. The screen offset is inherited unchanged.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;

import com.callaren.sdk.utils.MetadataHelper;

/**
 * 华为刘海适配：应用声明使用刘海区域（android.notch_support）时才避开刘海
 */
public class HuaweiNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public HuaweiNotchScreenAdapter(Activity activity) {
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
