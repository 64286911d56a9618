/*
 * Builds the user center as one container that shows either the main layout from
 * UserCenterMineLayout or one sub view at a time, and the close button dismisses the whole dialog.
 * Sub views are inflated fresh by showSubView, which also wires their back button to return to the
 * main view. Network work goes through MrUserCenterPresent, which is attached to this dialog. Its
 * results are handled in onPresentSuccess and onPresentError, dispatched on the present's api
 * constants. Results are drawn into the current sub view, so each query is started only after its
 * sub view is shown.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseMessageListData;
import com.callaren.sdk.entity.response.ResponseWxCodeData;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.usercenter.MrUserCenterPresent;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.view.MrBaseView;
import com.callaren.sdk.view.floatingwindow.UserCenterMineLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心：主界面为 UserCenterMineLayout，子界面（绑定结果、修改密码、退出、微信小程序码、消息）换入同一个容器，
 * 每个子界面的“返回”回到主界面
 */
public class MrUserCenterDialog extends Dialog implements MrBaseView {

    private Activity mActivity;
    /**
     * Holds one child at a time, because setViewContainerContent clears it before adding.
     */
    private ViewGroup mContainer;
    private View mRedDot;
    private UserCenterMineLayout mMineLayout;
    private MrUserCenterPresent mPresent;
    /**
     * The sub view currently shown. find looks up views only inside it, so find is meaningful only
     * after showSubView.
     */
    private View mSubView;

    public MrUserCenterDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ResourceUtil.inflateLayout(activity, ResourceUtil.getLayoutIdentifier(activity, "mr_user_center_dialog"));
        setContentView(view);
        mContainer = (ViewGroup) ResourceUtil.findViewByName(view, "mr_user_center_container");
        mRedDot = ResourceUtil.findViewByName(view, "news_red_dot");
        ResourceUtil.findViewByName(view, "mr_user_center_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPresent = new MrUserCenterPresent(activity);
        mPresent.attachView(this);
        mMineLayout = new UserCenterMineLayout(activity, this);
        mMineLayout.initView();
        mMineLayout.initPresenter();
    }

    public void setViewContainerContent(View view) {
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    /**
     * 回到主界面
     */
    private void showMine() {
        // Returns by calling initView again on the same main layout object. mSubView keeps
        // pointing at the old sub view afterwards.
        mMineLayout.initView();
    }

    /**
     * 换入一个子界面，它的“返回”回到主界面
     */
    private View showSubView(String layoutName) {
        // Inflated anew on each call, so its fields and lists start empty every time a sub view
        // opens.
        mSubView = ResourceUtil.inflateLayout(mActivity, ResourceUtil.getLayoutIdentifier(mActivity, layoutName));
        find("mr_uc_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMine();
            }
        });
        setViewContainerContent(mSubView);
        return mSubView;
    }

    private View find(String name) {
        return ResourceUtil.findViewByName(mSubView, name);
    }

    /**
     * The password field is hidden whenever a non-empty username is already stored.
     */
    private void showBindDialog(MrCallback<ResponseBindData> callback) {
        MrBindDialog dialog = new MrBindDialog(mActivity, callback);
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(mActivity))) {
            dialog.setEditPasswordGone();
        }
        dialog.show();
    }

    /**
     * MrBindDialog shows its own failure toasts and forwards only success, so the empty onFail has
     * nothing to handle.
     */
    public void showBind() {
        // 绑定成功后查询绑定的手机号，显示绑定结果
        showBindDialog(new MrCallback<ResponseBindData>() {
            @Override
            public void onSuccess(ResponseBindData data) {
                mMineLayout.doGetBindPhone();
            }

            @Override
            public void onFail(MrError error) {
            }
        });
    }

    /**
     * With a null callback, MrBindDialog still saves the phone and closes, but nothing here is
     * refreshed.
     */
    public void showBindPhone() {
        showBindDialog(null);
    }

    public void showBindPhoneSuccess(String phone) {
        showSubView("mr_user_center_bind_success");
        ((TextView) find("mr_uc_bind_phone_text")).setText(phone);
    }

    public void showModifyPassword(final String phone) {
        showSubView("mr_user_center_modify_password");
        ((TextView) find("mr_uc_pwd_phone")).setText(phone);
        // The code and the new password are read untrimmed when confirm is tapped. The phone is
        // the one passed in, and the user cannot edit it here.
        final EditText codeEt = (EditText) find("mr_uc_pwd_code");
        final EditText passwordEt = (EditText) find("mr_uc_pwd_new");
        find("mr_uc_pwd_send_code").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.sendCode(phone);
            }
        });
        find("mr_uc_pwd_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.modifyPassword(phone, codeEt.getText().toString(), passwordEt.getText().toString());
            }
        });
    }

    public void showLogout(String username) {
        showSubView("mr_user_center_logout");
        ((TextView) find("mr_uc_logout_name")).setText(username);
        find("mr_uc_logout_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is cleared and the dialog closed before the game's logout callback
                // runs; that callback receives null and runs only if one is registered.
                MrLoginTokenUtil.clearToken(mActivity);
                dismiss();
                if (DataCacheHandler.getLogoutCallback() != null) {
                    DataCacheHandler.getLogoutCallback().onSuccess(null);
                }
            }
        });
    }

    public void showWxCode() {
        showSubView("mr_user_center_wx_code");
        // The query starts after the sub view exists, so the image view is in place when the
        // result arrives.
        mPresent.queryWxCode(SharedPreferenceUtil.getUserId(mActivity));
    }

    public void showMessageList() {
        showSubView("mr_user_center_message_list");
        mPresent.queryMessageList(SharedPreferenceUtil.getUserId(mActivity));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPresentSuccess(int api, ResponseData data) {
        if (api == MrUserCenterPresent.API_SEND_CODE) {
            ToastUtil.show(mActivity, "mr_uc_code_sent");
        } else if (api == MrUserCenterPresent.API_MODIFY_PASSWORD) {
            ToastUtil.show(mActivity, "mr_uc_pwd_modified");
            // After a password change, the user is sent back to the main view.
            showMine();
        } else if (api == MrUserCenterPresent.API_WX_CODE) {
            // The image arrives as Base64 text. If the bytes are not a decodable image,
            // decodeByteArray returns null and the image view is cleared.
            byte[] bytes = Base64.decode(((ResponseWxCodeData) data).getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ((ImageView) find("mr_uc_wx_image")).setImageBitmap(bitmap);
        } else if (api == MrUserCenterPresent.API_MESSAGE_LIST) {
            LinearLayout listView = (LinearLayout) find("mr_uc_message_list");
            JSONArray list = ((ResponseMessageListData) data).getList();
            // Each message adds two rows, title then digest, so 3 messages give 6 children. A
            // missing key shows as empty text, through optString.
            for (int i = 0; i < list.length(); i++) {
                JSONObject message = list.optJSONObject(i);
                TextView title = new TextView(mActivity);
                title.setText(message.optString(MrConstants._MESSAGE_TITLE));
                TextView digest = new TextView(mActivity);
                digest.setText(message.optString(MrConstants._MESSAGE_DIGEST));
                listView.addView(title);
                listView.addView(digest);
            }
            // 列表已读，隐藏红点
            mRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPresentError(int api, MrError error) {
        // Shows the code and the message joined by " : ". For example, code 5 with message
        // "timeout" gives "5 : timeout".
        ToastUtil.showRawMsg(mActivity, error.getCode() + " : " + error.getMsg());
    }
}
