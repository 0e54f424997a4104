/*
 * Base for Robolectric tests of the SDK. Before each test it resets the static state of the listed
 * classes, starts a stub server and points elvano.server at it. After each test it clears the
 * property, restores the default crash handler and stops the server. Helpers drive the main looper
 * until a condition holds, init the SDK, fetch started activities, and find or click views by
 * their text.
 */
package com.elvano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.config.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Drives the SDK as a game does, against the stub server started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/** The SDK keeps its state in static singletons: each test starts from none. */
	private static final String[] SINGLETONS = {
			"com.elvano.sdk.platform.SdkManager",
			"com.elvano.sdk.platform.module.UiManager",
			"com.elvano.sdk.platform.module.init.InitManager",
			"com.elvano.sdk.platform.config.SdkConfig",
			"com.elvano.sdk.platform.module.login.LoginManager",
			"com.elvano.sdk.platform.module.login.SelectModel",
			"com.elvano.sdk.platform.module.regist.RegistManager",
			"com.elvano.sdk.platform.module.upgrade.UpgradeManager",
			"com.elvano.sdk.platform.module.base.sendcode.SendCodeManager",
			"com.elvano.sdk.platform.module.forgot.ForgotManager",
			"com.elvano.sdk.platform.module.notice.NoticeManager",
			"com.elvano.sdk.platform.module.notice.AudioPlayer",
			"com.elvano.sdk.platform.module.notice.layout.items.AudioItem",
			"com.elvano.sdk.platform.common.util.LoginSuccessTips",
			"com.elvano.sdk.platform.common.util.LogStatsUtils",
			"com.elvano.sdk.log.LogCollector",
			"com.elvano.android.framework.DbUtils",
			"com.elvano.platform.AppNotification",
			"org.cocos2dx.lib.Cocos2dxLuaJavaBridge",
			"com.mellerel.lua.PluginBase",
	};

	protected StubServer server;
	protected Application app;
	/**
	 * Set only by initSdk; null in tests that don't call it.
	 */
	protected GameConfig config;
	/**
	 * The default handler saved before the test. It is put back afterwards, so a test that
	 * replaces it does not affect the next test.
	 */
	private Thread.UncaughtExceptionHandler crashHandler;

	@Before
	public void startServer() throws Exception {
		for (String name : SINGLETONS) {
			// Runs before the server and app are set up, so nothing from the previous test is left
			// in the listed classes.
			reset(name);
		}
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		app = RuntimeEnvironment.getApplication();
		server = new StubServer(0);
		server.start();
		// HttpUtils.getUrl swaps the scheme, host and port of SDK URLs for this base, so requests
		// reach the stub.
		System.setProperty("elvano.server", server.base());
	}

	@After
	public void stopServer() {
		// Cleared so SDK URLs are no longer redirected once the stub stops.
		System.clearProperty("elvano.server");
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		server.stop();
	}

	private static void reset(String className) throws Exception {
		Class<?> type;
		try {
			type = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A class not on the test classpath is skipped, so the list may name classes that some
			// builds lack.
			return;
		}
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod)) {
				continue;
			}
			// Needed to read and write non-public fields.
			field.setAccessible(true);
			Object value = field.get(null);
			// Maps and collections are emptied in place, final or not, so a final registry keeps
			// its object but loses its entries.
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (!Modifier.isFinal(mod)) {
				// Other non-final fields get null, or for primitives false, 0L, 0f, 0d or an int
				// 0. Final fields that are not collections are kept as they are.
				Class<?> t = field.getType();
				field.set(null, !t.isPrimitive() ? null : t == boolean.class ? (Object) false
						: t == long.class ? (Object) 0L : t == float.class ? (Object) 0f
						: t == double.class ? (Object) 0d : (Object) 0);
			}
		}
	}

	/** Inits the SDK as a game does and waits for the config from the server. */
	protected void initSdk() {
		config = new GameConfig();
		config.setAppId("1001");
		// An array, so the anonymous callback can set the flag that the lambda reads.
		final boolean[] done = new boolean[1];
		SdkManager.getInstance().init(app, config, new InitCallback() {
			@Override
			public void onInitSuccess() {
				done[0] = true;
			}

			@Override
			public void onInitFailed(int code, String msg) {
				// A failed init fails the test at once.
				fail("init failed: " + code + " " + msg);
			}
		});
		// waitFor keeps the main looper running until the callback has set the flag.
		waitFor("init", () -> done[0]);
	}

	/** Runs the main looper until cond holds; fails after 10 seconds. */
	protected void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs all tasks now due on the main looper, then checks the condition, so a
			// condition met on the last pass still counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Short sleeps leave time for work on other threads, such as the server's reply.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the SDK started, whatever it is. */
	protected Intent nextStarted() {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		waitFor("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the next started screen (an SdkActivity with its model) and returns it. */
	protected SdkActivity nextScreen() {
		Intent intent = nextStarted();
		assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its screen is built before
		// it is returned.
		return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	protected static String modelOf(Intent intent) {
		return intent.getStringExtra(SdkActivity.MODEL_NAME);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view of the screen that shows that text. */
	protected static TextView view(Activity screen, String text) {
		TextView view = find(screen.getWindow().getDecorView(), TextView.class, text);
		assertNotNull("no " + text, view);
		return view;
	}

	/** Clicks the view showing that text (after forgetting earlier toasts). */
	protected static void click(Activity screen, String text) {
		TextView view = view(screen, text);
		// Toasts are forgotten first, so lastToast shows only what this click caused.
		ShadowToast.reset();
		view.performClick();
	}

	/** The first view below root of that type, and with that text when text is not null. */
	protected static <T extends View> T find(View root, Class<T> type, String text) {
		// Searches depth first, checking a view before its children and the children in order.
		// With text null, any view of the type matches; otherwise its text must match exactly.
		if (type.isInstance(root) && (text == null
				|| root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
