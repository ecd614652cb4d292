/*
 * Wraps the app's private shared preferences file, named by AndyConstants.PREF_NAME, to save and
 * read the video stream URL.
 */
package com.gartario.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class PreferenceHelper.
 */
public class PreferenceHelper {

	/** The app_prefs. */
	private SharedPreferences app_prefs;

	private final String VIDEO_URL = "videoURL";

	private Context context;

	/**
	 * Instantiates a new preference helper.
	 * 
	 * @param context
	 *            the context
	 */
	public PreferenceHelper(Context context) {
		app_prefs = context.getSharedPreferences(AndyConstants.PREF_NAME,Context.MODE_PRIVATE);
		this.context = context;
	}

	public void putVideoUrl(String url) {
		SharedPreferences.Editor edit = app_prefs.edit();
		edit.putString(VIDEO_URL, url);
		// commit writes synchronously, so a following getVideoUrl sees the new value.
		edit.commit();
	}

	public String getVideoUrl() {
		// Falls back to the built-in stream address until putVideoUrl has been called.
		return app_prefs.getString(VIDEO_URL,"http://stream.media.example:1935/nexttv/nexttv/playlist.m3u8");
	}


}
