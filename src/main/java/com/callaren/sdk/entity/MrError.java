/*
 * An immutable error made of an integer code and a message, both set once in the constructor.
 */
package com.callaren.sdk.entity;

public class MrError {

    private final int code;
    private final String msg;

    public MrError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MrError{code=" + code + ", msg=" + msg + "}";
    }
}
