/*
 * Stand-in for the outside Qiyu customer-service SDK, which cannot be had: every call only logs its
 * name and values through MrLogger; logout also clears the stored customer-service user id.
 */
package com.callaren.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;

public class MrQiyuSdk {

    private static MrQiyuSdk instance;

    private MrQiyuSdk() {
    }

    public static synchronized MrQiyuSdk getInstance() {
        if (instance == null) {
            instance = new MrQiyuSdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        MrLogger.d("MrQiyuSdk init " + activity);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        MrLogger.d("MrQiyuSdk onNewIntent " + intent + " " + activity);
    }

    public void logout(Context context) {
        MrLogger.d("MrQiyuSdk logout, user id was " + SharedPreferenceUtil.getQiyuLoginUserId(context));
        SharedPreferenceUtil.putQiyuLoginUserId(context, "");
    }
}
