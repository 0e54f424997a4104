// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): only the members AppShare calls.
// show() opens the system ACTION_SEND chooser with the title, text, url and image given.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String text;
	private String imagePath;
	private String url;

	/** No platform authorizes here, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The title's link; the chooser carries the link given to setUrl. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/** A local file path or a URL. */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Site name and link are shown by QZone only; the system chooser has no place for them. */
	public void setSite(String site) {
	}

	/**
	 * The argument is ignored here; in ShareSDK, the site link is used by QZone only, like the
	 * site name.
	 */
	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(TextUtils.isEmpty(imagePath) ? "text/plain" : "image/*");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { text, url }) {
			if (!TextUtils.isEmpty(part)) {
				body.append(body.length() > 0 ? "\n" : "").append(part);
			}
		}
		if (body.length() > 0) {
			send.putExtra(Intent.EXTRA_TEXT, body.toString());
		}
		if (!TextUtils.isEmpty(imagePath)) {
			send.putExtra(Intent.EXTRA_STREAM, imagePath.contains("://") ? Uri.parse(imagePath)
					: Uri.fromFile(new File(imagePath)));
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
