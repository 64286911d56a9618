/*
 * One no-argument hook: the listener gets only the signal, with no result or error data.
 */
package com.callaren.sdk.callback;

/**
 * 从外部支付应用返回时调用一次（requestCode 4004）
 */
public interface MrPayBack {

    void onPayBack();
}
