/*
 * Gives the account-flow tests a recording AccountCallback and helpers that step through SDK
 * screens the way a player would. screen() takes the next started SdkActivity and checks which
 * model it shows. type() fills fields by position. The waits poll toasts, server SMS codes and the
 * SDK's current account. login() and guestLogin() bring an account to the logged-in state for
 * tests that build on one.
 */
package com.elvano.sdk.platform.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;


import java.util.ArrayList;
import java.util.List;

/**
 * Screens of the account flows driven by hand: type into fields, click texts, read toasts.
 */
public abstract class AccountsTestBase extends SdkTestBase {
	/** What the game heard from login(): "ok <uuid>" or "failed <code>". */
	protected final List<String> heard = new ArrayList<>();
	protected final AccountCallback callback = new AccountCallback() {
		@Override
		public void onLoginSuccess(AuthInfo info) {
			heard.add("ok " + info.getUuid());
		}

		@Override
		public void onLoginFailed(int code, String msg) {
			heard.add("failed " + code);
		}

		@Override
		public void onLogoutSuccess() {
			heard.add("logout");
		}
	};

	/** The next screen; it must show the model of that simple name. */
	protected SdkActivity screen(String model) {
		SdkActivity screen = nextScreen();
		// The greedy pattern strips everything up to the last dot, so
		// "com.elvano.sdk.platform.module.forgot.ForgotAccountModel" is compared as
		// "ForgotAccountModel".
		assertEquals(model, modelOf(screen.getIntent()).replaceAll(".*\\.", ""));
		return screen;
	}

	/** Types into the n-th field of the screen. */
	protected static void type(Activity screen, int n, String text) {
		// Fields are numbered in depth-first order from the decor view, so n = 0 is the first
		// EditText met; an n past the last field throws IndexOutOfBoundsException.
		List<EditText> edits = new ArrayList<>();
		fields(screen.getWindow().getDecorView(), edits);
		edits.get(n).setText(text);
	}

	private static void fields(View view, List<EditText> edits) {
		if (view instanceof EditText) {
			edits.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields(((ViewGroup) view).getChildAt(i), edits);
			}
		}
	}

	protected void expectToast(String text) {
		waitFor("toast " + text, () -> text.equals(lastToast()));
	}

	/** The code the server texted to that mobile. */
	protected String sms(String mobile) {
		waitFor("SMS to " + mobile, () -> server.lastSms(mobile) != null);
		return server.lastSms(mobile);
	}

	protected static Accounts account() {
		return SdkConfig.getInstance().getAccount();
	}

	/** The game's login of an account the server has. */
	protected void login(String name, String password) {
		UiManager.getInstance().loginRequest(app, name, password);
		// The wait ends once the SDK's current account carries that name. No callback is involved,
		// since loginRequest is given none.
		waitFor("login of " + name, () -> account() != null && name.equals(account().getUsername()));
	}

	/** The game's guest login: 快速体验 on the select screen registers a guest and logs it in. */
	protected void guestLogin() {
		SdkManager.getInstance().guestLogin(app, callback);
		click(screen("SelectModel"), "快速体验");
		// Any first entry in heard ends the wait, whatever it says; isGuest then confirms the
		// result was a guest.
		waitFor("guest login", () -> heard.size() > 0);
		assertEquals(true, account().isGuest());
	}
}
