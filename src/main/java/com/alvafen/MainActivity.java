/*
 * Runs the home screen: a full-screen layout inside a left-side slide-out menu, a schedule list
 * and a video player. onCreate wires the menu entries and the menu button to onClick, then calls
 * getSchedule, which starts an HttpRequester whose answer comes back through onTaskCompleted. Only
 * when a non-empty schedule response arrives does onTaskCompleted fill the list and give the video
 * view its source, starting playback once the player is prepared. onClick opens other screens,
 * email and web links, or a settings dialog that can lead to about, privacy and terms dialogs,
 * kept in fields so onConfigurationChanged can cancel them in landscape.
 */
package com.alvafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gartario.adapter.ScheduleAdapter;
import com.gartario.model.Schedule;
import com.gartario.parse.AsyncTaskCompleteListener;
import com.gartario.parse.HttpRequester;
import com.gartario.parse.ParseContent;
import com.gartario.utills.AndyConstants;
import com.gartario.utills.AndyUtils;
import com.gartario.utills.AppLog;
import com.gartario.utills.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends Activity implements OnClickListener,AsyncTaskCompleteListener  {
	
	private MenuDrawer menuDrawer;
	/**
	 * Each dialog field stays null until its dialog is first built, which is why
	 * onConfigurationChanged checks for null before cancelling.
	 */
	private Dialog dialog,aboutDialog,termsDialog,privacyDialog,mainDialog;
	
	private ListView lvSchedule;
	/**
	 * Reassigned to whatever list the parser returns on each schedule response, so other code
	 * should not keep a reference to an older list.
	 */
	private ArrayList<Schedule> scheduleList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  // Hides the status bar for this window; onConfigurationChanged sets the same flag again
		  // after each configuration change.
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		
		// The drawer wraps the activity, the main layout is set as the drawer's content and the
		// side panel becomes the left menu, so the menu rows below are looked up through
		// menuDrawer.
		menuDrawer = MenuDrawer.attach(this,Position.LEFT);
		menuDrawer.setContentView(R.layout.activity_main);
		menuDrawer.setMenuView(R.layout.side_panel);	
		
		 // The video view is found here but gets no source until onTaskCompleted handles a
		 // schedule response.
		 videoview = menuDrawer.findViewById(R.id.videoMain);	
		
		menuDrawer.findViewById(R.id.llFeedBack).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llFaceBook).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llTwitter).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llSchedule).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llYoutube).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llSettings).setOnClickListener(this);
		menuDrawer.findViewById(R.id.llShows).setOnClickListener(this);
		
		findViewById(R.id.imgBntMainMenu).setOnClickListener(this);
		
		lvSchedule = findViewById(R.id.lvScheduleHome);
		scheduleList = new ArrayList<Schedule>();
		
		// The schedule is requested once per onCreate; this screen has no later refresh, unlike
		// ScheduleActivity, which asks again on every resume.
		getSchedule();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView();
 
        // In landscape the top bar and schedule list are hidden, the menu is closed and any open
        // settings, about, terms or privacy dialog is cancelled; in any other orientation both
        // views are shown again.
        int orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
        	menuDrawer.findViewById(R.id.rlMainTop).setVisibility(View.GONE);
        	menuDrawer.findViewById(R.id.lvScheduleHome).setVisibility(View.GONE);
        	
        	if(menuDrawer.isShown())
        		menuDrawer.closeMenu();
        	
        	if(dialog != null && dialog.isShowing())
        		dialog.cancel();
        	if(aboutDialog != null && aboutDialog.isShowing())
        		aboutDialog.cancel();
        	if(termsDialog != null && termsDialog.isShowing())
        		termsDialog.cancel();
        	if(privacyDialog != null && privacyDialog.isShowing())
        		privacyDialog.cancel();
        	
        } else {
        	menuDrawer.findViewById(R.id.rlMainTop).setVisibility(View.VISIBLE);
        	menuDrawer.findViewById(R.id.lvScheduleHome).setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		
		// Ids not listed here do nothing. llShows only toggles the menu, the same as the menu
		// button, so tapping it from the open menu closes the drawer.
		switch (v.getId()) {
		case R.id.imgBntMainMenu:
			menuDrawer.toggleMenu();
			break;
		case R.id.llShows:
			menuDrawer.toggleMenu();
			break;
		case R.id.llSchedule:
			intent = new Intent(MainActivity.this,ScheduleActivity.class);
			startActivity(intent);
			break;
		case R.id.llFeedBack:
			// A SENDTO intent with a mailto URI limits the chooser to email apps; the subject is
			// the app name plus " Feedback" and the body is empty.
			intent = new Intent(android.content.Intent.ACTION_SENDTO,
		            Uri.fromParts("mailto","info@channel.example", null));
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" Feedback");
		    intent.putExtra(android.content.Intent.EXTRA_TEXT, "");    
		    startActivity(Intent.createChooser(intent, "Send email..."));
			break;
		case R.id.llSettings:
			// A new settings dialog is built on every click, with a full-screen transparent window
			// and no title. About, Privacy and Terms each cancel it before building their own
			// dialog the same way, while Contact leaves it open.
			dialog = new Dialog(this , R.style.MyDialog);
			dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// requestWindowFeature has to come before setContentView; Android throws if a window
			// feature is requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_settings);
			dialog.findViewById(R.id.imgbtnClose).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.findViewById(R.id.tvSettingsAbout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Cancelling the settings dialog first means only the about dialog remains on
					// screen.
					aboutDialog = new Dialog(MainActivity.this , R.style.MyDialog);
					aboutDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
					aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					aboutDialog.setContentView(R.layout.dialog_about);
					aboutDialog.findViewById(R.id.imgbtnClose).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							aboutDialog.cancel();
						}
					});
					aboutDialog.show();
				}
			});
			dialog.findViewById(R.id.tvSettingsContact).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same pattern as the feedback mail, with a different recipient and " Contact"
					// as the subject suffix.
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				            Uri.fromParts("mailto","feedback@channel.example", null));
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" Contact");
				    intent.putExtra(android.content.Intent.EXTRA_TEXT, "");    
				    startActivity(Intent.createChooser(intent, "Send email..."));
					
				}
			});
			dialog.findViewById(R.id.tvSettingsPrivacy).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					privacyDialog = new Dialog(MainActivity.this , R.style.MyDialog);
					privacyDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
					privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					privacyDialog.setContentView(R.layout.dialog_privacy);
					privacyDialog.findViewById(R.id.imgbtnClose).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							privacyDialog.cancel();
						}
					});
					privacyDialog.show();
				}
			});
			dialog.findViewById(R.id.tvSettingsTerms).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					termsDialog = new Dialog(MainActivity.this , R.style.MyDialog);
					termsDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
					termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					termsDialog.setContentView(R.layout.dialog_terms);
					termsDialog.findViewById(R.id.imgbtnClose).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							termsDialog.cancel();
						}
					});
					termsDialog.show();
				}
			});
			dialog.show();
			break;
		case R.id.llFaceBook:
			// Each social and video link wraps an ACTION_VIEW intent in a chooser, so the user
			// picks the app or browser every time.
			Uri fburi = Uri.parse("https://www.facebook.com/examplechannel");
			Intent fbintent=new Intent(Intent.ACTION_VIEW); 
			fbintent.setData(fburi);
			Intent fbchooser = Intent.createChooser(fbintent,"open with..");
			startActivity(fbchooser);
			break;
		case R.id.llTwitter:
			Uri twitturi = Uri.parse("https://twitter.com/examplechannel");
			Intent twittIntent=new Intent(Intent.ACTION_VIEW); 
			twittIntent.setData(twitturi);
			Intent twittchooser = Intent.createChooser(twittIntent,"open with..");
			startActivity(twittchooser);
			break;
		case R.id.llYoutube:
			Uri yturi = Uri.parse("http://youtu.be/exampleVideo");
			Intent ytintent=new Intent(Intent.ACTION_VIEW); 
			ytintent.setData(yturi);
			Intent ytchooser = Intent.createChooser(ytintent,"open with..");
			startActivity(ytchooser);
			break;
		}
	}
	
	/**
	 * The service code must match the case handled in onTaskCompleted. No progress dialog is shown
	 * here; the offline branch only clears one that is still showing.
	 */
	private void getSchedule(){
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.removeSimpleProgressDialog();
			AndyUtils.showToast("Internet Not Available", this);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "http://www.channel.example/schedule/get_schedule.php");
			// The activity is passed both as context and as the listener, so the result arrives in
			// onTaskCompleted tagged with GET_SCHEDULE.
			new HttpRequester(this, map, AndyConstants.ServiceCode.GET_SCHEDULE, this);
		}
	}
	
	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		
		// Any progress dialog is removed before the response is checked, so an empty response does
		// not leave one showing.
		AndyUtils.removeSimpleProgressDialog();
		
		// On an empty or null response only a toast is shown; the list keeps its old contents and
		// the video view gets no source.
		if (TextUtils.isEmpty(response)) {
			AndyUtils.showToast("Server not responding", this);
		} else {
			switch (serviceCode) {
			case AndyConstants.ServiceCode.GET_SCHEDULE:
				
				// The list is cleared and handed to the parser, and the list it returns is stored
				// back into scheduleList.
				scheduleList.clear();
				
				AppLog.Log("TAG", "Get Schedule List" + response);
				
				ParseContent parseContent = new ParseContent(this);
				scheduleList = parseContent.parseMySchedule(response,scheduleList);		
				
				AppLog.Log("TAG", "User list size "+scheduleList.size());
				
				// A fresh adapter is set on every response instead of updating the previous one.
				ScheduleAdapter adapter = new ScheduleAdapter(this, scheduleList);
				lvSchedule.setAdapter(adapter);
				
	    		
				// If any step in this block throws, the error is logged, but focus and the
				// prepared listener are still set on the video view below.
				try {
					MediaController mediacontroller = new MediaController(this); 

			        mediacontroller.setAnchorView(videoview);

			        // The stream address comes from the URL saved through PreferenceHelper.
			        Uri video = Uri.parse(new PreferenceHelper(this).getVideoUrl());

			        videoview.setMediaController(mediacontroller);

			        videoview.setVideoURI(video);

			    } catch (Exception e) {
			        Log.e("Error", e.getMessage());
			        e.printStackTrace();

			    }
					
				videoview.requestFocus();		
				// setVideoURI prepares the player asynchronously, so playback starts from the
				// prepared callback instead of straight after setting the source.
				videoview.setOnPreparedListener(new OnPreparedListener() {			
					@Override
					public void onPrepared(MediaPlayer mp) {	
						videoview.start();
					}
				});
				
				
				break;
			}
		}
	}	
	
	/**
	 * Package-private; assigned in onCreate and used by onTaskCompleted and its prepared listener.
	 */
	VideoView videoview;
	
	String VideoURL = "http://stream.channel.example:1935/live/live/playlist.m3u8";
}
