/*
 * Drives the logged-in user features against the test server. It covers log out from the game and
 * from the user centre, role reports, and the floating ball's drag, snap, half-hide and tap. It
 * also covers the user centre for guests and for accounts with a phone, no ball while the float
 * switch is closed, and the notch adapter chosen by maker. The login helper goes through the login
 * dialog as guest, by code or by account, then dismisses the bind or real-name dialogs that login
 * queues. Each test therefore starts from a plain session. The ball is found among the views
 * Robolectric's window manager holds, and touches are synthetic MotionEvents.
 */
package com.callaren;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.dialog.MrRealNameDialog;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.notch.DefaultNotchScreenAdapter;
import com.callaren.sdk.utils.notch.HuaweiNotchScreenAdapter;
import com.callaren.sdk.utils.notch.NotchScreenAdapter;
import com.callaren.sdk.utils.notch.OppoNotchScreenAdapter;
import com.callaren.sdk.utils.notch.VivoNotchScreenAdapter;
import com.callaren.sdk.utils.notch.XiaomiNotchScreenAdapter;
import com.callaren.sdk.view.floatingwindow.FloatingWindowSmallView;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, role report, floating ball and user centre, and the ball and notch rules. */
public class UserCenterTest extends MrSdkTestBase {

    // ---- helpers ----

    /** Init (the server opens the float switch), then loginWithUI as in {@link #login}. */
    private String initAndLogin(String username, String password) {
        // Init must come first: its reply opens the float switch that lets the login show the
        // ball.
        Recorder<Void> init = new Recorder<>();
        CommonMrSdk.getInstance().init(activity, new MrInitEntity(), init);
        waitFor("init", init::answered);
        return login(username, password);
    }

    /** loginWithUI: guest when username is null, code login to the phone username when password is null, else account login. */
    private String login(String username, String password) {
        Recorder<ResponseLoginData> login = new Recorder<>();
        CommonMrSdk.getInstance().loginWithUI(activity, login);
        Dialog dialog = latestDialog();
        // A null username picks the guest button, a null password the code login, and otherwise
        // the account form is filled and submitted.
        if (username == null) {
            tap(dialog, "快速注册");
        } else if (password == null) {
            tap(dialog, "验证码登录");
            codeLogin(dialog, username);
        } else {
            tap(dialog, "账号登录");
            type(dialog, "mr_login_account_username_et", username);
            type(dialog, "mr_login_account_password_et", password);
            tap(dialog, "登录");
        }
        // the real-name reply (3000) shows the dialogs queued by the login: the bind prompt or the real-name form
        waitFor("login and its queued dialogs", () -> login.answered()
                && (latestDialog() instanceof MrBindDialog || latestDialog() instanceof MrRealNameDialog) && latestDialog().isShowing());
        assertEquals(1, login.successes.size());
        // Dismisses queued dialogs one at a time, idling so the next one can show, until the
        // newest dialog is neither a bind nor a real-name dialog or is hidden.
        for (Dialog d = latestDialog(); (d instanceof MrBindDialog || d instanceof MrRealNameDialog) && d.isShowing(); d = latestDialog()) {
            d.dismiss();
            idle();
        }
        return login.successes.get(0).getUid();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Dialog dialog, String name) {
        return ResourceUtil.findViewByName(dialog.getWindow().getDecorView(), name);
    }

    private static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        idle();
    }

    private static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    private static boolean shows(Dialog dialog, String text) {
        View v = viewWithText(dialog.getWindow().getDecorView(), text);
        return v != null && v.isShown();
    }

    /**
     * Collects every ball view in the window manager. Two or more fail the test; none gives null.
     */
    private FloatingWindowSmallView ball() {
        List<FloatingWindowSmallView> balls = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v instanceof FloatingWindowSmallView) {
                balls.add((FloatingWindowSmallView) v);
            }
        }
        assertTrue("more than one ball", balls.size() <= 1);
        return balls.isEmpty() ? null : balls.get(0);
    }

    /**
     * Side is "left" or "right", picking the red-dot view on that side of the ball.
     */
    private static boolean dotShown(View ball, String side) {
        return ResourceUtil.findViewByName(ball, "floating_small_new_msg_iv_" + side).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down time are 0 and meta state is 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the ball (a move of at most 5 px) opens the user centre. */
    private MrUserCenterDialog openUserCentre() {
        // Down at (20,20) and up at (22,21) is a 2 by 1 px move, inside the 5 px tap limit. The
        // ball is removed while the centre is open.
        FloatingWindowSmallView ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_UP, 22, 21);
        assertNull(ball());
        assertTrue(latestDialog() instanceof MrUserCenterDialog && latestDialog().isShowing());
        return (MrUserCenterDialog) latestDialog();
    }

    private static String toast() {
        // Text of the newest toast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the game's calls ----

    @Test
    public void logOutClearsTheSession() {
        String uid = initAndLogin(null, null);
        // The stored id is set so the log out can be seen clearing it to an empty string.
        SharedPreferenceUtil.putQiyuLoginUserId(activity, uid);
        assertTrue(DataCacheHandler.isUserLogin());
        assertEquals(uid, CommonMrAdSdk.getInstance().getUserUniqueID());
        assertNotNull(ball());

        Recorder<Void> out = new Recorder<>();
        // One log-out call clears the token, the login flag, the ball, the stored id and the ad
        // SDK's unique id.
        CommonMrSdk.getInstance().logOut(activity, out);
        idle();
        assertEquals(1, out.successes.size());
        assertTrue(TextUtils.isEmpty(MrLoginTokenUtil.getToken(activity)));
        assertFalse(DataCacheHandler.isUserLogin());
        assertNull(ball());
        assertEquals("", SharedPreferenceUtil.getQiyuLoginUserId(activity));
        assertNull(CommonMrAdSdk.getInstance().getUserUniqueID());
    }

    @Test
    public void logoutFromTheUserCentreTellsTheListener() {
        String uid = initAndLogin(null, null);
        SharedPreferenceUtil.putQiyuLoginUserId(activity, uid);
        Recorder<Void> listener = new Recorder<>();
        CommonMrSdk.getInstance().registerLogout(activity, listener);
        MrUserCenterDialog uc = openUserCentre();
        // The logout item only asks for confirmation; the listener hears nothing until the confirm
        // button is tapped.
        click(uc, "user_center_logout_item");
        assertTrue(listener.successes.isEmpty());
        tap(uc, "确定");
        idle();

        assertEquals(1, listener.successes.size());
        assertFalse(uc.isShowing());
        assertTrue(TextUtils.isEmpty(MrLoginTokenUtil.getToken(activity)));
        assertFalse(DataCacheHandler.isUserLogin());
        assertNull("the closing user centre must not bring the ball back after logout", ball());
        assertEquals("", SharedPreferenceUtil.getQiyuLoginUserId(activity));
        assertNull(CommonMrAdSdk.getInstance().getUserUniqueID());
    }

    @Test
    public void roleReportIsSentStoredAndShowsTheBall() {
        String uid = initAndLogin(null, null);
        // The ball is removed first so that its return can only come from the role report.
        FloatingWindowManager.removeSmallWindow(activity);
        MrRoleEntity role = new MrRoleEntity();
        // The game's userid is overwritten with the logged-in uid.
        role.setUserid("set-by-game");
        role.setRoleid("r9");
        role.setRoleName("hero");
        role.setServerid("s2");
        role.setRolelevel("7");
        CommonMrSdk.getInstance().sendRoleCreateData(activity, role);
        assertEquals(uid, role.getUserid());
        assertNotNull("a role report shows the ball", ball());
        CommonMrSdk.getInstance().sendRoleLoginData(activity, role);
        assertNotNull(ball()); // and only one: ball() fails on two

        // The server receives the create report and then the login report, each with the same five
        // fields.
        waitFor("two role requests", () -> server.roles().size() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "create" : "login", server.roles().get(i).get("type"));
            assertEquals(uid + " r9 hero s2 7", String.join(" ", server.roles().get(i).get("uid"),
                    server.roles().get(i).get("roleid"), server.roles().get(i).get("rolename"),
                    server.roles().get(i).get("serverid"), server.roles().get(i).get("rolelevel")));
        }
        // The same two reports are stored in the role table in _id order, and no third row exists.
        SQLiteDatabase db = new MrUserInfoDbHelper(activity).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT userid, roleid, rolename, serverid, rolelevel, type FROM "
                + MrUserInfoDbHelper.TABLE_ROLE + " ORDER BY _id", null)) {
            for (String type : new String[]{"create", "login"}) {
                assertTrue(c.moveToNext());
                assertEquals(uid + " r9 hero s2 7 " + type, String.join(" ", c.getString(0), c.getString(1),
                        c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
            }
            assertFalse(c.moveToNext());
        }
    }

    @Test
    public void floatingBallDragsHidesAndOpensTheUserCentre() {
        initAndLogin(null, null);
        FloatingWindowSmallView ball = ball();
        assertNotNull("login shows the ball", ball);
        // The dot is checked on the right before the drag; after the snap to the right edge it
        // moves to the left side.
        waitFor("red dot for the 2 unread messages", () -> dotShown(ball, "right"));

        Rect safe = ball.getWindowSafeArea();
        int width = FloatingWindowSmallView.viewWidth;
        // Grabbed at x 10 and moved to safe.right - 40, the ball's x becomes safe.right - 50: x
        // follows the finger less the grab offset. For example, with safe.right 1080 it reads
        // 1030.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, safe.right - 40, 100);
        assertEquals(safe.right - 50, ball.getParams().x);
        touch(ball, MotionEvent.ACTION_UP, safe.right - 40, 100);
        // 600 ms of main-looper time lets the snap end at safe.right - width, the ball flush with
        // the edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("snapped to the right edge", safe.right - width, ball.getParams().x);
        assertTrue(dotShown(ball, "left") && !dotShown(ball, "right"));

        // Time moves on 100 ms per poll until alpha is 0.5. The ball then sits at safe.right -
        // width / 2, half past the edge.
        waitFor("half-hidden 3 s later", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ball.getAlpha() == 0.5f;
        });
        assertEquals(safe.right - width / 2, ball.getParams().x);

        // Closing the user centre brings the ball back at the full snapped position, not the
        // half-hidden one.
        tap(openUserCentre(), "关闭");
        idle();
        assertNotNull("the ball comes back", ball());
        assertEquals(safe.right - width, ball().getParams().x);

        // Log out removes the ball, and the next login shows it again.
        CommonMrSdk.getInstance().logOut(activity, new Recorder<>());
        assertNull(ball());
        login(null, null);
        assertNotNull("a login after a log out shows the ball", ball());
    }

    @Test
    public void userCentreOfAGuest() {
        String uid = initAndLogin(null, null);
        MrUserCenterDialog uc = openUserCentre();
        // The guest label, the uid and the version line must all be visible.
        assertTrue(shows(uc, "游客") && shows(uc, uid) && shows(uc, "版本号  v1.1.3"));
        View redDot = view(uc, "news_red_dot");
        waitFor("red dot for unread messages", () -> redDot.getVisibility() == View.VISIBLE);

        // For a guest, both the password item and the account-safety item open a new bind dialog,
        // and the latest toast asks for a phone to be bound.
        for (String item : new String[]{"user_center_modify_password_item", "user_center_account_safe_item"}) {
            Dialog before = latestDialog();
            click(uc, item);
            assertTrue(item, latestDialog() != before && latestDialog() instanceof MrBindDialog && latestDialog().isShowing());
            latestDialog().dismiss();
        }
        assertEquals("请先绑定手机号", toast());
        // The real-name item shows the form only after the server's 3001 reply.
        click(uc, "user_center_real_name_item");
        waitFor("real-name form (3001)", () -> latestDialog() instanceof MrRealNameDialog && latestDialog().isShowing());
        latestDialog().dismiss();

        // Opening the message list hides the red dot, and the back button returns to the guest
        // main screen.
        click(uc, "user_center_news_item");
        waitFor("message list", () -> shows(uc, "欢迎") && shows(uc, "维护通知") && shows(uc, "周三 2:00-4:00 停服维护"));
        assertEquals(View.GONE, redDot.getVisibility());
        tap(uc, "返回");
        assertTrue(shows(uc, "游客"));

        click(uc, "user_center_wechat_item");
        // The WeChat code image loads asynchronously, so the test waits for a bitmap.
        ImageView image = (ImageView) view(uc, "mr_uc_wx_image");
        waitFor("WeChat code image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        tap(uc, "返回");
        assertTrue(shows(uc, "游客"));

        // the server marked the messages read: the ball that comes back has no red dot
        DataCacheHandler.setHasRedDot(true);
        tap(uc, "关闭");
        idle();
        // The flag set true above is cleared by the unread query of the returning ball, and
        // neither side shows a dot.
        waitFor("unread query of the returning ball", () -> !DataCacheHandler.hasRedDot());
        assertFalse(dotShown(ball(), "left") || dotShown(ball(), "right"));
    }

    @Test
    public void userCentreBindsPhoneAndModifiesPassword() {
        // Account login by name and password, so this user starts without a phone.
        String uid = initAndLogin("tester", "123456");
        MrUserCenterDialog uc = openUserCentre();
        waitFor("user detail", () -> shows(uc, "tester") && shows(uc, uid));

        // account safety without a phone: bind, then the bound phone is shown
        String phone = "13800000042";
        click(uc, "user_center_account_safe_item");
        Dialog bind = latestDialog();
        type(bind, "mr_bind_phone_et", phone);
        click(bind, "mr_bind_get_code_btn");
        // The code the server issued for that phone is read back and typed into the form.
        waitFor("bind code", () -> server.lastCode(phone) != null);
        type(bind, "mr_bind_code_et", server.lastCode(phone));
        click(bind, "mr_bind_btn");
        // The bind dialog closes, the phone appears in the account-safety view and the server
        // records it for this uid.
        waitFor("bound phone shown", () -> !bind.isShowing() && shows(uc, phone));
        assertEquals(phone, server.phoneOf(uid));
        tap(uc, "返回");
        assertTrue(shows(uc, uid));

        tap(uc, "关闭");
        idle();

        // a new account by code login has a phone, so it is no guest: shown by name, bound, and it sets a password
        CommonMrSdk.getInstance().logOut(activity, new Recorder<>());
        String byCode = "13012348765";
        String codeUid = login(byCode, null);
        MrUserCenterDialog again = openUserCentre();
        waitFor("the name line shows the phone", () -> shows(again, byCode) && shows(again, codeUid));
        click(again, "user_center_account_safe_item");
        // With a bound phone, account safety shows a toast instead of a bind dialog.
        assertEquals("已绑定手机号", toast());

        // The password form shows the phone and needs a code from the server plus the new
        // password; success toasts and returns to the main screen.
        click(again, "user_center_modify_password_item");
        assertTrue(shows(again, byCode));
        tap(again, "获取验证码");
        waitFor("password code", () -> server.lastCode(byCode) != null);
        type(again, "mr_uc_pwd_code", server.lastCode(byCode));
        type(again, "mr_uc_pwd_new", "654321");
        tap(again, "确定");
        waitFor("password modified, back on the main screen", () -> "密码修改成功".equals(toast()) && shows(again, codeUid));

        CommonMrSdk.getInstance().logOut(activity, new Recorder<>());
        // Logging in with the new password gives the same uid, so the change took effect on the
        // server.
        assertEquals(codeUid, login(byCode, "654321"));
    }

    // ---- rules ----

    @Test
    public void noBallWhileTheFloatSwitchIsClosed() {
        login(null, null); // no init: the float switch stays closed
        MrRoleEntity role = new MrRoleEntity();
        role.setRoleid("r1");
        // A role report, which otherwise brings the ball, adds none while the switch is closed.
        CommonMrSdk.getInstance().sendRoleLoginData(activity, role);
        assertNull(ball());
    }

    @Test
    public void notchAdapterFollowsTheMaker() {
        // Each maker string maps to its own adapter class, and a maker not in the list gets the
        // default adapter.
        Object[][] cases = {{"HUAWEI", HuaweiNotchScreenAdapter.class}, {"Xiaomi", XiaomiNotchScreenAdapter.class},
                {"OPPO", OppoNotchScreenAdapter.class}, {"vivo", VivoNotchScreenAdapter.class},
                {"Google", DefaultNotchScreenAdapter.class}};
        for (Object[] c : cases) {
            ShadowBuild.setManufacturer((String) c[0]);
            assertEquals((String) c[0], c[1], NotchScreenAdapter.create(activity).getClass());
        }
    }
}
