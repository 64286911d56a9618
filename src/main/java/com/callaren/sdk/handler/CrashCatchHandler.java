/*
 * Turns any uncaught exception into a text crash report and uploads it before ending the process.
 * init stores the context and registers the single shared instance as the default handler, so it
 * has to run before a crash for anything to be caught. On a crash, uncaughtException first fills
 * the device-info map from the package manager and the Build constants. buildCrashReport then
 * joins those entries with the stack traces. sendCrashReport uploads the text on a new thread,
 * which kills the process once the request returns.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.callaren.sdk.entity.request.CrashInfoRequest;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkRequester;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashCatchHandler";

    private static CrashCatchHandler INSTANCE = new CrashCatchHandler();

    private Context mContext;

    /**
     * Insertion-ordered, so the report lists the package entries first and then the Build fields;
     * collecting again overwrites existing keys instead of adding duplicates.
     */
    private Map<String, String> deviceInfo = new LinkedHashMap<String, String>();

    /** 格式化时间 */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The stored context is used only later, at crash time, for the package lookup and the upload
     * request.
     */
    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                String versionName = "" + pi.versionName;
                String versionCode = pi.versionCode + "";

                deviceInfo.put("包名", packageName);
                deviceInfo.put("版本名", versionName);
                deviceInfo.put("版本号", versionCode);
            }


        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "收集设备信息出错", e);
        }
        // Reads each declared Build field with a null receiver, which works for its static
        // constants; a field that throws, including one whose value is null, is logged and skipped
        // so the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "收集奔溃日志出错", e);
            }
        }


    }

    private String buildCrashReport(Throwable ex) {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        String crashReport = sb.toString();
        MrLogger.logDebug(crashReport);
        return crashReport;
    }

    private void sendCrashReport(String crashReport) {
        if(crashReport!=null){
            final CrashInfoRequest request=new CrashInfoRequest(mContext,crashReport);
            // The handler returns right after starting this thread; the process stays alive until
            // the request finishes and only then is killed, so a slow request delays shutdown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MrLogger.logDebug("call doRequest uploadCrashInfoData");
                    NetworkRequester.doRequest(request);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
            }).start();

        }
    }

    /**
     * 出现未捕获异常时被调用
     * 收集崩溃信息并发送服务器
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        collectDeviceInfo(mContext); // 收集信息

        String crashReport = buildCrashReport(e);

        sendCrashReport(crashReport);

    }
}
