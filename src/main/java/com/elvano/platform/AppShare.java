/*
 * Wraps the ShareSDK one-key share dialog behind static calls. init must run first, because it
 * initialises the SDK and stores the context that every dialog is shown on.
 */
package com.elvano.platform;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class AppShare extends Activity
{
	private static Context _context;

	public static void init(Context context) {
		ShareSDK.initSDK(context);
		_context = context;
	}

	public static void share(String title, String content, String url, String picUrl)
	{
	    OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImagePath(picUrl);
		oks.setUrl(url);
		oks.setSite(title);
		oks.setSiteUrl(url);
		oks.show(_context);
	}  

	/**
	 * Shares only the image, with no title, text or link.
	 */
	public static void shareImage(String picUrl)
	{
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();	
		oks.setImagePath(picUrl);
		oks.show(_context);
	}

}
