/*
 * Runs a callback on the main thread after a delay by sleeping on an AsyncTask background thread
 * and calling Task.doTask from onPostExecute.
 */
package com.callaren.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

public class MrTimer extends AsyncTask<Void, Void, Boolean> {

    private long delayMillis;
    private Task task;

    public MrTimer(long delayMillis, Task task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged and still returns true, so the task then runs
            // early.
            Log.e("ContentValues", "Something went wrong with making the thread sleep...");
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // doInBackground always returns true, so this branch is always taken.
        if (aBoolean) {
            task.doTask();
        }
    }

    public interface Task {
        void doTask();
    }
}
