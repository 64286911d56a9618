/*
 * Drives the SDK's payment flows end to end against the local server held in the base class's
 * `server` field. The flows covered are web-page pay through simulated WebView navigations, Ysdk
 * dialog pay, rejection of invalid pay entities, and the retry of pay results stored in a table.
 * The two order tables and the dialog queue are also checked. Helpers find shown dialogs and their
 * views by resource name and read the WebView's last loaded url through Robolectric's shadow.
 * In-page navigation is faked by calling the WebView client's shouldOverrideUrlLoading directly.
 * Order numbers are always read from index 0 of the server's order list, taken as the order the
 * running test created.
 */
package com.callaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.common.entity.request.ThirdPayResultRequestData;
import com.callaren.common.present.pay.ThirdPayResultPresent;
import com.callaren.common.task.ThirdPayResultTask;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.handler.PayOrderDBHandler;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.widget.MrLoadingView;
import com.callaren.stub.MrServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web page pay, Ysdk pay, the pay-result retry, and the order tables and dialog queue they rest on. */
public class PayTest extends MrSdkTestBase {

    /**
     * One callback recorder shared by every pay call in this class; tests count its successes and
     * failures lists to see how often and how the SDK answered.
     */
    private final Recorder<Void> paid = new Recorder<>();

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first of the given type
     * that is still showing, or null. A dismissed dialog of that type is skipped, so a test can
     * check that a dialog closed.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Looks a view up by its resource name under the dialog's decor view, so tests reach SDK
     * layouts without generated R ids.
     */
    private static View find(Dialog dialog, String name) {
        return ResourceUtil.findViewByName(dialog.getWindow().getDecorView(), name);
    }

    /**
     * Stays null until the pay WebView has loaded a url; tests poll it with waitFor because the
     * load follows asynchronous server calls.
     */
    private static String lastUrl(Dialog dialog) {
        return shadowOf((WebView) find(dialog, "mr_webview")).getLastLoadedUrl();
    }

    /** The page inside the pay WebView navigates to the given url. */
    private static void navigate(Dialog dialog, String url) {
        // The return value of shouldOverrideUrlLoading is ignored; only the SDK's interception of
        // custom schemes such as mrgamepay: matters here, with no real page load.
        WebView web = (WebView) find(dialog, "mr_webview");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * A new handler on each call, so every call reads the table's current rows.
     */
    private List<MrPayOrderDBHandler.PayOrderEntity> orderRows() {
        return new MrPayOrderDBHandler(activity).getAllPayOrder();
    }

    /**
     * The pay page url the SDK is expected to load for the first order the server created; it
     * throws an index error if no order exists yet.
     */
    private String payUrl() {
        return server.baseUrl() + "/pay/page?cno=" + server.orders().get(0);
    }

    @Test
    public void payByWebPage() throws Exception {
        // Debug logging is turned on so the pay report line reaches ShadowLog and can be checked
        // at the end of the test.
        MrLogger.setDebugEnabled(true);
        Recorder<ResponseLoginData> login = new Recorder<>();
        CommonMrSdk.getInstance().loginWithUI(activity, login);
        // A guest login first, so the session has a uid that pay copies into the entity.
        tap(latestDialog(), "快速注册");
        waitFor("login", login::answered);
        String uid = login.successes.get(0).getUid();

        MrPayEntity entity = payEntity("r1", 600);
        CommonMrSdk.getInstance().pay(activity, entity, paid);
        assertEquals(uid, entity.getUid());
        MrPayWebViewDialog dialog = shown(MrPayWebViewDialog.class);
        waitFor("product page", () -> lastUrl(dialog) != null);
        // The amount 600 given to payEntity shows in the url as price=6.00, a factor of 100 with
        // two decimals.
        assertTrue(lastUrl(dialog), lastUrl(dialog).startsWith(server.baseUrl() + "/?") && lastUrl(dialog).contains("price=6.00"));

        // the player follows a channel link of the product page the stand-in serves for that url
        String page = new String(new URL(lastUrl(dialog)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The product line pairs the name with its price. The regex takes the first mrgamepay:
        // link: group 1 is the whole url and group 2 the channel word after the colon.
        assertTrue(page, page.contains("60 金币 6.00"));
        Matcher link = Pattern.compile("href=\"(mrgamepay:(\\w+))\"").matcher(page);
        assertTrue(page, link.find());
        String channel = link.group(2);
        // Following the channel link makes the SDK place an order with that channel and then load
        // the pay page for the new order number.
        navigate(dialog, link.group(1));
        waitFor("pay url", () -> lastUrl(dialog).contains("/pay/page"));
        assertEquals(channel, server.channelOf(server.orders().get(0)));
        assertEquals(payUrl(), lastUrl(dialog));
        // Placing the order also writes one row pairing the logged-in uid with the order number;
        // both are checked as one joined string.
        MrPayOrderDBHandler.PayOrderEntity row = orderRows().get(0);
        assertEquals(uid + " " + server.orders().get(0), row.getUid() + " " + row.getCno());

        new URL(payUrl()).openStream().close(); // the player pays on the page
        // The mrgamepayover:success scheme ends the flow at once: exactly one success and a closed
        // dialog. The order check that deletes the row runs later, hence the waitFor.
        navigate(dialog, "mrgamepayover:success");
        assertEquals(1, paid.successes.size());
        assertFalse(dialog.isShowing());
        waitFor("order check deletes the row", () -> orderRows().isEmpty());
        // The order check shows up in the server's call log as an orderState call.
        assertTrue(server.calls().stream().anyMatch(c -> c.contains("ac=orderState")));
        // The pay report is logged under the mr_sdk_cn tag and must carry both the uid and the
        // chosen channel as payType.
        assertTrue("payment reported", ShadowLog.getLogsForTag("mr_sdk_cn").stream().anyMatch(
                l -> l.msg.contains("reportPay") && l.msg.contains("uid=" + uid) && l.msg.contains("payType=" + channel)));
    }

    @Test
    public void invalidEntityAndClosingBeforeAnOrderFail() {
        // Both bad entities are rejected before any dialog opens, one failure each. Index 1, the
        // zero-amount one, carries PAY_ERROR.
        CommonMrSdk.getInstance().pay(activity, payEntity(null, 600), paid); // a required field missing
        CommonMrSdk.getInstance().pay(activity, payEntity("r1", 0), paid);   // no money
        // Runs any callbacks posted to the main looper before the failures are counted.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(latestDialog());
        assertEquals(2, paid.failures.size());
        assertEquals(MrConstants.RESPONSE_FAIL_CODE.PAY_ERROR, paid.failures.get(1).getCode());
        // Cleared so the failure from closing the dialog below sits at index 0.
        paid.failures.clear();

        CommonMrSdk.getInstance().pay(activity, payEntity("r1", 600), paid);
        MrPayWebViewDialog dialog = shown(MrPayWebViewDialog.class);
        waitFor("product page", () -> lastUrl(dialog) != null);
        // Closing before a channel is chosen fails with code -1, closes the dialog and places no
        // order on the server.
        find(dialog, "mr_close").performClick();
        assertEquals(-1, paid.failures.get(0).getCode());
        assertFalse(dialog.isShowing());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void payByYsdkPage() throws Exception {
        usePlatform("tencent");
        Recorder<Void> init = new Recorder<>();
        CommonMrSdk.getInstance().init(activity, new MrInitEntity(), init);
        waitFor("init", init::answered);
        MrPayEntity entity = payEntity("r1", 600);
        // Paystatus 1 selects the Ysdk dialog. A loading spinner shows first and is closed once
        // the dialog is filled.
        entity.setPaystatus(1);
        CommonMrSdk.getInstance().pay(activity, entity, paid);
        Dialog spinner = latestDialog();
        assertTrue(spinner instanceof MrLoadingView && spinner.isShowing());

        // Waits for both the dialog and its product text, since the dialog can be shown before the
        // product data arrives.
        waitFor("Ysdk dialog with the product", () -> shown(MrYsdkPayDialog.class) != null
                && "60 金币".contentEquals(((TextView) find(shown(MrYsdkPayDialog.class), "mr_ysdk_pay_game_product")).getText()));
        MrYsdkPayDialog dialog = shown(MrYsdkPayDialog.class);
        assertEquals("￥6.00", ((TextView) find(dialog, "mr_ysdk_pay_rmb_price")).getText().toString());
        assertFalse(spinner.isShowing());

        String busy = "系统繁忙:(100-100-20101)";
        // Each row is an option suffix and the alert message expected after tapping it. Without
        // the WeChat package installed, WeChat gives the not-installed alert and the three other
        // options give the same busy message. None of them places an order.
        String[][] answers = {{"weichat", "抱歉，你未安装微信客户端"}, {"qqcoin", busy}, {"qqcard", busy}, {"phonecard", busy}};
        for (String[] answer : answers) {
            find(dialog, "mr_ysdk_pay_part_layout_" + answer[0]).performClick();
            assertEquals(answer[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertTrue(server.orders().isEmpty());

        // Adding a package with the WeChat package name to the shadow package manager lets the
        // WeChat option go on, place an order and load its pay page.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        find(dialog, "mr_ysdk_pay_part_layout_weichat").performClick();
        waitFor("pay url", () -> lastUrl(dialog) != null);
        assertEquals(payUrl(), lastUrl(dialog));
        assertEquals(server.orders().get(0), orderRows().get(0).getCno());

        navigate(dialog, "weixin://wap/pay?prepayid=1");
        assertEquals(4004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        CommonMrSdk.getInstance().onActivityResult(4004, Activity.RESULT_OK, null, activity);
        assertEquals(1, paid.successes.size());
        assertFalse(dialog.isShowing());
        waitFor("order check", () -> orderRows().isEmpty());
    }

    @Test
    public void payResultWithNoReplyIsStoredAndSentAgainWhenTheServerAnswers() {
        // With the server stopped, the pay-result task gets no reply and keeps the result as a row
        // in the PayOrderDBHandler table.
        server.stop();
        ThirdPayInfo info = new ThirdPayInfo("wx-result");
        info.setCno("MR-late");
        new ThirdPayResultTask(new ThirdPayResultPresent(), new ThirdPayResultRequestData(activity, info)).executeTask();
        PayOrderDBHandler table = new PayOrderDBHandler(activity);
        waitFor("stored", () -> !table.getAllPayOrder().isEmpty());
        long start = SystemClock.uptimeMillis();
        // PayOrderHandler sleeps its 60 s (Robolectric's clock) only after a round with no reply
        waitFor("a failed round", () -> SystemClock.uptimeMillis() >= start + 60000);
        // After a full failed round the row is still there with its order number.
        assertEquals("MR-late", table.getAllPayOrder().get(0).getCno());

        // A new server is started and its base url put into the mr.server property so the next
        // retry round can reach it. The row is then deleted, and the order was notified exactly
        // once.
        server = MrServerStub.start(0);
        System.setProperty("mr.server", server.baseUrl());
        waitFor("sent and deleted", () -> table.getAllPayOrder().isEmpty());
        assertEquals(Collections.singletonList("MR-late"), server.notifiedOrders());
    }

    @Test
    public void sdkStartSendsStoredPayResults() {
        // A row left in the result table is sent once MrSDK init starts, then deleted; the server
        // lists that order once.
        PayOrderDBHandler table = new PayOrderDBHandler(activity);
        table.insertPayOrder(new PayOrderDBHandler.R2PayOrder("MR-left", "data"));
        new MrSDK().init(activity, new MrInitEntity(), new Recorder<>());
        waitFor("sent and deleted", () -> table.getAllPayOrder().isEmpty());
        assertEquals(Collections.singletonList("MR-left"), server.notifiedOrders());
    }

    /**
     * Each table gets two rows. Deleting the row read first must leave exactly the other one,
     * checked as the count and fields joined into one string.
     */
    @Test
    public void orderTablesDeleteTheRightRow() {
        MrPayOrderDBHandler orders = new MrPayOrderDBHandler(activity);
        orders.insertPayOrder(new MrPayOrderDBHandler.PayOrderEntity("u1", "c1"));
        orders.insertPayOrder(new MrPayOrderDBHandler.PayOrderEntity("u2", "c2"));
        orders.deletePayOrder(orders.getAllPayOrder().get(0));
        List<MrPayOrderDBHandler.PayOrderEntity> left = orders.getAllPayOrder();
        assertEquals("1 u2 c2", left.size() + " " + left.get(0).getUid() + " " + left.get(0).getCno());

        PayOrderDBHandler results = new PayOrderDBHandler(activity);
        results.insertPayOrder(new PayOrderDBHandler.R2PayOrder("c1", "d1"));
        results.insertPayOrder(new PayOrderDBHandler.R2PayOrder("c2", "d2"));
        results.deletePayOrder(results.getAllPayOrder().get(0));
        List<PayOrderDBHandler.R2PayOrder> rest = results.getAllPayOrder();
        assertEquals("1 c2 d2", rest.size() + " " + rest.get(0).getCno() + " " + rest.get(0).getPayData());
    }

    @Test
    public void dialogManagerShowsQueuedDialogsOneAfterAnother() {
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        // Queued dialogs stay hidden until showDialogs is called.
        DialogManager.getInstance().addDialog(first);
        DialogManager.getInstance().addDialog(second);
        assertFalse(first.isShowing() || second.isShowing());

        DialogManager.getInstance().showDialogs();
        // Only the head of the queue shows; the next one shows after the first is dismissed and
        // the main looper runs.
        assertTrue(first.isShowing() && !second.isShowing());
        first.dismiss();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(second.isShowing());
        second.dismiss();
        shadowOf(activity.getMainLooper()).idle();
        // On an empty queue showDialogs shows nothing, and no dismissed dialog comes back.
        DialogManager.getInstance().showDialogs(); // the queue is empty now
        assertFalse(first.isShowing() || second.isShowing());
    }
}
