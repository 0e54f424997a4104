/*
 * Walks the forgotten-password flow screen by screen. The account step leads to the code step for
 * an account with a bound mobile, or to the unbound screen with the service number for one
 * without. The code step leads to the set-password step. codeStep and setPwdStep chain these steps
 * so each test starts at the one it checks, with codes read from the server's SMS log. The last
 * test shows that the reset hangs on a key carried in the set-password screen's intent and
 * accepted only once.
 */
package com.elvano.sdk.platform.module.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.AccountsTestBase;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.forgot.view.PwdLevelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ForgotTest extends AccountsTestBase {

	private static boolean shows(SdkActivity screen, String text) {
		return find(screen.getWindow().getDecorView(), TextView.class, text) != null;
	}

	/** 忘记密码 with that account: the code step the server texted the bound mobile for. */
	private SdkActivity codeStep(String account) {
		ForgotManager.getInstance().forgotAccountUI(app, null);
		SdkActivity step = screen("ForgotAccountModel");
		type(step, 0, account);
		click(step, "下一步");
		SdkActivity code = screen("ForgotCaptchaModel");
		// The account step finishes itself once the code step opens.
		assertTrue(step.isFinishing());
		return code;
	}

	@Test
	public void accountStepTextsTheBoundMobileAndRefusesUnknownAccounts() {
		initSdk();
		server.addAccount("frank1", "secret1", "13800000020", 2);
		ForgotManager.getInstance().forgotAccountUI(app, null);
		SdkActivity step = screen("ForgotAccountModel");
		type(step, 0, "nobody1");
		click(step, "下一步");
		expectToast("账号不存在");
		type(step, 0, "frank1");
		click(step, "下一步");
		screen("ForgotCaptchaModel");
		assertNotNull(server.lastSms("13800000020"));
	}

	@Test
	public void unboundAccountGetsTheServicePhoneToDial() {
		initSdk();
		server.addAccount("gina1", "secret1", null, 2);
		ForgotManager.getInstance().forgotAccountUI(app, "gina1");
		click(screen("ForgotAccountModel"), "下一步");
		SdkActivity unbound = screen("ForgotUnbindModel");
		assertTrue(shows(unbound, "账号gina1未绑定手机号，您可以联系人工客服找回密码"));
		click(unbound, "客服电话：4008001234");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the number shown on screen as a tel: URI.
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void codeStepNamesTheMobileCountsDownAndChecksTheCode() {
		initSdk();
		server.addAccount("frank1", "secret1", "13800000020", 2);
		SdkActivity code = codeStep("frank1");
		assertTrue(shows(code, "验证码已发送至手机：13800000020"));
		assertTrue(shows(code, "59s"));
		// The countdown shows 59s and drops to 58s after one second of main-looper time, so it
		// ticks on the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shows(code, "58s"));

		// Picks a code that is sure to differ from the one texted: 111111 when the real code
		// happens to be 000000, and 000000 otherwise.
		type(code, 0, "000000".equals(server.lastSms("13800000020")) ? "111111" : "000000");
		click(code, "下一步");
		expectToast("验证码错误");
		type(code, 0, server.lastSms("13800000020"));
		click(code, "下一步");
		SdkActivity setPwd = screen("ForgotSetPwdModel");
		// The set-password screen learns through its from extra that it was reached from the code
		// step.
		assertEquals(ForgotCaptchaModel.class.getName(), setPwd.getIntent().getStringExtra("from"));
		assertTrue(shows(setPwd, "正在设置账号frank1的密码"));
	}

	/** The set-password step reached through the code step. */
	private SdkActivity setPwdStep(String account, String mobile) {
		SdkActivity code = codeStep(account);
		type(code, 0, server.lastSms(mobile));
		click(code, "下一步");
		return screen("ForgotSetPwdModel");
	}

	@Test
	public void newPasswordFollowsTheRulesAndReplacesTheOldOne() {
		initSdk();
		server.addAccount("frank1", "secret1", "13800000020", 2);
		SdkActivity setPwd = setPwdStep("frank1", "13800000020");
		click(setPwd, "修改密码");
		expectToast("密码不能为空");
		type(setPwd, 0, "abc12");
		click(setPwd, "修改密码");
		expectToast("密码长度不能小于6位");
		type(setPwd, 0, "abc 123");
		click(setPwd, "修改密码");
		expectToast("密码不能包含空格键、双引号、单引号");
		// After a rejected password the strength bar stays visible; it rates "abc 123" 强 and
		// "abc123" 中.
		assertEquals(View.VISIBLE, find(setPwd.getWindow().getDecorView(), PwdLevelView.class, null).getVisibility());
		assertTrue(shows(setPwd, "密码强度：强"));
		type(setPwd, 0, "abc123");
		assertTrue(shows(setPwd, "密码强度：中"));

		click(setPwd, "修改密码");
		expectToast("密码修改成功，请使用新密码登录");
		assertTrue(setPwd.isFinishing());
		// Clears the earlier toasts so the wait below can only be met by this login with the old
		// password.
		ShadowToast.reset();
		UiManager.getInstance().loginRequest(app, "frank1", "secret1");
		expectToast("密码错误");
		login("frank1", "abc123");
	}

	@Test
	public void resetWithAWrongOrUsedKeyIsRefused() {
		initSdk();
		server.addAccount("frank1", "secret1", "13800000020", 2);
		// A made-up 16-character key opens the set-password screen without going through the code
		// step, and the change is refused.
		ForgotManager.getInstance().forgotSetPwdUI(app, "frank1", "0123456789abcdef", null);
		SdkActivity forged = screen("ForgotSetPwdModel");
		type(forged, 0, "abc123");
		click(forged, "修改密码");
		expectToast("mobile_code_key 无效");

		SdkActivity setPwd = setPwdStep("frank1", "13800000020");
		type(setPwd, 0, "abc123");
		click(setPwd, "修改密码");
		expectToast("密码修改成功，请使用新密码登录");
		// Rebuilding the screen from the same intent reuses the key that just worked; it is
		// refused this second time, and the password set first still logs in.
		SdkActivity again = Robolectric.buildActivity(SdkActivity.class, setPwd.getIntent()).setup().get();
		type(again, 0, "xyz789");
		click(again, "修改密码");
		expectToast("mobile_code_key 无效");
		login("frank1", "abc123");
	}
}
