/*
 * Binds the role report to api number 7000 and the plain ResponseData type, so only the reply's
 * code and message are available.
 */
package com.callaren.sdk.model.role;

import com.callaren.sdk.entity.request.RoleInfoRequestEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.role.RoleInfoPresenter;

/**
 * 角色信息上报请求
 */
public class RoleInfoModel extends MrApiModel {

    public static final int API_ROLE_INFO = 7000;

    public RoleInfoModel(RoleInfoPresenter present, RoleInfoRequestEntity requestData) {
        super(present, requestData, API_ROLE_INFO, ResponseData.class);
    }
}
