/*
 * Drives WeChat and QQ sign-in from the SelectModel screen. The WeChat path goes from the icon to
 * an entry activity that resolves to ElvanoWXActivity, then to a request intent for the WeChat
 * package, then to an answer intent sent back to the game's WXEntryActivity. The QQ path starts an
 * activity for result on the QQ package and delivers the result back to the method screen. Success
 * shows in auth and the SDK's stored account; failure shows in toasts, dialogs and stats posts.
 */
package com.elvano.sdk.platform.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.oauth.ElvanoWXActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** WeChat and QQ sign-in from the method screen, through the WeChat and QQ stand-ins. */
public class ExtLoginTest extends SdkTestBase {
	private AuthInfo auth;

	private final AccountCallback callback = new AccountCallback() {
		public void onLoginSuccess(AuthInfo authInfo) {
			auth = authInfo;
		}

		public void onLoginFailed(int code, String msg) {
		}

		public void onLogoutSuccess() {
		}
	};

	/** The server's config with that login entry instead of the one it sent. */
	private static void useConfig(String key, String value) {
		// Copies every entry except those with that key and appends the new entry last, so the key
		// is left with a single entry, the replacement.
		List<InitConfig> configs = new ArrayList<InitConfig>();
		for (InitConfig c : SdkConfig.getInstance().getConfigs()) {
			if (!key.equals(c.getKey())) {
				configs.add(c);
			}
		}
		JsonObject item = new JsonObject();
		item.addProperty("key", key);
		item.addProperty("value", value);
		// The entry is built through Gson from a key/value JSON object, so InitConfig's fields are
		// filled by their JSON names.
		configs.add(new Gson().fromJson(item, InitConfig.class));
		SdkConfig.getInstance().setConfigs(configs);
	}

	/** Inits the SDK (its config has QQ and WeChat) and opens the method screen as a new player. */
	private SdkActivity methodScreen() {
		initSdk();
		SdkManager.getInstance().login(app, callback);
		SdkActivity screen = nextScreen();
		assertEquals(SelectModel.class.getName(), modelOf(screen.getIntent()));
		return screen;
	}

	/** The QQ (0) or WeChat (1) icon: the row of two images. */
	private static View extIcon(View root, int index) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// The first ViewGroup met depth-first whose only two children are ImageViews is taken
			// as the icon row; index 0 picks QQ and index 1 picks WeChat.
			if (group.getChildCount() == 2 && group.getChildAt(0) instanceof ImageView && group.getChildAt(1) instanceof ImageView) {
				return group.getChildAt(index);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = extIcon(group.getChildAt(i), index);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		// Registering a package named WXAPIFactory.WECHAT with the shadow package manager makes
		// WeChat count as installed; without it the entry activity finishes with 请先安装微信客户端.
		wechat.packageName = WXAPIFactory.WECHAT;
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	/** WeChat as it answers the request: it starts the game's WXEntryActivity. */
	private ElvanoWXActivity answer(Intent request, int errCode) {
		// The answer is addressed to <package>.wxapi.WXEntryActivity, with the package taken from
		// the request, and it echoes the request's state; running create() alone is enough for the
		// activity to act on it.
		Intent answer = new Intent().setClassName(app, request.getStringExtra(WXAPIFactory.EXTRA_PACKAGE) + ".wxapi.WXEntryActivity")
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
				.putExtra(WXAPIFactory.EXTRA_CODE, "wxcode1")
				.putExtra(WXAPIFactory.EXTRA_STATE, request.getStringExtra(WXAPIFactory.EXTRA_STATE));
		return Robolectric.buildActivity(ElvanoWXActivity.class, answer).create().get();
	}

	@Test
	public void weChatLogin() {
		SdkActivity select = methodScreen();
		installWeChat();
		extIcon(select.getWindow().getDecorView(), 1).performClick();
		Intent entry = nextStarted();
		// The entry intent names an activity alias whose target is ElvanoWXActivity, so it is
		// checked through resolveActivity rather than through the intent's class.
		assertEquals(ElvanoWXActivity.class.getName(),
				app.getPackageManager().resolveActivity(entry, 0).activityInfo.targetActivity);
		assertTrue(entry.getBooleanExtra("wxFlag", false));
		Robolectric.buildActivity(ElvanoWXActivity.class, entry).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent request = nextStarted();
		assertEquals(WXAPIFactory.WECHAT, request.getPackage());
		// The app id sent must be found inside the server's WeChat config value.
		assertTrue(SdkConfig.getInstance().getLoginWXConfig().getValue().contains(request.getStringExtra(WXAPIFactory.EXTRA_APP_ID)));

		answer(request, 0);
		waitFor("login", () -> auth != null);
		Accounts account = SdkConfig.getInstance().getAccount();
		assertEquals(11, account.getType());
		assertEquals(auth.getUuid(), account.getUuid());
		assertTrue(account.getUsername().startsWith("wxuser"));

		// the next start signs in again by itself, showing the name without its prefix
		SdkManager.getInstance().login(app, callback);
		SdkActivity verify = nextScreen();
		assertEquals(VerifyModel.class.getName(), modelOf(verify.getIntent()));
		// The name is shown from index 6 onward, which drops the six letters of the wxuser prefix.
		assertNotNull(find(verify.getWindow().getDecorView(), TextView.class, account.getUsername().substring(6)));
	}

	@Test
	public void weChatRefusalOrNoAppIdOrNoWeChatLogsNobodyIn() {
		SdkActivity select = methodScreen();
		extIcon(select.getWindow().getDecorView(), 1).performClick();
		Intent entry = nextStarted();
		String wx = SdkConfig.getInstance().getLoginWXConfig().getValue();
		// With "{}" as the WeChat config, the entry activity finishes at once with 获取微信参数失败; the
		// same entry intent is reused for each case here.
		useConfig(ConfigResponse.LOGIN_WX, "{}");
		assertTrue(Robolectric.buildActivity(ElvanoWXActivity.class, entry).create().get().isFinishing());
		assertEquals("获取微信参数失败", lastToast());

		useConfig(ConfigResponse.LOGIN_WX, wx);
		assertTrue(Robolectric.buildActivity(ElvanoWXActivity.class, entry).create().get().isFinishing());
		assertEquals("请先安装微信客户端", lastToast());

		// the player refuses in WeChat
		installWeChat();
		// A hand-built request only needs EXTRA_PACKAGE, because answer() reads the package and
		// the state from it; the state is therefore null here.
		Intent request = new Intent().putExtra(WXAPIFactory.EXTRA_PACKAGE, app.getPackageName());
		assertTrue(answer(request, -4).isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(SdkConfig.getInstance().getAccount());
	}

	@Test
	public void qqLogin() {
		SdkActivity select = methodScreen();
		extIcon(select.getWindow().getDecorView(), 0).performClick();
		// QQ is started for result from the method screen itself, which is where the result is
		// delivered below.
		ShadowActivity.IntentForResult login = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Tencent.QQ, login.intent.getPackage());
		assertTrue(SdkConfig.getInstance().getLoginQQConfig().getValue().contains(login.intent.getStringExtra(Tencent.EXTRA_APP_ID)));

		shadowOf(select).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "qqtoken1").putExtra("openid", "openid1"));
		waitFor("login", () -> auth != null);
		Accounts account = SdkConfig.getInstance().getAccount();
		assertEquals(11, account.getType());
		assertTrue(account.getUsername().startsWith("qquser"));
	}

	@Test
	public void qqCancelErrorOrRefusal() {
		SdkActivity select = methodScreen();
		View qq = extIcon(select.getWindow().getDecorView(), 0);
		qq.performClick();
		// The click puts up a dialog, and each outcome below must take it down.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		qq.performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 100044));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("调用QQ登录错误", lastToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(SdkConfig.getInstance().getAccount());
		assertNull(auth);

		// QQ's answer without a token: the server refuses it, and the failure is logged as QQ's
		qq.performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("openid", "openid1"));
		waitFor("refusal", () -> "参数错误".equals(lastToast()));
		// The post is matched on both event and stack, so an earlier login failure of another type
		// cannot satisfy this wait.
		waitFor("stats", () -> server.stats().stream().anyMatch(m -> "YZSDK_LoginFailed".equals(m.get("event_id"))
				&& m.get("stack").contains("\"type\":4")));
	}
}
