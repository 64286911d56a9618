/*
 * Runs local start-up work in two steps: an activation request when the stored flag is missing,
 * then a pass over pending pay notifications.
 */
package com.callaren.sdk.handler;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.model.activate.MrActivateModel;
import com.callaren.sdk.utils.MrActivateFlagUtil;
import com.callaren.sdk.utils.MrLogger;

/**
 * SDK 本地初始化：首次启动发送激活请求，并重发数据库中未送达的支付通知
 */
public class SdkInitHandler {

    /**
     * The resend step runs whether or not activation is needed.
     */
    public static void init(Context context) {
        //没有激活标识时发送激活请求，成功后由 MrActivateModel 保存标识
        if (!MrConstants.ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(context))) {
            MrLogger.logDebug("SdkInitHandler activate");
            // The request carries only the base RequestData fields. executeTask starts an async
            // task, so init returns before activation finishes.
            new MrActivateModel(context, new RequestData(context, MrConstants.ACTIVATE_URL)).executeTask();
        }
        //重发未送达的支付结果通知
        PayOrderHandler.getInstance(context).work();
    }
}
