/*
 * Sends an activation request on a background thread and, when the server replies with the success
 * code, records locally that activation has happened; any other reply is ignored. The fail and
 * success callbacks are empty, so the saved flag is the only result.
 */
package com.callaren.sdk.model.activate;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ActivateResponse;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.utils.MrActivateFlagUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkRequester;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MrActivateModel implements MrBaseModel {

    private Context mContext;
    private RequestData mRequestData;

    public MrActivateModel(Context context,RequestData requestData){
        mRequestData=requestData;
        mContext=context;
    }


    @Override
    public void executeTask() {

        // A fresh single-thread executor is made on each call; shutdown right after submitting
        // still lets the queued request run, then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String s=NetworkRequester.doRequest(mRequestData);
                handleActivateResponse(s);
            }
        });
        executor.shutdown();
    }

    @Override
    public boolean cancelTask() {
        return false;
    }

    @Override
    public void onOpFail(MrError error) {

    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    /**
     * Runs on the executor thread, not the main thread.
     */
    private void handleActivateResponse(String responseStr){
        ActivateResponse response = new ActivateResponse(responseStr);
        if(response.getCode() == MrConstants.RESPONSE_SUCCESS){
            //成功激活
            MrLogger.logDebug("Activate successfully");
            MrActivateFlagUtil.saveFlag(mContext);
        }
    }
}
