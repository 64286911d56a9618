/*
 * Gives the base notch adapter two measurements: where the decor view sits on screen, and how far
 * content should move in from each side to clear a display cutout. Cutout insets are read only on
 * Android P and later. Earlier versions, a view with no insets, or a screen without a cutout all
 * give four zeros.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 通用刘海适配：读取 decor view 的 DisplayCutout，没有刘海时偏移量都为 0
 */
public class DefaultNotchScreenAdapter extends NotchScreenAdapter {

    public DefaultNotchScreenAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getScreenOffset() {
        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);
        // Index 0 is x and index 1 is y, in screen pixels.
        return location;
    }

    @Override
    public int[] getCutoutOffset() {
        // The order is left, right, top, bottom, and Java fills a new array with zeros.
        int[] offset = new int[4];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                // 右边和下边向内收，所以取负值
                offset[0] = cutout.getSafeInsetLeft();
                offset[1] = -cutout.getSafeInsetRight();
                offset[2] = cutout.getSafeInsetTop();
                offset[3] = -cutout.getSafeInsetBottom();
            }
        }
        return offset;
    }
}
