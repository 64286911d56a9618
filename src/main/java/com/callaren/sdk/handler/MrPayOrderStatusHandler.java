/*
 * Asks the server for the outcome of each pay order stored in the local database and deletes each
 * order once the server answers. work starts a thread running working, which first waits ten
 * seconds and then makes passes over all stored orders. A reply with status 2 fires the registered
 * callback. Orders without a reply stay stored, and the pass repeats a minute later. The loop ends
 * only when the database holds no orders.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.request.PayOrderStatusRequest;
import com.callaren.sdk.entity.response.PayOrderStatusResponse;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkRequester;

import java.util.List;

/**
 * 查询充值结果的逻辑框架:
 * 根据数据库记录向服务器请求充值结果.
 */

public class MrPayOrderStatusHandler {
    private volatile static MrPayOrderStatusHandler SINGLETON=null;

    private Context mCtx;

    private volatile boolean isWorking;

    private List<MrPayOrderDBHandler.PayOrderEntity> mAllPayOrders;

    private MrPayOrderDBHandler mDBHelper;

    private MrCallback<Void> mrCallback;

    private MrPayOrderStatusHandler(Context ctx){
        mCtx=ctx;
        mDBHelper=new MrPayOrderDBHandler(mCtx);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context given on
     * later calls is ignored.
     */
    public static MrPayOrderStatusHandler getInstance(Context ctx){
        if(SINGLETON==null){
            synchronized (MrPayOrderStatusHandler.class){
                if(SINGLETON==null){
                    SINGLETON=new MrPayOrderStatusHandler(ctx);
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Set this before work runs if any order can come back with status 2, since that path calls
     * the callback without a null check.
     */
    public void setMrCallback(MrCallback<Void> callback){
        mrCallback=callback;
    }

    /**
     * 根据参数请求服务器来获取充值结果
     * @return 服务器是否构建连接，若是则说明本次操作有效，无论结果为何
     */
    private boolean isServerResponsed(MrPayOrderDBHandler.PayOrderEntity entity) {
        boolean flag;
        PayOrderStatusRequest request=new PayOrderStatusRequest(mCtx, entity.getUid(), entity.getCno());
        String responseData=NetworkRequester.doRequest(request);
        PayOrderStatusResponse response=new PayOrderStatusResponse(responseData);
        // Only code -1 counts as no contact; every other code, success or error, counts as
        // answered and lets the caller delete the order.
        switch (response.getCode()){
            case -1:
                flag=false;
                break;
            default:
                flag=true;
                break;
        }
        if(flag){
            //服务器有响应
            int result=response.getStatus();
            switch (result){
                case 2:
                    mrCallback.onSuccess(null);
                    break;
            }
        }
        return flag;
    }

    /**
     * 从启动后的10秒去查询所有充值订单
     * 成功了就不再去查
     * 未果则1分钟去查一次
     */
    private synchronized void working() {
        MrLogger.logDebug("MrPayOrderStatusHandler working() called");
        boolean hasFailedOrder;
        if (!isWorking){
            isWorking=true;
            SystemClock.sleep(10000);
            do{
                mAllPayOrders=mDBHelper.getAllPayOrder();
                if(mAllPayOrders==null||mAllPayOrders.size()<1){
                    break;
                }
                MrLogger.logDebug("some pay orders in the db, so notify sdk server");
                hasFailedOrder=false;
                for(MrPayOrderDBHandler.PayOrderEntity entity:mAllPayOrders){
                    if(isServerResponsed(entity)){
                        mDBHelper.deletePayOrder(entity);
                    }else{
                        hasFailedOrder=true;
                    }
                }
                // After a pass with no failures the loop re-reads the database at once; the orders
                // just answered are gone, so it normally breaks unless new orders were stored
                // meanwhile.
                if(hasFailedOrder){
                    SystemClock.sleep(60000);
                }
            }while (true);
            MrLogger.logDebug("no pay order in the db, so stop");
            isWorking=false;
        }else{
            MrLogger.logError("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
        }
    }

    public void work(){
        MrLogger.logDebug("isWorking: "+isWorking);
        // This check only skips starting a thread while a run is active; calls made before a new
        // thread sets the flag each start a thread, and these run working one after another.
        if(isWorking){
            MrLogger.logDebug("MrPayOrderStatusHandler is working");
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    working();
                }
            }).start();
        }
    }

}
