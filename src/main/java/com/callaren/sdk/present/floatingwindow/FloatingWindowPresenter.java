/*
 * Reuses its parent's news query; requestUnreadMessage only forwards the uid to doQueryNews.
 */
package com.callaren.sdk.present.floatingwindow;

import android.app.Activity;

import com.callaren.sdk.present.news.MrQueryNewsPresent;

/**
 * 悬浮球的小红点：查询是否有未读消息（接口编号 6000）
 */
public class FloatingWindowPresenter extends MrQueryNewsPresent {

    public FloatingWindowPresenter(Activity activity) {
        super(activity);
    }

    public void requestUnreadMessage(String uid) {
        doQueryNews(uid);
    }
}
