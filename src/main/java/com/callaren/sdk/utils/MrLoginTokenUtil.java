/*
 * Keeps the login token AES-encrypted in an app-private file and records the rest of a login
 * result through SharedPreferenceUtil. saveOrUpdateToken encrypts the token and overwrites the
 * file, getToken reads and decrypts it, and clearToken deletes it. saveLogin writes the token and
 * the user fields together.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.response.ResponseLoginData;

public class MrLoginTokenUtil {

    /**
     * 从本地获取保存的token
     */
    public static String getToken(Context context) {
        MrLogger.logDebug("MrLoginTokenUtil getToken() is called");

        // With no file, readAppFile gives an empty string, which is returned as is; a file that
        // fails to decrypt yields null.
        String token = AppFileUtil.readAppFile(context, MrConstants.getLoginTokenAppSaveFileName());
        if (!TextUtils.isEmpty(token)) {
            AesHelper aesHelper = new AesHelper();
            token = aesHelper.decryptFromBase64(token);
            MrLogger.logDebug("get the token from the app file");
        } else {
            MrLogger.logError("not get the token from the app file");
        }

        return token;

    }

    public static void clearToken(Context context) {
        MrLogger.logDebug("MrLoginTokenUtil clearToken() is called");

        AppFileUtil.deleteAppFile(context, MrConstants.getLoginTokenAppSaveFileName());
    }

    /**
     * 保存token
     */
    public static void saveOrUpdateToken(Context context, String currentToken) {
        MrLogger.logDebug("MrLoginTokenUtil saveOrUpdateToken() is called");

        // An empty token is ignored, so an already saved token is kept rather than cleared.
        if (!TextUtils.isEmpty(currentToken)) {
            AesHelper aesHelper = new AesHelper();
            String value = aesHelper.encryptToBase64(currentToken);

            if (AppFileUtil.writeAppFile(context, MrConstants.getLoginTokenAppSaveFileName(), value)) {
                MrLogger.logDebug("save token to app file successfully");
            } else {
                MrLogger.logDebug("save token to app file failed");
            }
        }
    }


    /**
     * 保存登录结果：token、用户id、用户名、手机号和用户类型。所有登录方式都经过这里
     */
    public static void saveLogin(Context context, ResponseLoginData data) {
        // Only the token goes to the encrypted file; id, name, phone and type are stored as plain
        // preference strings. data is dereferenced without a null check.
        saveOrUpdateToken(context, data.getToken());
        SharedPreferenceUtil.putUserId(context, data.getUid());
        SharedPreferenceUtil.putUsername(context, data.getUsername());
        SharedPreferenceUtil.putPhone(context, data.getPhone());
        SharedPreferenceUtil.putUserType(context, data.getUserType());
    }
}
