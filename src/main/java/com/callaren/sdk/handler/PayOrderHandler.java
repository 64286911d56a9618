/*
 * Resends stored pay orders to the server until each one has been accepted. work starts a thread
 * running working, which reads every order from the local database, sends each through
 * notifyServer and deletes those that got an answer. If any order failed, it sleeps a minute and
 * reads the database again. After a pass with no failures it clears the flag and returns without
 * reading again, so orders stored during that pass wait for the next work call.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.callaren.sdk.entity.request.PayOrderRequest;
import com.callaren.sdk.entity.response.PayOrderResponse;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkRequester;

import java.util.List;

/**
 * 重试支付回调的逻辑框架:
 * 根据数据库记录进行回调请求，失败则1分钟后重试.
 */

public class PayOrderHandler {
    private volatile static PayOrderHandler instance=null;
    private Context mContext;
    private volatile boolean isWorking;
    private List<PayOrderDBHandler.R2PayOrder> pendingOrders;
    private PayOrderDBHandler mDBHelper;

    private PayOrderHandler(Context ctx){
        mContext=ctx;
        mDBHelper=new PayOrderDBHandler(mContext);
    }

    /**
     * Only the first call's context is used; every later call gets the same instance.
     */
    public static PayOrderHandler getInstance(Context ctx){
        if(instance==null){
            synchronized (PayOrderHandler.class){
                if(instance==null){
                    instance=new PayOrderHandler(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 根据参数通知服务器订单信息
     * @return 服务器是否构建连接，若是则说明本次操作有效，无论结果为何
     */
    private boolean notifyServer(PayOrderDBHandler.R2PayOrder order) {
        boolean flag;
        PayOrderRequest request=new PayOrderRequest(mContext,order);
        String responseData=NetworkRequester.doRequest(request);
        PayOrderResponse response=new PayOrderResponse(responseData);
        // Code -1 means the server was not reached; any other code, even an error, counts as
        // delivered and the order is deleted.
        switch (response.getCode()){
            case -1:
                flag=false;
                break;
            default:
                flag=true;
                break;
        }
        return flag;
    }




    /**
     * Synchronized, so threads started by overlapping work calls run one after another rather than
     * in parallel.
     */
    private synchronized void working(){
        MrLogger.logDebug("PayOrderHandler working() called");
        boolean hasFailedOrder;
        if (!isWorking){
            isWorking=true;
            // The flag is cleared on both exits: by the early return after a clean pass, and after
            // the break when the database is empty.
            do{
                pendingOrders=mDBHelper.getAllPayOrder();
                if(pendingOrders==null||pendingOrders.size()<1){
                    break;
                }
                MrLogger.logDebug("some pay orders in the db, so notify sdk server");
                hasFailedOrder=false;
                for(PayOrderDBHandler.R2PayOrder order:pendingOrders){
                    if(notifyServer(order)){
                        mDBHelper.deletePayOrder(order);
                    }else{
                        hasFailedOrder=true;
                    }
                }
                if(!hasFailedOrder){
                    isWorking=false;
                    return;
                }
                SystemClock.sleep(60000);
            }while (true);
            MrLogger.logDebug("no pay order in the db, so stop");
            isWorking=false;
        }else{
            MrLogger.logError("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
        }
    }

    public void work(){
        if(isWorking){
            MrLogger.logDebug("PayOrderHandler is working");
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
