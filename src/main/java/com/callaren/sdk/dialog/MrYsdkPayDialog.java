/*
 * Wraps MrYsdkPayLayout in a title-less dialog and passes the payment outcome to the game's
 * callback. getMrPayEntity exposes the entity given at construction. callbackOnSuccess or
 * callbackOnError end the flow, and a back-key cancel goes through the layout's close.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.utils.DialogUtil;
import com.callaren.sdk.view.pay.MrYsdkPayLayout;

/**
 * Ysdk 支付对话框：承载 MrYsdkPayLayout，把支付结果回调给游戏；出现时关闭之前的等待框
 */
public class MrYsdkPayDialog extends Dialog {

    private MrPayEntity mPayEntity;
    private MrCallback<Void> mCallback;
    private MrYsdkPayLayout mLayout;

    public MrYsdkPayDialog(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(activity);
        mPayEntity = payEntity;
        mCallback = callback;
        // This runs before the layout is built, so any loading dialog already showing is gone once
        // this one appears.
        DialogUtil.dismissLoadingDialog();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLayout = new MrYsdkPayLayout(this, activity);
        mLayout.initView();
        mLayout.initPresenter();
        // 返回键关闭与关闭按钮相同：未下单则回调取消支付
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLayout.close();
            }
        });
    }

    public MrPayEntity getMrPayEntity() {
        return mPayEntity;
    }

    /**
     * The layout is dismissed first, then the dialog, and then the callback is called with null as
     * the Void payload.
     */
    public void callbackOnSuccess() {
        mLayout.dismiss();
        dismiss();
        mCallback.onSuccess(null);
    }

    public void callbackOnError(MrError error) {
        mLayout.dismiss();
        dismiss();
        mCallback.onFail(error);
    }
}
