/*
 * Reads, writes and deletes text files in the app's private files directory, encoding content as
 * UTF-8. Read and write swallow errors and report them only through return values: reading gives
 * an empty string and writing gives false. A caller therefore cannot tell a missing file from a
 * failed read.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class AppFileUtil {

    /**
     * 读取APP私有目录下的文件内容
     */
    public static String readAppFile(Context context, String fileName) {
        String content = "";
        if (context != null && !TextUtils.isEmpty(fileName)) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(fileName);
                InputStreamReader reader = new InputStreamReader(fis, "utf-8");
                char[] buffer = new char[512];
                int offset = -1;
                // Each read returns up to 512 chars, which are appended until read reports -1 at
                // end of stream.
                while ((offset = reader.read(buffer)) > -1) {
                    content += new String(buffer, 0, offset);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure part-way through discards any text already read rather than returning
                // a partial file.
                content = "";
            } finally {
                IoUtil.closeQuietly(fis);
            }
        }

        return content;
    }

    /**
     * 保存内容到APP私有目录下的文件
     */
    public static boolean writeAppFile(Context context, String fileName, String value) {
        boolean result = false;
        // A null or empty value writes nothing and returns false; context itself is not checked
        // before use.
        if (value != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(value)) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any existing content instead of appending to it.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(value.getBytes("utf-8"));
                fos.flush();

                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                IoUtil.closeQuietly(fos);
            }
        }

        return result;
    }

    /**
     * 删除APP私有目录下的指定文件
     */
    public static void deleteAppFile(Context context, String fileName) {
        MrLogger.logError("clear token from app file called");
        // The path is built from getFilesDir, so it is never empty and the check below always
        // passes; a file that does not exist is skipped silently.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    MrLogger.logError("clear token from app file path = " + path + ", result :" + file.delete());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
