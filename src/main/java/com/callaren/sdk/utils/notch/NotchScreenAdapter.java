/*
 * Gives a floating view the screen offsets and usable area of a window that may have a display
 * cutout. The create method picks a concrete adapter by checking RomUtil tests in a fixed order;
 * the first match wins and the default adapter covers everything else. Subclasses supply the raw
 * offsets, and the shared getWindowSafeArea applies the cutout offsets to the window's visible
 * frame.
 */
package com.callaren.sdk.utils.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.callaren.sdk.utils.RomUtil;

/**
 * 刘海适配
 */
public abstract class NotchScreenAdapter {

    protected Activity activity;
    public NotchScreenAdapter(Activity activity) {
        this.activity = activity;
    }

    // 按机型选择对应的刘海适配实现
    public static NotchScreenAdapter create(Activity activity) {
        NotchScreenAdapter adapter = null;
        if (RomUtil.isHuaweiRom()) {
            adapter = new HuaweiNotchScreenAdapter(activity);
        } else if (RomUtil.isXiaomiRom()) {
            adapter = new XiaomiNotchScreenAdapter(activity);
        } else if (RomUtil.isOppoRom()) {
            adapter = new OppoNotchScreenAdapter(activity);
        } else if (RomUtil.isVivoRom()) {
            adapter = new VivoNotchScreenAdapter(activity);
        } else {
            adapter = new DefaultNotchScreenAdapter(activity);
        }
        return adapter;
    }

    /**
     * 返回当前window中尺寸为全屏的view在屏幕中的偏移量。
     * @return 返回一个整形数组，包含当前window中尺寸为全屏的view在屏幕中的偏移量，整形数组的值依次是leftOffset，topOffset
     */
    public abstract int[] getScreenOffset();

    /**
     * 返回刘海的偏移量。
     * @return 返回一个整形数组，元素依次为leftOffset，rightOffset，topOffset，bottomOffset
     */
    public abstract int[] getCutoutOffset();

    protected boolean isStatusBarVisible() {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /**
     * Reads the status bar height through reflection on the internal dimen class and returns 0 if
     * any step throws.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = (Integer) clazz.getField("status_bar_height").get(object);
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Offsets are added edge by edge in the order left, right, top, bottom, so a subclass must
     * return negative values to pull the right or bottom edge inward; for example, a frame with
     * top 0 and offsets {0,0,80,0} gives top 80.
     */
    public Rect getWindowSafeArea() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] cutoutOffset = getCutoutOffset();
        rect.left += cutoutOffset[0];
        rect.right += cutoutOffset[1];
        rect.top += cutoutOffset[2];
        rect.bottom += cutoutOffset[3];
        return rect;
    }

}
