/*
 * Shows the account name on a verifying screen, then calls LoginManager.verify for that account
 * after a one-second delay. Back presses return true while this screen is up.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.os.Handler;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.VerifyLayout;

public class VerifyModel extends BaseModel {

	public VerifyModel(SdkActivity mActivity, Intent intent) {
		mSdkActivity = mActivity;
		VerifyLayout mLayout = new VerifyLayout(mActivity);
		mSdkActivity.setContentView(mLayout);
		final Accounts account = (Accounts) intent.getSerializableExtra("account");
		// The account extra must be present, or getUsername throws. For type 11, "qquser123" is
		// shown as "123". Names without "qquser" go through the "wxuser" replace, which leaves
		// them unchanged if absent.
		String text = account.getUsername();
		// Third-party (QQ / WeChat) account: strip the prefix from the shown name
		if (account.getType() == 11) {
			if (text.contains("qquser")) {
				text = text.replace("qquser", "");
			} else {
				text = text.replace("wxuser", "");
			}
			mLayout.setTipVisible(false);
		}
		mLayout.setText(text);
		// The Handler is bound to the constructing thread's looper, and the account is captured as
		// final for the delayed task.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LoginManager.getInstance().verify(mSdkActivity, account);
			}
		}, 1000);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}
}
