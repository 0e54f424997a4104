/*
 * Tests the floating toolbar that a game shows over its activity. createToolbar returns null
 * before init and the same instance once shown. The floating button toggles a GridView row with
 * one item for each config that has an icon. With no account, any item starts login; with an
 * account, the items open notices, change login, upgrade, the forum page or a signed service page,
 * and the labels follow the account kind. The toolbar lives in its own window, so the helpers find
 * it through the shadow window manager, and tap sends real touch events to that window.
 */
package com.elvano.sdk.platform.module.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class ToolBarTest extends SdkTestBase {
	/**
	 * The web page screen, matched by class name through modelOf.
	 */
	private static final String PAGE = "com.elvano.sdk.platform.module.web.WebModel";

	private Activity game;
	private ToolBar toolBar;

	/** Inits, then shows the toolbar over the game as a game does. */
	private void showToolbar() {
		initSdk();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		toolBar = SdkManager.getInstance().createToolbar();
		toolBar.show(game);
		// Waits until the toolbar's window holds its floating button.
		waitFor("toolbar", () -> button() != null);
	}

	private void login(String name, int type) {
		// A type-10 account also gets its name as its mobile number.
		server.addAccount(name, "abc123", type == 10 ? name : null, type);
		UiManager.getInstance().loginRequest(app, name, "abc123");
		waitFor("login", () -> SdkConfig.getInstance().getAccount() != null
				&& name.equals(SdkConfig.getInstance().getAccount().getUsername()));
		waitFor("notices", () -> !NoticeManager.getInstance().getNotices().isEmpty());
		// Clears the screens started by the login, so nextStarted sees only what a toolbar tap
		// starts.
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * Returns the first ImageLayout in any window, or null once the toolbar is hidden.
	 */
	private ImageLayout button() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			ImageLayout button = find(view, ImageLayout.class, null);
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	private GridView row() {
		return find(button().getRootView(), GridView.class, null);
	}

	/** Opens the row and returns the item of that config key. */
	private TopBarItemLayout item(String key) {
		if (row().getVisibility() != View.VISIBLE) {
			button().performClick();
		}
		// Waits until the grid has laid out one child per adapter item, so that getChildAt(i) is
		// the view for data item i. For example, with 5 configs, child 2 is the item for the third
		// config.
		waitFor("items", () -> row().getChildCount() == row().getCount());
		List<InitConfig> items = ((HorizontalListAdapter) row().getAdapter()).getData();
		for (int i = 0; i < items.size(); i++) {
			if (key.equals(items.get(i).getKey())) {
				return (TopBarItemLayout) row().getChildAt(i);
			}
		}
		throw new AssertionError("no item " + key);
	}

	/** Taps the item's icon as a finger does: down and up sent to the toolbar's window. */
	private void tap(String key) {
		ImageView icon = item(key).getImageView();
		int[] at = new int[2];
		icon.getLocationInWindow(at);
		// The icon's centre, in window coordinates, because the events go to the window's root
		// view.
		float x = at[0] + icon.getWidth() / 2f;
		float y = at[1] + icon.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = button().getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows 50 ms after the down; idling the main looper for a second then runs
		// whatever the click posted.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String label(TopBarItemLayout item) {
		return find(item, TextView.class, null).getText().toString();
	}

	private static boolean dot(View root) {
		// The red dot is the NoticeCircle in that view, counted as shown only when it is VISIBLE.
		return find(root, NoticeCircle.class, null).getVisibility() == View.VISIBLE;
	}

	@Test
	public void floatingButtonOpensAndClosesTheRow() {
		// Before initSdk and show, there is no toolbar to return.
		assertNull(SdkManager.getInstance().createToolbar());
		showToolbar();
		assertSame(toolBar, SdkManager.getInstance().createToolbar());
		assertEquals(View.GONE, row().getVisibility());
		button().performClick();
		assertEquals(View.VISIBLE, row().getVisibility());
		int icons = 0;
		// Counts the configs with a non-empty icon url, which is the number of items the row must
		// hold.
		for (InitConfig config : SdkConfig.getInstance().getConfigs()) {
			icons += config.getIconUrl() == null || config.getIconUrl().isEmpty() ? 0 : 1;
		}
		assertEquals(icons, row().getCount());
		button().performClick();
		assertEquals(View.GONE, row().getVisibility());
		toolBar.hide();
		// After hide, no window holds the button.
		assertNull(button());
	}

	@Test
	public void anyItemStartsLoginWhenNobodyIsLoggedIn() {
		showToolbar();
		tap(ConfigResponse.SUPPORT);
		// A tap collapses the row and starts some screen in the login package.
		assertEquals(View.GONE, row().getVisibility());
		assertTrue(modelOf(nextStarted()).startsWith("com.elvano.sdk.platform.module.login."));
	}

	@Test
	public void itemsActForTheAccount() {
		showToolbar();
		login("tool01", 2);
		// The notices are unread: dots on the button and the notice item.
		assertTrue(dot(button()));
		assertTrue(dot(item(ConfigResponse.NOTICE)));
		// Opening the notices marks them read and clears both dots.
		tap(ConfigResponse.NOTICE);
		assertEquals("com.elvano.sdk.platform.module.notice.NoticeModel", modelOf(nextStarted()));
		assertFalse(NoticeManager.getInstance().isNew());
		assertFalse(dot(button()));
		assertFalse(dot(item(ConfigResponse.NOTICE)));

		tap(ConfigResponse.LOGIN);
		// The login item opens ChangeModel; the test then logs in again so the account items can
		// be tested.
		assertEquals("com.elvano.sdk.platform.module.login.ChangeModel", modelOf(nextStarted()));
		login("tool01", 2);
		tap(ConfigResponse.ACCOUNT_PROTECT);
		assertEquals("com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel", modelOf(nextStarted()));
		tap(ConfigResponse.BBS);
		Intent page = nextStarted();
		assertEquals(PAGE, modelOf(page));
		assertEquals(SdkConfig.getInstance().getConfig(ConfigResponse.BBS).getValue(), page.getStringExtra("url"));
	}

	@Test
	public void serviceItemSignsTheSessionAndStoresTheSequence() throws Exception {
		showToolbar();
		login("tool02", 2);
		DbUtils db = DbUtils.create(app, "yzsdk.db");
		// The true flag orders the rows by descending login_time, so findFirst returns the account
		// that logged in last.
		Selector last = Selector.from(Accounts.class).orderBy("login_time", true);
		int sequence = ((Accounts) db.findFirst(last)).getSequence();
		tap(ConfigResponse.SUPPORT);
		Intent page = nextStarted();
		assertEquals(PAGE, modelOf(page));
		Uri url = Uri.parse(page.getStringExtra("url"));
		assertTrue(url.toString().startsWith(SdkConfig.getInstance().getConfig(ConfigResponse.SUPPORT).getValue()));
		// The url carries the stored sequence plus one, and the database row is raised to the same
		// value.
		assertEquals(String.valueOf(sequence + 1), url.getQueryParameter("sequence"));
		assertNotNull(url.getQueryParameter("ticket"));
		assertEquals(sequence + 1, ((Accounts) db.findFirst(last)).getSequence());
	}

	@Test
	public void labelsFollowTheAccountKind() {
		showToolbar();
		assertEquals("登录", label(item(ConfigResponse.LOGIN)));
		assertEquals("账号保护", label(item(ConfigResponse.ACCOUNT_PROTECT)));
		// A guest account turns the labels into the upgrade and logout texts.
		LoginManager.getInstance().guestLogin(app, null);
		waitFor("guest", () -> SdkConfig.getInstance().getAccount() != null);
		assertEquals("账号升级", reopen(ConfigResponse.ACCOUNT_PROTECT));
		assertEquals("注销", label(item(ConfigResponse.LOGIN)));
		login("tool03", 2);
		assertEquals("账号保护", reopen(ConfigResponse.ACCOUNT_PROTECT));
		// A type-10 mobile account labels the item with the change-password text.
		login("13800138003", 10);
		assertEquals("修改密码", reopen(ConfigResponse.ACCOUNT_PROTECT));
	}

	/** Closes and opens the row again, and returns the label of that item. */
	private String reopen(String key) {
		// The first click closes the open row, and item opens it again, so the label is read from
		// a freshly shown row.
		button().performClick();
		return label(item(key));
	}
}
