/*
 * Base for dialog content layouts, giving each one a host activity and a single loading dialog
 * shared by all of its requests. The loading view is created on the first showLoading and reused
 * after that. Cancelling it calls onLoadingDialogCancel in the subclass. Subclasses supply view
 * setup, presenter setup and saving and restoring their state.
 */
package com.callaren.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.callaren.sdk.widget.MrLoadingView;

/**
 * 对话框内容布局的基类；所属对话框先调用 initView 再调用 initPresenter
 */
public abstract class MrBaseLayout implements MrBaseView, View.OnClickListener {

    protected Activity mGameAct;
    protected Context mCtx;
    private MrLoadingView mLoadingView;

    public MrBaseLayout(Activity activity) {
        mGameAct = activity;
        // Both fields hold the same activity; mCtx is the same object typed as a Context.
        mCtx = activity;
    }

    protected abstract void initView();

    protected abstract void initPresenter();

    protected abstract void saveState();

    protected abstract void restoreState();

    protected abstract void onLoadingDialogCancel();

    @Override
    public void showLoading() {
        // Created lazily so the cancel listener is attached only once.
        if (mLoadingView == null) {
            mLoadingView = new MrLoadingView(mGameAct);
            mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        mLoadingView.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing if loading was never shown.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }
}
