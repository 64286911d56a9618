/*
 * Starts request tasks keyed by api number, shows the view's loading state while they run, and
 * forwards each result to the view. A model reports back through onModelSuccess or onModelFail.
 * Both drop the task from the map, close loading and notify the view; with no view attached, only
 * the map is updated.
 */
package com.callaren.sdk.present;

import android.util.SparseArray;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.view.MrBaseView;

/**
 * 发起请求任务，把结果按接口编号交给 view，并显示/关闭加载框
 */
public class MrBasePresent {

    protected MrBaseView mView;
    private final SparseArray<MrBaseModel> mTasks = new SparseArray<>();

    public void attachView(MrBaseView view) {
        mView = view;
    }

    protected void startTask(int api, MrBaseModel model) {
        // A second task with the same api replaces the first in the map, so cancelTask can then
        // reach only the newer one.
        mTasks.put(api, model);
        if (mView != null) {
            mView.showLoading();
        }
        model.executeTask();
    }

    public void cancelTask(int api) {
        MrBaseModel model = mTasks.get(api);
        if (model != null) {
            // The boolean result is ignored, and the entry is removed only when the model reports
            // a result.
            model.cancelTask();
        }
    }

    public void onModelSuccess(int api, ResponseData data) {
        mTasks.remove(api);
        if (mView != null) {
            mView.dismissLoading();
            mView.onPresentSuccess(api, data);
        }
    }

    public void onModelFail(int api, MrError error) {
        mTasks.remove(api);
        if (mView != null) {
            mView.dismissLoading();
            mView.onPresentError(api, error);
        }
    }
}
