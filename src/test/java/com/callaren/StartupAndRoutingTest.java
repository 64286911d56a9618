/*
 * Covers SDK start-up and the routing of game calls to the platform adapter. Init is checked for
 * its splash, cached switches and once-only activation, and for the blocking dialog when it fails.
 * The class also checks a forced update that resumes a partial apk download, the crash handler's
 * report and exit, lifecycle calls forwarded only after init, and the exit dialog. Further cases
 * are the fallback when the tencent adapter class is absent, third-party login and pay, and the
 * WeChat entry activities. Exits and process kills are observed through ShadowProcess and the
 * activity's finishing state, while System.exit is refused by a test SecurityManager.
 */
package com.callaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.api.SdkApi;
import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.common.entity.request.ThirdPayResultRequestData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.dialog.MrSplashDialog;
import com.callaren.sdk.dialog.MrUpdateDialog;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.CrashCatchHandler;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrActivateFlagUtil;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.floatingwindow.FloatingWindowSmallView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Init, forced update, crash report, lifecycle, exit, routing and the WeChat entry. */
public class StartupAndRoutingTest extends MrSdkTestBase {

    /**
     * Its debug flag is read after init to show the SDK leaves the game's setting unchanged.
     */
    private final MrInitEntity release = new MrInitEntity(); // a release game: debug off

    /**
     * Starts init on the shared SDK and returns the recorder without waiting, so a test can
     * inspect the splash while init runs.
     */
    private Recorder<Void> init() {
        Recorder<Void> cb = new Recorder<>();
        CommonMrSdk.getInstance().init(activity, release, cb);
        return cb;
    }

    /** AlertDialog buttons act through the main looper. */
    private static void tapAndIdle(Dialog dialog, String text) {
        tap(dialog, text);
        // The button's click handler is posted, so the looper must run before its effects can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initShowsSplashCachesSwitchesAndActivatesOnlyOnFirstStart() throws Exception {
        // Cleared first, so a non-null show info afterwards proves this init filled it.
        DataCacheHandler.setGameShowInfo(null);
        Recorder<Void> cb = init();
        Dialog splash = latestDialog();
        assertTrue(splash instanceof MrSplashDialog && splash.isShowing());
        waitFor("init, activation flag and show info", () -> cb.answered() && DataCacheHandler.getGameShowInfo() != null
                && MrConstants.ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(activity)));
        assertEquals(1, cb.successes.size());
        assertFalse("the game's debug setting stays", release.isDebug());
        assertTrue(server.calls().contains("/sdk/?ct=user&ac=init"));
        assertTrue(DataCacheHandler.isFloatOpen());
        assertEquals("https://h5.example/game", DataCacheHandler.getGameShowInfo().getH5Url());
        // Init installs the crash handler as the JVM-wide default uncaught-exception handler.
        assertSame(CrashCatchHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        String deviceId = RequestData.getDeviceId(activity);
        // The server counts activations per device id; the first start sends exactly one.
        assertEquals(1, server.activationCount(deviceId));
        waitFor("splash closed", () -> !splash.isShowing());

        // Setting the singleton to null makes getInstance build a new SDK, like a fresh launch.
        // The activation flag stored on the device remains, so the count stays at 1.
        resetStatic(CommonMrSdk.class, "SINGLETON", null); // a later start of the game
        Recorder<Void> again = init();
        waitFor("second init succeeds", () -> !again.successes.isEmpty());
        assertEquals(1, server.activationCount(deviceId));
    }

    @Test
    public void initWithServerDownShowsBlockingDialogThatExits() {
        // With the server stopped, init fails into an alert that cannot be cancelled and gives no
        // success. Its confirm button finishes the activity and kills the process.
        server.stop();
        Recorder<Void> cb = init();
        waitFor("failure dialog", () -> latestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("初始化失败"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(cb.successes.isEmpty());
        tapAndIdle(dialog, "确认");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedUpdateHoldsLoginAndInstallsTheResumedApk() throws Exception {
        // Forced update puts the update dialog in front of the login, and the login never answers.
        server.setForceUpdate(true);
        File apk = new File(activity.getExternalFilesDir(null), "app.apk");
        byte[] head = new byte[1000];
        Arrays.fill(head, (byte) 7);
        // The file is written to the external files dir, the path the installer intent is later
        // checked against.
        Files.write(apk.toPath(), head); // an earlier, broken-off download
        Recorder<ResponseLoginData> login = new Recorder<>();
        CommonMrSdk.getInstance().loginWithUI(activity, login);
        tap(latestDialog(), "快速注册");
        waitFor("update dialog", () -> latestDialog() instanceof MrUpdateDialog);
        tap(latestDialog(), "更新");
        // Polls with peek so the intent stays queued; getNext then takes it for the checks.
        waitFor("install intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        byte[] full;
        try (InputStream in = new URL(server.baseUrl() + "/update/app.apk").openStream()) { full = in.readAllBytes(); }
        byte[] got = Files.readAllBytes(apk.toPath());
        // The final file has the server file's full length. Its first 1000 bytes are still the
        // ones written here, and the rest equals the server file from byte 1000 on. So only the
        // tail was fetched and appended.
        assertEquals("only the missing part was fetched (Range)", full.length, got.length);
        assertArrayEquals(head, Arrays.copyOf(got, head.length));
        assertArrayEquals(Arrays.copyOfRange(full, head.length, full.length), Arrays.copyOfRange(got, head.length, got.length));
        assertFalse(login.answered());
    }

    @Test
    public void uncaughtExceptionSendsCrashReportThenEndsProcess() {
        // MIN_VALUE means no exit attempted yet; checkExit overwrites it with the real status.
        AtomicInteger exitStatus = new AtomicInteger(Integer.MIN_VALUE);
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission check but refuses System.exit, so the test sees the exit status
        // while the JVM keeps running. The previous manager is restored in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                Thread.setDefaultUncaughtExceptionHandler((t, e) -> { }); // the refused exit is no new crash
                exitStatus.set(status);
                // The refusal propagates out of the exit call in the crashing thread, which the
                // empty handler set just above absorbs.
                throw new SecurityException("exit refused in test");
            }
        });
        try {
            CrashCatchHandler.getInstance().init(activity.getApplicationContext());
            // An exception thrown in a new thread is uncaught there and so reaches the crash
            // handler.
            new Thread(() -> {
                throw new IllegalStateException("boom in the game thread");
            }).start();
            waitFor("process end", () -> exitStatus.get() != Integer.MIN_VALUE);
        } finally {
            System.setSecurityManager(previous);
        }
        // The handler exits with status 1 after killing the process and sending exactly one
        // report. The report holds the package name, the device model and the stack trace that
        // starts in this test class.
        assertEquals(1, exitStatus.get());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        List<String> reports = server.crashReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("包名 = " + activity.getPackageName()));
        assertTrue(reports.get(0).contains("MODEL = "));
        assertTrue(reports.get(0).contains("IllegalStateException: boom in the game thread\n\tat com.callaren.StartupAndRoutingTest"));
    }

    /** The default adapter, recording the lifecycle calls. */
    public static class RecordingAdapter extends MrGameSdk {
        /**
         * Appended in call order; compared against the full expected sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void handleIntent(Intent intent) { calls.add("handleIntent"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
        @Override public void onCreate(Activity activity) { calls.add("onCreate"); }
        @Override public void onResume(Activity activity) { calls.add("onResume"); }
        @Override public void onPause(Activity activity) { calls.add("onPause"); }
        @Override public void onRestart(Activity activity) { calls.add("onRestart"); }
        @Override public void onStop(Activity activity) { calls.add("onStop"); }
        @Override public void onDestroy(Activity activity) { calls.add("onDestroy"); }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void lifecycleReachesAdapterOnlyAfterInit() throws Exception {
        CommonMrSdk sdk = CommonMrSdk.getInstance();
        // apiMap is private, so reflection puts the recording adapter under the key mrgame,
        // replacing whatever adapter the routing would reach there.
        Field apiMap = CommonMrSdk.class.getDeclaredField("apiMap");
        apiMap.setAccessible(true);
        RecordingAdapter adapter = new RecordingAdapter();
        ((Map<String, SdkApi>) apiMap.get(sdk)).put("mrgame", adapter);
        // A one-element array so the lambda can count pay-back calls.
        int[] payBacks = {0};
        DataCacheHandler.setMrPayBack(() -> payBacks[0]++);
        // The game's whole lifecycle plus an intent and a 4004 result, run once before init and
        // once after.
        Runnable game = () -> {
            sdk.onCreate(activity);
            sdk.onResume(activity);
            sdk.onPause(activity);
            sdk.onRestart(activity);
            sdk.onStop(activity);
            sdk.onDestroy(activity);
            sdk.handleIntent(new Intent("game.intent"), activity);
            sdk.onActivityResult(4004, Activity.RESULT_OK, null, activity);
        };
        game.run();
        // Before init only onCreate is forwarded, and the pay-back does not run.
        assertEquals(Arrays.asList("onCreate"), adapter.calls);
        assertEquals(0, payBacks[0]);

        Recorder<Void> cb = init();
        waitFor("init", cb::answered);
        adapter.calls.clear();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatingWindowSmallView));
        // After init every call reaches the adapter and the floating ball window appears. With the
        // QQ-VIP flag set, the 4004 result runs the pay-back once and clears the flag.
        DataCacheHandler.setIsOpenQQVip(true); // back from the QQ-VIP page
        game.run();
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onRestart", "onStop", "onDestroy",
                "handleIntent", "onActivityResult"), adapter.calls);
        assertEquals(1, payBacks[0]);
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FloatingWindowSmallView));
        assertFalse(DataCacheHandler.isOpenQQVip());
        // With the flag now cleared, another 4004 result does not run the pay-back.
        sdk.onActivityResult(4004, Activity.RESULT_OK, null, activity);
        assertEquals(1, payBacks[0]);
    }

    @Test
    public void exitDialogConfirmEndsTheGame() {
        CommonMrSdk sdk = CommonMrSdk.getInstance();
        assertTrue(sdk.hasExitGameDialog(activity));
        sdk.showExitGameDialog(activity);
        // The cancel button leaves the activity running; the confirm button finishes it and kills
        // the process.
        tapAndIdle(latestDialog(), "取消");
        assertFalse(activity.isFinishing());
        sdk.showExitGameDialog(activity);
        tapAndIdle(latestDialog(), "确定");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void tencentPlatform() {
        // Sets the platform in the app metadata and checks the SDK reads it back.
        usePlatform("tencent");
        assertEquals("tencent", MetadataHelper.getMrPlatform(activity));
    }

    private static MrPayEntity payEntity(String uid) {
        // Role "role-1" with amount 6; the uid is then set by the caller.
        MrPayEntity e = payEntity("role-1", 6);
        e.setUid(uid);
        return e;
    }

    @Test
    public void tencentWithoutItsAdapterFallsBackAndPaysByStatusThroughDefault() throws Exception {
        tencentPlatform(); // no com.callaren.ysdk.TencentSdk in this build
        CommonMrSdk sdk = CommonMrSdk.getInstance();
        assertTrue(sdk.hasExitGameDialog(activity));
        MrPayEntity page = payEntity("10001");
        // payByStatus writes the status into the entity. Status 2 opens the web pay dialog and
        // status 1 the Ysdk dialog, and neither places an order by itself.
        sdk.payByStatus(activity, page, new Recorder<>(), 2);
        assertEquals(2, page.getPaystatus());
        assertTrue(latestDialog() instanceof MrPayWebViewDialog);
        MrPayEntity ysdk = payEntity("10001");
        sdk.payByStatus(activity, ysdk, new Recorder<>(), 1);
        assertEquals(1, ysdk.getPaystatus());
        waitFor("Ysdk pay dialog", () -> latestDialog() instanceof MrYsdkPayDialog);
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void thirdPartyLoginOrderAndPayResult() throws Exception {
        tencentPlatform();
        CommonMrSdk sdk = CommonMrSdk.getInstance();
        TencentLoginInfo info = new TencentLoginInfo();
        info.setOpenid("openid-42");
        info.setToken("qq-access-token");
        info.setOpentype("qq");
        Recorder<ResponseLoginData> login = new Recorder<>();
        // The third login with QQ open type stores the returned token and uid on the device.
        sdk.thirdLogin(activity, new MrThirdLoginPresent(login), info);
        waitFor("third login", login::answered);
        ResponseLoginData user = login.successes.get(0);
        assertFalse(user.getUid().isEmpty());
        assertEquals(user.getToken(), MrLoginTokenUtil.getToken(activity));
        assertEquals(user.getUid(), SharedPreferenceUtil.getUserId(activity));

        // Status 0 creates a third-party order whose number matches the server's, writes one uid
        // and order row, and opens the web pay dialog.
        sdk.payByStatus(activity, payEntity(user.getUid()), new Recorder<>(), 0);
        waitFor("third-party order", () -> sdk.getThirdResponsePayData() != null);
        String cno = server.orders().get(0);
        assertEquals(cno, sdk.getThirdResponsePayData().getCno());
        List<MrPayOrderDBHandler.PayOrderEntity> rows = new MrPayOrderDBHandler(activity).getAllPayOrder();
        assertEquals(1, rows.size());
        assertEquals(user.getUid(), rows.get(0).getUid());
        assertEquals(cno, rows.get(0).getCno());
        assertTrue(latestDialog() instanceof MrPayWebViewDialog);

        Recorder<Void> result = new Recorder<>();
        sdk.thirdPayResultRequest(activity, result, new ThirdPayResultRequestData(activity, new ThirdPayInfo("receipt")));
        // The pay-result call succeeds at once, while the notification reaches the server later,
        // hence the waitFor.
        assertEquals(1, result.successes.size());
        waitFor("pay result sent", () -> server.notifiedOrders().contains(cno));
    }

    @Test
    public void everyWeChatEntryHandsOverToYsdk() throws Exception {
        // Resolved against the working directory, so the test must run from the module root. Each
        // WXEntryActivity source path is turned into a class name by swapping separators for dots
        // and dropping .java.
        Path src = Paths.get("src/main/java");
        List<String> names;
        try (Stream<Path> files = Files.walk(src.resolve("com/tencent/tmgp"))) {
            names = files.filter(p -> p.endsWith("WXEntryActivity.java"))
                    .map(p -> src.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", ""))
                    .collect(Collectors.toList());
        }
        // Exactly 26 entries are expected; adding or removing one changes this count.
        assertEquals(26, names.size());
        for (String name : names) {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // Each entry, built with a callback intent and fully set up, must already be
            // finishing.
            Activity entry = Robolectric.buildActivity(type, new Intent("wx.callback")).setup().get();
            assertTrue(name, entry.isFinishing());
        }
    }
}
