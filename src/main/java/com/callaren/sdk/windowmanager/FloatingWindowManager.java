/*
 * Keeps one floating ball in static state, attached to the game activity's WindowManager.
 * showFloatView adds it, removeSmallWindow takes it off, and createBigWindow opens the user-centre
 * dialog on the stored activity. Dismissing that dialog calls showFloatView again, so the ball
 * comes back once the dialog is closed. finish turns the gate off first, so that later dismissal
 * cannot add the ball again. The layout params live in a static field and outlast removal, so the
 * next ball reuses the same params object.
 */
package com.callaren.sdk.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.floatingwindow.FloatingWindowSmallView;

/**
 * 悬浮球：小窗口加在游戏 Activity 的 WindowManager 上，点击后打开用户中心（大窗口），用户中心关闭后悬浮球再显示
 */
public class FloatingWindowManager {

    /**
     * Gate read only by showFloatView; removing windows ignores it.
     */
    private static boolean sEnabled = true;
    /**
     * Activity from the last showFloatView call; createBigWindow and the dismiss listener use it,
     * so showFloatView must have run first.
     */
    private static Activity sActivity;
    private static FloatingWindowSmallView sSmallWindow;
    private static WindowManager.LayoutParams sSmallWindowParams;
    private static MrUserCenterDialog sBigWindow;

    public static void showFloatView(Activity activity) {
        // The non-null check keeps a second ball from being added while one is attached.
        if (!sEnabled || sSmallWindow != null) {
            return;
        }
        MrLogger.d("FloatingWindowManager showFloatView");
        sActivity = activity;
        sSmallWindow = new FloatingWindowSmallView(activity);
        // 位置参数保留，悬浮球再次显示时回到上次的位置
        if (sSmallWindowParams == null) {
            // The safe area is taken from the first ball created; later balls reuse these params
            // unchanged.
            Rect safeArea = sSmallWindow.getWindowSafeArea();
            sSmallWindowParams = new WindowManager.LayoutParams();
            sSmallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            sSmallWindowParams.format = PixelFormat.RGBA_8888;
            // Not focusable leaves key input with the game window. No-limits lets the ball sit
            // past the screen edges. Not touch modal lets touches outside the ball reach the
            // windows behind it.
            sSmallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            sSmallWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            sSmallWindowParams.width = FloatingWindowSmallView.viewWidth;
            sSmallWindowParams.height = FloatingWindowSmallView.viewHeight;
            sSmallWindowParams.x = safeArea.left;
            // Starts a third of the way down the safe area, for example top 0 and bottom 1080 give
            // y = 360.
            sSmallWindowParams.y = safeArea.top + (safeArea.bottom - safeArea.top) / 3;
        }
        sSmallWindow.setParams(sSmallWindowParams);
        activity.getWindowManager().addView(sSmallWindow, sSmallWindowParams);
        sSmallWindow.setAttachedToWindow(true);
    }

    public static void setFloatViewEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Must be given the activity whose WindowManager the ball was added to. Setting the field to
     * null lets showFloatView add a ball again.
     */
    public static void removeSmallWindow(Activity activity) {
        if (sSmallWindow != null) {
            sSmallWindow.finish();
            activity.getWindowManager().removeView(sSmallWindow);
            sSmallWindow = null;
        }
    }

    public static void createBigWindow(Context context) {
        // Built on the stored activity, not on the context argument.
        sBigWindow = new MrUserCenterDialog(sActivity);
        sBigWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared before the call below, which adds the ball again unless the gate is off
                // or a ball is still attached.
                sBigWindow = null;
                showFloatView(sActivity);
            }
        });
        sBigWindow.show();
    }

    public static void finish(Context context) {
        // Switched off before the dismissal below, so the dismiss listener's showFloatView call
        // returns at once.
        sEnabled = false;
        if (sActivity != null) {
            removeSmallWindow(sActivity);
        }
        if (sBigWindow != null) {
            sBigWindow.dismiss();
        }
    }
}
