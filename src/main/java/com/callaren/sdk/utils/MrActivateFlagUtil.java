/*
 * Persists an activation flag as AES-encrypted Base64 text in two copies, one in app-private
 * storage and one on the SD card, and reads it back. Reading prefers the app file and falls back
 * to the SD card. It then rewrites the other location from whichever copy it found. A copy lost
 * from one place is therefore restored from the other on the next read.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;

public class MrActivateFlagUtil {

    /**
     * 保存激活标识
     */
    public static void saveFlag(Context context) {
        MrLogger.logDebug("MrActivateFlagUtil saveFlag() is called");
        //使用AES算法对激活标识进行加密
        AesHelper aesHelper = new AesHelper();
        // If encryption fails, value is null, which writeAppFile rejects and reports as false.
        String value = aesHelper.encryptToBase64(MrConstants.ACTIVATE_FLAG);
        //保存激活标志到应用APP本地数据中
        if (AppFileUtil.writeAppFile(context, MrConstants.getActivateFlagAppSaveFileName(), value)) {
            MrLogger.logDebug("save activate flag to app file successfully");
        } else {
            MrLogger.logDebug("save activate flag to app file failed");
        }

        //保存激活标志到SD卡本地数据
        if (SdCardFileUtil.writeSdCardFile(context, MrConstants.getActivateFlagSdCardSaveFilePath(context), value)) {
            MrLogger.logDebug("save activate flag to sd card file successfully");
        } else {
            MrLogger.logDebug("save activate flag to sd card file failed");
        }
    }

    /**
     * 从本地获取保存的激活标识
     */
    public static String getFlag(Context context) {
        MrLogger.logDebug("MrActivateFlagUtil getFlag() is called");

        //从应用APP本地数据中获取激活标识
        String value = AppFileUtil.readAppFile(context, MrConstants.getActivateFlagAppSaveFileName());
        if (TextUtils.isEmpty(value)) {
            MrLogger.logError("not get the activate flag form the app file");
            value = SdCardFileUtil.readSdCardFile(context,MrConstants.getActivateFlagSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(value)) {
                MrLogger.logError("not get the activate flag from the sd card file");
            } else {
                MrLogger.logDebug("get the activate flag from the sd card file");
                // Restores the app copy from the SD card so the next read finds it locally.
                AppFileUtil.writeAppFile(context, MrConstants.getActivateFlagAppSaveFileName(), value);
            }
        } else {
            MrLogger.logDebug("get the activate flag from the app file");
            // The SD card copy is rewritten from the app copy on every successful app-file read.
            SdCardFileUtil.writeSdCardFile(context, MrConstants.getActivateFlagSdCardSaveFilePath(context), value);
        }


        //使用AES算法对激活标识进行解码
        if (!TextUtils.isEmpty(value)) {
            AesHelper aesHelper = new AesHelper();
            // Decryption failure gives null; when neither copy exists, the empty value from the
            // reads is returned without decryption.
            value = aesHelper.decryptFromBase64(value);
        }
        return value;
    }
}
