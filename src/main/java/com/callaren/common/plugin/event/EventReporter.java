/*
 * Stand-in for the outside event-reporting (analytics) SDK, which cannot be had: every call only
 * logs its name and values through MrLogger.
 */
package com.callaren.common.plugin.event;

import android.app.Activity;

import com.callaren.sdk.utils.MrLogger;

import java.util.Map;

public class EventReporter {

    /**
     * Created on the first getInstance call and then reused for the life of the class.
     */
    private static EventReporter instance;

    private EventReporter() {
    }

    /**
     * synchronized makes the null check and creation atomic, so concurrent first calls end up
     * sharing one instance.
     */
    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void init(Activity activity) {
        MrLogger.d("EventReporter init " + activity);
    }

    public void activate() {
        MrLogger.d("EventReporter activate");
    }

    /**
     * Each report method logs the map through its toString, so every key and value passed appears
     * in the log; nothing is kept between calls.
     */
    public void reportRegister(Map<String, String> values) {
        MrLogger.d("EventReporter reportRegister " + values);
    }

    public void reportLogin(Map<String, String> values) {
        MrLogger.d("EventReporter reportLogin " + values);
    }

    public void reportPay(Map<String, String> values) {
        MrLogger.d("EventReporter reportPay " + values);
    }

    public void reportRoleCreate(Map<String, String> values) {
        MrLogger.d("EventReporter reportRoleCreate " + values);
    }

    public void reportRoleLogin(Map<String, String> values) {
        MrLogger.d("EventReporter reportRoleLogin " + values);
    }
}
