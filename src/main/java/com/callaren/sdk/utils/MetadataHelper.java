/*
 * Reads meta-data values declared in the app's manifest, both at application level and for a
 * single activity. Most getters go through getMetadataByName, which drops the first character of
 * each stored string. It returns an empty string when the key is absent or the lookup fails, and
 * null when context or name is missing. The notch checks read raw typed values through
 * getApplicationMetadataByName or the activity's own meta-data. The two boolean flags treat only
 * the stripped text "1" as enabled.
 */
package com.callaren.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MetadataHelper {
    /**
     * Returns the raw stored object cast to T without a type check, so a value whose type differs
     * from the default's surfaces as a ClassCastException where the caller uses it; absent keys or
     * lookup errors yield defaultData.
     */
    private static <T> T getApplicationMetadataByName(Context context, String metadataName, T defaultData) {
        Object data = defaultData;
        if (context != null && !TextUtils.isEmpty(metadataName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metadata = applicationInfo.metaData;
                        if (metadata != null && metadata.containsKey(metadataName)) {
                            data = metadata.get(metadataName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) data;
    }

    public static String getGDTAppSecretKey(Context context) {
        return getMetadataByName(context, "GDT_APP_SECRET_KEY");
    }

    public static String getGDTUserActionSetID(Context context) {
        return getMetadataByName(context, "GDT_USER_ACTION_SET_ID");
    }

    public static String getH5GameUrl(Context context) {
        return getMetadataByName(context, "H5_GAME_URL");
    }

    private static String getMetadataByName(Context context, String metadataName) {
        String data = null;
        // A null context or empty name skips the lookup and returns null, unlike the empty string
        // returned for a missing key.
        if (context != null && !TextUtils.isEmpty(metadataName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metadata = applicationInfo.metaData;
                        if (metadata != null) {
                            // Bundle.getString gives null both for an absent key and for a value
                            // stored with a non-string type, and both become an empty string.
                            data = metadata.getString(metadataName);
                            if (data == null) {
                                data = "";
                            } else {
                                // the stored value carries a one-character prefix
                                data = data.substring(1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Also reached when a stored value is the empty string, since substring(1) on it
                // throws, so the result is again an empty string.
                data = "";
                e.printStackTrace();
            }
        }

        return data;
    }

    public static String getMrAdId(Context context) {
        return getMetadataByName(context, "Mr_ADID");
    }

    public static String getMrAdSdkName(Context context) {
        return getMetadataByName(context, "Mr_ADSDK_NAME");
    }

    public static String getMrGameId(Context context) {
        return getMetadataByName(context, "Mr_GAME_ID");
    }

    public static String getMrPlatform(Context context) {
        return getMetadataByName(context, "Mr_PLATFORM");
    }

    public static String getMrQgskAppId(Context context) {
        return getMetadataByName(context, "Mr_QGSK_APP_ID");
    }

    public static String getMrShowCustomerService(Context context) {
        return getMetadataByName(context, "Mr_IS_SHOW_CS");
    }

    public static String getOppoAppsecret(Context context) {
        return getMetadataByName(context, "OPPO_APP_SECRET");
    }

    public static String getShanYanAppId(Context context) {
        return getMetadataByName(context, "SHAN_YAN_APP_ID");
    }

    public static String getShanYanAppKey(Context context) {
        return getMetadataByName(context, "SHAN_YAN_APP_KEY");
    }

    public static String getTouTiaoAppId(Context context) {
        return getMetadataByName(context, "TOU_TIAO_APP_ID");
    }

    public static boolean isActivityAdaptNotchScreen(Activity activity, String metaDataName) {
        boolean result = false;
        Bundle bundle = null;

        try {
            PackageManager packageManager = activity.getPackageManager();
            // This reads the activity's own manifest entry, separate from the application-level
            // meta-data used elsewhere.
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            bundle = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }

        if (bundle != null && bundle.containsKey(metaDataName)) {
            // getBoolean returns false if the value under the key is not a boolean.
            result = bundle.getBoolean(metaDataName);
        }

        return result;
    }

    public static boolean isAdaptHuaweiNotchScreen(Activity activity) {
        // The application-level declaration is checked first; the activity lookup runs only when
        // that is false.
        return isApplicationAdaptNotchScreen(activity, "android.notch_support") || isActivityAdaptNotchScreen(activity, "android.notch_support");
    }

    public static boolean isApplicationAdaptNotchScreen(Context context, String metaDataName) {
        // Boolean.FALSE fixes T as Boolean, and the result is unboxed on return.
        return getApplicationMetadataByName(context, metaDataName, Boolean.FALSE);
    }

    public static boolean isCloseSplashDialog(Context context) {
        boolean enabled = false;
        String string = getMetadataByName(context, "CLOSE_SPLASH_DIALOG");
        if (!TextUtils.isEmpty(string)) {
            // The comparison runs on the value after its first character is stripped, so only a
            // stored value whose remainder is exactly "1" enables the flag.
            enabled = string.equals("1");
        }

        return enabled;
    }

    public static boolean isLandscapeAdaptXiaomiNotchScreen(Context context) {
        // The default "none" contains neither keyword, so an absent entry gives false; a value
        // such as "portrait|landscape" makes both this and the portrait check true.
        return getApplicationMetadataByName(context, "notch.config", "none").contains("landscape");
    }

    public static String isMobAnalySdkEnable(Context context) {
        // Unlike the other flags, this returns the stripped string itself and leaves its meaning
        // to the caller.
        return getMetadataByName(context, "Mr_IS_MOB_ENABLE");
    }

    public static boolean isPortraitAdaptXiaomiNotchScreen(Context context) {
        return getApplicationMetadataByName(context, "notch.config", "none").contains("portrait");
    }

    public static boolean isShanYanEnable(Context context) {
        boolean enabled = false;
        String string = getMetadataByName(context, "SHAN_YAN_ENABLE");
        // Same rule as isCloseSplashDialog: true only when the stripped value equals "1".
        if (!TextUtils.isEmpty(string)) {
            enabled = string.equals("1");
        }

        return enabled;
    }
}
