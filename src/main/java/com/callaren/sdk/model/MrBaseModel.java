/*
 * Contract for an async request task: start it, try to cancel it, and report its result as either
 * an error or a parsed response.
 */
package com.callaren.sdk.model;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;

/**
 * 异步请求任务
 */
public interface MrBaseModel {

    void executeTask();

    boolean cancelTask();

    void onOpFail(MrError error);

    void onOpSuccess(ResponseData data);
}
