package com.callaren.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Reads and writes UTF-8 text files addressed relative to the external storage root. Every failure
 * path returns an empty string or false rather than throwing.
 */
public class SdCardFileUtil {
    /**
     * 读取 sd card 上的文件
     * @param context 上下文对象
     * @param fileName sd card 上文件名字path（包括路径）
     * @return sd card 返回值信息
     */
    public static String readSdCardFile(Context context, String fileName){
        // Empty string is the single result for a null context, an empty name, no storage
        // permission, unmounted storage, a missing file and a read error, so callers cannot tell
        // these cases apart.
        String userInfo = "";
        if(context == null || TextUtils.isEmpty(fileName)){
            return userInfo;
        }
        //判断是否有权限读取 sd card
        if(!PermissionUtil.hasStoragePermission(context)){
            return userInfo;
        }

        //判断是否有 sd card
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return userInfo;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard,fileName);
        // A directory with the given name is skipped and yields an empty result.
        if (file.exists() && file.isFile()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(is, "utf-8");
                char[] chars = new char[512];
                int temp;
                // The reader decodes across the 512-char reads, so a multi-byte UTF-8 character
                // stays whole. A read error partway keeps the text gathered so far.
                while ((temp = reader.read(chars)) > -1) {
                    userInfo += new String(chars, 0, temp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                IoUtil.closeQuietly(is);
            }
        }
        return userInfo;

    }

    /**
     * 将 user info 写入 sd card 上的文件
     * @param context 上下文
     * @param fileName 文件名（包括路径）
     * @param userInfo 要写入的内容
     * @return 写入成功标识
     */
    public static boolean writeSdCardFile(Context context, String fileName, String userInfo){
        boolean success = false;
        // Empty content is refused, so this method cannot be used to truncate a file to zero
        // length.
        if(userInfo == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(userInfo)){
            return false;
        }
        //判断是否有权限读取 sd card
        if(!PermissionUtil.hasStoragePermission(context)){
            return false;
        }
        //判断是否有 sd card
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard,fileName);
        // Parent directories are created only when the file itself is absent. The mkdirs result is
        // ignored, so a failure there surfaces as an exception when the stream opens.
        if(!file.exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream os = null;
        try {
            // The stream is opened without append mode, so any existing content is replaced
            // entirely.
            os = new FileOutputStream(file);
            os.write(userInfo.getBytes("utf-8"));
            os.flush();
            // Set only after write and flush both return, so a partial write reports false.
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtil.closeQuietly(os);
        }
        return success;
    }

    /**
     * 清除 sd card 上的 token 信息
     *
     * @param context     上下文对象
     * @param fileName    sd card 上文件名
     */
    public static void clearSdCardToken(Context context, String fileName) {
        MrLogger.logError("clear token from sd card file called");

        //判断是否有权限读取 sd card
        if(!PermissionUtil.hasStoragePermission(context)){
            return;
        }
        //判断是否有 sd card
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        File sdfileFolder = Environment.getExternalStorageDirectory();
        // The path is built by concatenation and always includes the storage root and separator,
        // so this check never sees an empty string, and a null fileName becomes the literal
        // segment "null".
        String pathName = sdfileFolder.getAbsolutePath() + File.separator + fileName;
        if(!TextUtils.isEmpty(pathName)){
            try{
                File file = new File(pathName);
                if(file.exists()){
                    // A directory with this name is only deleted when it is empty, and the outcome
                    // is logged rather than returned.
                    boolean result = file.delete();
                    MrLogger.logError("clear token file from sd card path = " + pathName + ", result :"+result);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
