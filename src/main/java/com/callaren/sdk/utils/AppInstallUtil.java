/*
 * Checks whether two messaging apps are installed by looking up their package names.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断微信、QQ 是否安装
 */
public class AppInstallUtil {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, since only whether the lookup succeeds
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }
}
