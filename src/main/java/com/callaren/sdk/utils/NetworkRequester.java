/*
 * Sends one blocking form-encoded POST per call and returns the response body as a UTF-8 string.
 * HttpUtil.buildQuery turns the RequestData parameters into the body. The URL can be pointed at
 * another server through the mr.server property. Any exception or non-200 status gives null, and
 * the finally block disconnects whenever a connection was opened.
 */
package com.callaren.sdk.utils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步发送签名后的 POST 请求，返回响应体；失败或非 200 返回 null
 */
public class NetworkRequester {

    /**
     * 系统属性 mr.server（如 http://127.0.0.1:8090）设置后，请求地址的协议和主机换成它，路径和参数不变
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("mr.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static String doRequest(RequestData requestData) {
        HttpURLConnection connection = null;
        try {
            String body = HttpUtil.buildQuery(requestData.getParams(), true);
            // Logs the original URL, before resolveUrl rewrites it.
            MrLogger.d("request " + requestData.getUrl() + " " + body);
            connection = (HttpURLConnection) new URL(resolveUrl(requestData.getUrl())).openConnection();
            connection.setConnectTimeout(MrConstants.TIME_OUT);
            connection.setReadTimeout(MrConstants.TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // A non-200 status returns null without reading the body; the connection is still
            // disconnected in finally.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until end of stream. Decoding waits until all bytes are
            // collected, so a multi-byte character split across two chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String response = bytes.toString("UTF-8");
            MrLogger.d("response " + response);
            return response;
        } catch (Exception e) {
            MrLogger.logError("request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
