/*
 * Tests the notice flow end to end against the test server that SdkTestBase provides. Logging in
 * fetches notices. saveCache marks them read, and that read state survives a reset of the
 * NoticeManager singleton. The list screen shows one row per notice, with a class chosen by the
 * notice type, and tapping a row opens a web page, a zoomed image window or audio playback. Every
 * step reads the same NoticeManager singleton, so login must run after initSdk and before anything
 * that lists notices.
 */
package com.elvano.sdk.platform.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvano.android.framework.HttpUtils;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseItem;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;
import com.elvano.sdk.platform.module.notice.layout.items.LinkItem;
import com.elvano.sdk.platform.module.notice.layout.items.MixItem;
import com.elvano.sdk.platform.module.notice.layout.items.TextItem;
import com.elvano.sdk.platform.module.notice.layout.items.VideoItem;
import com.elvano.sdk.platform.module.notice.layout.view.ImageZoomView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

public class NoticeTest extends SdkTestBase {

	private NoticeManager notices() {
		return NoticeManager.getInstance();
	}

	/** Logs in an account as the login screen does and waits for the notices it fetches. */
	private void login() {
		// The last argument is an account type, passed through as is.
		server.addAccount("notice01", "abc123", null, 2);
		UiManager.getInstance().loginRequest(app, "notice01", "abc123");
		waitFor("login", () -> SdkConfig.getInstance().getAccount() != null);
		// Notices arrive after the login completes, so this second wait is what makes the later
		// list assertions see a non-empty list.
		waitFor("notices", () -> !notices().getNotices().isEmpty());
	}

	@Test
	public void loginFetchesUnreadNotices() {
		initSdk();
		// Nothing has been fetched before a login, so there is nothing new yet.
		assertFalse(notices().isNew());
		login();
		assertTrue(notices().isNew());
		assertNotNull(notices().getLogoPath());
		assertNotNull(notices().getLogoName());
	}

	@Test
	public void saveCacheMarksReadAcrossRestart() throws Exception {
		initSdk();
		login();
		// saveCache clears the new state at once, without waiting for a restart.
		notices().saveCache(app);
		assertFalse(notices().isNew());
		// A restart: the manager starts empty and the next login fetches the same notices.
		Field field = NoticeManager.class.getDeclaredField("sNoticeManager");
		field.setAccessible(true);
		field.set(null, null);
		login();
		assertFalse(notices().isNew());
	}

	@Test
	public void listShowsEachKindAndTapsOpenThem() {
		// A one-slot array lets the lambda record the shadow of whichever MediaPlayer the audio
		// row creates; the playback waits below poll its state.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		initSdk();
		login();
		notices().showNotice(app);
		SdkActivity screen = nextScreen();
		ListView list = find(screen.getWindow().getDecorView(), ListView.class, null);
		List<Notice> all = notices().getNotices();
		assertEquals(all.size(), list.getAdapter().getCount());
		// The array is indexed by Notice.getType(): type 1 maps to MixItem and so on up to type 6,
		// AudioItem (type 3 gives ImageItem). Slot 0 is null, so a type-0 notice fails the class
		// check.
		Class<?>[] kinds = {null, MixItem.class, TextItem.class, ImageItem.class, VideoItem.class,
				LinkItem.class, AudioItem.class};
		for (int i = 0; i < all.size(); i++) {
			View row = row(list, i);
			assertEquals(kinds[all.get(i).getType()], row.getClass());
			assertNotNull(find(row, TextView.class, notices().getLogoName()));
			// The button text is the row's date label, the same one NoticeItemTest checks by age.
			assertFalse(find(row, Button.class, null).getText().toString().isEmpty());
		}
		// Link, mixed and video rows all open WebModel with the notice's own url.
		for (int kind : new int[] {BaseItem.TAGS_LINK, BaseItem.TAGS_MIX, BaseItem.TAGS_VIDEO}) {
			tap(row(list, position(kind)));
			Intent web = nextStarted();
			assertEquals("com.elvano.sdk.platform.module.web.WebModel", modelOf(web));
			assertEquals(all.get(position(kind)).getUrl(), web.getStringExtra("url"));
		}

		// The picture opens over the app; Back removes it.
		tap(row(list, position(BaseItem.TAGS_IMAGE)));
		// The zoom view is added as its own window, so the test scans every view the shadow window
		// manager holds and keeps the last ImageZoomView it finds.
		ImageZoomView zoom = null;
		for (View view : windows()) {
			zoom = view instanceof ImageZoomView ? (ImageZoomView) view : zoom;
		}
		assertNotNull(zoom);
		zoom.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(windows().contains(zoom));
		// Four taps so far, three web rows and the image, and each must report exactly one click
		// event to the stats endpoint.
		waitFor("a stats event per tap", () -> server.stats().stream()
				.filter(p -> "YZSDK_ClickNoteDetail".equals(p.get("event_id"))).count() == 4);

		// Audio: loading, then playing once prepared; a second tap pauses.
		String url = all.get(position(BaseItem.TAGS_AUDIO)).getUrl();
		// Registers media for the resolved URL: a 60000 ms duration and a 0 ms preparation delay,
		// so prepare can finish and the player can reach STARTED.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(HttpUtils.getUrl(url))),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		View audio = row(list, position(BaseItem.TAGS_AUDIO));
		// Binding a second view for the same audio notice checks that the first view still drives
		// playback and the animation.
		row(list, position(BaseItem.TAGS_AUDIO)); // another row bound after it
		ImageView bubble = (ImageView) tap(audio);
		// While loading, the bubble shows a 4-frame animation; once playing, a 3-frame one; after
		// the pause, no animation at all.
		assertEquals(4, ((AnimationDrawable) bubble.getDrawable()).getNumberOfFrames());
		waitFor("playing", () -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
		AnimationDrawable playing = (AnimationDrawable) bubble.getDrawable();
		assertEquals(3, playing.getNumberOfFrames());
		assertTrue(playing.isRunning());
		tap(audio);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
		assertFalse(playing.isRunning());
		assertFalse(bubble.getDrawable() instanceof AnimationDrawable);
	}

	/**
	 * Returns the index of the first notice of that type, and fails the test if there is none.
	 */
	private int position(int kind) {
		List<Notice> all = notices().getNotices();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getType() == kind) {
				return i;
			}
		}
		throw new AssertionError("no notice of kind " + kind);
	}

	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView gives the adapter no view to reuse, so it returns a row bound for
		// that position.
		return adapter.getView(position, null, list);
	}

	/** Clicks the view of the row that takes taps, and returns it. */
	private static View tap(View row) {
		View view = tappable(row);
		assertNotNull(view);
		view.performClick();
		return view;
	}

	/**
	 * Searches depth first and returns the first view that has a click listener, or null if none
	 * does.
	 */
	private static View tappable(View root) {
		if (root.hasOnClickListeners()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tappable(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Lists the views added through WindowManager, which include the toolbar and the image
		// zoom windows.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}
}
