package com.gartario.utills;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * The Class AndyUtils holds the network check, toasts and the one progress dialog that the
 * screens share.
 */
public class AndyUtils {

	/** Callers hold no handle to the dialog, so the one showing is kept here. */
	private static ProgressDialog mProgressDialog;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showSimpleProgressDialog(Context context) {
		removeSimpleProgressDialog();
		mProgressDialog = ProgressDialog.show(context, "", "Loading...", false);
	}

	public static void removeSimpleProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}
}
