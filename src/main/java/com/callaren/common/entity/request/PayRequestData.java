package com.callaren.common.entity.request;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 第三方支付下单，参数和页面支付下单相同
 */
public class PayRequestData extends RequestData {

    public PayRequestData(Activity activity, MrPayEntity entity) {
        super(activity, MrConstants.PLACE_ORDER_URL);
        put(MrConstants._PRODUCT_ID, entity.getProductid());
        put(MrConstants._UID, entity.getUid());
        put(MrConstants._ROLE_ID, entity.getRoleid());
        put(MrConstants._ROLE_NAME, entity.getRolename());
        put(MrConstants._SERVER_ID, entity.getServerid());
        put(MrConstants._GAME_CNO, entity.getGamecno());
        put(MrConstants._MONEY, String.valueOf(entity.getMoney()));
        put(MrConstants._EXTRA_DATA, entity.getExtradata());
        put(MrConstants._NOTIFY_URL, entity.getNotifyurl());
        put("paystatus", String.valueOf(entity.getPaystatus()));
        put(MrConstants._CHANNEL, entity.getChannel());
    }
}
