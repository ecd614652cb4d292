/*
 * Sends one HTTP request as soon as it is constructed, on a background AsyncTask, and hands the
 * response body to the listener on the UI thread together with the caller's service code. The
 * target URL is read from the map's "url" entry. For POST the other entries become a form-encoded
 * body, while for GET the URL is requested as given. If the network check fails no task starts and
 * the listener is never called. The map is shared with the background task, which removes its
 * "url" entry.
 */
package com.gartario.parse;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.gartario.utills.AndyUtils;
import com.gartario.utills.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HttpRequester is use for handling all server side communication Manager class
 * 
 */
public class HttpRequester {

	private static final String TAG = "HttpRequester";
	/**
	 * The caller's own map, read and changed by the background task, so the caller's map loses its
	 * "url" key once the request runs.
	 */
	private Map<String, String> map;
	private HttpClient httpclient;
	/**
	 * Returned unchanged to the listener so one listener can tell responses apart, e.g.
	 * AndyConstants.ServiceCode.GET_SCHEDULE (1).
	 */
	private int serviceCode = 0;
	/**
	 * Assigned only when the network is available, so onPostExecute has no one to notify
	 * otherwise.
	 */
	private AsyncTaskCompleteListener mAsynclistener;
	private Activity activity;
	private AsyncHttpRequest request;
	private boolean isGetMethod = false;

	/**
	 * @param activity
	 * @param map
	 * @param serviceCode
	 * @param listener
	 */
	public HttpRequester(Activity activity, Map<String, String> map,
			int serviceCode, AsyncTaskCompleteListener listener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.activity = activity;
		isGetMethod = false;
		if (AndyUtils.isNetworkAvailable(activity)) {
			mAsynclistener = listener;
			// The task starts at once; the URL is read from "url" here, before doInBackground
			// removes that key.
			request = (AsyncHttpRequest) new AsyncHttpRequest().execute(map
					.get("url"));
		} else {

			AndyUtils.showToast("Internet not available", this.activity);
		}

	}

	/**
	 * @param activity
	 * @param map
	 * @param serviceCode
	 * @param isGetMethod
	 * @param listener
	 */
	public HttpRequester(Activity activity, Map<String, String> map,
			int serviceCode, boolean isGetMethod,
			AsyncTaskCompleteListener listener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.isGetMethod = isGetMethod;
		this.activity = activity;
		// Unlike the constructor above, no toast is shown when offline; the request is just
		// skipped.
		if (AndyUtils.isNetworkAvailable(activity)) {
			mAsynclistener = listener;
			request = (AsyncHttpRequest) new AsyncHttpRequest().execute(map
					.get("url"));

		}

	}

	/**
	 * AsycTask class for request
	 * 
	 * 
	 */
	class AsyncHttpRequest extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Removes the URL entry so it is not sent as a form field with the other parameters.
			map.remove("url");
			String server_responce = null;
			try {
				if (!isGetMethod) {

					HttpPost httppost = new HttpPost(params[0]);
					httpclient = new DefaultHttpClient();
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

					// Each remaining entry becomes one form field; a map of {"url", "a"} sends
					// only "a".
					for (String key : map.keySet()) {
						AppLog.Log(TAG, key + "  < === >  " + map.get(key));
						nameValuePair.add(new BasicNameValuePair(key, map
								.get(key)));
					}
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					final ActivityManager activityManager = (ActivityManager) activity
							.getSystemService(Context.ACTIVITY_SERVICE);

					// On devices whose memory class is below 25 MB, a garbage collection is
					// requested before the request runs.
					if (activityManager.getMemoryClass() < 25) {
						System.gc();
					}
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					server_responce = EntityUtils.toString(entity);

				} else {
					httpclient = new DefaultHttpClient();
					AppLog.Log(TAG, "GET URL " + params[0]);
					HttpGet get = new HttpGet(params[0]);
					HttpResponse response = httpclient.execute(get);

					HttpEntity entity = response.getEntity();
					server_responce = EntityUtils.toString(entity);
				}
			} catch (Exception e) {

				e.printStackTrace();
			} catch (OutOfMemoryError er) {
				System.gc();
			} finally {
				// A new client is built per request, and its connections are shut down whether the
				// request succeeded or failed.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}

			return server_responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mAsynclistener != null)
				mAsynclistener.onTaskCompleted(result, serviceCode);

		}
	}

	public void cancelTask() {
		// no task is started when the network was unavailable
		if (request != null)
			request.cancel(true);
		// Printed even when no task was ever started.
		System.out.println("task is canelled");
	}
}
