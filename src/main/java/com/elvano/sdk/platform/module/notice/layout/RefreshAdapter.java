/*
 * Adapter over a notice list that picks one row class per notice type and reuses rows of the same
 * type. Each row gets its notice through setNotice and shares one click listener, which receives
 * the url of link, image-text and video notices.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseItem;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;
import com.elvano.sdk.platform.module.notice.layout.items.LinkItem;
import com.elvano.sdk.platform.module.notice.layout.items.MixItem;
import com.elvano.sdk.platform.module.notice.layout.items.TextItem;
import com.elvano.sdk.platform.module.notice.layout.items.VideoItem;

import java.util.List;

/**
 * 公告列表: 每条公告按类型(BaseItem.TAGS_*)建一行
 */
public class RefreshAdapter extends BaseAdapter {

	/**
	 * 点击链接、图文或视频公告时收到其url
	 */
	public interface onItemClickListener {
		void onItemClick(String url);
	}

	private Context mContext;
	/**
	 * Kept by reference, so getCount and getItem read whatever the owner's list holds now.
	 */
	private List<Notice> mList;
	private onItemClickListener mListener;

	public RefreshAdapter(Context context, List<Notice> list, onItemClickListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Notice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The ListView keeps one recycle pool per type, so every value from getItemViewType must
		// be below this count.
		return BaseItem.TAGS_COUNT;
	}

	/**
	 * 未知类型按纯文本显示
	 */
	@Override
	public int getItemViewType(int position) {
		int type = getItem(position).getType();
		// Types at or below TAGS_NULL, or at or above TAGS_COUNT, all map to TAGS_TEXT, which
		// keeps the value inside the range given by getViewTypeCount.
		return type > BaseItem.TAGS_NULL && type < BaseItem.TAGS_COUNT ? type : BaseItem.TAGS_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListView only passes back a row built for the same view type, so a non-null
		// convertView is reused as is and just gets the new notice.
		BaseItem item = (BaseItem) convertView;
		if (item == null) {
			switch (getItemViewType(position)) {
			case BaseItem.TAGS_MIX:
				item = new MixItem(mContext, mListener);
				break;
			case BaseItem.TAGS_IMAGE:
				item = new ImageItem(mContext, mListener);
				break;
			case BaseItem.TAGS_VIDEO:
				item = new VideoItem(mContext, mListener);
				break;
			case BaseItem.TAGS_LINK:
				item = new LinkItem(mContext, mListener);
				break;
			case BaseItem.TAGS_AUDIO:
				item = new AudioItem(mContext, mListener);
				break;
			default:
				item = new TextItem(mContext, mListener);
				break;
			}
		}
		// Runs for new and reused rows alike, so a reused row always shows the notice at the
		// current position.
		item.setNotice(getItem(position));
		return item;
	}
}
