/*
 * Adapts a caller-owned list of Schedule objects to a list view. The position serves as both the
 * index and the id. Each row reuses or inflates the row_schedule layout, fills the time and name
 * text, and hands the picture address to Picasso.
 */
package com.gartario.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvafen.R;
import com.gartario.model.Schedule;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the schedule: each row shows the programme's time, name and picture.
 */
public class ScheduleAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The list is held by reference, not copied, so getCount and getView always read whatever the
	 * caller's list holds at that moment.
	 */
	private ArrayList<Schedule> scheduleList;

	public ScheduleAdapter(Activity activity, ArrayList<Schedule> scheduleList) {
		this.activity = activity;
		this.scheduleList = scheduleList;
	}

	@Override
	public int getCount() {
		return scheduleList.size();
	}

	@Override
	public Schedule getItem(int position) {
		return scheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id follows the slot and not the programme if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view passes a recycled row here when it has one, so inflating happens only for
		// new rows. Passing parent with false gives the row its layout params without attaching
		// it, which the list view does itself.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.row_schedule, parent, false);
		Schedule schedule = scheduleList.get(position);
		((TextView) convertView.findViewById(R.id.tvScheduleTime)).setText(schedule.getTime());
		((TextView) convertView.findViewById(R.id.tvScheduleName)).setText(schedule.getName());
		// Picasso fetches the picture asynchronously, so the image view is filled some time after
		// getView has returned.
		Picasso.with(activity).load(schedule.getImage())
				.into((ImageView) convertView.findViewById(R.id.imgSchedule));
		return convertView;
	}
}
