/*
 * Tests SdkManager.pay. With no account logged in, pay starts no screen. After a login, it opens
 * WebModel with a url that starts with the charge config value and carries the amount, goods,
 * order id, extras and the account's uuid as query parameters.
 */
package com.elvano.sdk.platform.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayManagerTest extends SdkTestBase {

	@Test
	public void payOpensTheChargePageWithTheOrder() {
		initSdk();
		Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		SdkManager.getInstance().pay(game, "6.00", "60钻石", "order-1", "role=7");
		// The condition is true at once, so the check below comes only after waitFor's own pass.
		waitFor("idle", () -> true);
		assertNull(shadowOf(app).getNextStartedActivity());

		server.addAccount("payer01", "abc123", null, 2);
		UiManager.getInstance().loginRequest(app, "payer01", "abc123");
		waitFor("login", () -> SdkConfig.getInstance().getAccount() != null);
		// Drops the screens started by the login, so that nextStarted returns the page that pay
		// opened.
		shadowOf(app).clearNextStartedActivities();
		SdkManager.getInstance().pay(game, "6.00", "60钻石", "order-1", "role=7");
		Intent page = nextStarted();
		assertEquals("com.elvano.sdk.platform.module.web.WebModel", modelOf(page));
		Uri url = Uri.parse(page.getStringExtra("url"));
		assertTrue(url.toString().startsWith(SdkConfig.getInstance().getConfig(ConfigResponse.CHARGE).getValue()));
		assertEquals("6.00", url.getQueryParameter("money"));
		assertEquals("60钻石", url.getQueryParameter("goods"));
		assertEquals("order-1", url.getQueryParameter("order_id"));
		assertEquals("role=7", url.getQueryParameter("extras"));
		// The uuid must be the logged-in account's, read from SdkConfig.
		assertEquals(SdkConfig.getInstance().getAccount().getUuid(), url.getQueryParameter("uuid"));
	}
}
