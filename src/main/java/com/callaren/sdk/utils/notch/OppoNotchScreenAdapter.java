/*
 * Adds nothing and uses the default screen and cutout offsets unchanged.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;

/**
 * OPPO 刘海适配：和通用适配相同
 */
public class OppoNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public OppoNotchScreenAdapter(Activity activity) {
        super(activity);
    }
}
