/*
 * Hashes a string to a 32-character lowercase hex MD5 digest and rethrows any failure unchecked.
 */
package com.callaren.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 单向编码：UTF-8 字节的 MD5，小写十六进制。用于文件名和请求签名
 */
public class NameCodec {

    public static String encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes the byte unsigned so %02x prints two digits; for example, byte -1
                // becomes ff and 10 becomes 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
