/*
 * Opens a page through UiManager.loadWeb and checks the WebModel screen it gives: the screen is
 * full screen and its WebView has loaded the given URL. Back first walks the WebView's history and
 * closes the screen only when none is left.
 */
package com.elvano.sdk.platform.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.AccountsTestBase;
import com.elvano.sdk.platform.module.UiManager;

import org.junit.Test;

public class WebModelTest extends AccountsTestBase {

	@Test
	public void showsThePageFullScreenAndBackWalksItsHistoryThenCloses() {
		String url = server.base() + "/agreement";
		UiManager.getInstance().loadWeb(app, url);
		SdkActivity page = screen("WebModel");
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// the page loads, then the user follows a link in it
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(server.base() + "/service");
		// With two history entries, the first back returns to the agreement page and keeps the
		// screen; the second has nothing left to go back to, so it finishes the screen.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		assertEquals(url, web.getUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
