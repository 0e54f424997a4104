// Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth): the result of a QQ login.
package com.tencent.tauth;

public interface IUiListener {

	/** response: a JSONObject whose toString() holds "access_token". */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
