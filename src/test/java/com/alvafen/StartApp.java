package com.alvafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): runs the stand-in schedule server, launches the app's launcher
 * activity in Robolectric and prints what the home screen shows once the schedule reply came.
 * Its name keeps it out of mvn test; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Process server = Stand.startServer();
		try {
			Activity home = Stand.launch();
			ListView list = home.findViewById(R.id.lvScheduleHome);
			Stand.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
			if (ShadowToast.getLatestToast() != null)
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				System.out.println(((TextView) row.findViewById(R.id.tvScheduleTime)).getText() + "  "
						+ ((TextView) row.findViewById(R.id.tvScheduleName)).getText());
			}
			VideoView video = home.findViewById(R.id.videoMain);
			System.out.println("Video: " + shadowOf(video).getVideoURIString());
		} finally {
			Stand.stopServer(server);
		}
	}
}
