/*
 * Reports whether the calling process or this app holds the write-external-storage permission.
 */
package com.callaren.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
