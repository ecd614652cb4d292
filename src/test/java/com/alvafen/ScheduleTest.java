/*
 * Robolectric tests of the schedule shown on two screens, with a separate schedule server process
 * running for the whole class. Replies arrive as messages on the main looper, so each check calls
 * Stand.waitFor, which idles the looper until its condition holds. The tests check that the home
 * list shows the four expected rows in order and that the first picture loads. They also check
 * that the video address is stored, handed to the VideoView and started only after preparation,
 * and that ScheduleActivity shows a progress dialog and repeats the request on every resume.
 */
package com.alvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartario.utills.PreferenceHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The schedule and the live video, from the stand-in schedule server and stubs/schedule.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Expected both in preferences and on the video view, so it must match the first non-comment
	 * line of stubs/schedule.txt, which the server sends as the only videourl entry.
	 */
	private static final String STREAM = "http://stream.channel.example:1935/live/live/playlist.m3u8";
	/**
	 * Static, so one server process serves every test in the class. stopServer waits for it to
	 * exit so its port is free for the next class.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Stand.startServer();
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		Stand.stopServer(server);
	}

	/** Waits for the reply, then checks the rows against stubs/schedule.txt. */
	private void assertListed(ListView list) throws Exception {
		// Waiting for four laid-out children, not just an adapter, makes sure the rows built from
		// the reply exist before they are read.
		Stand.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
		String[][] rows = { { "06:00", "Morning News" }, { "09:30", "Cooking Today" },
				{ "13:00", "Nature Hour" }, { "20:00", "Evening Film" } };
		// Row i is compared with entry i, so this also checks that the list keeps the order the
		// server sent.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tvScheduleTime)).getText());
			assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tvScheduleName)).getText());
		}
		ImageView image = list.getChildAt(0).findViewById(R.id.imgSchedule);
		// The picture comes from a separate request that Picasso makes, so it is waited for after
		// the text is already there.
		Stand.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void homeListsTheScheduleAndStoresTheVideo() throws Exception {
		Activity home = Stand.launch();
		assertListed(home.findViewById(R.id.lvScheduleHome));
		// The home screen's request is also expected to save the stream address, which is read
		// back here through a fresh PreferenceHelper.
		assertEquals(STREAM, new PreferenceHelper(home).getVideoUrl());
	}

	@Test
	public void videoGetsTheStoredStreamAndStartsOncePrepared() throws Exception {
		Activity home = Stand.launch();
		VideoView video = home.findViewById(R.id.videoMain);
		ShadowVideoView player = shadowOf(video);
		// The URI and state are checked only once a prepared listener has been registered on the
		// video view.
		Stand.waitFor(() -> player.getOnPreparedListener() != null);
		assertEquals(STREAM, player.getVideoURIString());
		// VideoView has no getter for its media controller, so the field is read by reflection. A
		// non-null value means a controller was attached.
		assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
		assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// The listener is called with a null player, so this test relies on the listener starting
		// playback without using its argument.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	/** The progress dialog shows for the request and goes once the list is there. */
	private void assertReloaded(ListView list) throws Exception {
		// Taken before the list is waited for, so this is the dialog shown while the request is
		// running.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertListed(list);
		// Checked only after the rows appear, which shows the dialog is dismissed once the reply
		// has been handled.
		assertFalse(progress.isShowing());
	}

	@Test
	public void scheduleScreenReloadsOnEachResume() throws Exception {
		ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.lvSchedule);
		assertReloaded(list);
		// Clearing the recorded dialogs and the adapter keeps the second check from passing on the
		// first load's dialog or rows.
		ShadowDialog.reset();
		list.setAdapter(null);
		// Pausing and resuming without recreating the activity must by itself start a new request
		// and show a new progress dialog.
		controller.pause().resume();
		assertReloaded(list);
	}
}
