/*
 * Game-facing entry point of the SDK: each public method logs its call, then hands the work to a
 * dialog, handler, presenter or model that reports back through an MrCallback. init should run
 * first, because it caches the init entity in DataCacheHandler, sets logging and crash catching,
 * and starts the init and game-info requests. loginWithUI holds the main flow: a saved token
 * triggers silent login, otherwise the login dialog opens, and each successful login runs a
 * force-update check before the caller's callback fires. The role data calls send a request, cache
 * the role, show the floating window and store the role in a local database.
 */
package com.callaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.dialog.MrSwitchByPhoneDialog;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.request.InitRequestEntity;
import com.callaren.sdk.entity.request.RoleInfoRequestEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.entity.response.ResponseUserDetailData;
import com.callaren.sdk.handler.CrashCatchHandler;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.handler.GuestLoginHandler;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.handler.SdkInitHandler;
import com.callaren.sdk.handler.TokenLoginHandler;
import com.callaren.sdk.handler.UidQueryHandler;
import com.callaren.sdk.model.init.InitModel;
import com.callaren.sdk.model.init.MrGameShowInfoModel;
import com.callaren.sdk.model.role.RoleInfoModel;
import com.callaren.sdk.present.forceupdate.MrIsForceUpdatePresenter;
import com.callaren.sdk.present.init.InitPresenter;
import com.callaren.sdk.present.role.RoleInfoPresenter;
import com.callaren.sdk.utils.DialogUtil;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds no fields of its own; the state its methods rely on lives in DataCacheHandler,
 * SharedPreferenceUtil and the login token store, so separate instances see the same state.
 */
public class MrSDK {
    /**
     * First step of the public init: sets the log flag from the context and runs SdkInitHandler
     * before any entity-specific setup.
     */
    private void init(Context context) {
        MrLogger.initDebugFlag(context);
        MrLogger.logDebug("MrSDK init() is called");
        SdkInitHandler.init(context);
    }

    /**
     * @description 查询第三平台用户信息
     * @param ac     ac
     * @param callback 回调
     */
    private void queryUidByTPUid(Activity activity,String ac,String tpUidStr, final MrCallback<ResponseUserDetailData> callback){
        // Private pass-through: the lookup and the callback are left to UidQueryHandler, with ac
        // and tpUidStr forwarded unchanged.
        MrLogger.logDebug("queryUidByTPUid() is called in the thread = " + Thread.currentThread().getId());
        UidQueryHandler.query(activity,ac,tpUidStr,callback);
    }

    /**
     * 绑定手机号
     * @param callback 绑定手机号回调
     */
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        MrLogger.logDebug("bindPhone() is called in the thread = " + Thread.currentThread().getId());
        // The callback goes to the dialog, so the result arrives when the user finishes the bind
        // flow, not when this method returns.
        MrBindDialog dialog = new MrBindDialog(activity,callback);
        dialog.show();
    }


    /**
     * 初始化
     * @param context context
     * @param mrInitEntity 品牌代理传的参数
     * @param callback 回调
     */
    public void init(Context context,MrInitEntity mrInitEntity,MrCallback<Void> callback){
        // The entity is cached before the steps that follow, and setDebugEnabled runs after
        // initDebugFlag, so the entity's debug flag is the last one applied.
        init(context);
        DataCacheHandler.setInitEntity(mrInitEntity);
        //初始化是否打印log
        MrLogger.setDebugEnabled(mrInitEntity.isDebug());
        //初始化异常捕获
        CrashCatchHandler.getInstance().init(context.getApplicationContext());
        //获取游戏展示信息
        MrGameShowInfoModel mrGameShowInfoModel = new MrGameShowInfoModel();
        // The game id from app metadata fills the single %s of the format, so a game id of 1001
        // yields a path ending in data/1001/res.txt. This request is started on its own and
        // nothing here waits for it.
        mrGameShowInfoModel.execute(String.format(MrConstants.GAMEINFO_FORMATE_URL, MetadataHelper.getMrGameId(context)));
        InitPresenter initPresenter = new InitPresenter(context, callback);
        InitRequestEntity initRequestEntity = new InitRequestEntity(context);
        // The presenter holds the caller's callback and the model reports to the presenter, so the
        // init result reaches the caller through that chain after executeTask runs.
        InitModel initModel = new InitModel(initPresenter, initRequestEntity);
        initModel.executeTask();
    }

    /**
     * 用户注销登录
     * @param activity activity
     * @param callback 回调
     */
    public void logOut(Context activity,MrCallback<Void> callback){
        MrLogger.logDebug("logOut() is called in the thread = " + Thread.currentThread().getId());
        // The token is cleared before success is reported, so the next loginWithUI finds no token
        // and shows the login dialog; the callback runs synchronously on the calling thread.
        MrLoginTokenUtil.clearToken(activity);
        callback.onSuccess(null);
    }


    /**
     * 游客账号登录
     * @param activity activity
     * @param callback 回调
     */
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback){
        MrLogger.logDebug("loginByGuest() is called in the thread = " + Thread.currentThread().getId());
        GuestLoginHandler.login(activity,callback);
    }

    /**
     * 用户登录
     * @param activity activity
     * @param callback 回调
     */
    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> callback){
        MrLogger.logDebug("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
        //判断用户是否有本地保存的token
        String token = MrLoginTokenUtil.getToken(activity.getApplicationContext());
        //如果本地有保存token就使用token登录，不需要再登录界面进行登录
        //如果本地没有保存token就弹出登录界面进行登录
        MrCallback mrCallback = new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(final ResponseLoginData data) {
                // The uid is cached as soon as login succeeds and before the update check, so it
                // is set even when the check fails or forces an update.
                DataCacheHandler.setUserid(data.getUid());
                // The caller hears of the login only after this check: false continues to the bind
                // reminder and the caller's callback, true leaves the caller's callback unfired,
                // and a failure ends in an exit dialog.
                MrIsForceUpdatePresenter updatePresenter = new MrIsForceUpdatePresenter(activity,new MrCallback<Boolean>(){

                    @Override
                    public void onSuccess(final Boolean isForceUpdate) {

                        if (!isForceUpdate){
                            //如果不需要强制更新,继续账号绑定提示
                            if (SharedPreferenceUtil.isBindWarn(activity)   //启动绑定提示时
                                    && TextUtils.isEmpty(data.getPhone())){     //绑定手机号为空时
                                // The bind reminder gets a null callback because its outcome does
                                // not change the login result; it is handed to DialogManager
                                // instead of being shown here.
                                MrBindDialog mrBindDialog = new MrBindDialog(activity,null);
                                // When a username is already saved, the password field of the
                                // reminder is hidden.
                                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(activity))){
                                    mrBindDialog.setEditPasswordGone();
                                }
                                SharedPreferenceUtil.setBindWarnPopupTime(activity,System.currentTimeMillis());
                                DialogManager.getInstance().addDialog(mrBindDialog);
                            }
                            //返回登录信息
                            callback.onSuccess(data);
                        }else{

                            // With a forced update, pending dialogs are shown and the caller's
                            // callback is never invoked, so the game receives no login data in
                            // this case.
                            DialogManager.getInstance().showDialogs();
                        }
                    }

                    @Override
                    public void onFail(MrError e) {

                        // A failed update check is treated as a network error: the dialog cannot
                        // be closed by back or an outside touch, so the confirm button, which
                        // exits the game process, is its only way out.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("网络异常，请检查网络再次尝试。");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MrAppUtil.exitGameProcess(activity);
                            }
                        });

                        AlertDialog  mAlertDialog = builder.create();
                        mAlertDialog.setCanceledOnTouchOutside(false);
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.show();
                    }
                });
                updatePresenter.doIsneedUpdate();

            }
            //注册登录失败，继续登录
            @Override
            public void onFail(MrError e) {
                // Passing this reuses the same callback, so every failed attempt, from token login
                // or from the dialog, reopens the login dialog, and a later success still runs the
                // update check.
                MrLoginDialog dialog = new MrLoginDialog(activity, this);
                dialog.show();
            }
        };
        // TextUtils.isEmpty is true for null and for an empty string, and either selects the login
        // dialog; otherwise TokenLoginHandler tries the saved token with the same callback.
        if (TextUtils.isEmpty(token)){
            //弹出登录对话框
            MrLoginDialog dialog = new MrLoginDialog(activity, mrCallback);
            dialog.show();
        }else{
            //使用上次登录保存的token自动登录
            TokenLoginHandler.login(activity,mrCallback);
        }
    }

    /**
     * 发起支付
     * @param activity activity
     * @param callback 回调
     */
    public void pay(final Activity activity, final MrPayEntity payEntity, final MrCallback<Void> callback){
        MrLogger.logDebug("pay() is called in the thread = " + Thread.currentThread().getId());
        // An invalid entity is logged and answered with a failure.
        if (!payEntity.isValid()){
            MrLogger.logError("mrPayEntity is not valid");
            callback.onFail(new MrError(MrConstants.RESPONSE_FAIL_CODE.PAY_ERROR, "mrPayEntity is not valid"));
        }else{
            //腾讯平台下，如果值是1，走Ysdk支付流程；否则走页面支付
            String mrPlatform = MetadataHelper.getMrPlatform(activity);
            // Only the one platform value compared here can reach the Ysdk flow; every other
            // platform gets the web payment dialog.
            if (mrPlatform.equals("tencent")){
                // A paystatus of 1 selects Ysdk; any other value, such as 0 or 2, opens the web
                // payment dialog.
                if (payEntity.getPaystatus() != 1){
                    //页面支付
                    MrPayWebViewDialog webViewDialog = new MrPayWebViewDialog(activity, payEntity, callback);
                    webViewDialog.show();
                }else{
                    //Ysdk 支付
                    //等待2.5s , 然后弹出Ysdk 支付界面
                    DialogUtil.showLoadingDialog(activity);
                    // A new Timer thread is created on each Ysdk payment; its one task cancels it.
                    final Timer timer = new Timer();
                    // The 2500 ms delay keeps the loading dialog up before the Ysdk dialog
                    // appears; run executes on the timer's own thread, so the dialog is built
                    // inside runOnUiThread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling from inside the task lets the timer thread end after this
                            // single run instead of staying idle.
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {      // UI thread
                                @Override
                                public void run() {
                                    MrYsdkPayDialog ysdkPayDialog = new MrYsdkPayDialog(activity, payEntity, callback);
                                    ysdkPayDialog.show();
                                }
                            });
                        }
                    },2500);

                }

            }else{
                //如果不是腾讯平台，直接弹出网页支付
                MrPayWebViewDialog webViewDialog = new MrPayWebViewDialog(activity, payEntity, callback);
                webViewDialog.show();
            }


        }
    }

    /**
     * 注册接受退出登录通知类
     * @param activity activity
     * @param callback 回调
     */

    public void registerLogout(Context activity, MrCallback<Void> callback){
        MrLogger.logDebug("setLogoutListener() is called");
        // The callback is only stored here, never invoked; DataCacheHandler keeps it for later
        // use.
        DataCacheHandler.setLogoutCallback(callback);
    }

    /**
     * 发送创建角色信息
     * @param mrRoleEntity 角色信息
     */
    public void sendRoleCreateData(Activity activity,MrRoleEntity mrRoleEntity){
        // The type is set before sendRoleInfoData builds its request entity from the role, so the
        // value is already in place when that entity is constructed.
        mrRoleEntity.setType("create");
        sendRoleInfoData(activity,mrRoleEntity);
        DataCacheHandler.setRoleEntity(mrRoleEntity);
        //显示悬浮按钮
        showFloatingWindow(activity);
        //保存角色信息到数据库
        MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(activity);
        // The user id from SharedPreferences is written onto the role just before the database
        // insert, after the request entity has already been built from it.
        mrRoleEntity.setUserid(SharedPreferenceUtil.getUserId(activity));
        dbHelper.insertRoleEntity(mrRoleEntity);
    }

    /**
     * 发送登陆时的角色信息
     * @param mrRoleEntity 角色信息
     */
    public void sendRoleLoginData(Activity activity,MrRoleEntity mrRoleEntity){
        // Same sequence as role creation but with type login; here the role is inserted as passed
        // in, with no user id set by this method.
        mrRoleEntity.setType("login");
        sendRoleInfoData(activity,mrRoleEntity);
        DataCacheHandler.setRoleEntity(mrRoleEntity);

        //显示悬浮按钮
        showFloatingWindow(activity);
        //保存角色信息到数据库
        MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(activity);

        dbHelper.insertRoleEntity(mrRoleEntity);
    }


    /*发送角色信息*/
    private void sendRoleInfoData(final Activity activity,final MrRoleEntity entity){
        // No callback is passed in, so the caller gets no result for the role request; executeTask
        // starts it and this method returns.
        RoleInfoPresenter roleInfoPresenter = new RoleInfoPresenter();
        RoleInfoRequestEntity roleInfoRequestEntity = new RoleInfoRequestEntity(activity,entity);
        RoleInfoModel roleInfoModel = new RoleInfoModel(roleInfoPresenter, roleInfoRequestEntity);
        roleInfoModel.executeTask();

    }

    /**
     * 显示悬浮框
     */
    public void showFloatingWindow(Activity activity) {
        MrLogger.logDebug("MrSDK showFloatingWindow");
        // The view is shown only when the float switch is open. Enabling is applied first and in
        // either case, so this call shows it after a log out and a later show call can display it.
        FloatingWindowManager.setFloatViewEnabled(true);
        if (DataCacheHandler.isFloatOpen()){
            FloatingWindowManager.showFloatView(activity);
        }
    }



    /**
     * 通过手机号切换账号
     * @param activity activity
     * @param callback 回调
     */
    public void switchUidByPhone(Activity activity,MrCallback<ResponseLoginData> callback) {
        MrLogger.logDebug("switchUidByPhone() is called in the thread = " + Thread.currentThread().getId());
        // As with bindPhone, the result reaches the caller through the dialog's use of the
        // callback.
        MrSwitchByPhoneDialog dialog = new MrSwitchByPhoneDialog(activity,callback);
        dialog.show();
    }

}
