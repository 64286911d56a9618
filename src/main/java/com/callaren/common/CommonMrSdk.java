/*
 * Routes a game's SDK calls to one of several platform adapters, chosen on each call from a login
 * flag and the app's platform metadata. It wraps the caller's callbacks so that login, logout,
 * init and payment results also update shared state and fire ad, event-reporting and MrQiyuSdk
 * hooks. Adapters are created by reflection on first use and cached in apiMap, so each plugin key
 * is instantiated once per process. init must succeed before most lifecycle forwarding runs,
 * because those methods check isInit. The uid saved by a successful UI login is stamped onto later
 * pay and role entities, and the last pay entity and order number are kept for the reporting and
 * pay-result steps.
 */
package com.callaren.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.callaren.common.api.SdkApi;
import com.callaren.common.task.ThirdLoginTask;
import com.callaren.common.task.ThirdPayRequestTask;
import com.callaren.common.task.ThirdPayResultTask;
import com.callaren.common.task.ThirdPayStatusTask;
import com.callaren.common.task.UserInfoTask;
import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.request.PayRequestData;
import com.callaren.common.entity.request.PayStatusRequestData;
import com.callaren.common.entity.request.ThirdLoginRequestData;
import com.callaren.common.entity.request.ThirdPayResultRequestData;
import com.callaren.common.entity.request.UserRequestData;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.plugin.event.EventReporter;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.common.present.pay.PayRequestPresent;
import com.callaren.common.present.pay.PayStatusPresent;
import com.callaren.common.present.pay.ThirdPayResultPresent;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.dialog.MrRealNameDialog;
import com.callaren.sdk.dialog.MrSplashDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.handler.MrPayOrderStatusHandler;
import com.callaren.sdk.plugin.MrQiyuSdk;
import com.callaren.sdk.present.realname.MrQueryRealnameStatePresent;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.pay.MrYsdkPayLayout;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton reached only through getInstance; every field below is shared by all
 * callers and by the inner callback classes, which write userid and isInit back into it.
 */
public class CommonMrSdk {

    /**
     * Order number copied from the latest third-party pay response in thirdPay and reused by
     * thirdPayResultRequest; it stays null until thirdPay runs.
     */
    private String cno;
    /**
     * Set to true only in the init callbacks' success path and never reset, so once init succeeds,
     * lifecycle forwarding stays enabled for the rest of the process.
     */
    private boolean isInit;
    /**
     * Uid from the last successful login through CommonLoginCallback or LoginResultCallback; it
     * starts as an empty string and logOut does not clear it.
     */
    private String userid = "";
    private static volatile CommonMrSdk SINGLETON = null;
    /**
     * Adapter cache keyed by plugin name; a failed reflective load stores null under the key, so
     * the next lookup for that key tries to load the class again.
     */
    private Map<String,SdkApi> apiMap = new HashMap<>();
    /**
     * Entity most recently passed to pay; the report callbacks read it only when the order-status
     * check succeeds, so they use whatever pay stored last.
     */
    private MrPayEntity payEntity;



    /**
     * Private so that instances come only from getInstance.
     */
    private CommonMrSdk(){

    }



    /**
     * Forwards to whichever adapter getSdkApi picks for this call; the callback is passed through
     * unwrapped.
     */
    private void bindPhone(final Activity activity, MrCallback<ResponseBindData> callback) {
        getSdkApi(activity).bindPhone(activity, callback);
        MrLogger.d("CommonMrSDK bindPhone() is called");
    }
    /**
     * Returns the cached adapter for pluginName, or creates one from className with its
     * no-argument constructor. A reflection failure is printed and leaves sdkApi null, and that
     * null is still cached and returned. The cast to T is unchecked, so a class of the wrong type
     * fails only where the caller assigns the result.
     */
    private <T extends SdkApi> T getGameSdkApi(String pluginName, String className) {

        SdkApi sdkApi = apiMap.get(pluginName);
        if (sdkApi == null) {
            try {
                sdkApi = (SdkApi) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            apiMap.put(pluginName, sdkApi);
        }
        return (T) sdkApi;
    }

    /**
     * Double-checked lazy creation: the unlocked test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static CommonMrSdk getInstance(){
        if (SINGLETON == null){
            synchronized (CommonMrSdk.class){
                if (SINGLETON == null){
                    SINGLETON = new CommonMrSdk();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Default adapter, always cached under the key mrgame; init, pay, role reporting and
     * registerLogout use it directly whatever the platform is.
     */
    private MrGameSdk getMrGameSdkApi() {
        return getGameSdkApi("mrgame", "com.callaren.common.impl.mrgame.MrGameSdk");
    }

    /**
     * Picks the adapter again on every call. While DataCacheHandler reports login open, the
     * default adapter is always used. Otherwise the platform metadata value selects one of three
     * adapter classes, cached under that value. Any other value, or a class that failed to load,
     * falls back to the default, so the result is null only if the default itself cannot load.
     */
    private SdkApi getSdkApi(Context context) {
        SdkApi sdkApi = null;
        if (DataCacheHandler.isLoginOpen()) {
            sdkApi = this.getMrGameSdkApi();
        } else {
            String mrPlatform = MetadataHelper.getMrPlatform(context);
            if (mrPlatform.equals("tencent")) {
                sdkApi = this.getGameSdkApi(mrPlatform, "com.callaren.ysdk.TencentSdk");
            } else if (mrPlatform.equals("qqgame")) {
                sdkApi = this.getGameSdkApi(mrPlatform, "com.callaren.qqgamesdk.QQGameSdk");
            } else if (mrPlatform.equals("oppo")) {
                sdkApi = this.getGameSdkApi(mrPlatform, "com.callaren.opposdk.OppoSdk");
            }

            // Covers both an unrecognised platform value and a reflective load that returned null.
            if (sdkApi == null) {
                sdkApi = this.getMrGameSdkApi();
            }
        }

        return sdkApi;
    }


    /**
     * Last pay response passed to thirdPay, exposed by the getter below; it is null before any
     * thirdPay call.
     */
    private ThirdResponsePayData thirdResponsePayData;
    public ThirdResponsePayData getThirdResponsePayData(){
        return thirdResponsePayData;
    }


    /**
     * Ignored until init has succeeded; after that, the intent goes both to the chosen adapter and
     * to MrQiyuSdk.
     */
    public void handleIntent(Intent intent, Activity activity) {
        if (this.isInit) {
            this.getSdkApi(activity).handleIntent(intent);
            MrQiyuSdk.getInstance().onNewIntent(intent, activity);
            MrLogger.d("CommonMrSDK handleIntent() is called");
        }

    }

    /**
     * Asks the chosen adapter through its hasExitGameDiaolg method; unlike most forwards here, it
     * does not check isInit.
     */
    public boolean hasExitGameDialog(Activity activity) {
        return this.getSdkApi(activity).hasExitGameDiaolg();
    }

    /**
     * Always initialises the default adapter first, even on other platforms; CommonInitCallback
     * then sets isInit and, when the chosen adapter is not the default, initialises that one too.
     * The splash, ad, event and MrQiyuSdk setup start at once and do not wait for that result.
     */
    public void init(final Activity activity, MrInitEntity entity, MrCallback<Void> callback){
        showSplashDialog(activity);
        this.getMrGameSdkApi().init(activity, entity,new CommonInitCallback(activity,entity,callback));
        MrLogger.d("CommonMrSDK init() is called");
        CommonMrAdSdk.getInstance().init(activity);
        EventReporter.getInstance().init(activity);
        MrQiyuSdk.getInstance().init(activity);
    }

    /**
     * Asks the chosen adapter to log out, then clears local state at once without waiting for the
     * adapter's callback: the logout mark in DataCacheHandler, the floating window when enabled,
     * the stored token, the MrQiyuSdk session and the ad user id.
     */
    public void logOut(Context context, MrCallback<Void> callback) {
        getSdkApi(context).logOut(context, callback);
        MrLogger.d("CommonMrSDK logOut() is called");
        DataCacheHandler.userLogoutSuccess();
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.finish(context);
        }

        MrLoginTokenUtil.clearToken(context);
        MrQiyuSdk.getInstance().logout(context);
        CommonMrAdSdk.getInstance().setUserUniqueID(null);
    }

    /**
     * Passes the caller's callback straight through, so unlike loginWithUI it neither sets userid
     * nor fires login reporting.
     */
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        this.getSdkApi(activity).loginByGuest(activity, callback);
        MrLogger.d("CommonMrSDK loginByGuest() is called");
    }

    /**
     * Posts to the UI thread and wraps the callback in CommonLoginCallback, which records userid
     * and starts reporting, the floating window and the real-name check on success.
     */
    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> callback){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonLoginCallback commonLoginCallback = new CommonLoginCallback(callback,activity);
                getSdkApi(activity).loginWithUI(activity,commonLoginCallback);
                MrLogger.d("CommonMrSDK loginWithUI() is called");
            }
        });
    }

    /**
     * Skipped entirely until init has succeeded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (this.isInit) {
            this.getSdkApi(activity).onActivityResult(requestCode, resultCode, data);
            // The Ysdk pay request code also fires the cached MrPayBack once and clears it, so a later
            // result with the same code does nothing unless a new handler has been set.
            if (requestCode == MrYsdkPayLayout.PAY_REQUEST) {
                MrPayBack mrPayBack = DataCacheHandler.getMrPayBack();
                if (mrPayBack != null) {
                    mrPayBack.onPayBack();
                    DataCacheHandler.setMrPayBack(null);
                }
            }

            MrLogger.d("CommonMrSDK onActivityResult() is called");
        }

    }

    /**
     * Has no isInit check, so the adapter receives onCreate even before init finishes.
     */
    public void onCreate(Activity activity) {
        this.getSdkApi(activity).onCreate(activity);
        MrLogger.d("CommonMrSDK onCreate() is called");
    }
    public void onDestroy(Activity activity) {
        if (this.isInit) {
            this.getSdkApi(activity).onDestroy(activity);
            MrLogger.d("CommonMrSDK onDestroy() is called");
        }

    }

    public void onPause(Activity activity) {
        if (this.isInit) {
            this.getSdkApi(activity).onPause(activity);
            MrLogger.d("CommonMrSDK onPause() is called");
            CommonMrAdSdk.getInstance().onPause(activity);
        }

    }
    /**
     * When DataCacheHandler's isOpenQQVip flag is set, the default adapter's floating window is
     * shown again on the UI thread; the flag is then cleared either way, so it acts at most once
     * per setting.
     */
    public void onRestart(final Activity activity) {
        if (this.isInit) {
            getSdkApi(activity).onRestart(activity);
            MrLogger.d("CommonMrSDK onRestart() is called");
            if (DataCacheHandler.isOpenQQVip()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMrGameSdkApi().showFloatingWindow(activity);
                    }
                });
            }

            DataCacheHandler.setIsOpenQQVip(false);
        }
    }
    /**
     * The two ad SDK calls run before the isInit check, so they happen on every resume, even
     * before init.
     */
    public void onResume(Activity activity) {
        CommonMrAdSdk.getInstance().startApp(activity);
        CommonMrAdSdk.getInstance().onResume(activity);
        if (this.isInit) {
            this.getSdkApi(activity).onResume(activity);
            MrLogger.d("CommonMrSDK onResume() is called");
        }

    }
    public void onStop(Activity activity) {
        if (this.isInit) {
            this.getSdkApi(activity).onStop(activity);
            MrLogger.d("CommonMrSDK onStop() is called");
        }

    }
    /**
     * Stamps the saved userid onto the entity and stores it for later reporting. The default
     * adapter, or one specific non-default platform value, pays through the default adapter on the
     * UI thread. Any other non-default adapter first queries the pay status through
     * thirdPayStatus. Every path gets the same wrapping CommonPayCallBack.
     */
    public void pay(final Activity activity, final MrPayEntity entity, MrCallback<Void> callback){
        entity.setUid(userid);
        payEntity = entity;
        final CommonPayCallBack commonPayCallBack = new CommonPayCallBack(activity,callback);
        if (isThirdPartySdk(activity)){
            String mrPlatform = MetadataHelper.getMrPlatform(activity);
            if (mrPlatform.equals("qqgame")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMrGameSdkApi().pay(activity,entity,commonPayCallBack);
                    }
                });
            }else{
                thirdPayStatus(activity,entity,commonPayCallBack);
            }
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().pay(activity,entity,commonPayCallBack);
                }
            });
        }
        MrLogger.d("CommonMrSDK pay() is called");
    }


    /**
     * Wraps the game's pay callback. A failure passes straight through. On success the game is
     * told first; then MrPayOrderStatusHandler checks the order, and only if that check succeeds
     * is the payment reported to the ad SDK and EventReporter.
     */
    class CommonPayCallBack implements MrCallback<Void>{
        Activity activity;
        MrCallback<Void> callback;

        public  CommonPayCallBack(Activity act,MrCallback<Void> call){
            activity = act;
            callback = call;
        }
        @Override
        public void onFail(MrError error) {
            MrLogger.d("test: 支付失败");
            callback.onFail(error);
        }

        @Override
        public void onSuccess(Void result) {
            callback.onSuccess(null);
            MrLogger.d("test: 支付成功");
            // The status callback is set before work() starts the check, so the outcome of that
            // run reaches this callback.
            MrPayOrderStatusHandler.getInstance(activity).setMrCallback(new MrCallback<Void>() {
                @Override
                public void onFail(MrError error) {
                    MrLogger.d("test: 查询订单支付失败==》不上报");
                }

                @Override
                public void onSuccess(Void result) {
                    MrLogger.d("test: 支付上报成功");
                    CommonMrAdSdk.getInstance().payEvent(activity);
                    HashMap<String, String> resultMap = new HashMap<>();
                    // Report values come from the payEntity field rather than the entity of this
                    // call, so they reflect the last pay call made.
                    resultMap.put("uid", payEntity.getUid());
                    resultMap.put("roleid", payEntity.getRoleid());
                    resultMap.put("payType", payEntity.getChannel());
                    EventReporter.getInstance().reportPay(resultMap);
                }
            });
            MrPayOrderStatusHandler.getInstance(activity).work();
        }
    }


    /**
     * Status 1 or 2 is written into the entity and paid through the default adapter with the
     * caller's callback unwrapped, so no order check or pay reporting follows. Any other status,
     * for example 0, starts a pay request task through thirdPayRequest.
     */
    public void payByStatus(final Activity activity, MrPayEntity entity, final MrCallback<Void> callback,int status){
        if (status == 1 || status == 2){
            entity.setPaystatus(status);
            getMrGameSdkApi().pay(activity,entity,callback);
        }else{
            thirdPayRequest(activity,entity,callback);
        }
        MrLogger.d("CommonMrSDK payByStatus() is called");
    }

    /**
     * Registers with the default adapter. When that adapter signals logout, CommonLogoutCallback
     * runs logOut with the listener, so the chosen adapter and local state are cleared as well.
     */
    public void registerLogout(Context context, MrCallback<Void> listener) {
        getMrGameSdkApi().registerLogout(context, new CommonLogoutCallback(listener, context));
        MrLogger.d("CommonMrSDK registerLogout() is called");
    }
    /**
     * Replaces the entity's user id with the saved login uid before sending, so both the adapter
     * and EventReporter get that uid even if the caller set another.
     */
    public void sendRoleCreateData(Activity activity, MrRoleEntity entity){
        entity.setUserid(userid);
        getMrGameSdkApi().sendRoleCreateData(activity,entity);
        MrLogger.d("CommonMrSDK sendRoleCreateData() is called");
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("uid", entity.getUserid());
        resultMap.put("roleid", entity.getRoleid());
        resultMap.put("rolename", entity.getRoleName());
        EventReporter.getInstance().reportRoleCreate(resultMap);
    }

    /**
     * Same uid overwrite as role creation; the role-login event carries the same three keys.
     */
    public void sendRoleLoginData(Activity activity, MrRoleEntity entity){
        entity.setUserid(userid);
        getMrGameSdkApi().sendRoleLoginData(activity,entity);
        MrLogger.d("CommonMrSDK sendRoleLoginData() is called");
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("uid", entity.getUserid());
        resultMap.put("roleid", entity.getRoleid());
        resultMap.put("rolename", entity.getRoleName());
        EventReporter.getInstance().reportRoleLogin(resultMap);
    }

    /**
     * Shown through the chosen adapter, without checking isInit.
     */
    public void showExitGameDialog(Activity activity){
        getSdkApi(activity).showExitGameDialog(activity);
    }
    /**
     * Builds the request from the platform login info and runs ThirdLoginTask; the result goes to
     * the given present and not through CommonLoginCallback, so userid is not set here.
     */
    public void thirdLogin(Context context, MrThirdLoginPresent thirdLoginPresent,TencentLoginInfo info){
        ThirdLoginRequestData thirdLoginRequestData = new ThirdLoginRequestData(context, info);
        new ThirdLoginTask(context, thirdLoginPresent, thirdLoginRequestData).executeTask();
        MrLogger.d("CommonMrSDK thirdLogin() is called");
    }
    /**
     * Stores the response's order number in cno and keeps the response itself. It then writes a
     * row of the entity's uid and cno to the local pay-order database before the chosen adapter's
     * pay starts.
     */
    public void thirdPay(final Activity activity, final MrPayEntity entity, final MrCallback<Void> callback, ThirdResponsePayData thirdResponsePayData){
        this.cno = thirdResponsePayData.getCno();
        this.thirdResponsePayData = thirdResponsePayData;
        String uid = entity.getUid();
        MrPayOrderDBHandler.PayOrderEntity payOrderEntity = new MrPayOrderDBHandler.PayOrderEntity(uid, this.cno);
        MrPayOrderDBHandler payOrderDBHandler = new MrPayOrderDBHandler(activity);
        payOrderDBHandler.insertPayOrder(payOrderEntity);
        this.getSdkApi(activity).pay(activity, entity, callback);
        MrLogger.d("CommonMrSDK thirdPay() is called");
    }



    private void switchUidByPhone(Activity activity,MrCallback<ResponseLoginData> callback){
        getSdkApi(activity).switchUidByPhone(activity,callback);
        MrLogger.d("CommonMrSDK switchUidByPhone() is called");
    }

    /**
     * 查询支付状态
     */
    private void thirdPayStatus(final Activity activity, MrPayEntity entity, final MrCallback<Void> callback) {
        // The present receives the activity, entity and wrapped callback, so the step taken after
        // the status reply is decided there rather than in this class.
        PayStatusPresent payStatusPresent = new PayStatusPresent(activity, entity, callback);
        PayStatusRequestData payStatusRequestData = new PayStatusRequestData(activity, entity);
        new ThirdPayStatusTask(activity, payStatusPresent, payStatusRequestData).executeTask();
        MrLogger.d("CommonMrSDK thirdPayStatus() is called");
    }

    /**
     * 支付请求接口
     */
    private void thirdPayRequest(final Activity activity, final MrPayEntity mrPayEntity,MrCallback<Void> callback) {
        // Runs the pay request task for payByStatus; the present holds the entity and the caller's
        // callback for the reply.
        PayRequestPresent payRequestPresent = new PayRequestPresent(activity,mrPayEntity,callback);
        PayRequestData payRequestData = new PayRequestData(activity, mrPayEntity);
        new ThirdPayRequestTask(payRequestPresent, payRequestData).executeTask();
        MrLogger.d("CommonMrSDK thirdPayRequest() is called");
    }

    /**
     * Replaces the order number in the request with cno from the last thirdPay call, which is null
     * if thirdPay has not run. It then starts the task and reports success to the callback at once
     * without waiting for the task; a null callback is skipped.
     */
    public void thirdPayResultRequest(Activity activity, MrCallback<Void> callback, ThirdPayResultRequestData requestData) {
        ThirdPayResultPresent thirdPayResultPresent = new ThirdPayResultPresent();
        requestData.getThirdPayInfo().setCno(this.cno);
        ThirdPayResultTask thirdPayResultTask = new ThirdPayResultTask(thirdPayResultPresent, requestData);
        thirdPayResultTask.executeTask();
        if (callback != null) {
            callback.onSuccess(null);
        }
        MrLogger.d("CommonMrSDK thirdPayResultRequest() is called");
    }
    /**
     * True when the chosen adapter's class is not exactly MrGameSdk; the classes are compared for
     * equality, so even a subclass of MrGameSdk would count here.
     */
    private boolean isThirdPartySdk(Activity activity) {
        return !this.getSdkApi(activity).getClass().equals(MrGameSdk.class);
    }


    /**
     * 显示闪屏对话框
     */
    private void showSplashDialog(Activity activity) {
        // Unless the metadata turns the splash off, the dialog is shown and a Timer thread
        // dismisses it 1500 ms later.
        if (!MetadataHelper.isCloseSplashDialog(activity)) {
            final MrSplashDialog splashDialog = new MrSplashDialog(activity);
            splashDialog.show();
            Timer timer = new Timer();
            TimerTask dismissTask = new TimerTask() {
                public void run() {
                    splashDialog.dismiss();
                }
            };
            timer.schedule(dismissTask, 1500L);
        }

    }


    /**
     * Bridges the default adapter's logout signal to logOut, so success also runs the local
     * cleanup before the listener's own result arrives; failure passes straight through.
     */
    class CommonLogoutCallback implements MrCallback<Void>{

        private MrCallback<Void> callback;
        private Context context;
        CommonLogoutCallback(MrCallback<Void> callback,Context context){
            this.callback = callback;
            this.context = context;
        }
        @Override
        public void onFail(MrError error) {
            callback.onFail(error);
        }

        @Override
        public void onSuccess(Void result) {
            logOut(context,callback);
        }
    }

    /**
     * Delivers at most one result: callback is set to null after the first success or failure, so
     * any later calls from the adapter are ignored.
     */
    class CommonLoginCallback implements MrCallback<ResponseLoginData>{

        private MrCallback<ResponseLoginData> callback;
        private Activity activity;
        CommonLoginCallback(MrCallback<ResponseLoginData> callback,Activity activity){
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onFail(MrError error) {
            if (callback != null){
                callback.onFail(error);
                callback = null;
            }

        }

        @Override
        public void onSuccess(ResponseLoginData data) {
            if (callback != null){
                // userid is set before the game's callback runs, so a pay or role call made inside
                // onSuccess already sees the new uid.
                userid = data.getUid();
                callback.onSuccess(data);
                DataCacheHandler.userLoginSuccess();
                getMrGameSdkApi().showFloatingWindow(activity);
                callback = null;
                CommonMrAdSdk.getInstance().setUserUniqueID(userid);
                // A new account is reported as a registration to both the ad SDK and
                // EventReporter; a returning account only as a login event.
                if (data.isNew()){
                    CommonMrAdSdk.getInstance().registerEvent(activity);
                    Map<String,String> resultMap = new HashMap<>();
                    resultMap.put("uid",data.getUid());
                    resultMap.put("userType",data.getUserType());
                    EventReporter.getInstance().reportRegister(resultMap);
                }else{
                    Map<String,String> resultMap = new HashMap<>();
                    resultMap.put("uid",data.getUid());
                    resultMap.put("userType",data.getUserType());
                    EventReporter.getInstance().reportLogin(resultMap);
                }
                String userName = SharedPreferenceUtil.getUsername(activity);
                MrQueryRealnameStatePresent realnameStatePresent = new MrQueryRealnameStatePresent(activity);
                realnameStatePresent.attachDialog(new MrRealNameDialog(activity));
                // The real-name check uses the saved username together with the new uid, and its
                // dialog is attached before the query starts.
                realnameStatePresent.doQueryRealnameState(3000,userid,userName);
                UserRequestData userRequestData = new UserRequestData(activity, userid);
                new UserInfoTask(activity, null, userRequestData).executeTask();
                String qiyuId = SharedPreferenceUtil.getQiyuLoginUserId(activity);
                // A stored MrQiyuSdk user id that differs from the new uid ends that session; an
                // empty or matching id leaves it in place.
                if (!TextUtils.isEmpty(qiyuId) && !qiyuId.equals(userid)) {
                    MrQiyuSdk.getInstance().logout(activity);
                }
            }
        }
    }

    /**
     * Result of the default adapter's init. Failure shows a blocking dialog whose only button
     * exits the process. Success sets isInit first, initialises a non-default adapter with the
     * caller's callback, so that adapter may call it too, and then reports success and activation.
     */
    class CommonInitCallback implements MrCallback<Void> {

        private final Activity activity;
        private final MrInitEntity initEntity;
        private final MrCallback<Void> callback;
        CommonInitCallback(Activity activity,MrInitEntity initEntity,MrCallback<Void> callback){
            this.activity = activity;
            this.initEntity = initEntity;
            this.callback = callback;
        }


        @Override
        public void onFail(MrError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("初始化失败，请检查网络再次尝试。");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    MrAppUtil.exitGameProcess(activity);
                }
            });
            AlertDialog dialog = builder.create();
            // With canceling disabled, the only way out of the dialog is the button that exits the
            // game process.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onSuccess(Void result) {
            isInit = true;
            if (isThirdPartySdk(activity)) {
                getSdkApi(activity).init(activity, initEntity, callback);
            }

            callback.onSuccess(result);
            CommonMrAdSdk.getInstance().activateApp(activity);
            EventReporter.getInstance().activate();
        }
    }


     /**
      * Raw-typed counterpart of CommonInitCallback with the same failure dialog and success steps;
      * onSuccess casts its argument to Void.
      */
     class DefaultInitCallback implements MrCallback {

        private final MrCallback<Void> callback;
        private final MrInitEntity initEntity;
        private final Activity activity;
        DefaultInitCallback(Activity activity,MrInitEntity initEntity,MrCallback<Void> callback){
            this.activity =activity;
            this.initEntity = initEntity;
            this.callback = callback;
        }

        /**
         * Sets isInit before any other step, so the lifecycle forwards work from inside the
         * caller's onSuccess.
         */
        public void handleInitSuccess(Void result) {
            isInit = true;
            if (isThirdPartySdk(activity)) {
                getSdkApi(activity).init(activity, initEntity, callback);
            }
            callback.onSuccess(result);
            CommonMrAdSdk.getInstance().activateApp(activity);
            EventReporter.getInstance().activate();
        }

        @Override
        public void onFail(MrError error) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage("初始化失败，请检查网络再次尝试。");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    MrAppUtil.exitGameProcess(activity);
                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onSuccess(Object result) {
            handleInitSuccess((Void) result);
        }
    }

    /**
     * Raw-typed counterpart of CommonLoginCallback with the same one-shot rule; onSuccess casts to
     * ResponseLoginData, so any other result type throws ClassCastException.
     */
    class LoginResultCallback implements MrCallback {
        private MrCallback<ResponseLoginData> callback;
        private Activity activity;
        LoginResultCallback(MrCallback<ResponseLoginData> callback, Activity activity){
            this.callback = callback;
            this.activity = activity;
        }

        /**
         * Same order as CommonLoginCallback: set userid, tell the game, mark login, show the
         * floating window, report, run the real-name check, fetch user info, then compare the
         * MrQiyuSdk id.
         */
        public void handleLoginSuccess(ResponseLoginData data) {
            if (callback == null) {
                return;
            } else {
                userid = data.getUid();
                callback.onSuccess(data);
                DataCacheHandler.userLoginSuccess();
                getMrGameSdkApi().showFloatingWindow(activity);
                callback = null;
                CommonMrAdSdk.getInstance().setUserUniqueID(userid);
                if (data.isNew()) {
                    CommonMrAdSdk.getInstance().registerEvent(activity);
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("uid", data.getUid());
                    resultMap.put("userType", data.getUserType());
                    EventReporter.getInstance().reportRegister(resultMap);
                } else {
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("uid", data.getUid());
                    resultMap.put("userType", data.getUserType());
                    EventReporter.getInstance().reportLogin(resultMap);
                }

                String userName = SharedPreferenceUtil.getUsername(activity);
                MrQueryRealnameStatePresent realnameStatePresent = new MrQueryRealnameStatePresent(activity);
                realnameStatePresent.attachDialog(new MrRealNameDialog(activity));
                realnameStatePresent.doQueryRealnameState(3000, userid, userName);
                UserRequestData userRequestData = new UserRequestData(activity, userid);
                new UserInfoTask(activity, null, userRequestData).executeTask();
                String qiyuId = SharedPreferenceUtil.getQiyuLoginUserId(activity);
                if (!TextUtils.isEmpty(qiyuId) && !qiyuId.equals(userid)) {
                    MrQiyuSdk.getInstance().logout(activity);
                }

            }
        }

        @Override
        public void onFail(MrError error) {
            if (callback == null) {
                return;
            }
            callback.onFail(error);
            callback = null;
        }

        @Override
        public void onSuccess(Object result) {
            handleLoginSuccess((ResponseLoginData) result);
        }
    }


    /**
     * Raw-typed counterpart of CommonLogoutCallback; success runs logOut with the wrapped
     * listener, and failure is passed on unchanged.
     */
    class LogoutResultCallback implements MrCallback {
        private MrCallback<Void> callback;
        private Context context;
        LogoutResultCallback(MrCallback<Void> callback, Context context){
            this.callback = callback;
            this.context = context;
        }

        public void handleLogoutSuccess(Void result) {
            logOut(context, callback);
        }

        @Override
        public void onFail(MrError error) {
            callback.onFail(error);
        }

        @Override
        public void onSuccess(Object result) {
            handleLogoutSuccess((Void) result);
        }
    }


    /**
     * Raw-typed counterpart of CommonPayCallBack: the game is told of success first, and reporting
     * waits for the order-status check.
     */
    class PayResultCallback implements MrCallback {
        Activity activity;
        MrCallback<Void> callback;

        public PayResultCallback(Activity activity, MrCallback<Void> callback){
            this.activity = activity;
            this.callback = callback;
        }
        public void handlePaySuccess(Void result) {
            callback.onSuccess(null);
            MrLogger.d("test: 支付成功");
            // The anonymous raw callback sends onSuccess through handleReportSuccess, which reads
            // the payEntity field the same way CommonPayCallBack does.
            MrPayOrderStatusHandler.getInstance(activity).setMrCallback(new MrCallback() {
                public void handleReportSuccess(Void reportResult) {
                    MrLogger.d("test: 支付上报成功");
                    CommonMrAdSdk.getInstance().payEvent(activity);
                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    resultMap.put("uid", payEntity.getUid());
                    resultMap.put("roleid", payEntity.getRoleid());
                    resultMap.put("payType", payEntity.getChannel());
                    EventReporter.getInstance().reportPay(resultMap);
                }

                @Override
                public void onFail(MrError error) {
                    MrLogger.d("test: 查询订单支付失败==》不上报");
                }

                @Override
                public void onSuccess(Object reportResult) {
                    handleReportSuccess((Void) reportResult);
                }
            });
            // Starts the order check only after the status callback above is in place.
            MrPayOrderStatusHandler.getInstance(activity).work();
        }

        @Override
        public void onFail(MrError error) {
            MrLogger.d("test: 支付失败");
            callback.onFail(error);
        }

        @Override
        public void onSuccess(Object result) {
            handlePaySuccess((Void)result);
        }
    }
}
