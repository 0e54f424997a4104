/*
 * Completes request parameters with the app id, the Unix time in seconds and an MD5 signature. It
 * also checks account, phone and password input against fixed regular expressions and hides the
 * soft keyboard.
 */
package com.elvano.sdk.platform.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.SdkManager;

/**
 * 请求签名、输入规则、键盘; 设备信息来自 com.elvano.sdk.log.Tools.
 */
public class Tools {
	/** 小写字母和数字组合, 且字母开头 */
	private static final String ACCOUNT_RULE = "[a-z][a-z0-9]*";

	/**
	 * 加上 app_id、time 和以 app_id 为 key 的签名; 在其他字段都加好后调用
	 */
	public static void completeRequest(RequestParams params) {
		completeRequest(params, SdkManager.getInstance().getConfig().getAppId());
	}

	/**
	 * 同上, 以 key (账号的 sessionKey) 签名
	 */
	public static void completeRequest(RequestParams params, String key) {
		params.addBodyParameter("app_id", SdkManager.getInstance().getConfig().getAppId());
		// Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
		params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
		// sign must be added last, because getSign hashes every field present at that moment,
		// app_id and time included.
		params.addBodyParameter("sign", getSign(params, key));
	}

	/**
	 * 已有字段 (即请求体) 加 key 的 MD5
	 */
	public static String getSign(RequestParams params, String key) {
		return CryptUtils.getMD5(params.toString("") + key);
	}

	public static String getExceptionMsg(Exception e) {
		return e.getMessage();
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 密码含空格、双引号或单引号时为true (不可用)
	 */
	public static boolean StringFilter(String str) {
		// matches must cover the whole string, hence the .* on both sides; "ab c" gives true and
		// "abc" gives false.
		return str.matches(".*[ \"'].*");
	}

	/**
	 * 账号为纯数字时为true (不可注册)
	 */
	public static boolean canRegisterOne(String str) {
		// "123" gives true and "a123" gives false. "" also gives false, because + needs at least
		// one digit.
		return str.matches("[0-9]+");
	}

	/**
	 * 账号只有小写字母和数字且字母开头时为true
	 */
	public static boolean canRegisterTwo(String str) {
		return str.matches(ACCOUNT_RULE);
	}

	/**
	 * 登录账号的规则, 同 canRegisterTwo
	 */
	public static boolean isLegitimate(String str) {
		return str.matches(ACCOUNT_RULE);
	}

	/**
	 * 11位手机号
	 */
	public static boolean isPhone(String str) {
		// Eleven digits, starting with 1 and then a digit from 3 to 9. Ten digits, or a second
		// digit of 0 to 2, fail.
		return str.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 密码强度: 含字母、数字、符号中的几种, 1 弱 2 中 3 强
	 */
	public static int pswLevel(String psw) {
		// Counts the kinds of character present, not the length: "abc" gives 1, "abc123" gives 2,
		// "abc12!" gives 3, and an empty string gives 0.
		int level = 0;
		if (psw.matches(".*[a-zA-Z].*")) {
			level++;
		}
		if (psw.matches(".*[0-9].*")) {
			level++;
		}
		if (psw.matches(".*[^a-zA-Z0-9].*")) {
			level++;
		}
		return level;
	}

	public static String getDeviceId(Context context) {
		return com.elvano.sdk.log.Tools.getDeviceId(context);
	}

	public static String getChannelId(Context context) {
		return com.elvano.sdk.log.Tools.getChannelId(context);
	}

	public static String getAndroidVerion() {
		return com.elvano.sdk.log.Tools.getAndroidVerion();
	}

	/**
	 * 本机安装的唯一标识
	 */
	public static String getUuid(Context context) {
		return com.elvano.sdk.log.Tools.getDeviceCookie(context);
	}

	public static String getDeviceName() {
		return com.elvano.sdk.log.Tools.getBrand();
	}
}
