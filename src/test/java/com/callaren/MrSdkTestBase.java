package com.callaren;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.R;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.handler.MrPayOrderStatusHandler;
import com.callaren.sdk.handler.PayOrderHandler;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.windowmanager.FloatingWindowManager;
import com.callaren.stub.MrServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a loopback port, points the SDK at it through mr.server, gives each
 * test a fresh activity and clears the SDK's process-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MrSdkTestBase {

    protected MrServerStub server;
    protected Activity activity;
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void startServerAndActivity() throws Exception {
        // Saved before anything runs, so that teardown can put it back after init replaces it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Port 0 asks for a free port; baseUrl reports the one actually chosen.
        server = MrServerStub.start(0);
        System.setProperty("mr.server", server.baseUrl());
        // A null singleton makes the next getInstance build a fresh object. The fields are looked
        // up by name, so renaming one makes setup fail.
        resetStatic(CommonMrSdk.class, "SINGLETON", null);
        resetStatic(PayOrderHandler.class, "instance", null);
        resetStatic(MrPayOrderStatusHandler.class, "SINGLETON", null);
        resetStatic(SharedPreferenceUtil.class, "sharedPreferences", null);
        resetStatic(FloatingWindowManager.class, "sSmallWindow", null);
        resetStatic(FloatingWindowManager.class, "sBigWindow", null);
        resetStatic(FloatingWindowManager.class, "sEnabled", true);
        ((List<?>) field(DialogManager.class, "mQueue").get(DialogManager.getInstance())).clear();
        DataCacheHandler.setFloatOpen(false);
        DataCacheHandler.setLoginOpen(false);
        DataCacheHandler.setFloatingIconName("");
        DataCacheHandler.setLogoutCallback(null);
        DataCacheHandler.setMrPayBack(null);
        DataCacheHandler.setHasRedDot(false);
        DataCacheHandler.setIsOpenQQVip(false);
        DataCacheHandler.setUserid("");
        DataCacheHandler.userLogoutSuccess();
        // The activity is built last, after all the shared state is reset.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mr.server");
        // init installs the crash handler, which ends the process on any later stray exception
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // setAccessible opens private fields.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        // The null target works because every field reset here is static. A Boolean value is
        // unboxed into a boolean field.
        field(type, name).set(null, value);
    }

    /** Runs the main looper until the condition holds; background requests answer through it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds. Each round runs the main looper's queued work, including
        // replies posted from background threads, checks the condition, and sleeps 20 ms to let
        // those threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Sets the app's Mr_PLATFORM meta-data (MetadataHelper drops the first character). */
    protected void usePlatform(String platform) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("Mr_PLATFORM", "_" + platform);
    }

    /** A pay entity for the seeded 6.00 product. */
    protected static MrPayEntity payEntity(String roleid, int money) {
        MrPayEntity e = new MrPayEntity();
        e.setProductid("com.callaren.gold60");
        e.setRoleid(roleid);
        e.setRolename("hero");
        e.setServerid("s1");
        e.setGamecno("game-1");
        e.setMoney(money);
        return e;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root whose text is the given one. */
    protected static View viewWithText(View root, String text) {
        // contentEquals compares only the characters, so styled text still matches. The search is
        // depth-first in child order, and null means no view matched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with the given text in the dialog. */
    protected static void tap(Dialog dialog, String text) {
        // The search starts from the decor view, so every view in the dialog window is included.
        View view = viewWithText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view with text " + text + " in " + dialog);
        }
        // The click listener runs synchronously on the test thread.
        view.performClick();
    }

    /** On the code-login screen in the dialog: gets the phone's code from the stand-in and logs in. */
    protected void codeLogin(Dialog dialog, String phone) {
        typeIn(dialog, R.id.mr_login_code_phone_et, phone);
        tap(dialog, "获取验证码");
        waitFor("sms code", () -> server.lastCode(phone) != null);
        typeIn(dialog, R.id.mr_login_code_code_et, server.lastCode(phone));
        tap(dialog, "登录");
    }

    protected static void typeIn(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Records every result a callback gets. */
    protected static class Recorder<T> implements MrCallback<T> {
        /**
         * CopyOnWriteArrayList lets the test thread read the lists while a callback on another
         * thread appends to them.
         */
        public final List<T> successes = new CopyOnWriteArrayList<>();
        public final List<MrError> failures = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(T result) {
            successes.add(result);
        }

        @Override
        public void onFail(MrError error) {
            failures.add(error);
        }

        public boolean answered() {
            // Becomes true at the first result of either kind.
            return !successes.isEmpty() || !failures.isEmpty();
        }
    }
}
