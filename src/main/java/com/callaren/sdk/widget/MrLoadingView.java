/*
 * Modal loading dialog that shows only a centered indeterminate ProgressBar on a transparent
 * FrameLayout. Both constructors build the same view through initView and differ only in where the
 * theme comes from.
 */
package com.callaren.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 自定义 Loading 类
 * 
 */
public class MrLoadingView extends Dialog {
	public MrLoadingView(Activity activity) {
		// The theme id is looked up by the style name "loadingDialogStyle" through ResourceUtil at
		// runtime, not through a compile-time R reference.
		super(activity, ResourceUtil.getStyleId(activity,"loadingDialogStyle"));
		this.initView(activity.getApplicationContext());
	}

	public MrLoadingView(Activity activity,int theme) {
		super(activity,theme);
		this.initView(activity.getApplicationContext());
	}

	/**
	 * 初始化
	 */
	private void initView(Context context) {
		// A touch outside the dialog does not dismiss it, but the back key still can, because
		// setCancelable is left at its default.
		this.setCanceledOnTouchOutside(false);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundColor(Color.TRANSPARENT);
		ProgressBar bar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(bar, params);
		this.setContentView(frameLayout);
	}
}
