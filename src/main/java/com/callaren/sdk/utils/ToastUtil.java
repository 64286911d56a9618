/*
 * Shows short toasts, either from a string resource looked up by name or from raw text.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * @param stringName 字符串资源的名字
     */
    public static void show(Context context, String stringName) {
        // A name that does not resolve gives id 0, and getString then throws.
        showRawMsg(context, context.getString(ResourceUtil.getStringId(context, stringName)));
    }

    public static void showRawMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
