/*
 * Stand-in for the outside ad-statistics SDK, which cannot be had: every call only logs its name
 * and values through MrLogger; the user id it is given is kept.
 */
package com.callaren.common.plugin.adstatistics;

import android.app.Activity;

import com.callaren.sdk.utils.MrLogger;

public class CommonMrAdSdk {

    /**
     * Created on the first getInstance call and then reused for the life of the class.
     */
    private static CommonMrAdSdk instance;
    /**
     * Stays null until setUserUniqueID is called; getUserUniqueID returns whatever value was last
     * set, including null.
     */
    private String userUniqueID;

    private CommonMrAdSdk() {
    }

    /**
     * synchronized makes the null check and creation atomic, so two threads calling it for the
     * first time at once cannot each create an instance.
     */
    public static synchronized CommonMrAdSdk getInstance() {
        if (instance == null) {
            instance = new CommonMrAdSdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        MrLogger.d("CommonMrAdSdk init " + activity);
    }

    public void activateApp(Activity activity) {
        MrLogger.d("CommonMrAdSdk activateApp " + activity);
    }

    public void startApp(Activity activity) {
        MrLogger.d("CommonMrAdSdk startApp " + activity);
    }

    public void onResume(Activity activity) {
        MrLogger.d("CommonMrAdSdk onResume " + activity);
    }

    public void onPause(Activity activity) {
        MrLogger.d("CommonMrAdSdk onPause " + activity);
    }

    public void registerEvent(Activity activity) {
        MrLogger.d("CommonMrAdSdk registerEvent " + activity);
    }

    public void payEvent(Activity activity) {
        MrLogger.d("CommonMrAdSdk payEvent " + activity);
    }

    public void setUserUniqueID(String userUniqueID) {
        // This is the only method that keeps state; every other method just writes its name and
        // argument to the log.
        MrLogger.d("CommonMrAdSdk setUserUniqueID " + userUniqueID);
        this.userUniqueID = userUniqueID;
    }

    public String getUserUniqueID() {
        return userUniqueID;
    }
}
