// Stand-in for the QQ connect SDK's Tencent (com.tencent.tauth): only the members SelectModel calls.
// Talks to QQ by intents with the extras below (this stand-in's own): login starts QQ (package QQ,
// action ACTION_LOGIN) for result REQUEST_LOGIN with app id and scope; QQ answers RESULT_OK with
// the login's fields as extras (access_token, openid, ...), or with EXTRA_ERROR_CODE,
// EXTRA_ERROR_MESSAGE and EXTRA_ERROR_DETAIL when it failed; RESULT_CANCELED when the user gave up.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String QQ = "com.tencent.mobileqq";
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
	public static final int REQUEST_LOGIN = 11101;
	public static final String EXTRA_APP_ID = "qq_app_id";
	public static final String EXTRA_SCOPE = "qq_scope";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";
	public static final String EXTRA_ERROR_DETAIL = "error_detail";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** The result comes back through onActivityResultData, which gets the listener again. */
	public void login(Activity activity, String scope, IUiListener listener) {
		// This returns nothing, while the SDK's login returns an int.
		Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ);
		intent.putExtra(EXTRA_APP_ID, appId);
		intent.putExtra(EXTRA_SCOPE, scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	/** false when the result is not a QQ login's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (data.hasExtra(EXTRA_ERROR_CODE)) {
			listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0),
					data.getStringExtra(EXTRA_ERROR_MESSAGE), data.getStringExtra(EXTRA_ERROR_DETAIL)));
		} else {
			JSONObject response = new JSONObject();
			Bundle extras = data.getExtras();
			try {
				for (String key : extras.keySet()) {
					response.put(key, extras.get(key));
				}
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), null));
				return true;
			}
			listener.onComplete(response);
		}
		return true;
	}
}
