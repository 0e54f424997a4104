/*
 * Lists the locally saved accounts as buttons, plus a last button for other login methods. Tapping
 * an account hands it to LoginManager.verifyChange; the last button opens login-method selection
 * and closes this page. Buttons are built in mAccounts order, so a button index is also the list
 * index.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号选择页: 本地保存的账号(不含类型11), 最近登录的在前
 */
public class ChangeModel extends BaseModel {
	/**
	 * If the query throws, this starting empty list stays, and only the other-methods button is
	 * shown.
	 */
	private List<Accounts> mAccounts = new ArrayList<Accounts>();

	public ChangeModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		try {
			mAccounts = DbUtils.create(activity.getApplicationContext(), "yzsdk.db")
					.findAll(Selector.from(Accounts.class).where("type", "<>", 11).orderBy("login_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		String[] names = new String[mAccounts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mAccounts.get(i).getUsername();
		}
		mSdkActivity.setContentView(new SimpleLayout(activity, names) {

			@Override
			public View createLayout(Context context, String... extData) {
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				// The loop runs one pass past the names to add the other-methods button; with two
				// accounts, indexes 0 and 1 are accounts and 2 is the extra button.
				for (int i = 0; i <= extData.length; i++) {
					// Copied to a final local so each click listener keeps its own index.
					final int index = i;
					BtnLayout btn = new BtnLayout(context, 0, 0, 1);
					btn.setVisible(true, false);
					btn.setLeftText(i < extData.length ? extData[i] : "其他方式登录");
					btn.setLeftButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							choose(index);
						}
					});
					layout.addView(btn);
				}
				return layout;
			}
		});
	}

	private void choose(int index) {
		// An index equal to the account count can only come from the extra button.
		if (index < mAccounts.size()) {
			LoginManager.getInstance().verifyChange(mSdkActivity, mAccounts.get(index));
		} else {
			// 登录方式选择页返回时回到本页
			LoginManager.getInstance().selectUi(mSdkActivity, "com.elvano.sdk.platform.module.login.ChangeModel");
			mSdkActivity.finish();
		}
	}
}
