/*
 * Encrypts and decrypts strings with AES under a fixed 16-character key and carries the ciphertext
 * as Base64 text. The constructor builds one encrypting and one decrypting Cipher, and every later
 * call on the instance reuses them. A Cipher is not thread-safe, so one instance should not be
 * used from several threads at once. The Base64 methods wrap the byte methods, and each method
 * returns null instead of throwing when input is null, empty or cannot be processed.
 */
package com.callaren.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    /**
     * 16位密码的AES密码
     */
    private final String key = "YOUR_AES_KEY_16B";
    private SecretKeySpec secretKey;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesHelper() {
        initCipher();
    }

    private void initCipher() {
        try {
            // The key's 16 ASCII bytes give a 128-bit AES key; the bare "AES" transformation
            // leaves mode and padding to the provider's default.
            byte[] keyBytes = key.getBytes("ASCII");
            secretKey = new SecretKeySpec(keyBytes, "AES");

            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String encryptToBase64(String value) {
        String result = null;
        try {
            if (value != null) {
                byte[] contentBytes = value.getBytes("utf-8");
                byte[] data = encrypt(contentBytes);
                if (data != null && data.length > 0) {
                    result = Base64.encodeToString(data, Base64.NO_WRAP);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public byte[] encrypt(byte[] contentBytes) {
        byte[] data = null;

        try {
            if (contentBytes != null && contentBytes.length > 0) {
                // doFinal resets the cipher after each call, which is what lets the same instance
                // encrypt again.
                data = encryptCipher.doFinal(contentBytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }


    public byte[] decrypt(byte[] contentBytes, int offset, int length) {
        byte[] data = null;

        try {
            if (contentBytes != null && length > 0) {
                data = decryptCipher.doFinal(contentBytes, offset, length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public String decryptFromBase64(String encodeData) {
        String result = null;

        try {
            if (encodeData != null) {
                // Text that is not valid Base64 throws here and yields null; an empty string
                // decodes to zero bytes, which decrypt also maps to null.
                byte[] contentBytes = Base64.decode(encodeData, Base64.NO_WRAP);
                byte[] data = decrypt(contentBytes, 0, contentBytes.length);
                if (data != null && data.length > 0) {
                    result = new String(data, "utf-8");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
