/*
 * Drives the SDK's bind and upgrade flows from end to end against a StubServer. Each test sets
 * accounts on the server and logs in, then starts a flow through SdkManager or UpgradeManager. It
 * walks the SdkActivity screens by their labels and checks the toasts, the signed-in account and
 * what BindCallback reported. The bind list queues each callback result as text, and heardBind
 * waits for the oldest one and removes it, so each expected report is read exactly once and in
 * order. One test replaces the server with a fresh one while the client keeps its session.
 */
package com.elvano.sdk.platform.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.module.AccountsTestBase;
import com.elvano.sdk.platform.module.UiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

public class UpgradeTest extends AccountsTestBase {
	/** What BindCallback heard: "name bound", or "null false". */
	private final List<String> bind = new ArrayList<>();
	private final BindCallback bindCallback = new BindCallback() {
		@Override
		public void onComplete(BindInfo info, boolean isBind) {
			// Records "<name> <uuid> <isBind>", for example "alice1 <uuid> false", or "null false"
			// when no account info comes back, so a single string comparison checks all three
			// values.
			bind.add(info == null ? "null " + isBind : info.getUserName() + " " + info.getUuid() + " " + isBind);
		}
	};

	/**
	 * Blocks until at least one report is queued, then removes the oldest, so consecutive calls
	 * read consecutive callbacks and a leftover report would shift every later check.
	 */
	private String heardBind() {
		waitFor("BindCallback", () -> bind.size() > 0);
		return bind.remove(0);
	}

	private static boolean shows(SdkActivity screen, String text) {
		// True when find locates a TextView with this text anywhere under the screen's decor view;
		// find gives null otherwise.
		return find(screen.getWindow().getDecorView(), TextView.class, text) != null;
	}

	@Test
	public void isBindTellsGuestsBoundAndUnboundAccountsAndUnknownOnes() throws Exception {
		initSdk();
		guestLogin();
		SdkManager.getInstance().isBind(app, bindCallback);
		// The guest's answer is taken with remove(0) rather than heardBind, so the callback must
		// already have run by the time isBind returns; a guest reports false.
		assertEquals(account().getUsername() + " " + account().getUuid() + " false", bind.remove(0));

		// alice1 has no mobile and bobby1 has one, which is what makes the first report false and
		// the second true.
		server.addAccount("alice1", "secret1", null, 2);
		server.addAccount("bobby1", "secret1", "13800000010", 2);
		login("alice1", "secret1");
		SdkManager.getInstance().isBind(app, bindCallback);
		assertEquals("alice1 " + account().getUuid() + " false", heardBind());
		login("bobby1", "secret1");
		SdkManager.getInstance().isBind(app, bindCallback);
		assertEquals("bobby1 " + account().getUuid() + " true", heardBind());

		// a server that has never heard of the account logged in here
		server.stop();
		// The new server starts with no accounts, and the system property points the SDK at it, so
		// the account the client is logged in with is unknown there.
		server = new StubServer(0);
		server.start();
		System.setProperty("elvano.server", server.base());
		SdkManager.getInstance().isBind(app, bindCallback);
		assertEquals("null false", heardBind());
		// The unknown account is also shown to the user as a toast, besides the null callback.
		expectToast("账号不存在");
	}

	@Test
	public void guestUpgradesToANamedAccount() {
		initSdk();
		guestLogin();
		// A guest's credentials are kept on storage; after the upgrade they must be gone (checked
		// below), as the account is no longer a guest.
		assertNotNull(SDCardUtils.getAccount(app));
		// upgrade opens the mobile screen first; its "升级为游族账号" button switches to the
		// named-account form, whose fields 0 and 1 take name and password.
		UpgradeManager.getInstance().upgrade(app, 2);
		click(screen("UpgradeMobileModel"), "升级为游族账号");
		SdkActivity form = screen("UpgradeAccountModel");
		type(form, 0, "upgraded1");
		type(form, 1, "secret2");
		click(form, "注册并升级");
		SdkActivity done = screen("UpgradeGuestSuccessModel");

		assertTrue(shows(done, "升级成功，您的游族账号为：upgraded1"));
		assertEquals("upgraded1", account().getUsername());
		assertFalse(account().isGuest());
		// Type 2 is a named account, the value AccountStore.changeAccount sets for a type "2"
		// upgrade.
		assertEquals(2, account().getType());
		assertNull(SDCardUtils.getAccount(app));
		click(done, "进入游戏");
		// Leaving through "进入游戏" closes the success screen.
		assertTrue(done.isFinishing());
	}

	@Test
	public void accountBindsANewMobileWithTheTextedCode() {
		initSdk();
		server.addAccount("alice1", "secret1", null, 2);
		login("alice1", "secret1");
		SdkManager.getInstance().bind(app, bindCallback);
		SdkActivity number = screen("UpgradeMobileModel");
		type(number, 0, "13800000011");
		click(number, "下一步");
		SdkActivity code = screen("UpgradeCaptchaModel");
		// The captcha screen receives UpgradeManager.TYPE_ACCOUNT as its "type" extra, carried
		// over from the bind flow.
		assertEquals(UpgradeManager.TYPE_ACCOUNT, code.getIntent().getIntExtra("type", 0));

		click(code, "获取验证码");
		type(code, 0, sms("13800000011"));
		click(code, "绑定");
		expectToast("绑定成功，您可以使用手机号登录游戏");
		assertTrue(code.isFinishing());
		// After binding, the account is known by the mobile number and has type 1, the value
		// AccountStore.bindMobile sets.
		assertEquals("13800000011", account().getUsername());
		assertEquals(1, account().getType());
		SdkManager.getInstance().isBind(app, bindCallback);
		// Only the last field is checked, since the uuid is random for each account.
		assertTrue(heardBind().endsWith(" true"));
	}

	@Test
	public void accountWithABoundMobileSetsANewPasswordByItsCode() {
		initSdk();
		server.addAccount("carol1", "secret1", "13800000012", 2);
		login("carol1", "secret1");
		SdkManager.getInstance().bind(app, bindCallback);
		// An account that already has a mobile gets a tips screen instead of the number form, and
		// bind also reports true to the callback at once.
		SdkActivity tip = screen("UpgradeSetPwdTipsModel");
		assertEquals("carol1 " + account().getUuid() + " true", heardBind());
		assertTrue(shows(tip, "您的账号已绑定手机号13800000012，可以通过短信验证设置新密码"));

		click(tip, "设置密码");
		SdkActivity number = screen("UpgradeMobileModel");
		// A number that no account uses is refused with a toast, and the form stays open, so the
		// same screen is reused for the right number.
		type(number, 0, "13900000000");
		click(number, "下一步");
		expectToast("账号不存在");
		type(number, 0, "13800000012");
		click(number, "下一步");
		SdkActivity code = screen("UpgradeCaptchaModel");
		click(code, "获取验证码");
		type(code, 0, sms("13800000012"));
		click(code, "下一步");
		SdkActivity setPwd = screen("ForgotSetPwdModel");
		// The password screen gets in "from" the class name of the screen that opened it, here the
		// captcha screen.
		assertEquals(UpgradeCaptchaModel.class.getName(), setPwd.getIntent().getStringExtra("from"));
		type(setPwd, 0, "newpass1");
		click(setPwd, "修改密码");
		expectToast("密码修改成功，请使用新密码登录");
		// Logging in with the new password shows that the reset took effect on the server.
		login("carol1", "newpass1");
	}

	@Test
	public void mobileCheckWithoutABoundMobileOpensTheForgotNoBindScreen() {
		initSdk();
		// The user name is a mobile number, but the account has no bound mobile (null), so
		// checking that number leads to the screen for accounts without one.
		server.addAccount("13900000001", "secret1", null, 2);
		login("13900000001", "secret1");
		UpgradeManager.getInstance().upgradeMobileUI(app, UpgradeManager.TYPE_MOBILE);
		SdkActivity number = screen("UpgradeMobileModel");
		type(number, 0, "13900000001");
		click(number, "下一步");
		assertTrue(shows(screen("ForgotUnbindModel"), "账号13900000001未绑定手机号，您可以联系人工客服找回密码"));
	}

	@Test
	public void registeredNumberOffersAGuestTheAccountUpgradeAndRefusesAnAccount() {
		initSdk();
		// dave1 already owns 13800000013, so the number is taken both for the guest and, later,
		// for erin1.
		server.addAccount("dave1", "secret1", "13800000013", 2);
		guestLogin();
		UpgradeManager.getInstance().upgrade(app, 2);
		SdkActivity number = screen("UpgradeMobileModel");
		type(number, 0, "13800000013");
		click(number, "下一步");
		SdkActivity tips = screen("UpgradeBindedTipsModel");
		// Cancelling closes the tips screen; a new SdkActivity built from the same intent brings
		// it back so its other button can be tested.
		click(tips, "取消升级");
		assertTrue(tips.isFinishing());
		SdkActivity again = Robolectric.buildActivity(SdkActivity.class, tips.getIntent()).setup().get();
		click(again, "升级为游族账号");
		screen("UpgradeAccountModel");

		server.addAccount("erin1", "secret1", null, 2);
		login("erin1", "secret1");
		SdkManager.getInstance().bind(app, bindCallback);
		number = screen("UpgradeMobileModel");
		type(number, 0, "13800000013");
		click(number, "下一步");
		// For a named account, a number that is taken is simply refused: a toast appears and the
		// number screen stays open.
		expectToast("手机号已被注册");
		assertFalse(number.isFinishing());
	}

	@Test
	public void requestWithAStaleSequenceIsRefused() {
		initSdk();
		guestLogin();
		// Renames the guest directly through the request, with an empty mobile_code_key and type
		// "2"; waitFor polls until the client's account shows the new name.
		UpgradeManager.getInstance().upgradeRequest(app, "first1", "secret1", "", "2");
		waitFor("upgrade", () -> "first1".equals(account().getUsername()));
		int sequence = account().getSequence();

		// a copy of the session that fell behind sends a number the server has seen
		account().setSequence(sequence - 1);
		// AccountStore.session refuses any sequence that is not above the last one it accepted for
		// the session, so this rename fails with status 17 and its toast.
		UpgradeManager.getInstance().upgradeRequest(app, "second1", "secret1", "", "2");
		expectToast("请求序号错误");
		assertEquals("first1", account().getUsername());
		// Clears the toasts seen so far, so the next check can only match a toast shown by the
		// login.
		ShadowToast.reset();
		UiManager.getInstance().loginRequest(app, "second1", "secret1");
		// The failed login as second1 proves that the refused rename also left the server's
		// account unchanged.
		expectToast("账号不存在");
	}
}
