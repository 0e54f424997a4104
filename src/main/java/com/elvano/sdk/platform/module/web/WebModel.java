/*
 * Hosts one WebView as the screen's content and loads the intent's url with JavaScript on. Back
 * steps through the page history, and onDestroy releases the WebView.
 */
package com.elvano.sdk.platform.module.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;

/**
 * 全屏网页 ("url"); 返回键先在网页历史中后退, 没有历史时关闭
 */
public class WebModel extends BaseModel {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开, 以便后退
        mWebView.setWebViewClient(new WebViewClient());
        mSdkActivity.setContentView(mWebView);
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the key; false leaves the back press to the caller.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView must not be used after this.
        mWebView.destroy();
    }
}
