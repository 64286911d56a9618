package com.callaren;

import android.app.Dialog;
import android.widget.TextView;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.R;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.dialog.MrRealNameDialog;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.realname.MrQueryRealnameStatePresent;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.floatingwindow.FloatingWindowSmallView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Login, bind phone, switch by phone and real name, and the rules they rest on. */
public class LoginTest extends MrSdkTestBase {

    /**
     * PHONE is used for code login and for binding. BOUND is used only by the bind-then-password
     * case, so it belongs to a different account.
     */
    private static final String PHONE = "13800138000", BOUND = "13911112222";
    private MrLoginDialog login;

    @Test
    public void quickRegisterLogsInWithEveryAfterLoginStep() {
        Recorder<Void> init = new Recorder<>();
        // Init must answer before the dialog opens, so that the after-login steps checked below
        // are set up.
        CommonMrSdk.getInstance().init(activity, new MrInitEntity(), init);
        waitFor("init", init::answered);
        tap(openLogin(), "快速注册");
        ResponseLoginData guest = loggedIn();
        assertTrue(guest.isNew());
        assertFalse(login.isShowing());
        // Token, uid, username and phone must all match the login reply.
        assertSaved(guest);
        assertEquals("guest", SharedPreferenceUtil.getUserType(activity));
        assertEquals(1, called("isForceUpdate"));
        // The floating ball is attached to the activity's window manager.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream()
                .anyMatch(v -> v instanceof FloatingWindowSmallView));
        // the real-name reply shows the queue: the bind prompt (no phone) first, then the real-name form
        awaitShowing(MrBindDialog.class).dismiss();
        awaitShowing(MrRealNameDialog.class).dismiss();
        assertEquals(1, called("realname_state"));
        waitFor("user info", () -> called("userdetail") == 1);
        // the same guest again: same account, and no second bind prompt within 7 days
        MrLoginTokenUtil.clearToken(activity);
        tap(openLogin(), "快速注册");
        ResponseLoginData again = loggedIn();
        assertEquals(guest.getUid(), again.getUid());
        assertFalse(again.isNew());
        // The real-name form shows a second time, but the bind prompt count stays at 1 because the
        // first prompt is inside the 7-day window.
        waitFor("second real-name form", () -> shown(MrRealNameDialog.class).size() == 2);
        assertEquals(1, shown(MrBindDialog.class).size());
    }

    @Test
    public void codeLoginAndAccountLoginLogInAndTheAccountIsPrefilledNextTime() {
        tap(openLogin(), "验证码登录");
        codeLogin(login, PHONE);
        ResponseLoginData byCode = loggedIn();
        assertEquals(PHONE, byCode.getPhone());
        assertSaved(byCode);
        MrLoginTokenUtil.clearToken(activity);
        tap(openLogin(), "账号登录");
        type(R.id.mr_login_account_username_et, "tester");
        type(R.id.mr_login_account_password_et, "123456");
        tap(login, "登录");
        ResponseLoginData byAccount = loggedIn();
        assertEquals("tester", byAccount.getUsername());
        assertSaved(byAccount);
        // Dumps every entry of that preferences file to check that the typed password is not among
        // them.
        String prefs = activity.getSharedPreferences("r2cn_sp", 0).getAll().toString();
        assertFalse("the password is not stored in plain text: " + prefs, prefs.contains("123456"));
        MrLoginTokenUtil.clearToken(activity);
        tap(openLogin(), "账号登录");
        // A successful account login leaves both fields filled in for the next time.
        assertEquals("tester", text(R.id.mr_login_account_username_et));
        assertEquals("123456", text(R.id.mr_login_account_password_et));

        // a guest binds a phone with a password and logs out: the saved phone wins over the empty username
        login.dismiss();
        String guestUid = guestLogin().getUid();
        // The bind dialog is opened with no game callback and is taken as the latest dialog shown.
        new MrSDK().bindPhone(activity, null);
        Dialog bind = latestDialog();
        typeIn(bind, R.id.mr_bind_phone_et, BOUND);
        tap(bind, "获取验证码");
        waitFor("sms code", () -> server.lastCode(BOUND) != null);
        typeIn(bind, R.id.mr_bind_code_et, server.lastCode(BOUND));
        typeIn(bind, R.id.mr_bind_password_et, "pw2468");
        tap(bind, "绑定");
        waitFor("bound", () -> !bind.isShowing());
        // The first pass types the password. The second pass types nothing and relies on the
        // password filled in from the first pass's login. Both must reach the guest's uid.
        for (String password : new String[]{"pw2468", null}) {  // typed, then prefilled from that login
            CommonMrSdk.getInstance().logOut(activity, new Recorder<>());
            tap(openLogin(), "账号登录");
            assertEquals(BOUND, text(R.id.mr_login_account_username_et));
            if (password != null) {
                type(R.id.mr_login_account_password_et, password);
            }
            tap(login, "登录");
            assertEquals(guestUid, loggedIn().getUid());
        }
    }

    @Test
    public void savedTokenSkipsTheDialogRefusedTokenOpensItAndLoginErrorsKeepIt() {
        // The guest login saves a token, which loginWithUI then uses without showing the dialog.
        String uid = guestLogin().getUid();
        Recorder<ResponseLoginData> byToken = new Recorder<>();
        CommonMrSdk.getInstance().loginWithUI(activity, byToken);
        waitFor("token login", byToken::answered);
        assertEquals(uid, byToken.successes.get(0).getUid());
        assertTrue(shown(MrLoginDialog.class).isEmpty());

        MrLoginTokenUtil.saveOrUpdateToken(activity, "refused");
        tap(openLogin(), "账号登录");
        type(R.id.mr_login_account_username_et, "tester");
        loginFailsWithToast("bad", "107 : password error");        // a server error: its code and message
        loginFailsWithToast("", "账号或密码不能为空");                 // 109: its own text
        server.stop();
        loginFailsWithToast("123456", "网络异常，请检查网络");         // no reply (-3000)
        // a cancelled login (-3001) says nothing
        List<Runnable> held = new ArrayList<>();
        // From here on, AsyncTasks are only queued, so the login request is still pending when its
        // spinner is cancelled.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        int toasts = ShadowToast.shownToastCount();
        tap(login, "登录");
        latestDialog().cancel();  // the player cancels the loading spinner
        // The queued entry is the task's Future, and cancelling the spinner must cancel it.
        waitFor("login cancelled", () -> ((Future<?>) held.get(0)).isCancelled());
        // The toast count is unchanged and the game gets no callback, while the dialog stays open.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(login.isShowing());
        assertFalse(loginRecorder.answered());
    }

    @Test
    public void guestLoginWithoutUiGivesTheSameDeviceTheSameGuest() {
        ResponseLoginData first = guestLogin();
        ResponseLoginData second = guestLogin();
        // Only the first call creates the account; the second finds the same one, and the stored
        // token is the newest one.
        assertTrue(first.isNew());
        assertFalse(second.isNew());
        assertEquals(first.getUid(), second.getUid());
        assertEquals(second.getToken(), MrLoginTokenUtil.getToken(activity));
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenBinds() {
        String uid = guestLogin().getUid();
        Recorder<ResponseBindData> bound = new Recorder<>();
        new MrSDK().bindPhone(activity, bound);
        Dialog bind = latestDialog();
        typeIn(bind, R.id.mr_bind_phone_et, PHONE);
        tap(bind, "获取验证码");
        waitFor("sms code", () -> server.lastCode(PHONE) != null);
        typeIn(bind, R.id.mr_bind_code_et, "0" + server.lastCode(PHONE));
        tap(bind, "绑定");
        waitFor("refused", () -> "code error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        // After a refusal the dialog stays open and the callback is silent until a correct code is
        // sent.
        assertFalse(bound.answered());
        typeIn(bind, R.id.mr_bind_code_et, server.lastCode(PHONE));
        tap(bind, "绑定");
        waitFor("bound", bound::answered);
        assertEquals(PHONE, bound.successes.get(0).getPhone());
        assertFalse(bind.isShowing());
        assertEquals(PHONE, SharedPreferenceUtil.getPhone(activity));
        assertEquals(PHONE, server.phoneOf(uid));
    }

    @Test
    public void switchByPhoneLogsInToThePhonesAccount() {
        String guestUid = guestLogin().getUid();
        Recorder<ResponseLoginData> switched = new Recorder<>();
        // Opens a code-login screen in a dialog; a successful login switches to the phone's
        // account rather than the guest's.
        new MrSDK().switchUidByPhone(activity, switched);
        codeLogin(latestDialog(), PHONE);
        waitFor("switched", switched::answered);
        ResponseLoginData data = switched.successes.get(0);
        assertNotEquals(guestUid, data.getUid());
        assertEquals(PHONE, server.phoneOf(data.getUid()));
        assertSaved(data);
    }

    @Test
    public void realNameFormVerifiesTheAccount() {
        tap(openLogin(), "验证码登录");
        codeLogin(login, PHONE);
        String uid = loggedIn().getUid();
        Dialog form = awaitShowing(MrRealNameDialog.class);
        typeIn(form, R.id.mr_realname_fullname_et, "张三");
        typeIn(form, R.id.mr_realname_idcard_et, "11010519491231002X");
        tap(form, "提交");
        waitFor("verified", () -> !form.isShowing());
        assertTrue(server.isRealNameVerified(uid));
        new MrQueryRealnameStatePresent(activity).doQueryRealnameState(3001, uid, "");
        waitFor("verified toast", () -> "已实名认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindPromptWaitsSevenDaysAfterTheLastOne() {
        // The 7-day window is in milliseconds. With no time stored the prompt is due. A popup a
        // minute inside the window blocks it, and a popup a minute outside allows it.
        long now = System.currentTimeMillis(), week = 7L * 24 * 60 * 60 * 1000, minute = 60 * 1000;
        assertTrue(SharedPreferenceUtil.isBindWarn(activity));
        SharedPreferenceUtil.setBindWarnPopupTime(activity, now - week + minute);
        assertFalse(SharedPreferenceUtil.isBindWarn(activity));
        SharedPreferenceUtil.setBindWarnPopupTime(activity, now - week - minute);
        assertTrue(SharedPreferenceUtil.isBindWarn(activity));
    }

    @Test
    public void theGameHearsOnceEvenWhenTheLoginSucceedsTwice() {
        tap(openLogin(), "快速注册");
        // Both taps start a login, and the update check runs for each of them.
        tap(login, "快速注册");  // a double tap: two logins reach the same wrapped callback
        waitFor("both update checks", () -> called("isForceUpdate") == 2);
        // requests run one after another, so a later one answers after the second login is through
        guestLogin();
        // The game still received exactly one success and no failure.
        assertEquals(1, loginRecorder.successes.size());
        assertTrue(loginRecorder.failures.isEmpty());
    }

    // ---- helpers ----

    private Recorder<ResponseLoginData> loginRecorder;

    /** The game calls loginWithUI and the login dialog shows. */
    private Dialog openLogin() {
        // A fresh recorder per open, so loggedIn and loginFailsWithToast read only this open's
        // result.
        loginRecorder = new Recorder<>();
        CommonMrSdk.getInstance().loginWithUI(activity, loginRecorder);
        login = awaitShowing(MrLoginDialog.class);
        return login;
    }

    private ResponseLoginData loggedIn() {
        waitFor("login", loginRecorder::answered);
        // Fails if any failure was recorded; otherwise returns the first success.
        assertTrue(loginRecorder.failures.isEmpty());
        return loginRecorder.successes.get(0);
    }

    private ResponseLoginData guestLogin() {
        Recorder<ResponseLoginData> guest = new Recorder<>();
        CommonMrSdk.getInstance().loginByGuest(activity, guest);
        waitFor("guest login", guest::answered);
        return guest.successes.get(0);
    }

    private void loginFailsWithToast(String password, String toast) {
        type(R.id.mr_login_account_password_et, password);
        tap(login, "登录");
        // Waits for this exact toast text, then checks that the dialog stays open and the game got
        // no answer.
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertFalse(loginRecorder.answered());
    }

    private void assertSaved(ResponseLoginData data) {
        assertEquals(data.getToken(), MrLoginTokenUtil.getToken(activity));
        assertEquals(data.getUid(), SharedPreferenceUtil.getUserId(activity));
        assertEquals(data.getUsername(), SharedPreferenceUtil.getUsername(activity));
        assertEquals(data.getPhone(), SharedPreferenceUtil.getPhone(activity));
    }

    private void type(int id, String text) {
        typeIn(login, id, text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private long called(String ac) {
        // Counts the recorded requests whose text ends with "ac=" followed by the given name.
        return server.calls().stream().filter(c -> c.endsWith("ac=" + ac)).count();
    }

    private static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> list = new ArrayList<>();
        // The shown-dialog list includes dismissed dialogs, so a count here covers every dialog of
        // the type shown so far.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                list.add(type.cast(d));
            }
        }
        return list;
    }

    private static <T extends Dialog> T awaitShowing(Class<T> type) {
        waitFor(type.getSimpleName(), () -> shown(type).stream().anyMatch(Dialog::isShowing));
        // The reduce keeps the last match, which is the newest dialog of the type that is still
        // showing.
        return shown(type).stream().filter(Dialog::isShowing).reduce((a, b) -> b).get();
    }
}
