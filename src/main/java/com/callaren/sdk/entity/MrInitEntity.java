/*
 * Holds only a debug flag, which stays false until setDebug(true) is called.
 */
package com.callaren.sdk.entity;

/**
 * 游戏传入的初始化参数
 */
public class MrInitEntity {

    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
