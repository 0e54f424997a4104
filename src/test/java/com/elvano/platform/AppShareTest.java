package com.elvano.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elvano.sdk.SdkTestBase;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppShareTest extends SdkTestBase {

	@Test
	public void shareOpensTheChooser() {
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppShare.share("一起来玩", "我在玩这个游戏", "https://game.example/dl", "/sdcard/shot.png");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("一起来玩", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("一起来玩", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我在玩这个游戏\nhttps://game.example/dl", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

		AppShare.shareImage("https://game.example/shot.png");
		send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("image/*", send.getType());
		// A web URL is passed through unchanged as the stream.
		assertEquals(Uri.parse("https://game.example/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
	}
}
