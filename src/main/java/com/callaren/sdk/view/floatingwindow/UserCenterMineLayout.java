/*
 * Builds the "mine" page of the user center dialog and keeps it in step with server data. initView
 * inflates the page once into the dialog's container, finds six clickable items, three text fields
 * and a red dot, and makes this object their click and touch listener. initPresenter then reads
 * the stored user: an empty username shows a guest page at once, otherwise a detail query runs and
 * its success fills the name, id and phone. It also starts a news query whose result shows or
 * hides the red dot. initPresenter writes to the text views that initView finds, so initView must
 * run first. The phone held from the detail query decides whether the password and account items
 * open their screens or the bind screen.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseBindPhoneData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseRedDotData;
import com.callaren.sdk.entity.response.ResponseUserDetailData;
import com.callaren.sdk.present.bindphone.MrGetBindPhonePresent;
import com.callaren.sdk.present.userinfo.MrQueryUserDetailInfoPresent;
import com.callaren.sdk.present.news.MrQueryNewsPresent;
import com.callaren.sdk.present.realname.MrQueryRealnameStatePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.view.MrBaseLayout;

public class UserCenterMineLayout extends MrBaseLayout implements View.OnClickListener, View.OnTouchListener{

    /**
     * Created on the first doGetBindPhone call and reused by later calls.
     */
    private MrGetBindPhonePresent mrGetBindPhonePresent;
    private MrQueryUserDetailInfoPresent mrQueryUserDetailInfoPresent;

    private Activity act;
    private MrUserCenterDialog mrUserCenterDialog;
    //用户中心mine界面
    private int mLayoutId;
    View mLayoutView;
    private int modify_password_item_id;
    View mModifyPasswordItem;
    private int account_safe_item_id;
    View mAccountSafeItem;
    private int real_name_item_id;
    View mRealNameItem;
    private  int news_id;
    View mNewsItem;
    private int logout_item_id;
    View mLogoutItem;
    private int wx_id;
    View mWxItem;
    private int user_name_id,user_id,version_code_id;
    TextView mUserName,mUserId,mVersionCode;
    private String username;
    private String uid;
    /**
     * Stays null until a detail query succeeds for a named user, and is "" for a guest; onClick
     * sends both cases to the bind screen.
     */
    private String phone;
    private int red_dot_id;
    /**
     * Found through the dialog rather than mLayoutView, so the dot sits outside this page's own
     * layout.
     */
    View mRedDot;


    public UserCenterMineLayout(Activity act, MrUserCenterDialog mrUserCenterDialog){
        super(act);
        this.act=act;
        this.mrUserCenterDialog=mrUserCenterDialog;
    }


    @Override
    public void initPresenter() {
        // Reuses one presenter across repeated calls and attaches this view again each time.
        if (mrQueryUserDetailInfoPresent == null) {
            mrQueryUserDetailInfoPresent = new MrQueryUserDetailInfoPresent(act);
        }
        mrQueryUserDetailInfoPresent.attachView(this);
        // getUserId reads a missing id as "", never null, so username is always set; a guest has a
        // stored id but an empty username.
        username= SharedPreferenceUtil.getUserId(act) == null ? null : SharedPreferenceUtil.getUsername(act);
        uid= SharedPreferenceUtil.getUserId(act);
        // An empty username is treated as a guest: the page is filled locally with the stored id
        // and no detail query is sent.
        if(username.equals("")){
            mUserName.setText("游客");
            mUserId.setText(uid);
            // Setting "" makes the password and account items open the bind screen instead of
            // their own screens.
            phone="";
            mVersionCode.setText("版本号  " + MrConstants.SDK_VERSION);
        }else {
            // The text fields stay unset until the API_USER_DETAIL branch of onPresentSuccess
            // runs.
            mrQueryUserDetailInfoPresent.doQueryUserDetailInfo(username);
        }

        // A new news presenter is made on every call; onPresentError ignores its failures, so a
        // failed check leaves the red dot unchanged.
        MrQueryNewsPresent mrQueryNewsPresent = new MrQueryNewsPresent(mCtx);
        mrQueryNewsPresent.attachView(this);
        // This local uid hides the field of the same name and is read again through mCtx.
        String uid = SharedPreferenceUtil.getUserId(mCtx);
        mrQueryNewsPresent.doQueryNews(uid);

    }

    @Override
    public void initView() {
        //用户中心主界面
        mLayoutId = ResourceUtil.getLayoutIdentifier(act, "mr_user_center_mine");
        // The view is inflated only once; later calls reattach the same view to the dialog and
        // look up its children again.
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        modify_password_item_id = ResourceUtil.getIdIdentifier(act, "user_center_modify_password_item");
        mModifyPasswordItem = mLayoutView.findViewById(modify_password_item_id);
        account_safe_item_id = ResourceUtil.getIdIdentifier(act, "user_center_account_safe_item");
        mAccountSafeItem = mLayoutView.findViewById(account_safe_item_id);
        real_name_item_id = ResourceUtil.getIdIdentifier(act, "user_center_real_name_item");
        mRealNameItem = mLayoutView.findViewById(real_name_item_id);
        news_id = ResourceUtil.getIdIdentifier(act, "user_center_news_item");
        mNewsItem = mLayoutView.findViewById(news_id);
        logout_item_id = ResourceUtil.getIdIdentifier(act, "user_center_logout_item");
        mLogoutItem = mLayoutView.findViewById(logout_item_id);
        wx_id = ResourceUtil.getIdIdentifier(act, "user_center_wechat_item");
        mWxItem = mLayoutView.findViewById(wx_id);
        red_dot_id = ResourceUtil.getIdIdentifier(mCtx, "news_red_dot");
        mRedDot = mrUserCenterDialog.findViewById(red_dot_id);
        user_name_id = ResourceUtil.getIdIdentifier(act, "user_center_username");
        user_id = ResourceUtil.getIdIdentifier(act, "user_center_userId");
        version_code_id = ResourceUtil.getIdIdentifier(act, "user_center_versionCode");
        mUserName = (TextView) mLayoutView.findViewById(user_name_id);
        mUserId = (TextView) mLayoutView.findViewById(user_id);
        mVersionCode = (TextView) mLayoutView.findViewById(version_code_id);
        mModifyPasswordItem.setOnClickListener(this);
        mAccountSafeItem.setOnClickListener(this);
        mLogoutItem.setOnClickListener(this);
        mRealNameItem.setOnClickListener(this);
        mWxItem.setOnClickListener(this);
        mNewsItem.setOnClickListener(this);
        mModifyPasswordItem.setOnTouchListener(this);
        mAccountSafeItem.setOnTouchListener(this);
        mLogoutItem.setOnTouchListener(this);
        mRealNameItem.setOnTouchListener(this);
        mWxItem.setOnTouchListener(this);
        mNewsItem.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mModifyPasswordItem) {
            // null means the detail query has not returned, and "" means no phone is bound; both
            // lead to the bind prompt.
            if (phone != null && !phone.equals("")) {
                //修改密码界面
                mrUserCenterDialog.showModifyPassword(phone);
            } else {
                //未绑定手机提示
                ToastUtil.show(act,"mr_user_center_bind_phone_warm");
                mrUserCenterDialog.showBind();
            }

        }else if (view == mAccountSafeItem) {
            if (phone != null && !phone.equals("")) {
                //已经绑定手机号吐司提示
                ToastUtil.show(act,"mr_user_center_binded_phone");
            } else {
                mrUserCenterDialog.showBind();
            }

        }else if (view == mRealNameItem) {
            MrQueryRealnameStatePresent present = new MrQueryRealnameStatePresent(act);
            present.attachDialog(mrUserCenterDialog);
            // Passes the uid and username held at click time, which the detail query may have
            // replaced with server values. The presenter is attached to the dialog, so its result
            // does not come back through this class.
            present.doQueryRealnameState(3001, uid, username);
        }else if (view == mLogoutItem) {
            mrUserCenterDialog.showLogout(username);
        }else if (view == mWxItem) {
            mrUserCenterDialog.showWxCode();
        }else if (view == mNewsItem) {
            mrUserCenterDialog.showMessageList();
        }
    }

    //获取绑定手机号接口
    public void doGetBindPhone() {
        if (mrGetBindPhonePresent == null) {
            mrGetBindPhonePresent = new MrGetBindPhonePresent(act);
        }
        mrGetBindPhonePresent.attachView(this);
        String userId = SharedPreferenceUtil.getUserId(act);
        mrGetBindPhonePresent.doGetBindPhone(userId);
    }


    /**
     * This layout shows no loading indicator of its own, and a cancelled loading dialog triggers
     * nothing here.
     */
    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onPresentSuccess(int api, ResponseData responseData) {
        // Each branch casts responseData to the response type that matches its api constant.
        if (api == MrQueryUserDetailInfoPresent.API_USER_DETAIL) {
            MrLogger.d("QUERY USER DETAILINFO PRESENT SUCCESS");
            //请求成功获取存储数据
            ResponseUserDetailData mrQueryUserDetailInfoData = (ResponseUserDetailData) responseData;
            username = mrQueryUserDetailInfoData.getUsername();
            uid = mrQueryUserDetailInfoData.getUid();
            phone = mrQueryUserDetailInfoData.getPhone();
            //设置界面上的控件内容
            if (TextUtils.isEmpty(phone)) {
                mUserName.setText(username);
            }else {
                mUserName.setText(phone);
            }
            mUserId.setText(uid);
            mVersionCode.setText("版本号  " + MrConstants.SDK_VERSION);

        }else if (api == MrGetBindPhonePresent.API_GET_BIND_PHONE) {
            MrLogger.d("GET BIND PHONE PRESENT SUCCESS");
            ResponseBindPhoneData mrBindPhoneData = (ResponseBindPhoneData) responseData;
            // This local phone hides the field, so the phone that onClick checks is still the one
            // from the detail query.
            String phone = mrBindPhoneData.getPhone();
            if (TextUtils.isEmpty(phone)){
                //没有绑定显示绑定界面
                mrUserCenterDialog.showBindPhone();
            }else {
                //已经绑定显示绑定成功界面
                mrUserCenterDialog.showBindPhoneSuccess(phone);
            }
        }else if (api == MrQueryNewsPresent.API_HAS_NEWS) {
            //判断是否显示红点
            ResponseRedDotData mrRedDotData = (ResponseRedDotData) responseData;
            int result = mrRedDotData.getResult();
            // Only a result of 1 shows the dot; any other value hides it.
            if (result==1){
                mRedDot.setVisibility(View.VISIBLE);
            }else {
                mRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPresentError(int api, MrError mrError) {
        // A failed news check stays silent. Any other failure closes the whole dialog and shows
        // "code : message".
        if(api!=MrQueryNewsPresent.API_HAS_NEWS){
            mrUserCenterDialog.dismiss();
            ToastUtil.showRawMsg(mCtx, mrError.getCode() + " : " + mrError.getMsg());
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Shrinks an item to 80% on press and restores it on up, cancel or move, so any move brings
        // back full size even while the finger is still down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下去按钮大小变化
                if (view == mRealNameItem) {
                    mRealNameItem.setScaleX(0.8f);
                    mRealNameItem.setScaleY(0.8f);
                }else if (view == mAccountSafeItem) {
                    mAccountSafeItem.setScaleX(0.8f);
                    mAccountSafeItem.setScaleY(0.8f);
                }else if (view == mModifyPasswordItem) {
                    mModifyPasswordItem.setScaleX(0.8f);
                    mModifyPasswordItem.setScaleY(0.8f);
                }else if (view == mWxItem) {
                    mWxItem.setScaleX(0.8f);
                    mWxItem.setScaleY(0.8f);
                }else if (view == mNewsItem) {
                    mNewsItem.setScaleX(0.8f);
                    mNewsItem.setScaleY(0.8f);
                }else if (view == mLogoutItem) {
                    mLogoutItem.setScaleX(0.8f);
                    mLogoutItem.setScaleY(0.8f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                //按钮弹起或移动之后恢复大小
                if (view == mModifyPasswordItem) {
                    mModifyPasswordItem.setScaleX(1f);
                    mModifyPasswordItem.setScaleY(1f);
                }else if (view == mAccountSafeItem) {
                    mAccountSafeItem.setScaleX(1f);
                    mAccountSafeItem.setScaleY(1f);
                }else if (view == mRealNameItem) {
                    mRealNameItem.setScaleX(1f);
                    mRealNameItem.setScaleY(1f);
                }else if (view == mLogoutItem) {
                    mLogoutItem.setScaleX(1f);
                    mLogoutItem.setScaleY(1f);
                }else if (view == mWxItem) {
                    mWxItem.setScaleX(1f);
                    mWxItem.setScaleY(1f);
                }else if (view == mNewsItem) {
                    mNewsItem.setScaleX(1f);
                    mNewsItem.setScaleY(1f);
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the view still sees the tap and onClick
        // runs after the scale effect.
        return false;
    }
}
