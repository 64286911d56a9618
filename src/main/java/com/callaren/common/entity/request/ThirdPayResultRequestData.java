/*
 * Wraps a ThirdPayInfo in a notify request to NOTIFY_ORDER_URL and keeps the context and info,
 * which ThirdPayResultTask uses to store the order when no reply arrives.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;

import java.util.Map;

/**
 * 通知服务器第三方支付结果；订单号在发送前才写入 ThirdPayInfo，所以发送时再取
 */
public class ThirdPayResultRequestData extends RequestData {

    private final Context mContext;
    private final ThirdPayInfo mThirdPayInfo;

    public ThirdPayResultRequestData(Context context, ThirdPayInfo thirdPayInfo) {
        super(context, MrConstants.NOTIFY_ORDER_URL);
        mContext = context;
        mThirdPayInfo = thirdPayInfo;
    }

    public ThirdPayInfo getThirdPayInfo() {
        return mThirdPayInfo;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Map<String, String> getParams() {
        // Putting cno and payData on each getParams call makes the request carry the order number
        // current at send time; a repeated call puts the same keys again.
        put(MrConstants._CNO, mThirdPayInfo.getCno());
        put(MrConstants._PAYDATA, mThirdPayInfo.getPayData());
        return super.getParams();
    }
}
