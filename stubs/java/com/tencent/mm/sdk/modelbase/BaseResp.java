// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer, with
// only the members ElvanoWXActivity reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * Only ERR_OK is defined here; the WeChat SDK's ErrCode also names failures such as
	 * ERR_USER_CANCEL and ERR_AUTH_DENIED.
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
	}

	/** ErrCode.ERR_OK, or the failure code WeChat returned. */
	public int errCode;
}
