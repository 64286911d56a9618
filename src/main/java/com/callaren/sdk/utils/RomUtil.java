/*
 * Detects the phone maker by lower-casing Build.MANUFACTURER and checking for a substring, so any
 * manufacturer string that contains the name matches.
 */
package com.callaren.sdk.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 按 Build.MANUFACTURER 判断手机厂商
 */
public class RomUtil {

    private static boolean isManufacturer(String name) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isHuaweiRom() {
        return isManufacturer("huawei");
    }

    public static boolean isXiaomiRom() {
        return isManufacturer("xiaomi");
    }

    public static boolean isOppoRom() {
        return isManufacturer("oppo");
    }

    public static boolean isVivoRom() {
        return isManufacturer("vivo");
    }
}
