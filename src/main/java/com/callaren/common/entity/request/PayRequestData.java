/*
 * Builds a place-order request from the pay entity, passing the entity's channel as the third
 * argument to PlaceOrderRequest.
 */
package com.callaren.common.entity.request;

import android.app.Activity;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.PlaceOrderRequest;

/**
 * 第三方支付下单，参数和页面支付下单相同
 */
public class PayRequestData extends PlaceOrderRequest {

    public PayRequestData(Activity activity, MrPayEntity entity) {
        super(activity, entity, entity.getChannel());
    }
}
