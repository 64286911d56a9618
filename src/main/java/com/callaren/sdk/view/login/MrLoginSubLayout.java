/*
 * Base for the login dialog's sub-screens other than the main one. A subclass inflates its layout
 * into the dialog through setContentView, which also wires the back view, and its clicks pass
 * through isBack. Going back, or calling the static display, rebuilds the main login layout by
 * running its initView and then its initPresenter. Request errors are handed to the main layout.
 */
package com.callaren.sdk.view.login;

import android.app.Activity;
import android.view.View;

import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.present.login.MrLoginPresent;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.view.MrBaseLayout;

/**
 * 登录对话框里验证码登录、账号登录两个界面的共同部分：各自的请求、失败提示和登录主界面相同、返回登录主界面
 */
public abstract class MrLoginSubLayout extends MrBaseLayout {

    protected MrLoginDialog mDialog;
    protected MrLoginPresent mPresent;
    /**
     * Task id passed to cancelTask when the loading dialog is cancelled; it stays 0 until a
     * subclass stores the id of the request it starts.
     */
    protected int mCurrentTask;
    protected MrLoginLayout mLoginLayout;
    private View mBackView;

    public MrLoginSubLayout(MrLoginDialog dialog, MrLoginLayout loginLayout, Activity act) {
        super(act);
        mDialog = dialog;
        mLoginLayout = loginLayout;
    }

    /**
     * 显示登录主界面（它的 initView、initPresenter 只在本包可见）
     */
    public static void display(MrLoginLayout loginLayout) {
        loginLayout.initView();
        loginLayout.initPresenter();
    }

    public void display() {
        // The view is built before the presenter attaches to it.
        initView();
        initPresenter();
    }

    /**
     * 设置界面并找到返回按钮，返回 content view
     */
    protected View setContentView(String layoutName, String backIdName) {
        // Replaces the dialog's whole content, so the back view is looked up again in each new
        // inflation.
        View view = ResourceUtil.inflateLayout(mCtx, ResourceUtil.getLayoutIdentifier(mCtx, layoutName));
        mDialog.setContentView(view);
        mBackView = findClickView(view, backIdName);
        return view;
    }

    protected View findClickView(View root, String idName) {
        View view = ResourceUtil.findViewByName(root, idName);
        // Clicks on the found view arrive at this layout's own click handler.
        view.setOnClickListener(this);
        return view;
    }

    protected boolean isBack(View view) {
        // Returns true only for the back view of the current inflation; any other view is left to
        // the caller.
        if (view == mBackView) {
            display(mLoginLayout);
            return true;
        }
        return false;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused when the screen is shown again, but attachView
        // runs on every call.
        if (mPresent == null) {
            mPresent = new MrLoginPresent(mCtx);
        }
        mPresent.attachView(this);
    }

    @Override
    public void onPresentError(int api, MrError error) {
        //和登录主界面相同的提示
        mLoginLayout.onPresentError(api, error);
    }

    @Override
    protected void onLoadingDialogCancel() {
        mPresent.cancelTask(mCurrentTask);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }
}
