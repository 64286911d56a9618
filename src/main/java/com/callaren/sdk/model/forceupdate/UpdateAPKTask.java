/*
 * Downloads an update package into a given directory, resuming from whatever part of the file is
 * already there. doInBackground compares the local file length with the length the server reports
 * and returns success at once when they match. Otherwise it asks for the remaining bytes with a
 * Range header and appends them at the old end of the file. Progress goes out as percentages, and
 * the listener hears before, progress, pause and finish, with finish called only on a true result.
 * Setting isPause from another thread stops the copy and keeps the partial file for a later
 * resume.
 */
package com.callaren.sdk.model.forceupdate;

import android.os.AsyncTask;

import com.callaren.sdk.callback.DownloadListener;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.utils.IoUtil;
import com.callaren.sdk.utils.NetworkRequester;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKTask extends AsyncTask<String,Integer, Boolean> {

    private DownloadListener downloadListener;
    private File downloadPath;
    private String fileName;

    /**
     * Checked once per buffer read in the copy loop, so a pause takes effect after the current
     * 1024-byte chunk.
     */
    public volatile boolean isPause = false;

    /**
     * Opens a separate connection only to read the reported length; HttpURLConnection gives -1
     * when the length is unknown, which the caller treats as failure.
     */
    private long getContentLength(String apkUrl) throws IOException{
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        long contentLength = connection.getContentLength();
        connection.disconnect();
        if (contentLength==0){
            return 0;
        }
        return contentLength;
    }

    public UpdateAPKTask(DownloadListener downloadListener,File downloadPath){
        this.downloadListener = downloadListener;
        this.downloadPath = downloadPath;
    }

    //后台下载任务
    @Override
    protected Boolean doInBackground(String... params) {

        InputStream inputStream = null;
        RandomAccessFile savedFile = null;
        boolean downloadResult;
        try{
            String downloadUrl=NetworkRequester.resolveUrl(params[0]);
            // Keeps the last path segment with its leading slash, e.g. a URL ending in
            // /pkg/new.apk gives /new.apk, which File resolves inside downloadPath.
            fileName=downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            File file = new File(downloadPath,fileName);
            long localGameApkLength=0;
            long newVersionApkLenth=getContentLength(downloadUrl);
            if (file.exists()){
                localGameApkLength = file.length();
                if (localGameApkLength==newVersionApkLenth){
                    //如果历史更新一直暂停，文件已经下载完毕，则直接执行下载结束回调
                    return true;
                }
            }
            if(newVersionApkLenth<=0){
                //如果获取包长度失败则下载失败
                downloadResult= false;
            }else if (newVersionApkLenth==localGameApkLength){
                //如果本地apk和新版本长度一致,直接进入安装流程
                downloadResult=true;
            }else{
                //否则进入文件断点续传流程
                HttpURLConnection connection=(HttpURLConnection) new URL(downloadUrl).openConnection();
                connection.setConnectTimeout(MrConstants.TIME_OUT);
                connection.setReadTimeout(MrConstants.TIME_OUT);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Range", "bytes="+ localGameApkLength + "-");
                inputStream=connection.getInputStream();
                savedFile=new RandomAccessFile(file,"rw");
                savedFile.seek(localGameApkLength);//跳过已经下载的字节
                byte[] b=new byte[1024];
                int total=0;
                int len;
                while ((len=inputStream.read(b))!=-1){
                    if (isPause){
                        //暂停处理
                        downloadListener.pause((int)((localGameApkLength+total)*100/newVersionApkLenth));
                        return false;
                    }else{
                        //下载中接着写入
                        total+=len;
                        savedFile.write(b,0,len);
                        // Percent of the whole file, counting bytes kept from before: 400 bytes
                        // already local plus 100 new of 1000 gives (100+400)*100/1000 = 50.
                        int progress=(int)((total+ localGameApkLength)*100/newVersionApkLenth);
                        publishProgress(progress);
                    }
                }
                downloadResult=true;
            }

        }catch (IOException e){
            e.printStackTrace();
            downloadResult=false;
        }finally {
            try{
                if(inputStream!=null){
                    IoUtil.closeQuietly(inputStream);
                }
                if(savedFile!=null){
                    IoUtil.closeQuietly(savedFile);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return downloadResult;
    }

    //下载结束回调
    //参数为doInBackground操作返回的结果，下载成功时回调完成
    @Override
    protected void onPostExecute(Boolean downloadResult) {
        super.onPostExecute(downloadResult);
        if(downloadResult){
            downloadListener.finish(downloadPath.getPath()+File.separator+fileName);
        }
    }

    //开始下载之前的UI操作
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadListener.before();
    }

    //onProgressUpdate的Integer参数由下载进度值构成，0-100
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadListener.progress(values[0]);
    }
}
