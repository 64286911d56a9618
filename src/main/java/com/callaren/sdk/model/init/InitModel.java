/*
 * Binds the init request to api number 1000 and the InitResponse type, so the presenter receives a
 * parsed InitResponse on success.
 */
package com.callaren.sdk.model.init;

import com.callaren.sdk.entity.request.InitRequestEntity;
import com.callaren.sdk.entity.response.InitResponse;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.init.InitPresenter;

/**
 * 初始化请求
 */
public class InitModel extends MrApiModel {

    public static final int API_INIT = 1000;

    public InitModel(InitPresenter present, InitRequestEntity requestData) {
        super(present, requestData, API_INIT, InitResponse.class);
    }
}
