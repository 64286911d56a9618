/*
 * Shows a full-screen web checkout inside the pay dialog and drives it through presenter callbacks
 * and links caught from the page. After the presenter attaches, it queries the product by id, then
 * loads a remote page with the product details as query parameters. PayWebViewClient catches every
 * navigation: a mrgamepay: link places an order for that channel, and the returned pay URL is
 * saved in the local pay-order store and then loaded. mrgamepayover: links and close() report
 * success or error to the dialog, and app-scheme links go to other apps by intent. mCurrentTask
 * must be set before each presenter call, because the callbacks branch on it.
 */
package com.callaren.sdk.view.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrProduct;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.PlaceOrderResponse;
import com.callaren.sdk.entity.response.QueryItemResponse;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.present.pay.PayPresenter;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkRequester;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.utils.HttpUtil;
import com.callaren.sdk.view.MrBaseLayout;
import com.callaren.sdk.widget.MrPayIconView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MrPayWebViewLayout extends MrBaseLayout implements MrPayIconView.OnIconClickListener {

    private static final String TAG = "MrPayWebViewLayout";

    /**
     * Owning dialog: supplies the pay entity and receives the final success or error callback.
     */
    private MrPayWebViewDialog mrPayWebViewDialog;
    private PayPresenter mMrPayPresent;
    private WebView mWebView;
    private Context mContext;
    private ImageView mCloseBtn;
    private Button mBackBtn;
    private TextView mTitleTxt;
    private ViewGroup mParent;
    private MrProduct mMrProduct;

    /**
     * Which request the next presenter callback belongs to (QUERY or ORDER); onPresentSuccess and
     * onPresentError branch on this field, not on their task argument.
     */
    private int mCurrentTask;
    /**
     * Response of the latest successful order; cleared when a new order starts, so close() reports
     * success only after that order has come back.
     */
    private PlaceOrderResponse mResponsePlaceOrderData;


    /**
     * Codes are ordered so that close() can test mCurrentTask > QUERY to mean an order was
     * started.
     */
    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;

    public MrPayWebViewLayout(MrPayWebViewDialog mrPayWebViewDialog, Activity mGameAct) {
        super(mGameAct);
        this.mrPayWebViewDialog = mrPayWebViewDialog;
        this.mContext = mrPayWebViewDialog.getContext();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * Reuses an existing presenter on re-init, attaches this view, then restoreState queries the
     * product only if none is cached yet.
     */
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
        // Fills the screen on a white window; the close listener is set after initDialog because
        // mCloseBtn is looked up there.
        int layoutId = ResourceUtil.getLayoutId(mContext, "mr_webview_page");
        View view = ResourceUtil.inflateLayout(mContext, layoutId);
        mParent = (ViewGroup) view;
        mrPayWebViewDialog.setContentView(view);
        mrPayWebViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mrPayWebViewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        initDialog(view);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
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
        }
    }

    private void initDialog(View viewLayout) {
        mWebView = (WebView) ResourceUtil.findViewByName(viewLayout, "mr_webview");
        mCloseBtn = (ImageView) ResourceUtil.findViewByName(viewLayout, "mr_close");
        mTitleTxt = (TextView) ResourceUtil.findViewByName(viewLayout, "mr_webview_title");

        initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);// 开启 Javascript 支持
        settings.setSupportZoom(false);// 关闭webview中缩放
        settings.setDomStorageEnabled(true);// 设置使用够用的localStorage
        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        // PayWebViewClient returns true for every URL, so pages load only through its explicit
        // loadUrl calls.
        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * Success needs an order placed and answered, e.g. mCurrentTask 4002 with a non-null response;
     * during the query (4001) or after a failed order the dialog gets error -1.
     */
    public void close() {
        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            mrPayWebViewDialog.callbackOnSuccess();
        } else {
            mrPayWebViewDialog.callbackOnError(new MrError(-1, "取消支付"));
        }
    }

    /**
     * Blanks the web view by loading empty content in place of any pay page.
     */
    public void dismiss() {
        mWebView.loadData("", "", "utf8");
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
        Log.d(TAG, "time: " + System.currentTimeMillis() + "  " + msg);
    }

    /**
     * Drops the previous response before requesting, so close() cannot count a stale order as
     * success while this one is pending.
     */
    private void doPlaceOrder(String channel) {
        MrLogger.logDebug("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        mResponsePlaceOrderData = null;
        mMrPayPresent.placeOrder(mrPayWebViewDialog.getMrPayEntity(), channel);
        logD("下单开始！");
    }

    private void doQueryItemInfo() {
        MrLogger.logDebug("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        String productId = mrPayWebViewDialog.getMrPayEntity().getProductid();
        mMrPayPresent.queryItemInfo(productId);
        logD("查询商品信息开始！");
    }

    /**
     * Records user id and order id in the local pay-order store before the returned pay URL is
     * opened.
     */
    private void onOrderSuccess(PlaceOrderResponse responsePlaceOrderData) {

        mResponsePlaceOrderData = responsePlaceOrderData;

        String userId = SharedPreferenceUtil.getUserId(mContext);

        String orderId = mResponsePlaceOrderData.getOrderId();

        MrPayOrderDBHandler.PayOrderEntity entity = new MrPayOrderDBHandler.PayOrderEntity(userId, orderId);

        new MrPayOrderDBHandler(mContext).insertPayOrder(entity);

        String url = responsePlaceOrderData.getPayUrl();

        loadUrl(url);
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * If HttpUtil.buildQuery throws, the stack trace is printed and nothing is loaded, but the web
     * view is still made visible.
     */
    private void loadUrl(String url, Map<String, String> param) {
        //请求数据
        try {
            String queryString = HttpUtil.buildQuery(param, true);
            logD(url + "?" + queryString);
            mWebView.loadUrl(url + "?" + queryString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Only toasts or logs; the dialog is not notified, so the page stays open for another attempt.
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

    /**
     * Exactly one product is required: a null list, an empty one or two items all become error
     * -7001 and end the flow through onQueryError.
     */
    private void onQuerySuccess(QueryItemResponse responseQueryItemData) {
        List<MrProduct> items = responseQueryItemData.getItems();

        if (items == null || items.size() != 1) {
            MrLogger.logError("the item queryed error : " + items);
            onQueryError(new MrError(-7001, "item queryed error"));
            return;
        }
        mMrProduct = items.get(0);

        showInfoView(mMrProduct);
    }


    private void showInfoView(MrProduct product) {
        Map<String, String> map = new HashMap<>();
        map.put("s", "PayApi.webPayView");
        map.put("productName", product.getProductName());
        map.put("productDesc", product.getProductDesc());
        map.put("price", product.getPrice());
        map.put("clineVersion", MrConstants.SDK_VERSION);

        loadUrl(NetworkRequester.resolveUrl("https://phalapi.gamepay.example/"), map);
    }


    /**
     * Unlike order errors, every query error is also passed to the dialog's error callback.
     */
    private void onQueryError(MrError error) {
        int errorCode = error.getCode();

        if (MrConstants.RESPONSE_FAIL_CODE.NULL == errorCode) {
            ToastUtil.show(mCtx, "r2_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errorCode) {
            MrLogger.logError("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "r2_err_query_item");
        }

        mrPayWebViewDialog.callbackOnError(error);
    }

    @Override
    public void onIconClick(View viewClicked) {

    }

    class PayWebViewClient extends WebViewClient {


        /**
         * API 24+ entry point; forwards the URL string so both variants share one routing path.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
            } else if (url.startsWith("mqqapi://")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
            } else if (url.startsWith("mrgamepay:")) {
                // e.g. mrgamepay:swxpay gives channel swxpay; the colon keeps mrgamepayover: links
                // out of this branch. replace strips every occurrence of the prefix, not only the
                // leading one.
                String channel = url.replace("mrgamepay:", "");
                mrPayWebViewDialog.getMrPayEntity().setChannel(channel);
                doPlaceOrder(channel);
            } else if (url.startsWith("mrgamepayover:")) {
                // mrgamepayover:success reports success; any other suffix, e.g.
                // mrgamepayover:fail, becomes error -1 with message fail. The URL is loaded
                // afterwards either way.
                String callback = url.replace("mrgamepayover:", "");
                if (callback.equals("success")) {
                    MrLogger.logDebug("充值回到成功");
                    mrPayWebViewDialog.callbackOnSuccess();
                } else {
                    MrLogger.logDebug("充值失败" + callback);
                    mrPayWebViewDialog.callbackOnError(new MrError(-1, callback));
                }
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }


}
