/*
 * Tests registration against the test server, through the account form and the mobile flow. The
 * helpers come from AccountsTestBase: type fills the form's text fields by position, click presses
 * the view with a given label, and sms reads the texted code. The tests cover a registration that
 * logs in and is stored in yzsdk.db, a taken name, a name refused by the server that brings up the
 * captcha, the agreement link, the mobile number check and code screen, an existing mobile sent to
 * login, Back from the code screen, and a mobile code key that works once and only for its own
 * number.
 */
package com.elvano.sdk.platform.module.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.module.AccountsTestBase;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistTest extends AccountsTestBase {

	@Test
	public void registersAnAccountAndLogsItIn() throws Exception {
		initSdk();
		// Starting login first registers the callback and shows SelectModel; the register form
		// then opens on top of it.
		SdkManager.getInstance().login(app, callback);
		screen("SelectModel");
		UiManager.getInstance().register(app, null);
		SdkActivity form = screen("RegistAccountModel");
		type(form, 0, "newbie1");
		type(form, 1, "secret1");
		click(form, "注册并登录");
		waitFor("login", () -> heard.size() > 0);

		// The login callback reports "ok" followed by the uuid of the new account.
		assertEquals("ok " + account().getUuid(), heard.get(0));
		// Account registration gives type 2; the mobile flow gives 10.
		assertEquals(2, account().getType());
		// The new account is also stored in the local database under its username with the same
		// uuid.
		Accounts stored = DbUtils.create(app, "yzsdk.db")
				.findFirst(Selector.from(Accounts.class).where("username", "=", "newbie1"));
		assertEquals(account().getUuid(), stored.getUuid());
		assertTrue(form.isFinishing());
	}

	@Test
	public void accountFormRefusesTakenNamesAsksCaptchaAfterARefusalAndLinksTheAgreement() {
		initSdk();
		server.addAccount("taken1", "secret1", null, 2);
		UiManager.getInstance().register(app, null);
		SdkActivity form = screen("RegistAccountModel");
		type(form, 0, "taken1");
		type(form, 1, "secret1");
		click(form, "注册并登录");
		expectToast("账号已存在");

		// the client lets a 21-letter name through, the server refuses it: the captcha appears
		type(form, 0, "abcdefghijklmnopqrstu");
		click(form, "注册并登录");
		expectToast("账号须为5-20位小写字母和数字，且字母开头");
		// After a server refusal, the form shows a captcha, and its key lets the test server
		// reveal the answer it drew.
		CaptchaLayout captcha = find(form.getWindow().getDecorView(), CaptchaLayout.class, null);
		assertTrue(captcha.isShown());
		String key = captcha.getCaptchaKey();
		waitFor("captcha drawn", () -> server.lastCaptcha(key) != null);
		type(form, 0, "fresh1");
		// Field index 2 is the captcha input, shown after the refusal.
		type(form, 2, server.lastCaptcha(key));
		click(form, "注册并登录");
		waitFor("login", () -> account() != null && "fresh1".equals(account().getUsername()));

		click(form, "我已阅读并同意《游族用户服务协议》");
		Intent page = nextStarted();
		assertEquals("com.elvano.sdk.platform.module.web.WebModel", modelOf(page));
		// The agreement link opens the test server's agreement page.
		assertEquals(server.base() + "/agreement", page.getStringExtra("url"));
	}

	@Test
	public void registersAMobileWithTheTextedCode() {
		initSdk();
		SdkManager.getInstance().login(app, callback);
		click(screen("SelectModel"), "手机账号");
		SdkActivity number = screen("RegistMobileModel");
		// A seven-digit number is refused on the client, with a toast and no new screen.
		type(number, 0, "1380000");
		click(number, "下一步");
		expectToast("请输入正确的手机号");
		type(number, 0, "13800000001");
		click(number, "下一步");
		SdkActivity code = screen("RegistCaptchaModel");
		// The number screen closes once the code screen opens.
		assertTrue(number.isFinishing());

		click(code, "获取验证码");
		type(code, 0, sms("13800000001"));
		// Waits until the countdown shows 59s, which follows the code request, before submitting.
		waitFor("countdown", () -> find(code.getWindow().getDecorView(), TextView.class, "59s") != null);
		click(code, "注册并登录");
		waitFor("login", () -> heard.size() > 0);

		assertEquals("ok " + account().getUuid(), heard.get(0));
		assertEquals("13800000001", account().getUsername());
		assertEquals(10, account().getType());
	}

	@Test
	public void mobileNumberBranchesAndBackKeepsTheNumber() {
		initSdk();
		server.addAccount("14700000001", "secret1", "14700000001", 10);
		RegistManager.getInstance().registMobileUI(app, null, null);
		SdkActivity number = screen("RegistMobileModel");
		type(number, 0, "14700000001");
		click(number, "下一步");
		// A number that already has an account goes to the mobile login screen, with mobile_type
		// set to that account's type, 10.
		Intent login = nextStarted();
		assertEquals("com.elvano.sdk.platform.module.login.MobileModel", modelOf(login));
		assertEquals(10, login.getIntExtra("mobile_type", 0));

		// Opens the code screen directly for a new number; the last argument, 1, is passed through
		// as is.
		UiManager.getInstance().sendCode(number, "13800000002", RegistCaptchaModel.class.getName(), 1);
		SdkActivity code = screen("RegistCaptchaModel");
		assertNotNull(find(code.getWindow().getDecorView(), TextView.class, "正在注册手机账号：13800000002"));
		// Back from the code screen reopens the number screen, filled with the number, and closes
		// the code screen.
		code.onBackPressed();
		SdkActivity back = screen("RegistMobileModel");
		assertEquals("13800000002", find(back.getWindow().getDecorView(), android.widget.EditText.class, null)
				.getText().toString());
		assertTrue(code.isFinishing());
	}

	@Test
	public void mobileCodeKeyOnlyRegistersItsOwnMobileOnce() {
		initSdk();
		SendCodeManager.getInstance().requestVerifyCode(app, "13800000003", 1, null);
		String[] key = new String[1];
		// Checking the texted code returns a mobile code key bound to that number.
		SendCodeManager.getInstance().checkCaptcha(app, "13800000003", 1, sms("13800000003"), null, null,
				new OnRequestListener<MobileCodeKey>() {
					@Override
					public void onSuccess(MobileCodeKey data) {
						key[0] = data.getMobileCodeKey();
					}
				});
		waitFor("key", () -> key[0] != null);

		// The key is refused for a different number.
		RegistManager.getInstance().registerMobileRequest(app, "13800000004", key[0]);
		expectToast("mobile_code_key 无效");
		RegistManager.getInstance().registerMobileRequest(app, "13800000003", key[0]);
		waitFor("login", () -> account() != null && "13800000003".equals(account().getUsername()));
		// Clearing earlier toasts makes the expectToast below match the new refusal, not the first
		// identical one.
		ShadowToast.reset();
		// After a successful registration, the same key is refused.
		RegistManager.getInstance().registerMobileRequest(app, "13800000003", key[0]);
		expectToast("mobile_code_key 无效");
	}
}
