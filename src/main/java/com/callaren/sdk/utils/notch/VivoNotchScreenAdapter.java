/*
 * Adds nothing and uses the default screen and cutout offsets unchanged.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;

/**
 * vivo 刘海适配：和通用适配相同
 */
public class VivoNotchScreenAdapter extends DefaultNotchScreenAdapter {

    public VivoNotchScreenAdapter(Activity activity) {
        super(activity);
    }
}
