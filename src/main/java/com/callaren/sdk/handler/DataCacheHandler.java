/*
 * Holds process-wide state in static fields with plain getters and setters, so all callers share
 * one copy and no instance is ever made. The values live only as long as the process; nothing here
 * writes them to disk. The fields are neither synchronized nor volatile, so code on other threads
 * sees updates only through whatever ordering its callers provide.
 */
package com.callaren.sdk.handler;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.model.init.MrGameShowInfoModel;

/**
 * 进程内缓存：初始化开关、用户、角色、回调和悬浮球状态
 */
public class DataCacheHandler {

    private static MrInitEntity initEntity;
    /**
     * Starts as an empty string rather than null, but setUserid stores whatever it is given, null
     * included.
     */
    private static String userid = "";
    private static MrRoleEntity roleEntity;
    /**
     * Stays null until setLogoutCallback runs, so callers need a null check before invoking it.
     */
    private static MrCallback<Void> logoutCallback;
    /**
     * Also null until its setter runs; getMrPayBack returns it unchecked.
     */
    private static MrPayBack mrPayBack;
    /**
     * floatOpen, loginOpen, hasRedDot, openQQVip and userLogin all default to false until they are
     * set.
     */
    private static boolean floatOpen;
    private static boolean loginOpen;
    /**
     * Empty by default, and its setter maps null to empty, so getFloatingIconName never returns
     * null.
     */
    private static String floatingIconName = "";
    private static boolean hasRedDot;
    /**
     * Defaults to 0 until setFloatingSide is called.
     */
    private static int floatingSide;
    /**
     * Null until setGameShowInfo runs.
     */
    private static MrGameShowInfoModel.MrGameShowInfo gameShowInfo;
    private static boolean openQQVip;
    /**
     * Changed only through userLoginSuccess and userLogoutSuccess; there is no plain setter.
     */
    private static boolean userLogin;

    public static void setInitEntity(MrInitEntity entity) {
        initEntity = entity;
    }

    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String id) {
        userid = id;
    }

    public static void setRoleEntity(MrRoleEntity entity) {
        roleEntity = entity;
    }

    public static MrCallback<Void> getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(MrCallback<Void> callback) {
        logoutCallback = callback;
    }

    public static MrPayBack getMrPayBack() {
        return mrPayBack;
    }

    public static void setMrPayBack(MrPayBack payBack) {
        mrPayBack = payBack;
    }

    public static boolean isFloatOpen() {
        return floatOpen;
    }

    public static void setFloatOpen(boolean open) {
        floatOpen = open;
    }

    public static boolean isLoginOpen() {
        return loginOpen;
    }

    public static void setLoginOpen(boolean open) {
        loginOpen = open;
    }

    public static String getFloatingIconName() {
        return floatingIconName;
    }

    public static void setFloatingIconName(String name) {
        floatingIconName = name == null ? "" : name;
    }

    public static boolean hasRedDot() {
        return hasRedDot;
    }

    public static void setHasRedDot(boolean redDot) {
        hasRedDot = redDot;
    }

    public static int getFloatingSide() {
        return floatingSide;
    }

    public static void setFloatingSide(int side) {
        floatingSide = side;
    }

    public static MrGameShowInfoModel.MrGameShowInfo getGameShowInfo() {
        return gameShowInfo;
    }

    public static void setGameShowInfo(MrGameShowInfoModel.MrGameShowInfo info) {
        gameShowInfo = info;
    }

    public static boolean isOpenQQVip() {
        return openQQVip;
    }

    public static void setIsOpenQQVip(boolean open) {
        openQQVip = open;
    }

    public static boolean isUserLogin() {
        return userLogin;
    }

    public static void userLoginSuccess() {
        userLogin = true;
    }

    public static void userLogoutSuccess() {
        userLogin = false;
    }
}
