/*
 * Holds the getNotice reply: the base status fields plus a data object with logo path, logo name
 * and notice list. Either data or its list may be null, and NoticeManager checks both.
 */
package com.elvano.sdk.platform.module.notice;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.Notice;

import java.util.List;

/**
 * V4s/getNotice 的回复: data {logoPath, logoName, list}
 */
public class NoticeResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	/**
	 * The JSON key "data" is mapped to this field through JSONField.
	 */
	@JSONField(name = "data")
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * 每条公告旁的logo地址
		 */
		private String logoPath;
		private String logoName;
		private List<Notice> list;

		public String getLogoPath() {
			return logoPath;
		}

		public String getLogoName() {
			return logoName;
		}

		public List<Notice> getList() {
			return list;
		}
	}
}
