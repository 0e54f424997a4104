/*
 * Shows the order a game must follow to use the SDK: init is started from onCreate with a
 * GameConfig, and login is only called from inside onInitSuccess, so it never runs before init has
 * finished. Each callback only prints what the game receives, prefixed with GAME, so the whole
 * flow can be followed in console output.
 */
package com.elvano.example;

import android.app.Activity;
import android.os.Bundle;

import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.config.GameConfig;

/**
 * The game's part, no more: init the SDK, then log in, printing what the game receives.
 */
public class ExampleHostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameConfig config = new GameConfig();
		config.setAppId("1001");
		SdkManager.getInstance().init(this, config, new InitCallback() {
			@Override
			public void onInitSuccess() {
				System.out.println("GAME  init success");
				// ExampleHostActivity.this is needed because a plain this here would be the
				// anonymous InitCallback, not an Activity.
				SdkManager.getInstance().login(ExampleHostActivity.this, new AccountCallback() {
					@Override
					public void onLoginSuccess(AuthInfo info) {
						System.out.println("GAME  login success: token=" + info.getToken()
								+ " uuid=" + info.getUuid() + " guest=" + info.isGuest());
					}

					@Override
					public void onLoginFailed(int code, String msg) {
						System.out.println("GAME  login failed: " + code + " " + msg);
					}

					@Override
					public void onLogoutSuccess() {
						System.out.println("GAME  logout");
					}
				});
			}

			@Override
			public void onInitFailed(int code, String msg) {
				System.out.println("GAME  init failed: " + code + " " + msg);
			}
		});
	}
}
