/*
 * Carries the login token and uuid, which are fixed at construction, plus a guest flag that starts
 * false and is set later.
 */
package com.elvano.sdk.platform.callback;

/**
 * 登录成功后交给游戏的信息
 */
public class AuthInfo {
	private String token;
	private String uuid;
	private boolean guest;

	public AuthInfo(String token, String uuid) {
		this.token = token;
		this.uuid = uuid;
	}

	public String getToken() {
		return token;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}
}
