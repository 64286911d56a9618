/*
 * Shows a native checkout panel with the product's name and price and five pay-method items, plus
 * a web view that follows the order's pay URL. As in the web checkout, the product is queried once
 * and cached. The first two items check that the matching app is installed, switch to a loading
 * panel and place an order with a fixed channel code; the other three only show a busy message.
 * App-scheme links from the pay page open through the game activity with PAY_REQUEST after a
 * MyPayBack is stored in DataCacheHandler. That callback reports success under the same test as
 * close().
 */
package com.callaren.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrProduct;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.PlaceOrderResponse;
import com.callaren.sdk.entity.response.QueryItemResponse;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.present.pay.PayPresenter;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.utils.AppInstallUtil;
import com.callaren.sdk.utils.DialogUtil;
import com.callaren.sdk.view.MrBaseLayout;
import com.callaren.sdk.widget.MrPayIconView;

import java.util.List;

public class MrYsdkPayLayout extends MrBaseLayout implements MrPayIconView.OnIconClickListener {


    private MrYsdkPayDialog mrYsdkPayDialog;
    private PayPresenter mMrPayPresent;
    private WebView mWebView;
    private Context mContext;
    private ImageView mCloseBtn;
    private TextView mProductName;
    private TextView mProductPrice;
    private MrProduct mMrProduct;


    private View weChatItem;
    private View qqWalletItem;
    private View qqCoinItem;
    private View qqCardItem;
    private View phoneCardItem;


    /**
     * Method panel and loading panel; showLoadingLayout and showPayLayout make one visible and
     * hide the other.
     */
    private View payLayout;
    private View loadingLayout;
    private TextView loadingInfoTv;

    /**
     * Set to QUERY or ORDER before each presenter call; the presenter callbacks branch on it.
     */
    private int mCurrentTask;
    /**
     * Cleared when an order starts and set when it succeeds; close() and isNeedClose() test it.
     */
    private PlaceOrderResponse mResponsePlaceOrderData;


    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;
    /**
     * Request code for startActivityForResult when an external pay app is opened.
     */
    public static final int PAY_REQUEST = 4004;

    public MrYsdkPayLayout(MrYsdkPayDialog mrYsdkPayDialog, Activity mGameAct) {
        super(mGameAct);
        this.mrYsdkPayDialog = mrYsdkPayDialog;
        this.mContext = mrYsdkPayDialog.getContext();
    }

    /**
     * Left empty; progress is shown through loadingLayout via showLoadingLayout instead.
     */
    @Override
    public void dismissLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void initPresenter() {
        if (mMrPayPresent == null) {
            mMrPayPresent = new PayPresenter(mGameAct);
        }
        mMrPayPresent.attachView(this);
        restoreState();
    }

    @Override
    public void initView() {
        int layoutId = ResourceUtil.getLayoutId(mContext, "mr_ysdk_pay");
        View view = ResourceUtil.inflateLayout(mContext, layoutId);
        mrYsdkPayDialog.setContentView(view);

        // All five method items and the close button share this listener; onClick tells them apart
        // by identity.
        initDialog(view);
        mCloseBtn.setOnClickListener(this);

        weChatItem.setOnClickListener(this);
        qqWalletItem.setOnClickListener(this);
        qqCoinItem.setOnClickListener(this);
        qqCardItem.setOnClickListener(this);
        phoneCardItem.setOnClickListener(this);

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // A cached product skips the query and just refills the header.
        if (mMrProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mMrProduct);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            close();
        } else if (view == weChatItem) {        //微信
            // The loading panel is shown before the install check and switched back if the app is
            // missing; with the app present it stays up while the order runs.
            showLoadingLayout("正在进入微信支付");
            if (AppInstallUtil.isWeixinInstalled(mContext)) {
                doPlaceOrder(PayType.WEIXIN);
            } else {
                DialogUtil.showMessage(mGameAct, "抱歉，你未安装微信客户端");
                showPayLayout();
            }
        } else if (view == qqWalletItem) {      //QQ钱包
            showLoadingLayout("正在进入QQ钱包支付");
            if (AppInstallUtil.isQQInstalled(mContext)) {
                doPlaceOrder(PayType.QQWALLET);
            } else {
                DialogUtil.showMessage(mGameAct, "抱歉，QQ未安装或版本太低");
                showPayLayout();
            }
        } else if (view == qqCoinItem) {        //Qq币
            // These three items never place an order; they only show a fixed busy message.
            DialogUtil.showMessage(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (view == qqCardItem) {        //QQ卡
            DialogUtil.showMessage(mGameAct, "系统繁忙:(100-100-20101)");
        } else if (view == phoneCardItem) {              //手机卡
            DialogUtil.showMessage(mGameAct, "系统繁忙:(100-100-20101)");
        }
    }

    private void initDialog(View viewLayout) {
        mWebView = (WebView) ResourceUtil.findViewByName(viewLayout, "mr_webview");
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(viewLayout, "mr_ysdk_dialog_title_bar_button_close");
        mProductName = (TextView) ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_game_product");
        mProductPrice = (TextView) ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_rmb_price");

        weChatItem = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_part_layout_weichat");
        qqWalletItem = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_part_layout_qqwallet");
        qqCoinItem = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_part_layout_qqcoin");
        qqCardItem = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_part_layout_qqcard");
        phoneCardItem = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_part_layout_phonecard");

        loadingInfoTv = (TextView) ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_loading_info");

        payLayout = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_frame_part_2");
        loadingLayout = ResourceUtil.findViewByName(viewLayout, "mr_ysdk_pay_frame_part_3");

        initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);// 开启 Javascript 支持
        settings.setSupportZoom(false);// 关闭webview中缩放
        settings.setDomStorageEnabled(true);// 设置使用够用的localStorage
        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        webView.setWebViewClient(new PayWebViewClient());
    }

    public void close() {
        // Success needs an order placed and answered (mCurrentTask 4002, response present);
        // otherwise error -1.
        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            mrYsdkPayDialog.callbackOnSuccess();
        } else {
            mrYsdkPayDialog.callbackOnError(new MrError(-1, "取消支付"));
        }
    }

    public void dismiss() {
        // Blanks the web view by loading empty content in place of any pay page.
        mWebView.loadData("", "", "utf8");
    }

    /**
     * Same test as close(); MyPayBack uses it to decide whether to report success.
     */
    public boolean isNeedClose() {
        return mCurrentTask > QUERY && mResponsePlaceOrderData != null;
    }

    @Override
    public void onPresentError(int task, MrError error) {
        MrLogger.logError("pay error, error = " + error);
        if (QUERY == mCurrentTask) {
            onQueryError(error);
        } else if (ORDER == mCurrentTask) {
            onOrderError(error);
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        MrLogger.logError("pay present success");
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((QueryItemResponse) data);
        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");
            onOrderSuccess((PlaceOrderResponse) data);
        }
    }

    private void logD(String msg) {
        // Logs under the MrPayWebViewLayout tag with a millisecond timestamp.
        Log.d("MrPayWebViewLayout", "time: " + System.currentTimeMillis() + "  " + msg);
    }

    /**
     * Channel codes sent to the presenter and stored on the pay entity.
     */
    interface PayType {
        String WEIXIN = "swxpay";//微信支付

        String ALIPAY = "alipay";//支付宝支付

        String QQWALLET = "qqpay";//QQ钱包支付
    }


    private void doPlaceOrder(String channel) {
        MrLogger.logDebug("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        // Drops the previous response so a stale order is not counted while this one is pending.
        mResponsePlaceOrderData = null;
        // The channel is written to the pay entity here, as no page link sets it in this layout.
        mrYsdkPayDialog.getMrPayEntity().setChannel(channel);
        mMrPayPresent.placeOrder(mrYsdkPayDialog.getMrPayEntity(), channel);
        logD("下单开始！");
    }

    private void doQueryItemInfo() {
        MrLogger.logDebug("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        String productId = mrYsdkPayDialog.getMrPayEntity().getProductid();
        mMrPayPresent.queryItemInfo(productId);
        logD("查询商品信息开始！");
    }

    /**
     * Saves user id and order id to the local pay-order store, then loads the pay URL, whose
     * app-scheme links the client hands off to other apps.
     */
    private void onOrderSuccess(PlaceOrderResponse responsePlaceOrderData) {

        mResponsePlaceOrderData = responsePlaceOrderData;

        String userId = SharedPreferenceUtil.getUserId(mContext);

        String orderId = mResponsePlaceOrderData.getOrderId();

        MrPayOrderDBHandler.PayOrderEntity entity = new MrPayOrderDBHandler.PayOrderEntity(userId, orderId);

        new MrPayOrderDBHandler(mContext).insertPayOrder(entity);

        String url = responsePlaceOrderData.getPayUrl();
        mWebView.loadUrl(url);
    }

    /**
     * Only toasts or logs; the dialog isn't notified and the loading panel isn't switched back.
     */
    private void onOrderError(MrError error) {
        int errorCode = error.getCode();

        if (MrConstants.RESPONSE_FAIL_CODE.NULL == errorCode) {
            ToastUtil.show(mCtx, "r2_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errorCode) {
            MrLogger.logError("user cancelled the place order task");
        } else {
            ToastUtil.show(mCtx, "r2_err_place_order");
        }
    }

    private void onQuerySuccess(QueryItemResponse responseQueryItemData) {
        List<MrProduct> items = responseQueryItemData.getItems();

        // Exactly one product is required; null, empty or several items become error -7001 and go
        // to onQueryError.
        if (items == null || items.size() != 1) {
            MrLogger.logError("the item queryed error : " + items);
            onQueryError(new MrError(-7001, "item queryed error"));
            return;
        }
        mMrProduct = items.get(0);

        showInfoView(mMrProduct);
    }


    private void showInfoView(MrProduct product) {
        mProductName.setText(product.getProductName());
        // Price is shown with a ￥ prefix, e.g. "6.00" becomes ￥6.00.
        mProductPrice.setText("￥" + product.getPrice());
    }


    private void onQueryError(MrError error) {
        int errorCode = error.getCode();

        if (MrConstants.RESPONSE_FAIL_CODE.NULL == errorCode) {
            ToastUtil.show(mCtx, "r2_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errorCode) {
            MrLogger.logError("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "r2_err_query_item");
        }

        // Unlike order errors, every query error also reaches the dialog's error callback.
        mrYsdkPayDialog.callbackOnError(error);
    }

    @Override
    public void onIconClick(View viewClicked) {

    }

    class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            if (url.startsWith("mqqapi://")) {
                try {
                    // Stores a MyPayBack before opening the link in another app from the game
                    // activity with request code PAY_REQUEST; a failed launch is ignored silently.
                    DataCacheHandler.setMrPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {

                }
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    DataCacheHandler.setMrPayBack(new MyPayBack());
                    mGameAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PAY_REQUEST);
                } catch (Exception e) {

                }
            } else if (url.startsWith("mrgamepayover:")) {
                // mrgamepayover:success reports success; any other suffix, e.g.
                // mrgamepayover:fail, becomes error -1 with message fail. The URL is loaded
                // afterwards either way.
                String callback = url.replace("mrgamepayover:", "");
                if (callback.equals("success")) {
                    MrLogger.logDebug("充值回到成功");
                    mrYsdkPayDialog.callbackOnSuccess();
                } else {
                    MrLogger.logDebug("充值失败" + callback);
                    mrYsdkPayDialog.callbackOnError(new MrError(-1, callback));
                }
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * On onPayBack it reports success only when isNeedClose() holds; otherwise it does nothing and
     * the dialog stays open.
     */
    class MyPayBack implements MrPayBack {

        @Override
        public void onPayBack() {
            if (isNeedClose()) {
                mrYsdkPayDialog.callbackOnSuccess();
            }
        }
    }


    private void showPayLayout() {
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        loadingLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingLayout(String txt) {
        loadingInfoTv.setText(txt);
        loadingLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
    }

}
