/*
 * Tests ParseContent against literal JSON replies, with no network involved. parseMySchedule must
 * fill and return the caller's own list after clearing it. It reads programmes only when status is
 * true and a videourl array exists, and it stores that array's first name as the video address.
 * The tests also check what is kept from malformed replies, and how isSuccess and getErrorMessage
 * fall back on missing fields or text that is not JSON.
 */
package com.gartario.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartario.model.Schedule;
import com.gartario.utills.PreferenceHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseContentTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ParseContent parser = new ParseContent(context);
	/**
	 * Read before any reply is parsed, so this is the address that preferences hold by default.
	 */
	private final String builtInStream = new PreferenceHelper(context).getVideoUrl();
	private static final String PROGRAMME = "{\"name\":\"News\",\"image\":\"news.png\",\"time\":\"06:00\"}";

	/**
	 * The list starts with one entry, so a size of zero proves it was cleared. The identity check
	 * proves the caller's list is filled rather than a new one.
	 */
	private ArrayList<Schedule> parse(String response) {
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		list.add(new Schedule());
		assertTrue(list == parser.parseMySchedule(response, list));
		return list;
	}

	@Test
	public void scheduleIsReadOnlyWithStatusTrueAndAVideoUrl() {
		assertEquals(0, parse("{\"status\":false,\"videourl\":[{\"name\":\"v\"}],\"schedule\":[" + PROGRAMME + "]}").size());
		// Without videourl, nothing is read and the stored address stays at its default.
		assertEquals(0, parse("{\"status\":true,\"schedule\":[" + PROGRAMME + "]}").size());
		assertEquals(builtInStream, new PreferenceHelper(context).getVideoUrl());
		ArrayList<Schedule> list = parse("{\"status\":true,\"videourl\":[{\"name\":\"v1\"},{\"name\":\"v2\"}],\"schedule\":["
				+ PROGRAMME + "]}");
		// Of two videourl entries only the first, v1, is stored.
		assertEquals("v1", new PreferenceHelper(context).getVideoUrl());
		assertEquals("News", list.get(0).getName());
		assertEquals("news.png", list.get(0).getImage());
		assertEquals("06:00", list.get(0).getTime());
	}

	@Test
	public void malformedRepliesKeepWhatWasReadBefore() {
		assertEquals(0, parse("not json").size());
		// A null reply leaves an empty list instead of throwing.
		assertEquals(0, parse(null).size());
		// The second programme has no time, so the first is kept and reading stops at the one that
		// fails, giving a size of 1.
		assertEquals(1, parse("{\"status\":true,\"videourl\":[{\"name\":\"v\"}],\"schedule\":[" + PROGRAMME
				+ ",{\"name\":\"no time\",\"image\":\"x.png\"}]}").size());
	}

	@Test
	public void isSuccessReadsStatus() {
		assertTrue(parser.isSuccess("{\"status\":true}"));
		assertFalse(parser.isSuccess("{\"status\":false}"));
		// A missing status counts as failure, and so does text that is not JSON.
		assertFalse(parser.isSuccess("{}"));
		assertFalse(parser.isSuccess("not json"));
	}

	@Test
	public void errorMessageFallsBackToDatabaseError() {
		assertEquals("Try later", parser.getErrorMessage("{\"message\":\"Try later\"}"));
		// "Database Error" is returned both when message is absent and when the reply cannot be
		// parsed at all.
		assertEquals("Database Error", parser.getErrorMessage("{}"));
		assertEquals("Database Error", parser.getErrorMessage("not json"));
	}
}
