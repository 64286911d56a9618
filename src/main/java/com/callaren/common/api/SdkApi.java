/*
 * Defines the adapter contract that CommonMrSdk forwards game calls to. Account and payment
 * operations report asynchronously through an MrCallback, while the exit-dialog, intent,
 * activity-result and lifecycle methods return nothing. hasExitGameDiaolg lets a caller ask
 * whether showExitGameDialog should be offered.
 */
package com.callaren.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;

/**
 * 平台适配接口：CommonMrSdk 把游戏的调用转给它
 */
public interface SdkApi {

    void init(Activity activity, MrInitEntity entity, MrCallback<Void> callback);

    void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback);

    void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback);

    void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback);

    void bindPhone(Activity activity, MrCallback<ResponseBindData> callback);

    /**
     * logOut takes a Context rather than an Activity, unlike the other account calls.
     */
    void logOut(Context context, MrCallback<Void> callback);

    void pay(Activity activity, MrPayEntity entity, MrCallback<Void> callback);

    boolean hasExitGameDiaolg();

    void showExitGameDialog(Activity activity);

    void handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
