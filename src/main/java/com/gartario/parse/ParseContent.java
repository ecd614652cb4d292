/*
 * Turns JSON responses from the server into a success flag, an error message or a list of Schedule
 * items. Each method catches JSONException and falls back to a default: false, "Database Error",
 * or the list as far as it was filled. parseMySchedule also saves the first video URL to
 * preferences as a side effect.
 */
package com.gartario.parse;

import android.content.Context;
import android.text.TextUtils;

import com.gartario.model.Schedule;
import com.gartario.utills.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is use for parsing data comming from server
 * 
 */
public class ParseContent {

	public static final String STATUS = "status";
	public final String KEY_SUCCESS = "success";
	private Context context;

	public ParseContent(Context context) {
		this.context = context;
	}

	/**
	 * This method check status of server data
	 * 
	 * @param response
	 * @return
	 */
	public boolean isSuccess(String response) {

		boolean status = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getBoolean throws when "status" is missing or not a boolean, leaving the result
			// false.
			if (jsonObject.getBoolean(STATUS))
				status = true;

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return status;

	}

	public String getErrorMessage(String response) {
		// Returned when the response is not JSON or has no "message" field.
		String data = "Database Error";
		try {
			data = new JSONObject(response).getString("message");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return data;
	}

	
	public ArrayList<Schedule> parseMySchedule(String response,ArrayList<Schedule> schedulelist) {
		// The caller's list is cleared and refilled in place, so the returned list is the same
		// object that was passed in.
		schedulelist.clear();
		
		try {
			// A null or empty response returns the list empty.
			if(!TextUtils.isEmpty(response)){
				JSONObject jObjectResult = new JSONObject(response);
				if (jObjectResult.getBoolean(STATUS)) {
					PreferenceHelper helper=new PreferenceHelper(context);
					// Only the first "videourl" entry is used, and it is saved before the schedule
					// is read, so a later parse error still keeps it.
					helper.putVideoUrl(jObjectResult.getJSONArray("videourl").getJSONObject(0).getString("name"));
					JSONArray jsonArray = jObjectResult.getJSONArray("schedule");
					// If a field is missing partway, the items added before it stay in the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobject = jsonArray.getJSONObject(i);
						Schedule schedule = new Schedule();
						schedule.setName(jobject.getString("name"));
						schedule.setImage(jobject.getString("image"));
						schedule.setTime(jobject.getString("time"));
						schedulelist.add(schedule);
					}
				}
			}
			

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return schedulelist;
	}

	
}
