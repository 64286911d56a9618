/*
 * Stores user, payment and account data as strings and booleans in one SharedPreferences file
 * named "r2cn_sp". The file is opened lazily into a shared static field by whichever accessor runs
 * first. Reads default to an empty string or false, and writes use commit, which blocks until the
 * data reaches disk. Passwords, both the single saved one and those in the serialized account
 * list, are encrypted with AesHelper on write and decrypted on read.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceUtil {

    /**
     * This field is set once, with the context of whichever accessor runs first, and no accessor
     * resets it.
     */
    public static SharedPreferences sharedPreferences;
    private static final String FOREIGN_ID_KEY = "YSF_FOREIGN_ID";

    public static String getPhone(Context context){
         return getString(context,"phonenum");
    }

    public static void putUserType(Context context, String value){
         putString(context,"usertype",value);
    }

    public static void putString(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so calling this on the main thread blocks it until the disk
        // write finishes.
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * 以键值对的形式存储到sp中，使用commit提交。
     *
     * @param context 上下文
     * @param key     key值
     * @param value   存储的值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static String getUserId(Context context){
        return getString(context,"userid");
    }
    public static void putPayType(Context context, String value){
         putString(context,"paytype",value);
    }
    public static String getPassword(Context context){
         String s = getString(context,"password");
         // An empty stored value is returned as is; otherwise the Base64 text is decrypted, and a
         // failed decryption gives null.
         return TextUtils.isEmpty(s) ? s : new AesHelper().decryptFromBase64(s);
    }

   public static void putQiyuLoginUserId(Context context, String userId) {
       putString(context, FOREIGN_ID_KEY, userId);
   }

    public static String getUserType(Context context){
        return getString(context,"usertype");
    }

    public static String getString(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // A missing key yields an empty string, never null.
        return sharedPreferences.getString(key, "");
    }

    public static void deleteAccount(Context context, LocalAccounts.Account account){
        String s = getString(context, "accounts");
        LocalAccounts localAccounts=new LocalAccounts(s);
        // The stored list is parsed, changed and re-serialized as a whole under the "accounts"
        // key.
        localAccounts.removeAccount(account);
        putString(context,"accounts",localAccounts.serialize());
    }

    public static String getPayType(Context context){
         String s= getString(context,"paytype");
         if(TextUtils.isEmpty(s)){
             // When no payment type is stored, it falls back to "alipay".
             s="alipay";
         }
         return s;
    }

    /**
     * 从sp中取出对应key的值
     *
     * @param context      上下文
     * @param key          key值
     * @return 返回查找到的值
     */
    public static boolean getBoolean(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, false);
    }


    public static Map<String,String> getAccountsMap(Context context){
        String s = getString(context, "accounts");
        LocalAccounts localAccounts=new LocalAccounts(s);
        List<LocalAccounts.Account> accounts = localAccounts.getAccounts();
        Map<String,String> map=new HashMap<>();
        for(int i=0;i<accounts.size();i++){
            // Each stored password is decrypted; a username appearing twice keeps only its last
            // entry in the map.
            map.put(accounts.get(i).username,new AesHelper().decryptFromBase64(accounts.get(i).password));
        }
        return map;
    }

    /**
     * 从sp中取出对应key的值
     *
     * @param context      上下文
     * @param key          key值
     * @return 返回查找到的值
     */
    public static Set<String> getStringSet(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // A missing key returns a new empty set, not null.
        return sharedPreferences.getStringSet(key, new HashSet<>());
    }

    public static String getQiyuLoginUserId(Context context) {
      return getString(context, FOREIGN_ID_KEY);
    }


    public static String getUsername(Context context){
        return getString(context,"username");
    }

    public static boolean isBindWarn(Context context) {
        String popupTime = getString(context, "bind_warn_pop_time");
        if (TextUtils.isEmpty(popupTime)) {
            return true;
        } else if (System.currentTimeMillis() - Long.parseLong(popupTime) > 1000 * 60 * 60 * 24 * 7) {
            return true;
        }
       return false;
    }

    public static void putAccounts(Context context, LocalAccounts.Account account){
        String s = getString(context, "accounts");
        LocalAccounts localAccounts=new LocalAccounts(s);
        // Builds a new Account with the encrypted password instead of changing the caller's
        // object, so the caller's copy keeps the plain text.
        localAccounts.addAccount(new LocalAccounts.Account(account.username,new AesHelper().encryptToBase64(account.password)));
        putString(context,"accounts",localAccounts.serialize());
    }

    public static void putPassword(Context context, String value){
         // A null value or failed encryption passes null to putString, which the SharedPreferences
         // editor treats as removing the key.
         putString(context,"password",new AesHelper().encryptToBase64(value));
    }

    public static void putPhone(Context context, String value){
         putString(context,"phonenum",value);
    }

    public static void putUserId(Context context, String value){
         putString(context,"userid",value);
    }

    public static void putUsername(Context context, String value){
         putString(context,"username",value);
    }

    public static void setBindWarnPopupTime(Context context, long time) {
         // The time is stored as decimal text of the epoch millis, the form isBindWarn parses
         // back.
         putString(context, "bind_warn_pop_time", String.valueOf(time));
    }
}
