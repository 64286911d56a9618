/*
 * Sends SDK log messages to Logcat under one tag and drops every message unless a static debug
 * flag is on; the flag is off by default and can be set directly or from an SD card file.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.util.Log;

public class MrLogger {
    private static final String TAG = "mr_sdk_cn";
    private static boolean debugEnabled = false;

    public static void initDebugFlag(Context context){
        String s=SdCardFileUtil.readSdCardFile(context,"mr_sdk_cn.debug");
        // Debug output is turned on only when the file's whole content equals the tag text
        // exactly; any other content or an empty read turns it off.
        if(TAG.equals(s)){
            debugEnabled=true;
        }else {
            debugEnabled = false;
        }
    }

    public static void logError(String message) {
        if (debugEnabled) Log.e(TAG, message);
    }

    public static void setDebugEnabled(boolean e) {
        debugEnabled = e;
    }

    public static void logDebug(String message) {
        if (debugEnabled) Log.d(TAG, message);
    }

    public static void d(String message) {
        logDebug(message);
    }
}
