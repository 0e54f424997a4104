// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg): the sign-in request and
// its answer, with only the fields ElvanoWXActivity uses.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		/** Given back unchanged in the answer. */
		public String state;
	}

	/**
	 * The SDK's Resp also carries url, lang and country, which are absent here.
	 */
	public static class Resp extends BaseResp {
		/** The auth code the game's server trades for the user. */
		public String code;
		public String state;
	}
}
