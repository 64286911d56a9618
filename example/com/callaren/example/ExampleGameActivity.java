/*
 * Runs one game session through the CommonMrSdk singleton. onCreate initialises the SDK, a
 * successful init starts loginWithUI, and a successful login builds an MrRoleEntity from the
 * returned uid and reports it with sendRoleLoginData. Every lifecycle callback, new intent and
 * activity result is forwarded to the same singleton after the framework's super call. Each
 * outcome is recorded through print, so RESULTS ends up as an ordered trace such as init success,
 * login success, role reported, which ExampleHost reads by prefix.
 */
package com.callaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 示例游戏：只做游戏这一方的事。生命周期转发给 SDK，启动时初始化，初始化成功后登录，登录后上报角色。
 */
public class ExampleGameActivity extends Activity {

    /** 每个回调的结果，也打印到 System.out */
    public static final List<String> RESULTS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Entries begin with init, login or role, and ExampleHost matches them with startsWith, so
     * changing these leading words breaks its waits and asserts.
     */
    private static void print(String result) {
        RESULTS.add(result);
        System.out.println("[game] " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMrSdk.getInstance().onCreate(this);
        // Login is started only from the success branch, so a failed init leaves just the init
        // fail entry and no login is attempted.
        CommonMrSdk.getInstance().init(this, new MrInitEntity(), new MrCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                print("init success");
                login();
            }

            @Override
            public void onFail(MrError error) {
                print("init fail " + error);
            }
        });
    }

    private void login() {
        CommonMrSdk.getInstance().loginWithUI(this, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                print("login success uid=" + data.getUid() + " isNew=" + data.isNew());
                // The role id, name, server and level are fixed sample values; only the user id
                // comes from the login reply.
                MrRoleEntity role = new MrRoleEntity();
                role.setUserid(data.getUid());
                role.setRoleid("role-1");
                role.setRoleName("勇者");
                role.setServerid("s1");
                role.setRolelevel("1");
                // Uses ExampleGameActivity.this because a plain this here would be the anonymous
                // callback, not an Activity.
                CommonMrSdk.getInstance().sendRoleLoginData(ExampleGameActivity.this, role);
                print("role reported " + role.getRoleid());
            }

            @Override
            public void onFail(MrError error) {
                print("login fail " + error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonMrSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonMrSdk.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonMrSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonMrSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonMrSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonMrSdk.getInstance().handleIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonMrSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }
}
