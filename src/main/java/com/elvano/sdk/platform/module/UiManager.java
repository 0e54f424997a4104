/*
 * Entry point for the SDK's public screens. Login, guest login, account switching and registration
 * are handed to the LoginManager and RegistManager singletons. Code sending and web pages instead
 * start SdkActivity with a "model" extra that names the screen class to show. One lazily created
 * UiManager instance is shared by all callers.
 */
package com.elvano.sdk.platform.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.regist.RegistManager;

/**
 * 目前提供了几个公开的界面
 */
public class UiManager {

    private static UiManager sUiManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    public void guestLogin(Context context, AccountCallback accountCallback) {
        LoginManager.getInstance().newLogin(context,accountCallback);
    }

    public void login(Context context, AccountCallback accountCallback) {
        LoginManager.getInstance().login(context,accountCallback);
    }

    public void loginRequest(Context context, String username, String password) {
        loginRequest(context, username, password, false);
    }

    /**
     * Fills LoginManager's two extra string arguments with empty strings and its last argument
     * with null; only username, password and the auto-login flag come from the caller.
     */
    public void loginRequest(Context context, String username, String password, boolean isAutoLogin) {
        LoginManager.getInstance().loginRequest(context, username, password, "", "", isAutoLogin, null);
    }

    public void changeAccount(Context context) {
        LoginManager.getInstance().changeAccount(context);
    }

    public void register(Context context, String model) {
        RegistManager.getInstance().registAccountUI(context);
    }

    /**
     * Replaces the calling activity. The new SdkActivity gets the model, mobile and type extras,
     * and the caller then finishes, so pressing back does not return to it.
     */
    public void sendCode(Activity activity, String mobile, String model, int type) {
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.finish();
    }

    public void loadWeb(Context context, String url) {
        loadWeb(context,url,false);
    }


    public void loadWeb(Context context, String url,boolean singleTop) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.web.WebModel");
        intent.putExtra("url", url);
        intent.putExtra("theme_dialog",false);
        // NEW_TASK lets a Context that is not an Activity start the screen. With singleTop set, an
        // SdkActivity already on top of the task is reused instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(singleTop){
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }


}
