/*
 * Robolectric tests of the home screen's layout, side menu, dialogs and failure paths, with no
 * schedule server running. Each test stores the launched activity in home so that the helpers can
 * find views on it. The click helper runs two seconds of main-looper time after each click so that
 * drawer animations and posted work finish before anything is asserted. Menu rows are expected to
 * start a chooser wrapping a mail or view intent, and the settings dialog's pages are expected to
 * replace it. The last tests cover an orientation change handled in place, and the two request
 * failures: no network, and a server that never answers.
 */
package com.alvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, its menu and dialogs, with no schedule server running.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Activity home;

	/**
	 * The drawer is looked up by the MenuDrawer library's own view id, since the app's layouts do
	 * not declare it.
	 */
	private MenuDrawer drawer() {
		return home.findViewById(net.simonvt.menudrawer.R.id.md__drawer);
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void startOpensFullScreenHomeWithMenu() throws Exception {
		home = Stand.launch();
		assertTrue(home instanceof MainActivity);
		// FLAG_FULLSCREEN is one bit of the window's flag mask, so it is tested with a bitwise
		// and.
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] { R.id.rlMainTop, R.id.imgBntMainMenu, R.id.videoMain, R.id.lvScheduleHome })
			assertTrue(home.findViewById(id).isShown());
		// The menu view already exists at launch, holding the settings row, while the drawer
		// itself stays hidden.
		assertNotNull(drawer().getMenuView().findViewById(R.id.llSettings));
		assertFalse(drawer().isMenuVisible());
	}

	@Test
	public void menuButtonAndShowsToggleTheDrawer() throws Exception {
		home = Stand.launch();
		click(R.id.imgBntMainMenu);
		assertEquals(MenuDrawer.STATE_OPEN, drawer().getDrawerState());
		// The shows row is expected to close the drawer that the menu button opened, leaving the
		// user on the same screen.
		click(R.id.llShows);
		assertEquals(MenuDrawer.STATE_CLOSED, drawer().getDrawerState());
	}

	/** The intent inside the chooser that the activity started last. */
	private Intent chosen() {
		// getNextStartedActivity removes the intent it returns, so each call reads the activity
		// started most recently before it and does not see that intent again.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real intent in EXTRA_INTENT, and that inner intent is the one
		// whose action and data are checked.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void feedbackMailsTheChannel() throws Exception {
		home = Stand.launch();
		click(R.id.llFeedBack);
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// For a mailto URI the scheme-specific part is the bare address, without the scheme.
		assertEquals("info@channel.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Channel Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void socialRowsViewTheirPages() throws Exception {
		home = Stand.launch();
		// The two arrays are parallel: clicking the row at index i must view the page at the same
		// index.
		int[] rows = { R.id.llFaceBook, R.id.llTwitter, R.id.llYoutube };
		String[] pages = { "https://www.facebook.com/examplechannel", "https://twitter.com/examplechannel",
				"http://youtu.be/exampleVideo" };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			Intent view = chosen();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getData().toString());
		}
	}

	private Dialog openSettings() {
		click(R.id.llSettings);
		// Taken right after the click, so the latest dialog is the one the settings row opened.
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings.isShowing());
		return settings;
	}

	@Test
	public void settingsOpensAndCloses() throws Exception {
		home = Stand.launch();
		Dialog settings = openSettings();
		assertNotNull(settings.findViewById(R.id.tvSettingsTerms));
		settings.findViewById(R.id.imgbtnClose).performClick();
		assertFalse(settings.isShowing());
	}

	@Test
	public void settingsPagesReplaceSettingsAndClose() throws Exception {
		home = Stand.launch();
		// Settings is reopened for each page, since opening a page is expected to dismiss it.
		for (int page : new int[] { R.id.tvSettingsAbout, R.id.tvSettingsPrivacy, R.id.tvSettingsTerms }) {
			Dialog settings = openSettings();
			settings.findViewById(page).performClick();
			Dialog opened = ShadowDialog.getLatestDialog();
			assertFalse(settings.isShowing());
			// The page must be a new dialog, not settings itself, and must be showing while
			// settings is closed.
			assertTrue(opened != settings && opened.isShowing());
			opened.findViewById(R.id.imgbtnClose).performClick();
			assertFalse(opened.isShowing());
		}
	}

	@Test
	public void contactMailsAndLeavesSettingsShowing() throws Exception {
		home = Stand.launch();
		Dialog settings = openSettings();
		settings.findViewById(R.id.tvSettingsContact).performClick();
		Intent mail = chosen();
		assertEquals("feedback@channel.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Channel Contact", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Unlike the page rows, contact starts mail and leaves the settings dialog open.
		assertTrue(settings.isShowing());
	}

	@Test
	public void landscapeShowsOnlyTheVideoAndPortraitBringsTheRestBack() throws Exception {
		// The controller is kept so that a configuration change can be delivered to the running
		// activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		click(R.id.imgBntMainMenu);
		Dialog settings = openSettings();
		settings.findViewById(R.id.tvSettingsAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		// A qualifier starting with + is added to the current ones, so only the orientation
		// changes.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The same instance means the activity handled the change itself instead of being
		// recreated, so the later checks see its own reaction.
		assertSame(home, controller.get());
		assertEquals(View.GONE, home.findViewById(R.id.rlMainTop).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lvScheduleHome).getVisibility());
		assertEquals(MenuDrawer.STATE_CLOSED, drawer().getDrawerState());
		// The about dialog opened before rotating must be dismissed in landscape, just as the top
		// bar and list are hidden and the drawer is closed.
		assertFalse(about.isShowing());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlMainTop).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lvScheduleHome).getVisibility());
	}

	@Test
	public void offlineBothScreensToastAndSendNothing() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, both screens are expected to give up before any request is made.
		shadowOf(manager).setActiveNetworkInfo(null);
		home = Stand.launch();
		assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The schedule screen is checked separately, since it makes its own request.
		Robolectric.buildActivity(ScheduleActivity.class).setup();
		assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
		// No progress dialog was ever shown, which shows the offline check comes before the
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noReplyToastsServerNotResponding() throws Exception {
		home = Stand.launch();
		// With no server, the request fails only after some time, so the test waits for the toast.
		Stand.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server not responding", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Robolectric.buildActivity(ScheduleActivity.class).setup();
		// The progress dialog goes up before the request, and it must be gone once the failure
		// toast appears.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Stand.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server not responding", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
