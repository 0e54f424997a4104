/*
 * Checks how SDK init ends. With a running server, the config is kept in SdkConfig and saved to
 * the database. Without a server, without a config, or before init, nothing is marked inited.
 */
package com.elvano.sdk.platform.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.elvano.android.framework.DbUtils;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import org.junit.Test;

public class InitManagerTest extends SdkTestBase {

	@Test
	public void initKeepsTheServerConfig() throws Exception {
		initSdk();
		assertTrue(InitManager.getInstance().isInited());
		SdkConfig sdkConfig = SdkConfig.getInstance();
		String agreement = server.base() + "/agreement";
		assertEquals(agreement, sdkConfig.getRegisterProtocalConfig().getValue());
		// The saved copy in yzsdk.db is a single ConfigResponse with id 1 and the same number of
		// entries, with the agreement URL at index 1.
		ConfigResponse stored = DbUtils.create(app, "yzsdk.db").findFirst(ConfigResponse.class);
		assertEquals(1, stored.getId());
		assertEquals(sdkConfig.getConfigs().size(), stored.getConfig().size());
		assertEquals(agreement, stored.getConfig().get(1).getValue());
	}

	@Test
	public void initFailsWhenTheServerIsDown() {
		server.stop();
		GameConfig config = new GameConfig();
		config.setAppId("1001");
		final int[] code = new int[1];
		SdkManager.getInstance().init(app, config, new InitCallback() {
			@Override
			public void onInitSuccess() {
				fail("init without a server");
			}

			@Override
			public void onInitFailed(int c, String msg) {
				code[0] = c;
			}
		});
		// code starts at 0, so this wait relies on onInitFailed passing a nonzero code.
		waitFor("init failure", () -> code[0] != 0);
		assertEquals(Errors.NETWORK, code[0]);
		assertFalse(InitManager.getInstance().isInited());
	}

	@Test
	public void initWithoutConfigAsksForOne() {
		SdkManager.getInstance().init(app, null, null);
		// Checked without waiting: the refusal toast is already there when init returns.
		assertEquals("请进行必要的初始化配置", lastToast());
		assertFalse(InitManager.getInstance().isInited());
	}

	@Test
	public void loginBeforeInitStartsNothing() {
		SdkManager.getInstance().login(app, null);
		assertEquals("未初始化", lastToast());
		// No activity is started, so no login screen opens before init.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
