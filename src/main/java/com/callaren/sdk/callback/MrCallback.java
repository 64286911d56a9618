/*
 * Delivers an asynchronous operation's typed result or its MrError.
 */
package com.callaren.sdk.callback;

import com.callaren.sdk.entity.MrError;

/**
 * 异步结果回调
 */
public interface MrCallback<T> {

    void onSuccess(T result);

    void onFail(MrError error);
}
