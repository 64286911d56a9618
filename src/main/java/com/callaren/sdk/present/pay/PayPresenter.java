package com.callaren.sdk.present.pay;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrPayEntity;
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
        RequestData request = new RequestData(mActivity, MrConstants.PLACE_ORDER_URL)
                .put(MrConstants._PRODUCT_ID, entity.getProductid())
                .put(MrConstants._UID, entity.getUid())
                .put(MrConstants._ROLE_ID, entity.getRoleid())
                .put(MrConstants._ROLE_NAME, entity.getRolename())
                .put(MrConstants._SERVER_ID, entity.getServerid())
                .put(MrConstants._GAME_CNO, entity.getGamecno())
                .put(MrConstants._MONEY, String.valueOf(entity.getMoney()))
                .put(MrConstants._EXTRA_DATA, entity.getExtradata())
                .put(MrConstants._NOTIFY_URL, entity.getNotifyurl())
                .put(MrConstants._CHANNEL, channel)
                .put("paystatus", String.valueOf(entity.getPaystatus()));
        startTask(ORDER, new MrApiModel(this, request, ORDER, PlaceOrderResponse.class));
    }
}
