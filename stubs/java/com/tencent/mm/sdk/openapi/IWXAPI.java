// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi); made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	/** Starts WeChat with the request; false when it could not. */
	boolean sendReq(BaseReq req);

	/** Hands WeChat's answer carried by the intent to handler.onResp; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
