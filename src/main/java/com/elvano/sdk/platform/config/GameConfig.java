/*
 * Holds the settings a game supplies: app id, channel, SDK screen orientation, whether guest login
 * is offered, and the current server and role names. Unset strings stay null, orientation defaults
 * to unspecified and guest login defaults to on.
 */
package com.elvano.sdk.platform.config;

import android.content.pm.ActivityInfo;

/**
 * 游戏配置, 由游戏创建并传给 SdkManager.init
 */
public class GameConfig {
	private String appId;
	private String channel;
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean enableGuest = true;
	private String serverName;
	private String roleName;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * SdkManager.init 写入渠道号
	 */
	public void setChannel(String channel) {
		// The value written here is read back during password reset, which sends channel_id only
		// when this value is non-empty.
		this.channel = channel;
	}

	/**
	 * SDK 界面的屏幕方向 (ActivityInfo.SCREEN_ORIENTATION_*)
	 */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * 是否显示游客登录
	 */
	public boolean enableGuest() {
		return enableGuest;
	}

	public void setEnableGuest(boolean enableGuest) {
		this.enableGuest = enableGuest;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
