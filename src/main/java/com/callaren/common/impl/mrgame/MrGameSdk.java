/*
 * Implements SdkApi by delegating every account, payment and role call to a single MrSDK created
 * with the adapter, so all calls on one MrGameSdk share that SDK's state. It also offers
 * role-report, logout-listener and floating-window methods outside the interface. It reports that
 * an exit dialog exists and builds that dialog itself.
 */
package com.callaren.common.impl.mrgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callaren.common.api.SdkApi;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.MrAppUtil;

/**
 * 默认适配（mrgame）：所有调用都交给同一个 MrSDK；生命周期和 intent 调用在这里无事可做
 */
public class MrGameSdk implements SdkApi {

    /**
     * Created with the adapter and never replaced, so init and every later call reach the same
     * MrSDK object.
     */
    private final MrSDK mrSDK = new MrSDK();

    public MrGameSdk() {
    }

    @Override
    public void init(Activity activity, MrInitEntity entity, MrCallback<Void> callback) {
        mrSDK.init(activity, entity, callback);
    }

    @Override
    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSDK.loginWithUI(activity, callback);
    }

    @Override
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSDK.loginByGuest(activity, callback);
    }

    @Override
    public void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSDK.switchUidByPhone(activity, callback);
    }

    @Override
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        mrSDK.bindPhone(activity, callback);
    }

    @Override
    public void logOut(Context context, MrCallback<Void> callback) {
        mrSDK.logOut(context, callback);
    }

    @Override
    public void pay(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        mrSDK.pay(activity, entity, callback);
    }

    /**
     * Not part of SdkApi; callers need the concrete MrGameSdk type to reach this method and the
     * next three.
     */
    public void registerLogout(Context context, MrCallback<Void> callback) {
        mrSDK.registerLogout(context, callback);
    }

    public void sendRoleCreateData(Activity activity, MrRoleEntity entity) {
        mrSDK.sendRoleCreateData(activity, entity);
    }

    public void sendRoleLoginData(Activity activity, MrRoleEntity entity) {
        mrSDK.sendRoleLoginData(activity, entity);
    }

    public void showFloatingWindow(Activity activity) {
        mrSDK.showFloatingWindow(activity);
    }

    /**
     * Returns true unconditionally, telling callers that showExitGameDialog is available.
     */
    @Override
    public boolean hasExitGameDiaolg() {
        return true;
    }

    @Override
    public void showExitGameDialog(final Activity activity) {
        // The dialog uses the given activity as its context, so it has to be shown from a live
        // activity on a thread with a Looper, normally the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, then the process exit is requested through
                // MrAppUtil with the activity captured as final.
                dialog.dismiss();
                MrAppUtil.exitGameProcess(activity);
            }
        });
        // A null listener makes the negative button only close the dialog, with no other effect.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
