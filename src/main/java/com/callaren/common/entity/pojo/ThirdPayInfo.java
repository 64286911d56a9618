/*
 * Holds pay data given at construction and an order number set later; both are read only when
 * ThirdPayResultRequestData builds its parameters.
 */
package com.callaren.common.entity.pojo;

/**
 * 第三方支付结果：订单号和支付数据
 */
public class ThirdPayInfo {

    private String cno;
    private String payData;

    public ThirdPayInfo(String payData) {
        this.payData = payData;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getPayData() {
        return payData;
    }
}
