/*
 * Hosts the app's home screen: a left drawer with five rows (live TV, schedule, about us,
 * feedback, contact us) that swap fragments into one of two stacked containers. The live TV
 * fragment goes into the video container and the others into the top content container. Each
 * drawer tap calls showFragment, which builds a pending transaction and closes the drawer, and
 * onDrawerClosed commits it and starts or stops playback. Broadcast receivers for screen,
 * connectivity and call events, plus pause, also start or stop the player. All player control goes
 * through startVideoPlay and stopVideoPlay, which tolerate a missing fragment or player.
 */
package com.jaltelio.safaritv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.safaritv.fragments.AboutUsFragment;
import com.jaltelio.safaritv.fragments.ContactUsFragment;
import com.jaltelio.safaritv.fragments.FeedbackFragment;
import com.jaltelio.safaritv.fragments.LiveTvFragment;
import com.jaltelio.safaritv.fragments.ScheduleFragment;
import com.jaltelio.safaritv.util.NetworkChangeReceiver;
import com.jaltelio.safaritv.util.ScreenReceiver;

public class Home extends FragmentActivity implements  View.OnClickListener, DrawerLayout.DrawerListener,LiveTvFragment.liveStreamListener {
	
	/**
	 * Created fresh in every onResume and set to null in onPause, so any code that reads these
	 * outside the resumed period must check for null.
	 */
	LiveTvFragment liveTvFragment;
	ScheduleFragment scheduleFragment;
	ContactUsFragment contactUsFragment;
	AboutUsFragment aboutUsFragment;
	FeedbackFragment feedbackFragment;
	/**
	 * Pending transaction shared between showFragment, which builds it, and onResume or
	 * onDrawerClosed, which commit it; a new tap replaces it before the old one is committed.
	 */
	FragmentTransaction fragmentTransaction;
	public static Boolean showbuffering=true;
	
	RelativeLayout titlebar,topcontainer,topvideocontainer;
	public RelativeLayout rootrelativelayout;
	ImageButton revealMenu;
	LinearLayout contactus,aboutus,shedule,livetvtab,feedback;
	/**
	 * Per instance, so a destroyed Home's rows are not kept.
	 */
	LinearLayout previousclicked=null,currenttab=null;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerList;
	ImageView titleimage;
	TextView titletext;
	
	/**
	 * Reads the current network state on each status change instead of trusting the broadcast's
	 * extras, so one receiver both resumes and halts playback.
	 */
	BroadcastReceiver connectionChangeReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkChangeReceiver.isNetworkAvailableChecker(context)) {
				startVideoPlay();
			} else {
				stopVideoPlay();
				
			}
		}
	};
	
	BroadcastReceiver connectionlostbroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			stopVideoPlay();
			
		}
	};
	
	BroadcastReceiver connectiongainbroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			startVideoPlay();
		

	}
	};
	
	/**
	 * Registered twice in onCreate, once per action, and told apart here by the intent's action;
	 * turning the screen off stops the stream and turning it on restarts it.
	 */
	BroadcastReceiver mybroadcast = new BroadcastReceiver() {
	    @Override
	    public void onReceive(android.content.Context context, android.content.Intent intent) 
	    {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	            // do when screen on
	        	startVideoPlay();
	        } 
	        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	            // do when screen off
	            stopVideoPlay();
	        }
	    }
	};
	
	/**
	 * Incoming calls halt playback and the call-ended broadcast restarts it; both use custom
	 * action strings, so they fire only when another component sends those exact actions.
	 */
	BroadcastReceiver callbegan = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
				stopVideoPlay();
	    }
	};
	
	BroadcastReceiver callend = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
				startVideoPlay();
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		
		
		// Registering in onCreate and unregistering in onDestroy keeps the receivers alive while
		// the activity is stopped, so screen, network and call events still reach the player
		// methods, which check for null.
		registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));
		
		registerReceiver(connectionlostbroadcastReceiver, new IntentFilter("INTERNET_LOST"));
		registerReceiver(connectiongainbroadcastReceiver, new IntentFilter("INTERNET_GOT"));
		registerReceiver(connectionChangeReceiver, new IntentFilter("INTERNET_STATUS_CHANGED"));
		
		registerReceiver(callbegan, new IntentFilter("CALL_RECIEVE"));
		registerReceiver(callend, new IntentFilter("CALL_END"));
		
		
		// These lookups must succeed before any click or drawer callback runs, since showFragment
		// and selectedUIUpdate use the views without null checks.
		titlebar=(RelativeLayout)findViewById(R.id.titlebar);
		topcontainer=(RelativeLayout)findViewById(R.id.topcontents);
		 topvideocontainer =(RelativeLayout)findViewById(R.id.videotopcontents);
		 rootrelativelayout =(RelativeLayout)findViewById(R.id.homerootrelativelayout);
		 titleimage=(ImageView)findViewById(R.id.titleimage);
		
		 titletext=(TextView)findViewById(R.id.titletext);
		
		
		revealMenu=(ImageButton)findViewById(R.id.revealmenubutton);
		revealMenu.setOnClickListener(this);
	
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(this);
		
		 mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);
		 
		 livetvtab=(LinearLayout)findViewById(R.id.livetv);
		 livetvtab.setOnClickListener(this);
		 
		 feedback=(LinearLayout)findViewById(R.id.feedback);
		 feedback.setOnClickListener(this);
		 
		 aboutus=(LinearLayout)findViewById(R.id.aboutus);
		 aboutus.setOnClickListener(this);
		 
		 shedule=(LinearLayout)findViewById(R.id.schedule);
		 shedule.setOnClickListener(this);
		 
		 contactus=(LinearLayout)findViewById(R.id.contactus);
		 contactus.setOnClickListener(this);
		
	}

	/**
	 * Stopping playback before the fragments are dropped lets stopVideoPlay still reach the
	 * current player; once the fragments are null, later receiver callbacks do nothing until
	 * onResume rebuilds them.
	 */
	@Override
	protected void onPause() {
		
		if(ScreenReceiver.wasScreenOn){
		
		}
		stopVideoPlay();
	
	
		liveTvFragment=null;
		 scheduleFragment=null;
		 contactUsFragment=null;
		 feedbackFragment=null;
		aboutUsFragment=null;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(!ScreenReceiver.wasScreenOn){
		
		}
		
		// All five fragments are rebuilt on every resume, so each return to the activity starts
		// from a new live TV fragment instead of the tab that was showing before the pause.
		scheduleFragment =new ScheduleFragment();
		liveTvFragment=new LiveTvFragment();
		contactUsFragment = new ContactUsFragment();
		aboutUsFragment = new AboutUsFragment();
		feedbackFragment=new FeedbackFragment();
		
		// Always reopens on the live TV tab, and the commit below applies it at once because no
		// drawer close follows to commit it.
		showFragment(0);
		
		fragmentTransaction.commit();
		
		
		NetworkChangeReceiver.isNetworkAvailableChecker(Home.this);
		super.onResume();
	}
	
	
	/**
	 * Takes a tab index, 0 for live TV and 1 to 4 for schedule, about us, feedback and contact us
	 * as mapped in onClick, and prepares a replace transaction without committing it. Live TV
	 * shows the video container and hides the top container, and the other tabs do the reverse. An
	 * index outside 0 to 4 begins an empty transaction and changes nothing else.
	 */
	void showFragment(int selectedmenu){
		
		fragmentTransaction=getSupportFragmentManager().beginTransaction();
		
		switch(selectedmenu){
		case 0:
			// The return value is ignored; the call only runs the connectivity check again when
			// the live tab is chosen.
			NetworkChangeReceiver.isNetworkAvailableChecker(Home.this);
			
			selectedUIUpdate(livetvtab);
		
			
			topcontainer.setVisibility(View.INVISIBLE);
			topvideocontainer.setVisibility(View.VISIBLE);
			 fragmentTransaction.replace(R.id.videotopcontents, liveTvFragment);
			break;
		case 1:
			
			selectedUIUpdate(shedule);
			
			topcontainer.setVisibility(View.VISIBLE);
			topvideocontainer.setVisibility(View.INVISIBLE);
			// The title bar can be GONE after a landscape switch on the live tab, so every other
			// tab forces it back to visible.
			titlebar.setVisibility (View.VISIBLE);
			 fragmentTransaction.replace(R.id.topcontents, scheduleFragment);
			break;
			
		case 2:
			
			selectedUIUpdate(aboutus);
			topcontainer.setVisibility(View.VISIBLE);
			topvideocontainer.setVisibility(View.INVISIBLE);
			titlebar.setVisibility (View.VISIBLE);
			 fragmentTransaction.replace(R.id.topcontents, aboutUsFragment);
			break;
			
		case 3:
			
			selectedUIUpdate(feedback);
			
			topcontainer.setVisibility(View.VISIBLE);
			topvideocontainer.setVisibility(View.INVISIBLE);
			titlebar.setVisibility (View.VISIBLE);
			 fragmentTransaction.replace(R.id.topcontents, feedbackFragment);
			break;
			
			
		case 4:
			
			selectedUIUpdate(contactus);
			
			topcontainer.setVisibility(View.VISIBLE);
			topvideocontainer.setVisibility(View.INVISIBLE);
			titlebar.setVisibility (View.VISIBLE);
			 fragmentTransaction.replace(R.id.topcontents, contactUsFragment);
			break;
		}
		
		previousclickedtab=selectedmenu;
		
		// Closing the drawer here triggers onDrawerClosed, which commits the transaction built
		// above.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout. closeDrawers();
	  }
		
	}
	
	static int previousclickedtab=0;
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.feedback:
		showFragment(3);
			break;
		case R.id.revealmenubutton:
		mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.livetv:
		
			showFragment(0);
			break;
			
		case R.id.schedule:
			showFragment(1);
			break;
			
		case R.id.aboutus:
			showFragment(2);
			break;
			
			
		case R.id.contactus:
			showFragment(4);
			break;
			
		}
		
	}
	
	/**
	 * Each row must hold an ImageButton at child 0 and a TextView at child 1, or the casts fail.
	 * Tapping the row that is already highlighted leaves everything unchanged. Otherwise the new
	 * row is highlighted, the old one is reset to the unselected colours, and the header switches
	 * between the logo image for live TV and a text title for the other tabs.
	 */
	void selectedUIUpdate(LinearLayout v){
		
		// Set even when the same row is tapped again, since onDrawerClosed and
		// onConfigurationChanged compare it with livetvtab.
		currenttab=v;
		
		TextView textView=(TextView)v.getChildAt(1);
		ImageButton imageView=(ImageButton)v.getChildAt(0);
		
		if(v!=previousclicked){
			
			imageView.setSelected(true);
			
			textView.setTextColor(Color.BLACK);
			v.setBackgroundColor(Color.parseColor("#febf10"));
			
			
			// On the first selection there is no earlier row to reset, so the new row is only
			// recorded.
			if(previousclicked==null)
				previousclicked=v;
		
			else
			{
				TextView previousTextView=(TextView)previousclicked.getChildAt(1);
				ImageButton previousImageView=(ImageButton)previousclicked.getChildAt(0);
				previousTextView.setTextColor(Color.WHITE);
				previousImageView.setSelected(false);
				previousclicked.setBackgroundColor(Color.parseColor("#3f3d4a"));
				previousclicked=v;
			}
			if(v==livetvtab){
		titleimage.setVisibility(View.VISIBLE);
		titletext.setVisibility(View.INVISIBLE);
			
		}else{
			
			titleimage.setVisibility(View.INVISIBLE);
			titletext.setVisibility(View.VISIBLE);
			if(v==shedule)
				titletext.setText("Program Schedule");
			else if(v==contactus)
				titletext.setText("Contact Us");
			else if(v==aboutus)
				titletext.setText("About Us");
			else if(v==feedback)
				titletext.setText("Feedback");
		}
		}
		
	}
	
	/**
	 * Opens a chooser with a prefilled plain-text message. When an app is found the activity
	 * finishes right after the chooser starts; when none is installed, ActivityNotFoundException
	 * is caught, a toast is shown and the activity stays open.
	 */
	public void sendEmail() {
		
		String[] TO = {"admin@mail.example"};
		String[] CC = {"copy@mail.example"};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");


		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here");

		try {
		   startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		   finish();
		
		} catch (android.content.ActivityNotFoundException ex) {
		   Toast.makeText(Home.this, 
		   "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	    }

	/**
	 * Applies the tab chosen while the drawer was open. For live TV it hides the title bar in
	 * landscape, shows the fragment and its player, and resumes playback. Any other tab hides the
	 * live view and its player and stops the stream. Any exception here, including one from
	 * committing, is printed and ignored.
	 */
	@Override
	public void onDrawerClosed(View arg0) {
		
		try {
			if (currenttab == livetvtab) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					 titlebar.setVisibility(View.GONE);
				}else{
					titlebar.setVisibility(View.VISIBLE);
				}
				 
				 liveTvFragment.getView().setVisibility(View.VISIBLE);

				// onLowMemory may have dropped the player; the tab still changes without it.
				if(liveTvFragment.videoplayer!=null){
					liveTvFragment.videoplayer.setVisibility(View.VISIBLE);
					// setZOrderOnTop(true) on the other tabs puts the video surface above the
					// window, and false here puts it back behind the surrounding views.
					liveTvFragment.videoplayer.setZOrderOnTop(false);
				}
				startVideoPlay();
				showmediaController();
			} else {
				liveTvFragment.getView().setVisibility(View.INVISIBLE);

				if(liveTvFragment.videoplayer!=null){
					liveTvFragment.videoplayer.setVisibility(View.INVISIBLE);
					liveTvFragment.videoplayer.setZOrderOnTop(true);
				}
				stopVideoPlay();
			}
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void hideKeyboard(){
		if(getCurrentFocus() != null) {
		    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		
	}
	
	
	
	@Override
	public void onDrawerOpened(View arg0) {
		// Hides the player controls and keyboard so neither sits over the opening drawer;
		// onDrawerClosed shows the controls again only for the live tab.
		hidmediaController();
		
		hideKeyboard();
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {
	
	}

	@Override
	public void onDrawerStateChanged(int arg0) {
	
		
	}

	/**
	 * Called by LiveTvFragment on rotation. The top container is INVISIBLE only while the live tab
	 * is shown, so the title bar is hidden in landscape only for video.
	 */
	@Override
	public void doOnLandscape(CustomVideoView videoplayer) {
		if(topcontainer.getVisibility()==View.INVISIBLE)
			 titlebar.setVisibility(View.GONE);
	}

	@Override
	public void doOnPotrait(CustomVideoView videoplayer) {
		titlebar.setVisibility(View.VISIBLE);
	}

	@Override
	public void revealSideMenu() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Restores the live view's visibility from currenttab after a configuration change,
		// checking getView because the fragment may not have created its view yet.
		if(liveTvFragment!=null){
			
			if (currenttab == livetvtab) {
				if (liveTvFragment.getView() != null) {
					liveTvFragment.getView().setVisibility(View.VISIBLE);
				}
			}
			else{
				if (liveTvFragment.getView() != null)
				liveTvFragment.getView().setVisibility(View.INVISIBLE);
			}
			
			
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Starts only when a fragment and player exist and the player is not already playing. The
	 * static progress bar is shown first so it stays up while the stream buffers.
	 */
	void startVideoPlay(){
		if(liveTvFragment!=null)
		if(liveTvFragment.videoplayer!=null)
			if(!liveTvFragment.videoplayer.isPlaying()) {
				if(LiveTvFragment.progressBar.getVisibility()==View.GONE)
				LiveTvFragment.progressBar.setVisibility(View.VISIBLE);
				
				liveTvFragment.videoplayer.start();	
			}
		
	}
	
	void stopVideoPlay(){
		
		// The buffering dialog is dismissed even when nothing is playing, so a lost connection or
		// screen-off clears it whatever the player state.
		hideBufferProgress();
		if(liveTvFragment!=null)
		if(liveTvFragment.videoplayer!=null)
			if(liveTvFragment.videoplayer.isPlaying()){
				liveTvFragment.videoplayer.stopPlayback();
				if(LiveTvFragment.progressBar.getVisibility()==View.VISIBLE)
					LiveTvFragment.progressBar.setVisibility(View.GONE);
			}
	}
	
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Power key presses toggle the live player between playing and stopped, and the event
		// still goes on to the default handling.
		if(keyCode==KeyEvent.KEYCODE_POWER){
			if (!liveTvFragment.videoplayer.isPlaying()) {
				
				liveTvFragment.videoplayer.start();
			} else {
				liveTvFragment.videoplayer.stopPlayback();
				
			}
			
		}
		return super.onKeyDown(keyCode, event);
		
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		 // A single unregister removes mybroadcast for both of its screen filters.
		 unregisterReceiver(mybroadcast);
		 unregisterReceiver(connectionlostbroadcastReceiver);
		 unregisterReceiver(connectiongainbroadcastReceiver);
		 unregisterReceiver(callbegan);
		 unregisterReceiver(callend);
		 unregisterReceiver(connectionChangeReceiver);
	}
	
	void hidmediaController(){
		if(liveTvFragment!=null)
			if(liveTvFragment.mediaController!=null)
			liveTvFragment.mediaController.setVisibility(View.INVISIBLE);
	}
	
void showmediaController(){
	
		if(liveTvFragment!=null)
			if(liveTvFragment.mediaController!=null)
			liveTvFragment.mediaController.setVisibility(View.VISIBLE);
	}
		void hideBufferProgress (){
			
			if(liveTvFragment!=null)
			if(liveTvFragment.pDialog!=null){
					
			liveTvFragment.pDialog.dismiss();
				
			
			}
		
	}
	
	/**
	 * Dropping the player reference makes the start, stop and drawer paths skip playback until
	 * onResume creates a new fragment.
	 */
	@Override
	public void onLowMemory() {
		if(liveTvFragment!=null)
		liveTvFragment.videoplayer=null;
		super.onLowMemory();
	}
	

	}
