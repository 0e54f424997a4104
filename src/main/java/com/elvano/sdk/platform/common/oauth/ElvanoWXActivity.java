/*
 * Transparent activity that drives WeChat OAuth login in two passes. When the SDK starts it with
 * wxFlag true, onResume waits briefly, sends a SendAuth request through the WeChat API, then
 * finishes. When WeChat returns to it, the intent goes to handleIntent, which calls onResp, and a
 * successful response forwards the code and state to SelectModel.WXLogin. The app id comes from
 * the JSON value of the login WeChat config in SdkConfig, and a missing config or id, or no WeChat
 * client, ends the activity with a toast.
 */
package com.elvano.sdk.platform.common.oauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.view.LoadingLayout;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.login.SelectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调Activity，用于接收微信回调信息
 */
public class ElvanoWXActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "ElvanoWXActivity";
	private IWXAPI api;
	/**
	 * Set only from the launching intent's wxFlag extra and cleared on first use, so only the
	 * first onResume of a login launch sends a request; any other resume finishes the activity.
	 */
	private boolean isFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		LogUtils.e("ElvanoWXActivity:onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The loading panel is five sixths of the layout width (1080 gives 900) and sits centered
		// on a half-transparent black backdrop.
		LayoutParams params = new LayoutParams(LayoutUtils.getLayoutWidth(this) * 5 / 6, LayoutParams.WRAP_CONTENT);
		LoadingLayout mLayout = new LoadingLayout(this);
		mLayout.setText("加载中...");
		mLayout.setLayoutParams(params);
		RelativeLayout parentLayout = new RelativeLayout(this);
		parentLayout.addView(mLayout);
		parentLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
		parentLayout.setGravity(Gravity.CENTER);
		setContentView(parentLayout);

		isFlag = getIntent().getBooleanExtra("wxFlag", false);

		// 初始化微信API
		InitConfig wxConfig = SdkConfig.getInstance().getLoginWXConfig();
		if (wxConfig == null) {
			ToastUtils.show(this, "获取微信配置失败");
			finish();

		} else {
			String appId = null;
			try {
				// A value that is not valid JSON, or has no app_id string, leaves appId null, and
				// the empty check below handles that.
				JSONObject obj = new JSONObject(wxConfig.getValue());
				appId = obj.getString("app_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(appId)) {
				ToastUtils.show(this, "获取微信参数失败");
				finish();
			} else {
				api = WXAPIFactory.createWXAPI(this, appId, false);
				if (!api.isWXAppInstalled()) {
					ToastUtils.show(this, "请先安装微信客户端");
					finish();
				}
				api.handleIntent(getIntent(), this);
			}

		}
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.e("ElvanoWXActivity:onReq:" + req);
	}

	@Override
	public void onResp(BaseResp result) {
		LogUtils.e("ElvanoWXActivity:onResp");

		// The cast assumes each response delivered here is an authorization response; only ERR_OK
		// forwards the code, while a cancel or denial simply closes the activity.
		SendAuth.Resp sendAuthResp = (SendAuth.Resp) result;
		if (sendAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
			SelectModel.WXLogin(sendAuthResp.code, sendAuthResp.state);
		}
		finish();
	}

	@Override
	protected void onResume() {
		LogUtils.e("ElvanoWXActivityonResume");
		super.onResume();

		if (!isFlag) {
			finish();
		} else {
			isFlag = false;
			// Created on the main thread, so the delayed message runs on the main looper 300 ms
			// after resume.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 21004) {
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_elvano";
						boolean isSuccess = api.sendReq(req);
						LogUtils.e("ElvanoWXActivity:isSuccess=" + isSuccess);
						if (!isSuccess) {
							ToastUtils.show(ElvanoWXActivity.this, "调用微信登录失败");
						}
						finish();
					}
				}
			};
			handler.sendEmptyMessageDelayed(21004, 300);
		}

	}

	/**
	 * Left empty so the back key cannot close the loading screen; the activity ends only through
	 * the finish calls above.
	 */
	@Override
	public void onBackPressed() {
		LogUtils.e("ElvanoWXActivity:onBackPressed");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles WeChat returning to an existing instance, routing its response to onResp just as
		// onCreate does.
		api.handleIntent(intent, this);
	}
}
