/*
 * Shows one drawable full screen with the no-title fullscreen theme, center-cropped so it fills
 * the screen and trims the edges that overflow; dismissing is left to the caller.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 闪屏对话框：全屏显示闪屏图片
 */
public class MrSplashDialog extends Dialog {

    public MrSplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(ResourceUtil.getDrawableIdentifer(activity, "mr_splash"));
        setContentView(imageView);
    }
}
