/*
 * Performs blocking HTTP GET requests and builds URL query strings, optionally with a signature
 * parameter. httpGet appends the query from buildQuery and lets NetworkRequester.resolveUrl
 * rewrite the full path. It then reads a 200 response body through readStream. Any other status or
 * a connection failure yields an empty string, while a failure while reading the body yields null.
 */
package com.callaren.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpUtil {

    private static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = -1;
            byte[] chars =new byte[1024];
            while ((i = is.read(chars)) != -1) {
                bo.write(chars, 0, i);
            }
            bo.close();
            is.close();
            // The bytes are decoded with the platform's default charset, not any charset the
            // response declares.
            return new String(bo.toByteArray());
        } catch (Exception e) {
            Log.e("xyzsdk",e.toString());
            return null;
        }
    }

    public static String httpGet(String path, Map<String, String> params) {
        String result = "";
        HttpURLConnection connection = null;
        try {
            if (params != null && params.size() != 0) {
                // No signature is added to GET queries.
                path += "?" + buildQuery(params, false);
            }
            URL url = new URL(NetworkRequester.resolveUrl(path));
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // Connect and read each time out after 5 seconds; a timeout lands in the catch, and
            // the method returns the empty string.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();
            //连接服务器成功，服务器返回200，即HttpURLConnection.HTTP_OK
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                result = readStream(is);
                Log.e("xyzsdk","Get方式请求成功，result--->"+result);
            }else{
                Log.e("xyzsdk","Get方式请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();//关闭连接
            }
        }
        return result;
    }

    /**
     * 拼装查询参数
     * @param params 查询参数
     * @param sign 是否需要加入签名信息
     * @return 查询参数拼接
     */
    public static String buildQuery(Map<String,String> params,boolean sign) throws Exception {
        StringBuilder query=new StringBuilder();
        int paramCount=0;
        for(String key:params.keySet()){
            if(paramCount>0){
                query.append("&");
            }
            // Only values are URL-encoded; keys go in as given, and pairs follow the map's own
            // iteration order.
            query.append(String.format("%s=%s",key,URLEncoder.encode(params.get(key),"utf-8")));
            paramCount++;
        }

        if(sign){
            String sign_str="";
            // The signature input joins the raw values in ascending key order with no separator,
            // e.g. {b=2, a=1} gives "12", before NameCodec.encode turns it into the sign value.
            List<String> keyList=new ArrayList<>(params.keySet());
            Collections.sort(keyList);
            for(String key : keyList){
                sign_str+=params.get(key);
            }
            sign_str=NameCodec.encode(sign_str);
            // Checking paramCount keeps a leading & off when params is empty.
            if(paramCount>0){
                query.append("&");
            }
            query.append(String.format("sign=%s",sign_str));
        }
        return query.toString();
    }
}
