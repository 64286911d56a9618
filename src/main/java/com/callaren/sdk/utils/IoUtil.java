/*
 * Closes a possibly null Closeable and prints rather than rethrows any IOException, so finally
 * blocks can call it unconditionally.
 */
package com.callaren.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    /**
     * closeable close() quietly without throwing any exception
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
