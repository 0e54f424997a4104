/*
 * Builds analytics events for the log collector. Each save method starts from a JSON object
 * holding the game's app id and the SDK version, adds its own fields, and saves a LogInfo carrying
 * the event's English name, its Chinese description and that JSON as a string. LogCollector must
 * be set up through init, which SdkManager.init calls, before events are saved. The integer
 * constants are detail codes stored under the type key, and their meaning depends on the event
 * they are saved with.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;

import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LogStatsUtils {

	/**
	 * Shared static holder that every save call reassigns, so it keeps only the most recently
	 * saved event.
	 */
	private static LogInfo info;

	// 英文官方名称
	public static final String LOG_FLOAT_CLICK = "YZSDK_ClickFloatWindowButton";//(1)浮标点击

	public static final String LOG_LOGIN_FAILED = "YZSDK_LoginFailed";//(2)登录失败
	public static final String LOG_PASSWORD_INVALID = "YZSDK_PasswordFailed";//(3)密码错误
	public static final String LOG_ACCOUNT_INVALID = "YZSDK_AccountFailed";//(4)账号不存在
	public static final String LOG_GETCAPTCHA_FAILED = "YZSDK_GetCaptchaFailed";//(5)获取验证码失败

	public static final String LOG_REGISTER_PAGE = "YZSDK_RegisterPage";//(6)注册页面
	public static final String LOG_REGIESTER_FAILED = "YZSDK_RegisterFailed";//(7)注册失败
	public static final String LOG_REGISTER_SUCCESS = "YZSDK_RegisterSuccess";//(8)注册成功

	public static final String LOG_UPGRADE_PAGE = "YZSDK_UpgradePage";//(9)升级绑定页面
	public static final String LOG_UPGRADE_FAILED = "YZSDK_UpgradeFailed";//(10)升级绑定失败
	public static final String LOG_UPGRADE_SUCCESS = "YZSDK_UpgradeSuccess";//(11)升级绑定成功

	public static final String LOG_NOTICE_NEWS = "YZSDK_ReceiveNewNote";//(12)新公告
	public static final String LOG_NOTICE_DETAIL = "YZSDK_ClickNoteDetail";//(13)公告详情

	// （1)浮标点击  登出按钮点击
	public static final int TYPE_FLOAT_LOGOUT = 1;
	// （1)浮标点击  客服按钮点击
	public static final int TYPE_FLOAT_SERVICE = 2;
	// （1)浮标点击  公告按钮点击
	public static final int TYPE_FLOAT_NOTICE = 3;
	// （1)浮标点击  升级绑定按钮点击
	public static final int TYPE_FLOAT_UPGRADE = 4;
	// （1)浮标点击  防沉迷点击
	public static final int TYPE_FLOAT_PROTECT = 5;
	
	// (6)注册页面  类型： 1.图形验证码 2.短信验证码
	public static final int TYPE_CODE_PICTURE = 1;
	public static final int TYPE_CODE_SMS = 2;

	// (9)升级绑定页面的类型
	public static final int TYPE_UPGRADE_FLOAT = 1;
	public static final int TYPE_UPGRADE_AUTO = 2;
	public static final int TYPE_UPGRADE_TASK = 3;

	
	// （3）密码错误的类型	// （4）账号不存在的类型 
	// （12）新公告的类型 // （13）公告详情的类型
	// 1. 游客登录 2.手机号登录 3. 易族账号 4.qq登录 5.微信登录
	public static final int TYPE_GUEST = 1;
	/**
	 * These values overlap with the other groups (TYPE_PHONE, TYPE_CODE_SMS and TYPE_UPGRADE_AUTO
	 * are all 2), so a type value must be read against its event name.
	 */
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_ELVANO = 3;
	public static final int TYPE_QQ = 4;
	public static final int TYPE_WX = 5;
	
	// （2)登录失败  (7)注册失败 的错误类型
	// 1. 注册 2.升级绑定 3. 登录 4. 找回密码
	public static final int TYPE_ACCOUNT_REGISTER = 1;
	public static final int TYPE_ACCOUNT_UPGRADE = 2;
	public static final int TYPE_ACCOUNT_LOGIN = 3;
	public static final int TYPE_ACCOUNT_FORGOT = 4;

	
	/**
	 * 初始化日志工具
	 * @param context
	 */
	public static void init(Context context) {
		LogCollector.init(context);
	}

	/**
	 * 保存日志
	 * @param eventEnName 事件英文名称
	 * @param eventCnName 事件中文名称
	 */
	public static void saveNormal(String eventEnName, String eventCnName) {
		// Records type 0, a value none of the constants here uses, for events without a detail
		// type.
		saveNormal(eventEnName, eventCnName, 0);
	}

	/**
	 * 保存日志
	 * @param eventEnName 事件英文名称
	 * @param eventCnName 事件中文名称
	 * @param detailType 附带参数
	 */
	public static void saveNormal(String eventEnName, String eventCnName,
			int detailType) {
		// A fresh object is built for each call, so fields from one event never carry into the
		// next.
		JSONObject detailJson = getJson();

		try {
			detailJson.put("type", detailType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// internalNormal is used for normal and error events alike; the error data lives only in
		// the detail JSON.
		info = LogInfo.internalNormal(eventEnName);
		info.setDescription(eventCnName);
		info.setDetail(detailJson.toString());
		LogCollector.save(info);
	}

	/**
	 * 保存公告相关的点击事件的日志
	 * @param eventEnName
	 * @param eventCnName
	 * @param postId
	 * @param postTitle
	 */
	public static void saveNotice(String eventEnName, String eventCnName,
			int postId, String postTitle) {
		JSONObject detailJson = getJson();

		try {
			detailJson.put("id", postId);
			// With org.json, putting a null value removes the key, so a null postTitle gives a
			// detail with no title key.
			detailJson.put("title", postTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info = LogInfo.internalNormal(eventEnName);
		info.setDescription(eventCnName);
		info.setDetail(detailJson.toString());
		LogCollector.save(info);
	}

	/**
	 * 保存日志
	 * @param eventEnName
	 * @param eventCnName
	 * @param errorId
	 * @param errorMessage
	 */
	public static void saveError(String eventEnName, String eventCnName,
			int errorId, String errorMessage) {
		saveError(eventEnName, eventCnName, errorId, errorMessage, 0);
	}

	/**
	 * 保存日志
	 * @param eventEnName
	 * @param eventCnName
	 * @param errorId
	 * @param errorMessage
	 * @param detailType
	 */
	public static void saveError(String eventEnName, String eventCnName,
			int errorId, String errorMessage, int detailType) {
		// Example: saveError(LOG_LOGIN_FAILED, name, 100, "timeout", TYPE_ACCOUNT_LOGIN) stores
		// appid and version, then type 3, code 100 and desc "timeout".
		JSONObject detailJson = getJson();
		try {
			detailJson.put("type", detailType);
			detailJson.put("code", errorId);
			detailJson.put("desc", errorMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info = LogInfo.internalNormal(eventEnName);
		info.setDescription(eventCnName);
		info.setDetail(detailJson.toString());
		LogCollector.save(info);
	}

	/**
	 * 获取appid和版本号
	 * @return
	 */
	private static JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			GameConfig config = SdkManager.getInstance().getConfig();
			// Before SdkManager.init stores a config, the appid key is left out, but version is
			// still added.
			if (config != null) {
				jsonObject.put("appid", config.getAppId());
			}

			jsonObject.put("version", SdkManager.getInstance().getVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
