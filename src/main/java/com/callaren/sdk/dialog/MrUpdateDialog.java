/*
 * Shows an update prompt that cannot be cancelled. Tapping the update button starts an
 * UpdateAPKTask, which downloads the APK into the app's external files directory and reports
 * through a DownloadListener. Progress callbacks drive both the progress bar and the percent
 * label. The finish callback launches the system installer on the downloaded file. The dialog is
 * never dismissed here, so it stays open behind the installer.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaren.sdk.callback.DownloadListener;
import com.callaren.sdk.model.forceupdate.UpdateAPKTask;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;

import java.io.File;

/**
 * 强制更新对话框：不可取消，点击“更新”下载新版本 APK 到应用外部文件目录，下载完成后打开安装界面
 */
public class MrUpdateDialog extends Dialog {

    private Activity mActivity;
    private String mApkUrl;
    private ProgressBar mProgressBar;
    private TextView mProgressTxt;

    public MrUpdateDialog(Activity activity, String apkUrl) {
        super(activity);
        mActivity = activity;
        mApkUrl = apkUrl;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ResourceUtil.inflateLayout(activity, ResourceUtil.getLayoutIdentifier(activity, "mr_update_dialog"));
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mProgressBar = (ProgressBar) ResourceUtil.findViewByName(view, "mr_update_progress");
        mProgressTxt = (TextView) ResourceUtil.findViewByName(view, "mr_update_progress_text");
        Button updateBtn = (Button) ResourceUtil.findViewByName(view, "mr_update_btn");
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    /**
     * Each tap creates and executes a fresh task.
     */
    private void download() {
        MrLogger.logDebug("MrUpdateDialog download " + mApkUrl);
        UpdateAPKTask task = new UpdateAPKTask(new DownloadListener() {
            @Override
            public void before() {
                // The display is reset to 0% before the first progress report.
                showProgress(0);
            }

            @Override
            public void progress(Integer percent) {
                showProgress(percent);
            }

            @Override
            public void pause(int percent) {
                // A pause is only logged, and the bar keeps its last value.
                MrLogger.logDebug("apk download paused at " + percent + "%");
            }

            @Override
            public void finish(String filePath) {
                MrLogger.logDebug("apk downloaded: " + filePath);
                // Shows 100% on completion, whatever the last progress value was.
                showProgress(100);
                //打开安装界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                // Opens the installer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        }, mActivity.getExternalFilesDir(null));
        task.execute(mApkUrl);
    }

    /**
     * For example, percent 42 sets the bar to 42 and the label to "42%".
     */
    private void showProgress(int percent) {
        mProgressBar.setProgress(percent);
        mProgressTxt.setText(percent + "%");
    }
}
