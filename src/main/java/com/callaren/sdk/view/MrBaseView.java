/*
 * Lists what a presenter may call on a screen: show and hide loading, and deliver a result or an
 * error tagged with the request's api code.
 */
package com.callaren.sdk.view;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;

/**
 * present 通知的界面：加载状态和按接口编号的结果
 */
public interface MrBaseView {

    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int api, ResponseData data);

    void onPresentError(int api, MrError error);
}
