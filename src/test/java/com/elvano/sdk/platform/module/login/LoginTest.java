/*
 * Runs the account login flows through their screens and checks what the game hears through the
 * AccountCallback and what is kept in yzsdk.db and the SD-card copy. Each test starts with
 * login(), which returns the next screen, and moves on by clicking texts and typing into fields
 * found by their hints. The callback records the AuthInfo, the banner window present at that
 * moment and the uptime. Waits poll auth, and the recorded uptime lets later checks time the
 * banner. The first block covers each way in; the second covers the rules behind them: captcha
 * after failures, session checks and guest recovery.
 */
package com.elvano.sdk.platform.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.TipsLayout;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.User;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class LoginTest extends SdkTestBase {
	/**
	 * Package prefix for the model class names, which are compared in full.
	 */
	private static final String PKG = "com.elvano.sdk.platform.module.";
	private static final String MOBILE = "13800000001";

	private AuthInfo auth;
	/** The login-success banner on screen when the game hears of the login. */
	private View banner;
	/**
	 * SystemClock.uptimeMillis at the callback, the starting point for timing the banner's
	 * removal.
	 */
	private long bannerAt;
	private boolean loggedOut;
	private final AccountCallback game = new AccountCallback() {
		@Override
		public void onLoginSuccess(AuthInfo authInfo) {
			auth = authInfo;
			banner = banner();
			bannerAt = SystemClock.uptimeMillis();
		}

		@Override
		public void onLoginFailed(int code, String msg) {
		}

		@Override
		public void onLogoutSuccess() {
			loggedOut = true;
		}
	};

	// ---- the jobs ----

	@Test
	public void methodScreenLeadsToEachWayOfLoggingIn() {
		initSdk();
		// config is read on each login, so switching guests back on takes effect at the next
		// login() call.
		config.setEnableGuest(false);
		SdkActivity select = login();
		assertEquals(PKG + "login.SelectModel", modelOf(select.getIntent()));
		// With guests off and the method screen shown first, both 快速体验 and 返回 are hidden;
		// changeAccountListsStoredAccounts shows 返回 visible when the screen is reached from the
		// account list.
		assertEquals(View.GONE, view(select, "快速体验").getVisibility());
		assertEquals(View.GONE, view(select, "返回").getVisibility());
		click(select, "手机账号");
		assertEquals(PKG + "regist.RegistMobileModel", modelOf(nextStarted()));

		config.setEnableGuest(true);
		select = login();
		click(select, "游族账号");
		assertEquals(PKG + "login.AccountModel", modelOf(nextStarted()));
		click(select, "快速体验");
		waitLogin();
		assertTrue(auth.isGuest());
	}

	@Test
	public void accountLoginChecksFormAndServerThenCallsBack() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		SdkActivity screen = accountScreen();
		click(screen, "登录");
		// The empty-form toast is read at once, while the server's 密码错误 must be waited for.
		assertEquals("账号不能为空", lastToast());
		fill(screen, "player01", "wrong01");
		click(screen, "登录");
		waitFor("refusal", () -> "密码错误".equals(lastToast()));
		assertNull(auth);

		fill(screen, "player01", "secret1");
		click(screen, "登录");
		waitLogin();
		assertFalse(auth.isGuest());
		assertNotNull(auth.getToken());
		Accounts stored = stored("player01");
		assertEquals(auth.getUuid(), stored.getUuid());
		// The stored type matches the 2 passed to addAccount; the mobile accounts below pass 10.
		assertEquals(2, stored.getType());
		assertTrue(screen.isFinishing());
		assertNotNull(find(banner, TextView.class, "player01"));
		// It slides in, stays a second while the game runs on, then slides out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bannerAt + 1500 - SystemClock.uptimeMillis()));
		assertNotNull(banner());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(banner());
	}

	@Test
	public void accountScreenLinks() {
		initSdk();
		SdkActivity screen = accountScreen();
		click(screen, "注册");
		assertEquals(PKG + "regist.RegistAccountModel", modelOf(nextStarted()));
		screen = accountScreen();
		click(screen, "忘记密码");
		assertEquals(PKG + "forgot.ForgotAccountModel", modelOf(nextStarted()));
		click(screen, "返回");
		assertEquals(PKG + "login.SelectModel", modelOf(nextStarted()));
	}

	@Test
	public void mobileLoginBySmsCode() {
		initSdk();
		server.addAccount(MOBILE, "secret1", MOBILE, 10);
		SdkActivity screen = mobileScreen();
		assertNotNull(view(screen, "手机号" + MOBILE + "已注册,请选择登录方式"));
		click(screen, "短信验证登陆");
		click(screen, "获取验证码");
		// A 59s label shows that the code request went through; the SMS code is then read from the
		// server.
		waitFor("countdown", () -> find(root(screen), TextView.class, "59s") != null);
		type(screen, "请输入验证码", server.lastSms(MOBILE));
		click(screen, "登录");
		waitLogin();
		assertEquals(auth.getUuid(), stored(MOBILE).getUuid());
	}

	@Test
	public void mobileLoginByPasswordAndItsForgotLink() {
		initSdk();
		server.addAccount(MOBILE, "secret1", MOBILE, 10);
		SdkActivity screen = mobileScreen();
		click(screen, "找回密码");
		// The forgot screen receives the mobile number as its account extra.
		assertEquals(MOBILE, nextStarted().getStringExtra("account"));
		type(screen, "请输入登录密码", "secret1");
		assertTrue(field(root(screen), "请输入登录密码").getTransformationMethod() instanceof PasswordTransformationMethod);
		click(screen, "登录");
		waitLogin();
		assertEquals(10, stored(MOBILE).getType());
	}

	@Test
	public void guestIsRegisteredAndKeptInDbAndOnStorage() {
		initSdk();
		click(login(), "快速体验");
		waitLogin();
		assertTrue(auth.isGuest());
		Accounts guest = storedGuest();
		assertEquals(auth.getUuid(), guest.getUuid());
		// The SD-card copy holds the same guest name and password as the database row.
		assertEquals(guest.getUsername(), SDCardUtils.getAccount(app).getUsername());
		assertEquals(guest.getPassword(), SDCardUtils.getAccount(app).getPassword());
	}

	@Test
	public void autoLoginVerifiesTheStoredSession() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		accountLogin("player01", "secret1");
		String uuid = auth.getUuid();
		int sequence = stored("player01").getSequence();
		assertEquals(PKG + "login.VerifyModel", modelOf(verify().getIntent()));
		assertEquals(uuid, auth.getUuid());
		// A verified session keeps the uuid and raises the stored sequence by one.
		assertEquals(sequence + 1, stored("player01").getSequence());
	}

	@Test
	public void changeAccountListsStoredAccounts() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		accountLogin("player01", "secret1");
		String uuid = auth.getUuid();
		// Cleared so that waitLogin below waits for the login from the list, not the earlier one.
		auth = null;
		SdkManager.getInstance().changeAccount(app);
		assertTrue(loggedOut);
		SdkActivity change = nextScreen();
		assertEquals(PKG + "login.ChangeModel", modelOf(change.getIntent()));
		click(change, "player01");
		waitLogin();
		assertEquals(uuid, auth.getUuid());

		SdkManager.getInstance().changeAccount(app);
		click(nextScreen(), "其他方式登录");
		SdkActivity select = nextScreen();
		assertEquals(PKG + "login.SelectModel", modelOf(select.getIntent()));
		assertEquals(View.VISIBLE, view(select, "返回").getVisibility());
	}

	@Test
	public void serverBulletinIsShownAfterLogin() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		server.setAction("player01", "{\"bulletin\":\"今晚维护\"}");
		accountLogin("player01", "secret1");
		SdkActivity bulletin = nextScreen();
		assertEquals(PKG + "login.BulletinModel", modelOf(bulletin.getIntent()));
		assertNotNull(view(bulletin, "今晚维护"));
		click(bulletin, "确定");
		assertTrue(bulletin.isFinishing());
		// banner stays null: no login-success banner was on screen when the game heard of this
		// login.
		assertNull(banner);
	}

	// ---- the rules they rest on ----

	@Test
	public void captchaIsDemandedAfterThreeWrongPasswords() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		SdkActivity screen = accountScreen();
		CaptchaLayout captcha = find(root(screen), CaptchaLayout.class, null);
		// Three wrong passwords leave the captcha hidden. Toasts are reset before each click so
		// each wait sees that round's refusal, not the one before.
		for (int i = 0; i < 3; i++) {
			fill(screen, "player01", "wrong01");
			ShadowToast.reset();
			click(screen, "登录");
			waitFor("refusal " + i, () -> "密码错误".equals(lastToast()));
			assertEquals(View.GONE, captcha.getVisibility());
		}
		// The fourth try is stopped for the captcha even though the password is right.
		fill(screen, "player01", "secret1");
		click(screen, "登录");
		waitFor("captcha", () -> captcha.getVisibility() == View.VISIBLE);
		assertEquals("请输入正确的图形验证码", lastToast());
		// The picture is requested under the layout's captcha key, and the answer is read back
		// from the server under that same key.
		waitFor("picture", () -> server.lastCaptcha(captcha.getCaptchaKey()) != null);
		captcha.getEditText().setText(server.lastCaptcha(captcha.getCaptchaKey()));
		click(screen, "登录");
		waitLogin();
	}

	@Test
	public void verifyFailureOfAnAccountLeadsBackToALoginScreen() {
		initSdk();
		server.addAccount("player01", "secret1", null, 2);
		accountLogin("player01", "secret1");
		Accounts account = stored("player01");
		// A changed session key makes the check fail with 签名错误 and leads back to the method
		// screen.
		account.setSessionKey("0123");
		save(account);
		verify();
		assertEquals("签名错误", lastToast());
		assertEquals(PKG + "login.SelectModel", modelOf(nextStarted()));

		// The in-memory account still carries the changed key, so the saved row now differs in
		// both fields; the test expects the expiry toast and the account screen.
		account.setSessionId("expired");
		save(account);
		verify();
		assertEquals("登录状态过期", lastToast());
		assertEquals(PKG + "login.AccountModel", modelOf(nextStarted()));
	}

	@Test
	public void expiredMobileSessionAsksForTheNumberAgain() {
		initSdk();
		server.addAccount(MOBILE, "secret1", MOBILE, 10);
		SdkActivity screen = mobileScreen();
		type(screen, "请输入登录密码", "secret1");
		click(screen, "登录");
		waitLogin();
		Accounts account = stored(MOBILE);
		account.setSessionId("expired");
		save(account);
		verify();
		assertEquals("登录状态过期", lastToast());
		Intent next = nextStarted();
		assertEquals(PKG + "regist.RegistMobileModel", modelOf(next));
		// The mobile screen gets the number back as its mobile extra.
		assertEquals(MOBILE, next.getStringExtra("mobile"));
	}

	@Test
	public void guestNameTakenOnServerRegistersANewGuest() {
		initSdk();
		// The name held in the SD-card copy already belongs to a normal account on the server.
		server.addAccount("yz00000001", "upgraded1", null, 2);
		SDCardUtils.save(app, new User("yz00000001", "abcd1234"));
		click(login(), "快速体验");
		waitLogin();
		String name = storedGuest().getUsername();
		assertNotEquals("yz00000001", name);
		// The SD-card copy is overwritten with the new guest's name.
		assertEquals(name, SDCardUtils.getAccount(app).getUsername());
	}

	@Test
	public void storageCopyBringsBackTheGuestAfterDataIsCleared() throws Exception {
		initSdk();
		click(login(), "快速体验");
		waitLogin();
		String uuid = auth.getUuid();
		String name = storedGuest().getUsername();
		// Deletes the guest rows and clears the yzsdk preferences, leaving only the SD-card copy.
		db().delete(Accounts.class, WhereBuilder.b("is_guest", "=", true));
		app.getSharedPreferences("yzsdk", Context.MODE_PRIVATE).edit().clear().commit();
		auth = null;
		click(login(), "快速体验");
		waitLogin();
		// The same uuid and name come back, so the guest is recovered from the SD-card copy and
		// not registered anew.
		assertEquals(uuid, auth.getUuid());
		assertEquals(name, storedGuest().getUsername());
	}

	// ---- helpers ----

	private SdkActivity login() {
		// Returns the first screen the login opens: the method screen, the verify screen or the
		// account list, depending on what is stored.
		SdkManager.getInstance().login(app, game);
		return nextScreen();
	}

	private SdkActivity accountScreen() {
		click(login(), "游族账号");
		return nextScreen();
	}

	private void accountLogin(String name, String password) {
		SdkActivity screen = accountScreen();
		fill(screen, name, password);
		click(screen, "登录");
		waitLogin();
	}

	/** The method screen's 手机账号, then the number of a registered mobile. */
	private SdkActivity mobileScreen() {
		click(login(), "手机账号");
		SdkActivity number = nextScreen();
		type(number, "请输入手机号", MOBILE);
		click(number, "下一步");
		SdkActivity screen = nextScreen();
		assertEquals(PKG + "login.MobileModel", modelOf(screen.getIntent()));
		return screen;
	}

	private void fill(Activity screen, String name, String password) {
		type(screen, "请输入游族账号", name);
		type(screen, "请输入登录密码", password);
	}

	private void waitLogin() {
		waitFor("login", () -> auth != null);
	}

	/** Login with a stored session: VerifyModel starts checking one second after it shows. */
	private SdkActivity verify() {
		// Toasts and auth are cleared so the wait below is met only by this verification's
		// outcome.
		ShadowToast.reset();
		auth = null;
		SdkActivity screen = login();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Ends on either outcome: a failure toast or a successful callback.
		waitFor("verify", () -> lastToast() != null || auth != null);
		return screen;
	}

	private View banner() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The banner is the window, among those the shadow window manager holds, that contains a
		// TipsLayout; the result is null when there is none.
		for (View v : wm.getViews()) {
			if (find(v, TipsLayout.class, null) != null) {
				return v;
			}
		}
		return null;
	}

	private DbUtils db() {
		// The SDK's own database, the same one InitManagerTest reads the saved config from.
		return DbUtils.create(app, "yzsdk.db");
	}

	private Accounts stored(String name) {
		try {
			return db().findFirst(Selector.from(Accounts.class).where("username", "=", name));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Accounts storedGuest() {
		try {
			return db().findFirst(Selector.from(Accounts.class).where("is_guest", "=", true));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void save(Accounts account) {
		try {
			db().saveOrUpdate(account);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/** Types into the field that shows this hint. */
	private static void type(Activity screen, String hint, String text) {
		EditText field = field(root(screen), hint);
		assertNotNull(hint, field);
		field.setText(text);
	}

	private static EditText field(View v, String hint) {
		// String.valueOf turns a missing hint into "null" instead of throwing, and the search
		// returns the first match found depth-first.
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = field(((ViewGroup) v).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
