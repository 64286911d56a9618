/*
 * Ends the game by finishing the activity and then killing the current process.
 */
package com.callaren.sdk.utils;

import android.app.Activity;
import android.os.Process;

public class MrAppUtil {

    /**
     * 结束游戏进程
     */
    public static void exitGameProcess(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
