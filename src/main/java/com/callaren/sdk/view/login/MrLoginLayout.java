/*
 * Shows the login choice screen and turns its buttons into login requests. The constructor fills
 * in remembered credentials, preferring a stored phone over the username. initPresenter attaches a
 * login presenter, and initView puts the layout into the dialog and wires three buttons. The first
 * button runs one-key login through a class loaded by reflection when metadata enables it, and
 * guest login through the presenter otherwise; the other two switch the dialog to code or account
 * login. Presenter results return to onPresentSuccess, which passes the login data to the dialog,
 * or to onPresentError, which turns error codes into toasts.
 */
package com.callaren.sdk.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.login.MrLoginPresent;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.view.MrBaseLayout;
import com.callaren.sdk.widget.MrEditTextView;
import com.callaren.sdk.widget.MrTitleView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MrLoginLayout extends MrBaseLayout implements MrEditTextView.OnEtFocusChangeListener, MrTitleView.OnCloseListener {

    /**
     * Task codes stored in currentTask and handed to cancelTask when the loading dialog is
     * cancelled.
     */
    public static final int USERNAME_LOGIN = 1;
    public static final int GUEST_LOGIN = 2;
    public static final int FREE_LOGIN = 3;
    public static final int REQUIRE_CODE = 4;

    private MrLoginDialog mR2Dialog;
    private int mLayoutId;
    private MrTitleView mCloseMrTitleView;
    private int mCloseId;

    private int mGuestOrOneKeyLoginId;
    private Button mGuestOrOneKeyLoginBtn;
    private int mMsgLoginId;
    private Button mMsgLoginBtn;
    private int mAccountLoginId;
    private TextView mAccountLoginTv;

    //记住的用户名密码
    String populatedUsername;
    String populatedPassword;

    private MrLoginPresent mMrLoginPresent;

    //闪验登录管理对象
    private Object shanYanSdk = new Object();


    //游客登录
    private void doGuestLogin() {
        MrLogger.d("doGuestLogin() is called");
        // Recorded before the request starts, so a cancel during loading names the right task.
        currentTask = GUEST_LOGIN;
        mMrLoginPresent.guestLogin();
    }

    private int currentTask;

    //闪验一键登录
    private void doFreeLogin() {
        // Recorded before the reflective call, so a cancel names FREE_LOGIN even though this
        // layout does not send that request itself.
        currentTask = FREE_LOGIN;

        //调用闪验初始化界面
        try {
            if (shanYanSdk == null) {
                MrLogger.d("未设置闪验监听");
            } else {
                // Loaded by name at runtime. When the class or method is missing, the exception is
                // printed and the click has no other effect.
                Class<?> shanYan = Class.forName("com.callaren.sdk.shanyan.ShanYanSdk");
                Method doFreeLogin = shanYan.getMethod("doFreeLogin", Activity.class, Context.class, MrLoginPresent.class);
                doFreeLogin.invoke(shanYanSdk, mGameAct, mCtx, mMrLoginPresent);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the invoked method, which is only printed here.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //初始化闪验界面监听
    private void initListener() {
        //执行闪验授权页面初始化
        try {
            Class<?> shanYan = Class.forName("com.callaren.sdk.shanyan.ShanYanSdk");
            // The method is looked up before the instance is made, so a missing method leaves
            // shanYanSdk as the plain placeholder Object.
            Method init = shanYan.getMethod("initListener", Context.class, Activity.class, MrLoginDialog.class);
            shanYanSdk = shanYan.newInstance();
            init.invoke(shanYanSdk, mCtx, mGameAct, mR2Dialog);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void restoreState() {
    }

    @Override
    protected void saveState() {
        //don't need
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels the task recorded last; the value is 0 if no login has started.
        mMrLoginPresent.cancelTask(currentTask);
    }


    public MrLoginLayout(MrLoginDialog r2Dialog, Activity act) {
        super(act);
        this.mR2Dialog = r2Dialog;
        String phone = SharedPreferenceUtil.getPhone(act);
        // For example, an empty stored phone falls back to the stored username.
        if (TextUtils.isEmpty(phone)) {
            //未保存手机号，则自动填充用户名
            populatedUsername = SharedPreferenceUtil.getUsername(act.getApplicationContext());
        } else {
            //保存了手机号则填充手机号
            populatedUsername = phone;
        }
        populatedPassword = SharedPreferenceUtil.getPassword(act.getApplicationContext());
    }

    @Override
    protected void initPresenter() {
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new MrLoginPresent(mCtx);
        }
        mMrLoginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        MrLogger.d("LoginLayout begin init");
        //初始化
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "mr_login");
        }
        // setContentView replaces the dialog's whole content, so each view below is found again on
        // every call.
        mR2Dialog.setContentView(mLayoutId);
        if (mCloseId == 0) {
            mCloseId = ResourceUtil.getIdIdentifier(mCtx, "r2_login_title_close_img");
        }
        mCloseMrTitleView = (MrTitleView) mR2Dialog.findViewById(mCloseId);
        mCloseMrTitleView.setOnCloseListener(this);
        if (mGuestOrOneKeyLoginId == 0) {
            mGuestOrOneKeyLoginId = ResourceUtil.getIdIdentifier(mCtx, "guest_or_one_key_login_btn");
        }
        mGuestOrOneKeyLoginBtn = (Button) mR2Dialog.findViewById(mGuestOrOneKeyLoginId);
        mGuestOrOneKeyLoginBtn.setOnClickListener(this);
        // The same metadata flag picks this label, the action in onClick and whether initListener
        // runs, so the three agree.
        if (MetadataHelper.isShanYanEnable(mCtx)) {
            mGuestOrOneKeyLoginBtn.setText("一键登录");
        } else {
            mGuestOrOneKeyLoginBtn.setText("快速注册");
        }

        if (mMsgLoginId == 0) {
            mMsgLoginId = ResourceUtil.getIdIdentifier(mCtx, "msg_code_login_btn");
        }
        mMsgLoginBtn = (Button) mR2Dialog.findViewById(mMsgLoginId);
        mMsgLoginBtn.setOnClickListener(this);

        if (mAccountLoginId == 0) {
            mAccountLoginId = ResourceUtil.getIdIdentifier(mCtx, "account_login_tv");
        }
        mAccountLoginTv = (TextView) mR2Dialog.findViewById(mAccountLoginId);
        mAccountLoginTv.setOnClickListener(this);

        //设置保存的状态
        restoreState();
        //初始化闪验界面
        if (MetadataHelper.isShanYanEnable(mCtx)) {
            initListener();
        }
    }


    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {

    }


    @Override
    public void onClick(View view) {
        // Matched by resource id rather than by view reference.
        int id = view.getId();

        if (mGuestOrOneKeyLoginId == id) {
            if (MetadataHelper.isShanYanEnable(mCtx)) {
                //闪验一键登录
                doFreeLogin();
            } else {
                //游客登录
                doGuestLogin();
            }
        } else if (mMsgLoginId == id) {
            //切换验证码登录界面
            mR2Dialog.displayCodeLogin();
        } else if (mAccountLoginId == id) {
            mR2Dialog.displayR2AccountLogin();
        }
    }

    @Override
    public void onClose() {
        // Only shows a short toast; the dialog is not dismissed here.
        Toast.makeText(mCtx, "Close Img Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPresentSuccess(int api, ResponseData data) {
        MrLogger.d("login success");
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        // Every success is cast to ResponseLoginData whatever the api, and is handed to the
        // dialog.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) data);
    }

    @Override
    public void onPresentError(int api, MrError mrError) {
        MrLogger.d("login layout error, " + mrError);
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        int code = mrError.getCode();
        // Known codes show localized toasts, and the CANCEL code shows nothing. Any other code
        // shows "code : message".
        if (MrConstants.E_ACCOUNT_OR_PASSWORD_NULL == code) {
            ToastUtil.show(mCtx, "r2_err_account_or_password_null");
        } else if (MrConstants.E_LOGIN_ERROR_MULTI == code) {
            ToastUtil.show(mCtx, "r2_err_login_error_multi");
        } else if (MrConstants.E_ACCOUNT_ABNORMAL == code) {
            ToastUtil.show(mCtx, "r2_err_account_abnormal");
        } else if (MrConstants.RESPONSE_FAIL_CODE.NULL == code) {
            ToastUtil.show(mCtx, "r2_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == code) {
            //不提示
        } else {
            ToastUtil.showRawMsg(mCtx, mrError.getCode() + " : " + mrError.getMsg());
        }
    }

    public void setPopulatedUsername(String username) {
        this.populatedUsername = username;
    }

    public void setPopulatedPassword(String populatedPassword) {
        this.populatedPassword = populatedPassword;
    }
}
