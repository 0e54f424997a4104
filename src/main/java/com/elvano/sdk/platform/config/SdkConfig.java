/*
 * Keeps process-wide runtime state in one lazily created instance: the logged-in account and the
 * config list sent by the server. Only getInstance is synchronized; the setters and getters are
 * not.
 */
package com.elvano.sdk.platform.config;

import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.util.List;

/**
 * 运行时状态: 当前登录的账号和服务器下发的配置项
 */
public class SdkConfig {
	private static SdkConfig sSdkConfig;

	private Accounts mAccount;
	private List<InitConfig> mConfigs;

	public static synchronized SdkConfig getInstance() {
		if (sSdkConfig == null) {
			sSdkConfig = new SdkConfig();
		}
		return sSdkConfig;
	}

	/**
	 * 设置当前登录的账号, null 表示注销
	 */
	public void setLoginAccount(Accounts account) {
		mAccount = account;
	}

	public Accounts getAccount() {
		return mAccount;
	}

	public void setConfigs(List<InitConfig> configs) {
		mConfigs = configs;
	}

	public List<InitConfig> getConfigs() {
		return mConfigs;
	}

	/**
	 * 按 key 查找配置项, 没有时为null
	 */
	public InitConfig getConfig(String key) {
		// Searches the list linearly and returns the first entry whose key matches, so when keys
		// are duplicated the later entries are never returned. A null list yields null, and key
		// must not be null because equals is called on it.
		if (mConfigs != null) {
			for (InitConfig config : mConfigs) {
				if (key.equals(config.getKey())) {
					return config;
				}
			}
		}
		return null;
	}

	public InitConfig getFastLoginConfig() {
		return getConfig(ConfigResponse.FAST_LOGIN);
	}

	public InitConfig getBindConfig() {
		return getConfig(ConfigResponse.BIND_MOBILE);
	}

	public InitConfig getLoginQQConfig() {
		return getConfig(ConfigResponse.LOGIN_QQ);
	}

	public InitConfig getLoginWXConfig() {
		return getConfig(ConfigResponse.LOGIN_WX);
	}

	public InitConfig getRegisterProtocalConfig() {
		return getConfig(ConfigResponse.REGISTER);
	}
}
