/*
 * Stand-in for the Tencent YSDK sign-in SDK's WeChat entry activity, which cannot be had: it only
 * logs the intent it got and finishes. The game's <package>.wxapi.WXEntryActivity classes extend it.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;

import com.callaren.sdk.utils.MrLogger;

public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MrLogger.d("YSDKWXEntryActivity " + getClass().getName() + " got intent " + getIntent());
        finish();
    }
}
