/*
 * Single entry point the game calls: init stores the GameConfig, starts log collection and hands
 * off to InitManager. The other calls delegate to UI, upgrade and payment managers only once
 * InitManager reports that initialization is done. Login, guest login and account switching need
 * only that state, while bind checks and payment also need an account in SdkConfig and quietly do
 * nothing without one. getConfig returns null until init has been called with a config, and other
 * SDK classes check for that.
 */
package com.elvano.sdk.platform;

import android.content.Context;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.toolbar.ToolBar;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

public final class SdkManager {
	private static SdkManager sSdkManager;

	private GameConfig mGameConfig;
	private ToolBar mToolBar;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads calling at the same
	 * moment cannot each build one.
	 */
	public static synchronized SdkManager getInstance() {
		if (sSdkManager == null) {
			sSdkManager = new SdkManager();
		}
		return sSdkManager;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param gameConfig
	 * @param initCallback
	 */
	public void init(Context context, GameConfig gameConfig,
			InitCallback initCallback) {
		if (gameConfig == null) {
			// With no config the SDK stays uninitialized and only a toast is shown; the callback
			// is not invoked on this path.
			ToastUtils.show(context, "请进行必要的初始化配置");
		} else {
			//初始化统计工具类
			LogStatsUtils.init(context);
			//设置渠道号
			String cpsId = Tools.getChannelId(context);
			// The channel is read through the context and written into the caller's own config
			// object before that object is stored.
			gameConfig.setChannel(cpsId);

			this.mGameConfig = gameConfig;
			// InitManager receives the callback, and login and the other gated calls stay blocked
			// until it reports isInited.
			InitManager.getInstance().init(context, initCallback);
			LogUtils.allowE = true;
		}
	}

	/**
	 * 登陆
	 * 
	 * @param context
	 * @param callback
	 */
	public void login(Context context, AccountCallback callback) {
		if (isInited(context)) {
			UiManager.getInstance().login(context, callback);
		}
	}

	/**
	 * 游客登录
	 * 
	 * @param context
	 * @param callback
	 */
	public void guestLogin(Context context, AccountCallback callback) {
		if (isInited(context)) {
			UiManager.getInstance().guestLogin(context, callback);
		}
	}

	/**
	 * Shared gate for user-facing calls: it shows a "not initialized" toast when initialization
	 * has not completed.
	 */
	private boolean isInited(Context context) {
		boolean isInited = InitManager.getInstance().isInited();
		if (!isInited) {
			ToastUtils.show(context, "未初始化");
		}
		return isInited;
	}

	public synchronized ToolBar createToolbar() {
		boolean isInited = InitManager.getInstance().isInited();
		if (!isInited) {
			// Unlike the other gates this returns null silently, so callers must null-check; once
			// created, the same ToolBar is returned on each later call.
			return null;
		}
		if (this.mToolBar == null) {
			this.mToolBar = new ToolBar();
		}
		return this.mToolBar;
	}

	/**
	 * 切换账号
	 */
	public void changeAccount(Context context) {
		if (isInited(context)) {
			UiManager.getInstance().changeAccount(context);
		}
	}

	public GameConfig getConfig() {
		return this.mGameConfig;
	}

	public void isBind(Context context, BindCallback bindCallback) {
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			UpgradeManager.getInstance().isBind(context, bindCallback);
		}
	}

	public void bind(Context context, BindCallback bindCallback) {
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			UpgradeManager.getInstance().bind(context, bindCallback);
		}
	}

	public void pay(Context context, String money, String goods, String orderId,
			String extras) {
		if (isInited(context) && SdkConfig.getInstance().getAccount() != null) {
			PayManager.pay(context, money, goods, orderId, extras);
		}
	}
	
	public String getVersion(){
		return "4.3.1";
	}
}
