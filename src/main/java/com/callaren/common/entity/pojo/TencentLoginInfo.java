/*
 * Mutable holder for the three values a third-party login sends; ThirdLoginRequestData reads each
 * getter once when it is built, and every field stays null until set.
 */
package com.callaren.common.entity.pojo;

/**
 * 腾讯平台登录信息，用于第三方登录请求
 */
public class TencentLoginInfo {

    private String openid;
    private String token;
    private String opentype;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }
}
