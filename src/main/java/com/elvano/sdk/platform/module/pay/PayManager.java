/*
 * Opens the configured charge page in the SDK web screen, adding the order fields and the current
 * account's uuid to its URL.
 */
package com.elvano.sdk.platform.module.pay;

import android.content.Context;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

/**
 * 支付: 在网页界面打开配置的充值页 (gameChargeUrl), 订单信息和账号uuid作为查询参数
 */
public class PayManager {

	public static void pay(Context context, String money, String goods, String orderId, String extras) {
		String url = SdkConfig.getInstance().getConfig(ConfigResponse.CHARGE).getValue();
		RequestParams params = new RequestParams();
		params.addBodyParameter("money", money);
		params.addBodyParameter("goods", goods);
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("extras", extras);
		params.addBodyParameter("uuid", SdkConfig.getInstance().getAccount().getUuid());
		// The separator is '&' when the charge URL already carries a query string and '?'
		// otherwise, so the added parameters extend the URL rather than break it.
		UiManager.getInstance().loadWeb(context, url + params.toString(url.contains("?") ? "&" : "?"));
	}
}
