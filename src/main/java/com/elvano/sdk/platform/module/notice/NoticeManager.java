/*
 * Keeps the session's notice list and tracks which notices were read. initNewConfig loads the
 * stored read id and fetches the list, and isNew compares the newest notice id with that read id.
 * saveCache raises the read id and stores it. An optional update listener runs after each fetch
 * and after marking read, and showNotice opens the list page in a new SdkActivity.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告: 登录后拉取, 未读标志, 公告列表页. 已读的最新公告id存于SharedPreferences, 重启后仍在.
 */
public class NoticeManager {
	private static NoticeManager sNoticeManager;

	private static final String PREFS = "yzsdk_notice";
	private static final String KEY_READ = "read_id";

	private String mLogoPath;
	private String mLogoName;
	/**
	 * Starts empty and is replaced as a whole on each successful fetch, not filled in place; an
	 * adapter already holding the old list keeps showing it.
	 */
	private List<Notice> mNotices = new ArrayList<Notice>();
	/**
	 * 已读的最新公告id
	 */
	private int mReadId;
	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private Runnable mUpdateListener;

	public static synchronized NoticeManager getInstance() {
		if (sNoticeManager == null) {
			sNoticeManager = new NoticeManager();
		}
		return sNoticeManager;
	}

	/**
	 * 登录成功后拉取公告
	 */
	public void initNewConfig(Context context) {
		// Reloaded on every fetch, so a value stored by saveCache in an earlier run is in place
		// before isNew is asked.
		mReadId = getPrefs(context).getInt(KEY_READ, 0);
		RequestParams params = new RequestParams();
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/getNotice", params, new ProgressRequestCallback<NoticeResponse>(context) {
			@Override
			public void onSuccess(NoticeResponse result) {
				super.onSuccess(result);
				// A failed fetch keeps what was there.
				if (result.isSuccess() && result.getData() != null) {
					NoticeResponse.Data data = result.getData();
					mLogoPath = data.getLogoPath();
					mLogoName = data.getLogoName();
					// A null list becomes an empty one, so getNewestId and the adapter never see
					// null.
					mNotices = data.getList() == null ? new ArrayList<Notice>() : data.getList();
					if (mUpdateListener != null) {
						mUpdateListener.run();
					}
				}
			}
		});
	}

	/**
	 * 公告拉取后及标记已读后执行 (悬浮窗据此刷新提示点)
	 */
	public void setUpdateListener(Runnable listener) {
		mUpdateListener = listener;
	}

	/**
	 * 有未读公告
	 */
	public boolean isNew() {
		// With the read id at 0 or above, an empty list has newest id 0 and never counts as new.
		return getNewestId() > mReadId;
	}

	/**
	 * 记下已读到最新一条
	 */
	public void saveCache(Context context) {
		// The max keeps the read id from going down: read 9 with newest 7 stays 9, while read 7
		// with newest 9 becomes 9.
		mReadId = Math.max(mReadId, getNewestId());
		// commit writes synchronously, so the value is stored before the listener runs.
		getPrefs(context).edit().putInt(KEY_READ, mReadId).commit();
		if (mUpdateListener != null) {
			mUpdateListener.run();
		}
	}

	/**
	 * 打开公告列表
	 */
	public void showNotice(Context context) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", NoticeModel.class.getName());
		intent.putExtra("theme_dialog", false);
		// NEW_TASK is required because the passed context need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public List<Notice> getNotices() {
		return mNotices;
	}

	public String getLogoPath() {
		return mLogoPath;
	}

	public String getLogoName() {
		return mLogoName;
	}

	private int getNewestId() {
		// Ids are compared, not positions: ids 3, 7 and 5 give 7 whatever their order.
		int id = 0;
		for (Notice notice : mNotices) {
			id = Math.max(id, notice.getId());
		}
		return id;
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
