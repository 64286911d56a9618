/*
 * Fetches a JSON document about how the game should be shown and caches it for the rest of the
 * SDK. The work runs as an AsyncTask: doInBackground makes a blocking GET on a background thread,
 * and onPostExecute parses the reply on the main thread. It copies three fields into a
 * MrGameShowInfo holder and hands that to DataCacheHandler.
 */
package com.callaren.sdk.model.init;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MrGameShowInfoModel extends AsyncTask<String, Void, String>{
   @Override
   protected String doInBackground(String... strings) {
       // Only the first argument is used, as a URL with no query parameters; httpGet returns an
       // empty string on a non-200 reply or a connection failure.
       return HttpUtil.httpGet(strings[0],null);
   }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // An empty response, or a body that fails to parse as JSON, leaves whatever
            // DataCacheHandler already holds unchanged.
            if (!TextUtils.isEmpty(s)) {
                JSONObject resultObject = new JSONObject(s);
                // Missing keys fall back to 0 or an empty string, so a body of {} still stores an
                // info object with status 0 and hideSubject 0.
                int status = resultObject.optInt("status",0);
                String h5Url = resultObject.optString("h5Url","");
                int hideSubject = resultObject.optInt("hideSubject",0);
                MrGameShowInfo gameShowInfo = new MrGameShowInfo();
                gameShowInfo.setStatus(status);
                gameShowInfo.setH5Url(h5Url);
                gameShowInfo.setHideSubject(hideSubject);

                DataCacheHandler.setGameShowInfo(gameShowInfo);
            }
        }catch (JSONException e){ }

    }

    public static class MrGameShowInfo {
        private int status;
        private String h5Url;
        private int hideSubject;

        public String getH5Url() {
            return h5Url;
        }

        public int getHideSubject() {
            return hideSubject;
        }

        public int getStatus() {
            return status;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public void setHideSubject(int hideSubject) {
            this.hideSubject = hideSubject;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
