/*
 * Shows the schedule on its own screen. Each onResume calls getSchedule, which shows a progress
 * dialog and starts an HttpRequester. onTaskCompleted then removes the dialog, parses the response
 * into scheduleList and sets a fresh ScheduleAdapter on the list. There is no video here, and the
 * request repeats whenever the screen comes back into view.
 */
package com.alvafen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.gartario.adapter.ScheduleAdapter;
import com.gartario.model.Schedule;
import com.gartario.parse.AsyncTaskCompleteListener;
import com.gartario.parse.HttpRequester;
import com.gartario.parse.ParseContent;
import com.gartario.utills.AndyConstants;
import com.gartario.utills.AndyUtils;
import com.gartario.utills.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleActivity extends Activity implements AsyncTaskCompleteListener {
	
	private ListView lvSchedule;
	private ArrayList<Schedule> scheduleList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		
		 lvSchedule = findViewById(R.id.lvSchedule);
		 scheduleList = new ArrayList<Schedule>();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching in onResume rather than onCreate reloads the list each time the user returns to
		// this screen.
		getSchedule();
	}
	
	private void getSchedule(){
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.removeSimpleProgressDialog();
			AndyUtils.showToast("Internet Not Available", this);
		} else {
			// The progress dialog is shown before the request; onTaskCompleted removes it whether
			// or not the response is empty.
			AndyUtils.showSimpleProgressDialog(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "http://www.channel.example/schedule/get_schedule.php");
			new HttpRequester(this, map, AndyConstants.ServiceCode.GET_SCHEDULE, this);
		}
	}
	
	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		
		AndyUtils.removeSimpleProgressDialog();
		
		if (TextUtils.isEmpty(response)) {
			AndyUtils.showToast("Server not responding", this);
		} else {
			switch (serviceCode) {
			case AndyConstants.ServiceCode.GET_SCHEDULE:
				
				// The list is cleared, filled by the parser and replaced by the list the parser
				// returns, the same as on the home screen.
				scheduleList.clear();
				
				AppLog.Log("TAG", "Get Schedule List" + response);
				
				ParseContent parseContent = new ParseContent(this);
				scheduleList = parseContent.parseMySchedule(response,scheduleList);		
				
				AppLog.Log("TAG", "User list size "+scheduleList.size());
				
				ScheduleAdapter adapter = new ScheduleAdapter(this, scheduleList);
				lvSchedule.setAdapter(adapter);
				
				break;
			}
		}
	}
}
