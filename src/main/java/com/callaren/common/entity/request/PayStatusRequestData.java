/*
 * Builds a pay-status query to THIRD_PAY_STATUS_URL from the order fields of a MrPayEntity;
 * ThirdPayStatusTask sends it and PayStatusPresent reads the returned state.
 */
package com.callaren.common.entity.request;

import android.app.Activity;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 查询第三方支付状态
 */
public class PayStatusRequestData extends RequestData {

    public PayStatusRequestData(Activity activity, MrPayEntity entity) {
        super(activity, MrConstants.THIRD_PAY_STATUS_URL);
        put(MrConstants._UID, entity.getUid());
        put(MrConstants._PRODUCT_ID, entity.getProductid());
        put(MrConstants._ROLE_ID, entity.getRoleid());
        put(MrConstants._SERVER_ID, entity.getServerid());
        put(MrConstants._GAME_CNO, entity.getGamecno());
        // Money is the only field converted to text with String.valueOf; the other fields are put
        // exactly as the entity returns them.
        put(MrConstants._MONEY, String.valueOf(entity.getMoney()));
    }
}
