package com.gartario.utills;

import android.util.Log;

/**
 * The Class AppLog.
 */
public class AppLog {

	/** The Constant isDebug. */
	public static final boolean isDebug = true;

	/**
	 * Log.
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 */
	public static final void Log(String tag, String message) {
		// Concatenating with "" logs a null message as "null".
		if (isDebug)
			Log.i(tag, "" + message);
	}

	/**
	 * Handle exception.
	 * 
	 * @param tag
	 *            the tag
	 * @param e
	 *            the e
	 */
	public static final void handleException(String tag, Exception e) {
		if (e != null) {
			if (isDebug) {
				// getMessage() may be null, and concatenating logs it as "null".
				Log.d(tag, e.getMessage() + "");
				e.printStackTrace();
			}
		}
	}
}
