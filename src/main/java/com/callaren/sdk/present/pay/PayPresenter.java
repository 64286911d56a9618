/*
 * Starts the two payment requests, each keyed by its own constant. QUERY looks up one product by
 * id and is parsed as QueryItemResponse. ORDER sends a PlaceOrderRequest built from the pay entity
 * and channel and is parsed as PlaceOrderResponse. This class adds no result handling of its own.
 */
package com.callaren.sdk.present.pay;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.PlaceOrderRequest;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.PlaceOrderResponse;
import com.callaren.sdk.entity.response.QueryItemResponse;
import com.callaren.sdk.model.MrApiModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 支付：查询商品信息、下单；结果按接口编号交给支付布局
 */
public class PayPresenter extends MrBasePresent {

    public static final int QUERY = 4001;
    public static final int ORDER = 4002;

    private Activity mActivity;

    public PayPresenter(Activity activity) {
        mActivity = activity;
    }

    public void queryItemInfo(String productId) {
        RequestData request = new RequestData(mActivity, MrConstants.QUERY_ITEM_URL)
                .put(MrConstants._PRODUCT_ID, productId);
        startTask(QUERY, new MrApiModel(this, request, QUERY, QueryItemResponse.class));
    }

    public void placeOrder(MrPayEntity entity, String channel) {
        // The order parameters are assembled inside PlaceOrderRequest, not with put calls here.
        RequestData request = new PlaceOrderRequest(mActivity, entity, channel);
        startTask(ORDER, new MrApiModel(this, request, ORDER, PlaceOrderResponse.class));
    }
}
