/*
 * Builds the notice list screen in code. A white title bar holds a centred title and a close text
 * that finishes the activity. Below it, a ListView backed by RefreshAdapter over NoticeManager's
 * current list has an empty-state text. Item taps open the notice url through UiManager.loadWeb.
 * Pausing the screen pauses the shared AudioPlayer, and resuming calls AudioItem.onResume.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;

/**
 * 公告列表界面 (全屏): 标题栏和公告列表; 链接、图文、视频公告在网页界面打开
 */
public class NoticeModel extends BaseModel {

	private RefreshAdapter.onItemClickListener mItemClickListener = new RefreshAdapter.onItemClickListener() {
		@Override
		public void onItemClick(String url) {
			UiManager.getInstance().loadWeb(mSdkActivity, url);
		}
	};

	public NoticeModel(SdkActivity sdkActivity, Intent intent) {
		mSdkActivity = sdkActivity;
		// Sizes below are scaled from a 600-unit design width; with a 1080 px layout width the
		// title text is 1080 * 32 / 600 = 57 px after integer division.
		int width = LayoutUtils.getLayoutWidth(sdkActivity);
		LinearLayout layout = new LinearLayout(sdkActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffebebeb);

		RelativeLayout title = new RelativeLayout(sdkActivity);
		title.setBackgroundColor(Color.WHITE);
		TextView text = new TextView(sdkActivity);
		text.setText("公告");
		text.setTextColor(Color.BLACK);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 600);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(text, textParams);
		TextView close = new TextView(sdkActivity);
		close.setText("关闭");
		close.setTextColor(0xff6f6e6e);
		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28 / 600);
		close.setGravity(Gravity.CENTER);
		// Padding uses the same scale: 20 units are 36 px at a 1080 px width.
		close.setPadding(width * 20 / 600, 0, width * 20 / 600, 0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSdkActivity.finish();
			}
		});
		// Full height lets the close text fill the title bar; with no alignment rule it sits at
		// the left edge.
		title.addView(close, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The title bar is 88 units high, 158 px at a 1080 px width.
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 88 / 600));

		ListView list = new ListView(sdkActivity);
		list.setDivider(null);
		// The adapter gets the list object held right now; a later fetch that replaces it in
		// NoticeManager does not reach this page.
		list.setAdapter(new RefreshAdapter(sdkActivity, NoticeManager.getInstance().getNotices(), mItemClickListener));
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		TextView empty = new TextView(sdkActivity);
		empty.setText("暂无公告");
		empty.setGravity(Gravity.CENTER);
		layout.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// setEmptyView shows the text and hides the list when the adapter has no rows, so only one
		// of the two MATCH_PARENT children takes the space.
		list.setEmptyView(empty);
		mSdkActivity.setContentView(layout);
	}

	/**
	 * 从网页等界面回来时, 语音行回到未播放的样子
	 */
	@Override
	public void onResume() {
		AudioItem.onResume();
	}

	/**
	 * 离开界面时暂停语音
	 */
	@Override
	public void onPause() {
		// The player is shared, so this pauses whichever notice is playing; it does nothing when
		// nothing plays.
		AudioPlayer.getInstance().pause();
	}
}
