// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): only the member AppShare calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The stand-in shares through the system chooser, which needs no set-up. */
	public static void initSDK(Context context) {
	}
}
