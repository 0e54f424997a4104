/*
 * Tests notice rows on their own, without the list screen. notice builds a Notice through Gson
 * with create_time formatted in the default time zone. label binds that notice to a TextItem and
 * reads the row's button text, which the tests compare with the expected date format for each age.
 * A third test checks that a thumb that can't be parsed as a list leaves the image row with
 * nothing to tap, while the video and mixed rows still pass their url on.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvano.sdk.SdkTestBase;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class NoticeItemTest extends SdkTestBase {
	private static final long DAY = 86400000L;

	private static Notice notice(int type, long time, String thumb) {
		// Gson.toJson turns thumb into a quoted JSON string, so thumb holds text such as "[]" or
		// "not a list" rather than an array.
		String json = "{\"id\":1,\"type\":" + type + ",\"title\":\"t\",\"summary\":\"s\",\"url\":\"http://a/b\","
				+ "\"thumb\":" + new Gson().toJson(thumb) + ",\"create_time\":\"" + format("yyyy-MM-dd HH:mm:ss", time) + "\"}";
		return new Gson().fromJson(json, Notice.class);
	}

	private static String format(String pattern, long time) {
		// Uses the default time zone, so changing the default changes both the stored create_time
		// and the expected text.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private String label(long time) {
		TextItem row = new TextItem(app, null);
		row.setNotice(notice(BaseItem.TAGS_TEXT, time, "[]"));
		return find(row, Button.class, null).getText().toString();
	}

	private static String weekday(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// seven-character string starting with Sunday.
		return "星期" + "天一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	@Test
	public void dateLabelByAge() {
		long now = System.currentTimeMillis();
		// The expected labels by age: time only today, the yesterday prefix at one day, the
		// weekday at two and three days, month and day within the year, and the full date beyond
		// that.
		assertEquals(format("HH:mm", now), label(now));
		assertEquals(format("昨天 HH:mm", now - DAY), label(now - DAY));
		assertEquals(weekday(now - 2 * DAY) + format(" HH:mm", now - 2 * DAY), label(now - 2 * DAY));
		assertEquals(weekday(now - 3 * DAY) + format(" HH:mm", now - 3 * DAY), label(now - 3 * DAY));
		// Five days off within this year (ahead of now early in January).
		long thisYear = format("yyyy", now - 5 * DAY).equals(format("yyyy", now)) ? now - 5 * DAY : now + 5 * DAY;
		assertEquals(format("MM月dd日 HH:mm", thisYear), label(thisYear));
		assertEquals(format("yyyy年MM月dd日 HH:mm", now - 400 * DAY), label(now - 400 * DAY));
	}

	@Test
	public void dayStartsAtLocalMidnight() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone whose midnight was the last whole second: UTC's day began on its day before.
			Thread.sleep(Math.max(0, 1000 - System.currentTimeMillis() % DAY));
			long now = System.currentTimeMillis(), utcDay = now - now % DAY;
			// The offset equals the whole seconds elapsed since UTC midnight, taken negative, so
			// the local clock now reads 00:00:00. For example, at 10:00:00.250 UTC the offset is
			// -10 h, and utcDay reads 14:00 on the previous local day, so the label must say
			// yesterday.
			TimeZone.setDefault(new SimpleTimeZone((int) -(now % DAY / 1000 * 1000), "midnight"));
			assertEquals(format("昨天 HH:mm", utcDay), label(utcDay));
		} finally {
			// Restores the zone so later tests format in the usual default.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void unparseableThumbListLeavesOnlyTheImageRowUntappable() {
		initSdk();
		long now = System.currentTimeMillis();
		BaseItem image = new ImageItem(app, null);
		image.setNotice(notice(BaseItem.TAGS_IMAGE, now, "not a list"));
		// With a thumb that is not a list, no view in the image row has a click listener.
		assertNull(tappable(image));
		// The video and mixed rows still open their link.
		String[] opened = new String[1];
		// The second argument receives the url that the row opens.
		BaseItem video = new VideoItem(app, url -> opened[0] = url);
		video.setNotice(notice(BaseItem.TAGS_VIDEO, now, "not a list"));
		tappable(video).performClick();
		assertEquals("http://a/b", opened[0]);
		opened[0] = null;
		BaseItem mix = new MixItem(app, url -> opened[0] = url);
		mix.setNotice(notice(BaseItem.TAGS_MIX, now, "not a list"));
		tappable(mix).performClick();
		assertEquals("http://a/b", opened[0]);
	}

	/** The view of the row that takes taps, or null. */
	private static View tappable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tappable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
