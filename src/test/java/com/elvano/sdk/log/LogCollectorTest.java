/*
 * Checks that the log collector uploads, retries, keeps or drops its stored records. Records are
 * either produced by the SDK, through a refused login or an uncaught crash, or seeded straight
 * into the collector's database before LogCollector.init runs. The helpers reopen that database by
 * name to count or read the UploadInfo rows, and scan the server's stats posts by event_id. Tests
 * that need uploads to fail point the server property at port 1 on the loopback address.
 */
package com.elvano.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.module.UiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class LogCollectorTest extends SdkTestBase {

	private DbUtils db() {
		return DbUtils.create(app, "LogCollector", 2, null);
	}

	private long stored() {
		try {
			return db().count(UploadInfo.class);
		} catch (DbException e) {
			// DbException is rethrown as AssertionError, so a helper called inside a waitFor
			// condition fails the test with its cause.
			throw new AssertionError(e);
		}
	}

	private UploadInfo first() {
		try {
			return db().findFirst(UploadInfo.class);
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Writes a record as if it had been waiting since ts and had already been tried uploadTimes
	 * times, so a test can start partway through the retry and age rules.
	 */
	private void seed(LogInfo log, long ts, int uploadTimes) throws DbException {
		UploadInfo info = UploadInfo.create(log);
		info.setTs(ts);
		info.setUploadTimes(uploadTimes);
		db().saveOrUpdate(info);
	}

	private Map<String, String> received(String event) {
		for (Map<String, String> post : server.stats()) {
			if (event.equals(post.get("event_id"))) {
				return post;
			}
		}
		return null;
	}

	@Test
	public void refusedLoginIsStoredPostedAndDeleted() throws Exception {
		initSdk();
		server.addAccount("player1", "right1", null, 2);
		UiManager.getInstance().loginRequest(app, "player1", "wrong1");
		waitFor("stats post", () -> received("YZSDK_LoginFailed") != null);
		Map<String, String> post = received("YZSDK_LoginFailed");
		assertEquals("internal_normal", post.get("event_type"));
		assertEquals("登录失败", post.get("description"));
		assertTrue(post.get("stack"), post.get("stack").contains("\"code\":3"));
		assertTrue(post.get("stack").contains("\"appid\":\"1001\""));
		assertEquals(Tools.getDeviceCookie(app), post.get("device_cookie"));
		assertEquals(app.getPackageName(), post.get("package_name"));
		assertEquals("android", post.get("os_type"));
		waitFor("record deleted", () -> stored() == 0);
		// The device cookie is sent in the post but must not appear in anything logged under the
		// elvano tag.
		assertFalse(ShadowLog.getLogsForTag("elvano").stream().anyMatch(log -> log.msg.contains(Tools.getDeviceCookie(app))));
	}

	@Test
	public void uncaughtCrashIsSavedAndPassedOn() throws Exception {
		// no server: should the record be uploaded meanwhile, the upload fails and it stays
		System.setProperty("elvano.server", "http://127.0.0.1:1");
		final Throwable[] passedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The capturing handler is installed before LogCollector.init, because the assertion below
		// expects the collector's handler to pass the crash on to it; the finally block puts back
		// the runner's handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		try {
			LogCollector.init(app);
			Thread game = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			game.start();
			game.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals("boom", passedOn[0].getMessage());
		UploadInfo crash = first();
		assertEquals("crash", crash.getEventType());
		assertTrue(crash.getDetail().startsWith("Exception: java.lang.IllegalStateException: boom"));
	}

	@Test
	public void crashIsSentDespiteACountLeftFromEarlierDays() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("max_send_count", 1000).commit();
		LogInfo crash = LogInfo.crash();
		crash.setEvent("crash");
		seed(crash, System.currentTimeMillis(), 0);
		LogCollector.init(app);
		waitFor("crash posted", () -> received("crash") != null);
	}

	@Test
	public void failedUploadIsCountedAndDroppedAtTheFifthTry() throws Exception {
		System.setProperty("elvano.server", "http://127.0.0.1:1");
		// The record is seeded with 3 earlier tries. The first failed upload here raises the count
		// to 4, and the next failure, the fifth try, deletes the row instead of counting it.
		seed(LogInfo.internalNormal("retried"), System.currentTimeMillis(), 3);
		LogCollector.init(app);
		waitFor("4th try counted", () -> first().getUploadTimes() == 4);
		waitFor("5th try deleted", () -> stored() == 0);
	}

	@Test
	public void recordOlderThanTwoDaysIsDroppedUnsent() throws Exception {
		// 49 × 3600 × 1000 = 176,400,000 ms back is one hour past two days, so the row is removed
		// without ever being posted.
		seed(LogInfo.internalNormal("old"), System.currentTimeMillis() - 49 * 3600 * 1000L, 0);
		LogCollector.init(app);
		waitFor("old record dropped", () -> stored() == 0);
		assertNull(received("old"));
	}
}
