/*
 * Shows the bulletin text from the login Action in the intent, with one button that closes the
 * activity; an anonymous SimpleLayout builds the view, stacking the text above the button.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Action;

/**
 * 登录后显示服务器下发的公告
 */
public class BulletinModel extends BaseModel {

	public BulletinModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		// The extra must be present and hold an Action, because it is dereferenced on the next
		// line.
		Action action = (Action) intent.getSerializableExtra("login_action");
		mSdkActivity.setContentView(new SimpleLayout(activity, action.getBulletin()) {

			@Override
			public View createLayout(Context context, String... extData) {
				TextView text = new TextView(context);
				// Only the first extData string is shown.
				text.setText(extData[0]);
				text.setTextColor(0xff595656);
				text.setPadding(getPX(44), getPX(20), getPX(44), getPX(20));
				BtnLayout btn = new BtnLayout(context, 0, 0, 1);
				btn.setVisible(true, false);
				btn.setLeftText("确定");
				btn.setLeftButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming just finishes the activity; nothing is reported back.
						mSdkActivity.finish();
					}
				});
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(text);
				layout.addView(btn);
				return layout;
			}
		});
	}
}
