/*
 * Central table of fixed values for the SDK: server endpoints built by joining a protocol, a
 * subdomain and MAIN_DOMAIN and then appending ct and ac query values, request field key strings,
 * result and error codes, shared MrError objects, and helpers that build storage paths. The domain
 * constants are combined once at class load, so every endpoint derives from NET_PROTO and
 * MAIN_DOMAIN except the two full literal URLs, GAMEINFO_FORMATE_URL and WX_URL. Path helpers join
 * PATH_PREFIX, the app's package name and a file name passed through NameCodec. Fields without
 * final, such as PATH_PREFIX and the message keys, can be reassigned at runtime.
 */
package com.callaren.sdk.config;

import android.content.Context;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.utils.NameCodec;

import java.io.File;

/**
 * Every member is static, so values are read as MrConstants.X; the nested RESPONSE_FAIL_CODE
 * interface groups the client-side failure codes.
 */
public class MrConstants {

    /**
     * Prefixed to every derived domain; changing it changes all endpoint constants built below,
     * but not the two literal URLs.
     */
    public static final String NET_PROTO = "https://";
    /**
     * 主域名
     */
    public static final String MAIN_DOMAIN = "sdkvendor.example";
    /**
     * The base ends in a slash so endpoints append a bare query: INIT_URL is LOGIN_DOMAIN followed
     * by ?ct=user&ac=init. Endpoints on the same domain differ only in their ct and ac values.
     */
    private static final String LOGIN_DOMAIN = NET_PROTO + "api." + MAIN_DOMAIN + "/sdk/";
    /**
     * Endpoints on this domain pass only an ac value, with no ct.
     */
    private static final String PAY_DOMAIN = NET_PROTO + "payment." + MAIN_DOMAIN + "/";
    /**
     * ROLE_INFO_URL on this domain gives only ct=role, with no ac.
     */
    private static final String ROLE_DOMAIN = NET_PROTO + "api." + MAIN_DOMAIN + "/role/";
    /**
     * 礼包域名
     */
    private static final String GIFT_DOMAIN = NET_PROTO + "api." + MAIN_DOMAIN + "/gift/";

    /**
     * Private like LOGIN_DOMAIN and PAY_DOMAIN, so other classes reach it only through the
     * endpoints built from it; UPDATE_DOMAIN and WEB_PAY_DOMAIN, by contrast, are public.
     */
    private static final String MESSAGE_DOMAIN = NET_PROTO + "api." + MAIN_DOMAIN + "/message/";

    /**
     * 版本更新
     */
    public static final String UPDATE_DOMAIN = NET_PROTO + "api." + MAIN_DOMAIN + "/update/";

    public static final String WEB_PAY_DOMAIN = NET_PROTO + "phalapi." + MAIN_DOMAIN + "/";

    public static final String INIT_URL = LOGIN_DOMAIN + "?ct=user&ac=init";

    public static final String LOGIN_URL = LOGIN_DOMAIN + "?ct=user&ac=login";

    public static final String REGISTER_URL = LOGIN_DOMAIN + "?ct=user&ac=register";

    public static final String ACTIVATE_URL = LOGIN_DOMAIN + "?ct=user&ac=activate";

    public static final String CODE_URL = LOGIN_DOMAIN + "?ct=user&ac=send";

    public static final String BIND_URL = LOGIN_DOMAIN + "?ct=user&ac=bind";

    public static final String PWD_URL = LOGIN_DOMAIN + "?ct=user&ac=findpsw";

    /**
     * Only ct is given here, with no ac value.
     */
    public static final String UPLOAD_CRASH_INFO_URL = LOGIN_DOMAIN + "?ct=crash";

    public static final String BIND_PHONE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhone";

    public static final String REALNAME_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname";

    public static final String QUERY_REALNAME_STATE_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname_state";

    public static final String TERMS_URL = LOGIN_DOMAIN + "?ct=user&ac=protocol";

    public static final String OBTAIN_BIND_PHONE_CODE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhoneCode";

    public static final String QUERY_USERINFO_URL = LOGIN_DOMAIN + "?ct=user&ac=getuid";

    public static final String QUERY_USER_DETAIL_INFO_URL = LOGIN_DOMAIN + "?ct=user&ac=detailinfo";

    /**
     * A second user detail endpoint under ct=extend, separate from QUERY_USER_DETAIL_INFO_URL
     * under ct=user.
     */
    public static final String QUERY_USER_DETAIL_INFO_URL02 = LOGIN_DOMAIN + "?ct=extend&ac=userdetail";

    public static final String QUERY_ITEM_URL = PAY_DOMAIN + "?ac=productList";

    public static final String PLACE_ORDER_URL = PAY_DOMAIN + "?ac=sdkOrder";

    /**
     * Order state is queried on LOGIN_DOMAIN, not PAY_DOMAIN, unlike the other order constants.
     */
    public static final String QUERY_PAY_ORDER_STATUS = LOGIN_DOMAIN + "?ct=extend&ac=orderState";

    public static final String GET_BIND_PHONE_NUM = LOGIN_DOMAIN + "?ct=extend&ac=getBindPhone";

    public static final String NOTIFY_ORDER_URL = PAY_DOMAIN + "?ac=sdkResponse";

    public static final String THIRD_PAY_STATUS_URL = PAY_DOMAIN + "?ac=payStatus";

    public static final String ROLE_INFO_URL = ROLE_DOMAIN + "?ct=role";

    public static final String OBTAIN_GAME_BROADCAST_URL = LOGIN_DOMAIN + "?ct=extend&ac=notice";

    public static final String GAME_GIFT_READ_URL = GIFT_DOMAIN + "?ct=cdk&ac=giftRead";

    public static final String GAME_GIFT_RECEIVE_URL = GIFT_DOMAIN + "?ct=cdk&ac=receive";

    public static final String GAME_CDK_EXCHANGE_URL = GIFT_DOMAIN + "?ct=cdk&ac=exchange";

    public static final String GAME_GIFTS_URL = GIFT_DOMAIN + "?ct=cdk&ac=gift";

    public static final String MESSAGE_HAS_NEWS_URL = MESSAGE_DOMAIN + "?ct=message&ac=hasNew";

    public static final String MESSAGE_LIST_URL = MESSAGE_DOMAIN + "?ct=message&ac=getList";

    public static final String MESSAGE_DETAIL_URL = MESSAGE_DOMAIN + "?ct=message&ac=detail";

    public static final String BROADCAST_HIDE_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=hideNotice";

    public static final String BROADCAST_GET_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=getNotice";

    public static final String QQVIP_GIFT_URL = GIFT_DOMAIN + "?ct=QQVip";

    public static final String UPDATE_APK_URL = UPDATE_DOMAIN + "?ct=sdkDownload&ac=isForceUpdate";

    /**
     * String.format fills the single %s; MrSDK.init passes the game id from app metadata, so id
     * 1001 gives a path ending in data/1001/res.txt. A value containing a slash would add path
     * segments.
     */
    public static final String GAMEINFO_FORMATE_URL = "https://ldp.sdkvendor.example/data/%s/res.txt";

    /**
     * Three payment-type identifier strings; the string value, not the field name, is what other
     * code sees.
     */
    public static final String R2_PAY_TYPE_ALI = "alipay";
    public static final String R2_PAY_TYPE_WECHAT = "wechatpay";
    public static final String R2_PAY_TYPE_UNION = "unionpay";



    /**
     * 登录和支付共用的参数
     */
    public static final String _PACKAGE_SIZE = "packagesize";
    /**
     * Each string is the key itself: renaming a field leaves the key unchanged, while editing a
     * string changes it everywhere the constant is used.
     */
    public static final String _PACKAGE_NAME = "packagename";
    public static final String _APP_VERSION = "appversion";
    public static final String _AD_ID = "adid";
    public static final String _DEVICE_ID = "deviceid";
    public static final String _TIME = "time";
    public static final String _SIGN = "sign";
    public static final String _PLATFORM = "platform";
    public static final String _CHANNEL = "channel";
    public static final String _CNO = "cno";

    /**
     * 登录接口参数
     */
    public static final String _RID = "rid";
    public static final String _GAME_ID = "gameid";
    public static final String _SDK_VERSION = "sdkversion";
    public static final String _IMEI = "imei";
    public static final String _DATA = "data";

    /**
     * 支付接口参数
     */
    public static final String _USERNAME = "username";
    public static final String _PASSWORD = "password";
    public static final String _PRODUCT_ID = "productid";
    public static final String _UID = "uid";
    public static final String _OPENID = "openid";
    public static final String _PHONE = "phone";
    public static final String _TOKEN = "token";
    public static final String _OPENTYPE = "opentype";
    public static final String _USERTYPE = "usertype";
    public static final String _PAYDATA = "paydata";
    public static final String _NOTIFY_URL = "notifyurl";
    public static final String _ROLE_LEVEL = "rolelevel";

    /**
     * 角色信息
     */
    public static final String _ROLE_ID = "roleid";
    public static final String _GAME_CNO = "gamecno";
    public static final String _SERVER_ID = "serverid";
    public static final String _ROLE_NAME = "rolename";
    public static final String _VERIFY = "verify";
    public static final String _LANG = "lang";
    public static final String _MONEY = "money";
    public static final String _TYPE = "type";
    public static final String _VSIGN = "vsign";
    public static final String _EXTRA_DATA = "extradata";
    public static final String _ISNEW = "isnew";


    /**
     * 绑定手机号
     */
    public static final String _CODE = "code";
    public static final String _STATE = "state";
    public static final String _RECEIPTDATA = "receiptdata";
    public static final String _IDCARDNUM = "idcardnum";
    public static final String _FULLNAME = "fullname";
    public static final String _ISRT = "isrt";

    public static final String _OPERATORS = "operators";

    /**
     * Keys in this group use underscores between words while most others run words together, so
     * each must be matched exactly as written.
     */
    public static final String _WAREHOUSE_LIST = "warehouse_list";
    public static final String _GIFT_LIST = "gift_list";
    public static final String _GIFT_DETAIL = "gift_detail";
    public static final String _GIFT_ID = "gift_id";
    public static final String _GIFT_NAME = "gift_name";
    public static final String _GIFT_IS_GET = "is_get";

    public static final String _CDK = "cdk";
    public static final String _CDK_DETAIL = "cdk_detail";
    public static final String _CDK_NAME = "cdk_name";
    public static final String _CDK_END_TIME = "end_time";
    public static final String _CDK_START_TIME = "start_time";
    public static final String _CDK_IS_EXCHANGE = "is_exchange";

    /**
     * _MESSAGE is msg, separate from the message box keys further down, which use their own
     * strings.
     */
    public static final String _MESSAGE = "msg";

    public static final String _PAYCODE = "paycode";
    public static final String _TITLE = "title";

    public static final String _PRODUCT_IDS = "productids";
    public static final String _URL = "url";

    public static final String _OS = "os";
    public static final String _OS_VERSION = "osversion";
    public static final String _MAC = "mac";
    public static final String _NETWORK_TYPE = "networktype";

    public static final String _BRAND = "brand";

    public static final String PRODUCT = "product";

    public static final String PRODUCT_NAME = "product_name";

    public static final String PRODUCT_SUMMARY = "summary";

    public static final String PRODUCT_PRICE = "price";

    public static final String PRODUCT_GOLD = "gold";

    public static final String _PAY_TYPE = "paytype";

    public static final String _HAS_NEW_GIFT = "has_new_gift";

    /**
     * 网络请求超时时间
     */
    public static final int TIME_OUT = 30000;
    /**
     * Result code 0 marks success; the client failure codes are negative (-3000 to -3003), so they
     * cannot collide with it or with the positive server error codes below.
     */
    public static final int RESPONSE_SUCCESS = 0;



    /**
     * Preference keys sharing the r2cn_ prefix; changing one loses access to values already stored
     * under the old key.
     */
    public static final String SP_USERNAME_KEY = "r2cn_username";
    public static final String SP_GUESTLOGIN_KEY = "r2cn_guestlogin";

    /**
     * Interface fields are implicitly public static final; the codes run from -3000 down to -3003,
     * one per failure kind.
     */
    public interface RESPONSE_FAIL_CODE{
        int NULL = -3000;
        int CANCEL = -3001;
        int ILLEGAL = -3002;
        int PAY_ERROR = -3003;
    }

    /**
     * Version label stored as a string, including the leading v.
     */
    public static final String SDK_VERSION = "v1.1.3";

    /**
     * One MrError object per kind, created at class load and shared by every use; PAY_ERROR has no
     * shared instance, and MrSDK.pay builds a new MrError for it.
     */
    public static final MrError NULL_ERROR = new MrError(RESPONSE_FAIL_CODE.NULL,"response is null");
    public static final MrError CANCEL_ERROR = new MrError(RESPONSE_FAIL_CODE.CANCEL,"user cancel the task");
    public static final MrError ILLEGAL_ERROR = new MrError(RESPONSE_FAIL_CODE.ILLEGAL,"response validate sign failed in client");

    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String ACTIVATE_FLAG="R2CNACTIVATEFLAG";

    /**
     * Relative path with no leading separator, built with File.separator: on Android it reads
     * android/data/rtcn/ and is joined to the package name and an encoded file name by the getters
     * below.
     */
    public static String PATH_PREFIX = "android" + File.separator + "data" + File.separator + "rtcn" +File.separator; //保存数据文件的路径前缀

    /**
     * 错误码
     */
    public static final int E_ACCOUNT_FORMAT = 101;
    public static final int E_PHONE_FORMAT = 102;
    public static final int E_PHONE_EXIST = 104;
    public static final int E_PASSWORD_FORMAT = 105;
    public static final int E_PHONE_NO_EXIST = 114;
    public static final int E_PASSWORD_ERROR = 107;
    public static final int E_TOKEN_ERROR = 108;
    public static final int E_ACCOUNT_OR_PASSWORD_NULL = 109;
    public static final int E_LOGIN_ERROR_MULTI = 110;
    public static final int E_ACCOUNT_ABNORMAL = 111;
    public static final int E_ACCOUNT_NO_EXIST = 106;
    public static final int E_ACCOUNT_EXIST = 103;
    public static final int E_CURRENT_ACCOUNT_ALREADY_BOUND = 112;
    public static final int E_CURRENT_PHONE_ALREADY_BOUND = 113;
    public static final int E_API_NO_EXIST = 507;
    public static final int E_SYSTEM_INTERNAL_ERROR = 506;
    public static final int E_SYSTEM_BUSY = 508;

    public static final int E_CODE_ERROR = 1001;

    public static final int E_CODE_SEND_MULTI = 121;

    /**
     * Negative client-side payment codes, apart from the -3000 series of RESPONSE_FAIL_CODE.
     */
    public static final int E_QUERY_ITEM_ERROR = -9001;
    public static final int E_PLACE_ORDER_ERROR = -9002;
    public static final int E_PAY_ERROR = -9003;


    /**===================== 微信 start ===========================*/
    public static String WX_URL ="https://mpwx.codeservice.example/code/unlimit";
    public static String WX_APPID_VAULE = "YOUR_WX_APP_ID";
    public static String _WX_APPID ="appid";
    public static String _WX_SCENE ="scene";
    public static String _WX_CODE ="image";



    /** ================================消息盒子相关================================**/
    public static String _MESSAGEID = "messageId"; /// 新消息通知用到的消息messageId
    public static String _MESSAGE_LIST="list"; /// 消息列表
    public static String _HAS_NEW_MESSAGE ="hasNew"; /// 是否存在新消息
    public static String _MESSAGE_ID="id"; /// 消息id
    public static String _MESSAGE_TYPE="type"; /// 消息类型
    public static String _MESSAGE_TITLE="title"; /// 消息标题
    public static String _MESSAGE_DIGEST="digest"; /// 消息内容摘要
    public static String _MESSAGE_ISREAD = "isRead"; /// 消息是否已读
    public static String _MESSAGE_CREATETIME="createTime"; /// 消息创建时间戳
    public static String _MESSAGE_CONTENT="content"; /// 消息内容
    public static String _MESSAGE_EXTRA="extra"; /// 额外信息

    /**
     * Joins PATH_PREFIX, the package name and the encoded token file name: for package
     * com.example.game the result is android/data/rtcn/com.example.game/ followed by the encoded
     * name, still a relative path.
     */
    public static String getLoginTokenSdCardSaveFilePath(Context context){
        return MrConstants.PATH_PREFIX + context.getPackageName() +File.separator + getLoginTokenAppSaveFileName();
    }

    /**
     * The name is produced by NameCodec.encode from a fixed literal on each call, so the name on
     * disk depends on that codec; changing the literal or the codec moves the file.
     */
    public static String getLoginTokenAppSaveFileName(){
        return NameCodec.encode("r2cnlogintokensavename");
    }



    /**
     * Same layout as the token path, with the device id file name.
     */
    public static String getDeviceIdSdCardSaveFilePath(Context context){
        return MrConstants.PATH_PREFIX + context.getPackageName() +File.separator + getDeviceIdAppSaveFileName();
    }

    /**
     * Encoded from its own literal on each call, like the token file name.
     */
    public static String getDeviceIdAppSaveFileName(){
        return NameCodec.encode("r2cndeviceidsavename");
    }

    /**
     * Same layout again; its literal begins r2activate rather than r2cn, unlike the other two
     * names.
     */
    public static String getActivateFlagSdCardSaveFilePath(Context context){
        return MrConstants.PATH_PREFIX + context.getPackageName() +File.separator + getActivateFlagAppSaveFileName();
    }

    public static String getActivateFlagAppSaveFileName(){
        return NameCodec.encode("r2activateflagsavename");
    }

}
