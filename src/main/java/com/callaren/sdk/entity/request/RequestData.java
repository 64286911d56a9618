/*
 * Builds a request as a URL plus an insertion-ordered parameter map. The constructor first adds
 * the shared parameters, and subclasses or callers then add their own with chained put calls.
 * getDeviceId gives every request the same device id.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.utils.AesHelper;
import com.callaren.sdk.utils.AppFileUtil;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.SdCardFileUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求地址和参数；每个请求都带上公共参数
 */
public class RequestData {

    private final String mUrl;
    /**
     * LinkedHashMap keeps parameters in the order they were put. Putting an existing key replaces
     * its value but keeps its first position.
     */
    protected final Map<String, String> mParams = new LinkedHashMap<>();

    public RequestData(Context context, String url) {
        mUrl = url;
        put(MrConstants._GAME_ID, MetadataHelper.getMrGameId(context));
        put(MrConstants._PLATFORM, MetadataHelper.getMrPlatform(context));
        put(MrConstants._PACKAGE_NAME, context.getPackageName());
        put(MrConstants._APP_VERSION, getAppVersion(context));
        put(MrConstants._SDK_VERSION, MrConstants.SDK_VERSION);
        put(MrConstants._DEVICE_ID, getDeviceId(context));
        // Seconds since the epoch; for example, 12345678 ms gives "12345".
        put(MrConstants._TIME, String.valueOf(System.currentTimeMillis() / 1000));
    }

    public RequestData put(String key, String value) {
        // null becomes "", so a value added through put is never null.
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it affect this request.
        return mParams;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备id：首次生成后加密保存到应用文件和SD卡，和激活标识的保存方式相同
     */
    public static synchronized String getDeviceId(Context context) {
        AesHelper aesHelper = new AesHelper();
        String value = AppFileUtil.readAppFile(context, MrConstants.getDeviceIdAppSaveFileName());
        if (TextUtils.isEmpty(value)) {
            value = SdCardFileUtil.readSdCardFile(context, MrConstants.getDeviceIdSdCardSaveFilePath(context));
        }
        if (TextUtils.isEmpty(value)) {
            value = aesHelper.encryptToBase64(UUID.randomUUID().toString());
        }
        // Both stores are rewritten on every call. A value found in only one of them, for example
        // after app data is cleared, is copied back to the other.
        AppFileUtil.writeAppFile(context, MrConstants.getDeviceIdAppSaveFileName(), value);
        SdCardFileUtil.writeSdCardFile(context, MrConstants.getDeviceIdSdCardSaveFilePath(context), value);
        // Storage holds the encrypted Base64 form, and callers get the decrypted UUID text.
        return aesHelper.decryptFromBase64(value);
    }
}
