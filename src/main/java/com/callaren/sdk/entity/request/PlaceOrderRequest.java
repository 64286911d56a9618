/*
 * Copies each payment field from MrPayEntity into the request after the common parameters, keeping
 * insertion order.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrPayEntity;

/**
 * 下单：支付参数和支付渠道
 */
public class PlaceOrderRequest extends RequestData {

    public PlaceOrderRequest(Context context, MrPayEntity entity, String channel) {
        super(context, MrConstants.PLACE_ORDER_URL);
        put(MrConstants._PRODUCT_ID, entity.getProductid());
        put(MrConstants._UID, entity.getUid());
        put(MrConstants._ROLE_ID, entity.getRoleid());
        put(MrConstants._ROLE_NAME, entity.getRolename());
        put(MrConstants._SERVER_ID, entity.getServerid());
        put(MrConstants._GAME_CNO, entity.getGamecno());
        // Numbers are sent as decimal strings; for example, money 600 gives "600".
        put(MrConstants._MONEY, String.valueOf(entity.getMoney()));
        put(MrConstants._EXTRA_DATA, entity.getExtradata());
        put(MrConstants._NOTIFY_URL, entity.getNotifyurl());
        // The channel argument is sent here; the entity's own channel field is not read.
        put(MrConstants._CHANNEL, channel);
        put("paystatus", String.valueOf(entity.getPaystatus()));
    }
}
