/*
 * Builds the request for a role-info report: the base request is made for the role-info URL, then
 * the role's type, user id, role id, name, server id and level are added as parameters.
 */
package com.callaren.sdk.entity.request;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrRoleEntity;

/**
 * 角色信息上报
 */
public class RoleInfoRequestEntity extends RequestData {

    public RoleInfoRequestEntity(Activity activity, MrRoleEntity role) {
        super(activity, MrConstants.ROLE_INFO_URL);
        put(MrConstants._TYPE, role.getType());
        put(MrConstants._UID, role.getUserid());
        put(MrConstants._ROLE_ID, role.getRoleid());
        put(MrConstants._ROLE_NAME, role.getRoleName());
        put(MrConstants._SERVER_ID, role.getServerid());
        put(MrConstants._ROLE_LEVEL, role.getRolelevel());
    }
}
