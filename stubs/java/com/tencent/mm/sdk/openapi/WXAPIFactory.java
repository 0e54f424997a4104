// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the IWXAPI it makes.
// Talks to WeChat by intents with the extras below (this stand-in's own): sendReq starts WeChat
// (package WECHAT, action ACTION_AUTH) with app id, scope, state and the caller's package; WeChat
// answers by starting <package>.wxapi.WXEntryActivity with EXTRA_ERR_CODE, EXTRA_CODE, EXTRA_STATE.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final String WECHAT = "com.tencent.mm";
	public static final String ACTION_AUTH = "com.tencent.mm.action.AUTH";
	public static final String EXTRA_APP_ID = "wx_app_id";
	public static final String EXTRA_SCOPE = "wx_scope";
	public static final String EXTRA_STATE = "wx_state";
	public static final String EXTRA_PACKAGE = "wx_package";
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_CODE = "wx_code";

	/** checkSignature is not used: nothing here is signed. */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Any request other than a SendAuth.Req gives false here, while the SDK also sends
				// others, such as SendMessageToWX.Req.
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				SendAuth.Req auth = (SendAuth.Req) req;
				Intent intent = new Intent(ACTION_AUTH).setPackage(WECHAT);
				intent.putExtra(EXTRA_APP_ID, appId);
				intent.putExtra(EXTRA_SCOPE, auth.scope);
				intent.putExtra(EXTRA_STATE, auth.state);
				intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				// Every answer becomes a SendAuth.Resp here; the SDK builds the response type that
				// matches the request.
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				resp.state = intent.getStringExtra(EXTRA_STATE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
