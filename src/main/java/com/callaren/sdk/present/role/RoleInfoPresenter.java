/*
 * Receives the result of the role info report and only logs it, for both outcomes; the reply data
 * is ignored and nothing is passed on.
 */
package com.callaren.sdk.present.role;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 角色信息上报结果：只打印日志
 */
public class RoleInfoPresenter extends MrBasePresent {

    @Override
    public void onModelSuccess(int api, ResponseData data) {
        MrLogger.d("role info report success");
    }

    @Override
    public void onModelFail(int api, MrError error) {
        MrLogger.d("role info report failed: " + error.getCode() + " : " + error.getMsg());
    }
}
