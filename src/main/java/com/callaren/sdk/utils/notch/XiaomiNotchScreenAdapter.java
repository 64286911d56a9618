/*
 * Uses the default cutout offsets only when metadata marks the app as using the notch area in the
 * current orientation; otherwise all four offsets are zero.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;
import android.content.res.Configuration;

import com.callaren.sdk.utils.MetadataHelper;

/**
 * 小米刘海适配：应用在当前方向声明使用刘海区域（notch.config）时才避开刘海
 */
public class XiaomiNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public XiaomiNotchScreenAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getCutoutOffset() {
        // Any orientation other than landscape, including undefined, is checked against the
        // portrait setting.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape ? MetadataHelper.isLandscapeAdaptXiaomiNotchScreen(activity)
                : MetadataHelper.isPortraitAdaptXiaomiNotchScreen(activity)) {
            return super.getCutoutOffset();
        }
        return new int[4];
    }
}
