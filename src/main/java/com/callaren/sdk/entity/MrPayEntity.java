/*
 * A mutable holder for one payment's parameters, filled through setters and read by
 * PlaceOrderRequest when an order is placed. isValid is the only logic. Strings stay null and
 * numbers stay 0 until their setters run.
 */
package com.callaren.sdk.entity;

import android.text.TextUtils;

/**
 * 支付参数
 */
public class MrPayEntity {

    private String productid;
    private String uid;
    private String roleid;
    private String rolename;
    private String serverid;
    private String gamecno;
    /**
     * An integer amount; PlaceOrderRequest sends it as its decimal string.
     */
    private int money;
    private String extradata;
    private String notifyurl;
    private String channel;
    /**
     * Defaults to 0 and is sent in the order request under the key "paystatus".
     */
    private int paystatus;

    /**
     * 商品、角色、区服、游戏订单号必填，金额大于0
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as missing, but a blank " " passes. uid,
        // rolename, extradata, notifyurl, channel and paystatus are not checked. money must be at
        // least 1, so 0 or -5 fails.
        return !TextUtils.isEmpty(productid) && !TextUtils.isEmpty(roleid)
                && !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(gamecno) && money > 0;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getExtradata() {
        return extradata;
    }

    public void setExtradata(String extradata) {
        this.extradata = extradata;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }
}
