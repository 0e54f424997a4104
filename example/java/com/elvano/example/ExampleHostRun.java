/*
 * Drives the example host end to end under Robolectric. A StubServer is started and its base
 * address is put in the elvano.server system property before any activity runs, so requests made
 * through HttpUtils go to it. The host is set up, and the first screen it launches is built from
 * its start Intent. That screen's visible text is printed, the labelled button is clicked, and the
 * main looper is pumped so the resulting work can finish. The server is stopped in finally even
 * when a step throws.
 */
package com.elvano.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * Starts the stub server and the example host under Robolectric, then prints each SDK screen it
 * reaches and taps 快速体验 on the login-method screen, as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

	@Test
	public void run() throws Exception {
		// Integer.getInteger falls back to 18080 when the port property is unset or not an
		// integer.
		StubServer server = new StubServer(Integer.getInteger("port", 18080));
		server.start();
		System.setProperty("elvano.server", server.base());
		try {
			Robolectric.buildActivity(ExampleHostActivity.class).setup();
			// Robolectric does not start SdkActivity by itself, so the Intent the host asked for
			// is taken from the shadow application and used to build the screen by hand.
			SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, next()).setup().get();
			print(screen);
			TextView guest = find(screen.getWindow().getDecorView(), "快速体验");
			System.out.println("PLAYER taps " + guest.getText());
			guest.performClick();
			// 300 rounds of idle, each with a 10 ms sleep, give background threads about three
			// seconds to finish and post their results to the main looper.
			for (int i = 0; i < 300; i++) {
				idle();
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Pumps the main looper until an activity start is recorded. After 1000 rounds, about ten
	 * seconds of sleeps, it fails the test.
	 */
	private static Intent next() {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 1000; i++) {
			idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("no screen was started");
	}

	/**
	 * Runs every due main-looper task, then sleeps 10 ms so work on other threads can progress; an
	 * interrupt becomes a test failure.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(SdkActivity screen) {
		System.out.println("SCREEN " + screen.getIntent().getStringExtra(SdkActivity.MODEL_NAME));
		print(screen.getWindow().getDecorView(), "  ");
	}

	/**
	 * Depth-first walk that prints non-empty TextViews in child order. A view that is not VISIBLE
	 * is skipped together with its whole subtree. The indent stays the same at every depth.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("SCREEN" + indent + "[" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * Returns the first TextView in depth-first order whose text equals text character for
	 * character, or null. contentEquals compares any CharSequence, so styled text also matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
