/*
 * Holds an account's uuid, user name and bound flag. It is built either empty and then filled
 * through setters, or all at once through the three-argument constructor.
 */
package com.elvano.sdk.platform.callback;

/**
 * 账号的绑定状态
 */
public class BindInfo {
	private String uuid;
	private String userName;
	private boolean bind;

	public BindInfo() {
	}

	public BindInfo(String uuid, String userName, boolean bind) {
		this.uuid = uuid;
		this.userName = userName;
		this.bind = bind;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}
}
