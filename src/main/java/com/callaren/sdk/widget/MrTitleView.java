/*
 * Title bar built on a FrameLayout. The close image is added in the constructor, so it becomes the
 * first child, and views declared inside it in a layout are added after it. Each tap on that image
 * calls the registered OnCloseListener.
 */
package com.callaren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 标题栏：布局里写的子控件是标题，右侧加一个关闭图片，点击时通知 OnCloseListener
 */
public class MrTitleView extends FrameLayout {

    private OnCloseListener mOnCloseListener;

    public MrTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView closeImg = new ImageView(context);
        closeImg.setImageResource(ResourceUtil.getDrawableIdentifer(context, "mr_title_close"));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the close image does nothing.
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
        // The image is pinned to the end edge and centred vertically, keeping its own size.
        addView(closeImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setOnCloseListener(OnCloseListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        mOnCloseListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
