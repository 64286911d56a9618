/*
 * Callbacks for an APK download's start, progress, pause and finished file path.
 */
package com.callaren.sdk.callback;

/**
 * APK 下载进度监听
 */
public interface DownloadListener {

    void before();

    void progress(Integer percent);

    void pause(int percent);

    void finish(String filePath);
}
