/*
 * Base for one-shot server requests run as an AsyncTask: executeTask sends the stored request data
 * on a background thread, and the raw response string reaches the subclass's handleResponse on the
 * main thread.
 */
package com.callaren.sdk.model;

import android.os.AsyncTask;

import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.NetworkRequester;

public abstract class MrViewModel extends AsyncTask<RequestData,Void,String> implements MrBaseModel{

    protected RequestData mRequestData;
    protected MrBasePresent mR2Present;

    public MrViewModel(MrBasePresent present,RequestData requestData){
        mR2Present=present;
        mRequestData=requestData;
    }

    @Override
    protected String doInBackground(RequestData... params) {
        return NetworkRequester.doRequest(params[0]);
    }

    @Override
    public void executeTask() {
        execute(mRequestData);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        handleResponse(s);
    }

    @Override
    public boolean cancelTask(){ return cancel(true); }

    protected abstract void handleResponse(String s);

}
