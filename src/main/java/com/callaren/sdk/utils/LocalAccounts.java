/*
 * Holds the saved username and password list in memory, parsed from and written back to a JSON
 * array string. Empty input gives an empty list. A malformed string is logged and keeps whatever
 * entries were read before the error. addAccount keeps usernames unique by removing any matching
 * entry first, so a re-added account moves to the end of the list.
 */
package com.callaren.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号列表，序列化为 [{"username":..,"password":..}]
 */
public class LocalAccounts {

    private final List<Account> accounts = new ArrayList<>();

    public LocalAccounts(String serialized) {
        // Null or empty input leaves the list empty.
        if (TextUtils.isEmpty(serialized)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString gives an empty string for a missing field instead of throwing.
                accounts.add(new Account(o.optString("username"), o.optString("password")));
            }
        } catch (JSONException e) {
            MrLogger.logError("bad saved accounts: " + e);
        }
    }

    public List<Account> getAccounts() {
        // Returns the live list, so changes made by callers show up in what serialize writes.
        return accounts;
    }

    /**
     * 同名账号被替换
     */
    public void addAccount(Account account) {
        removeAccount(account);
        accounts.add(account);
    }

    public void removeAccount(Account account) {
        // Walks backward so that removing an index does not skip the next element. It removes
        // every entry with an exactly equal username.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).username.equals(account.username)) {
                accounts.remove(i);
            }
        }
    }

    public String serialize() {
        JSONArray array = new JSONArray();
        try {
            for (Account account : accounts) {
                array.put(new JSONObject().put("username", account.username).put("password", account.password));
            }
        } catch (JSONException e) {
            MrLogger.logError("serialize accounts failed: " + e);
        }
        // If a put throws, the array built so far is still returned.
        return array.toString();
    }

    public static class Account {
        public final String username;
        public final String password;

        public Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
}
