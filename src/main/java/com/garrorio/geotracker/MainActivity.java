/*
 * The main screen. Start schedules a repeating wake-up alarm that broadcasts an intent to
 * MyReceiver every two minutes, beginning now. Stop cancels that alarm and stops LocationService,
 * and Show opens ShowLocations. The same PendingIntent built in onCreate is used both to set and
 * to cancel the alarm, so cancel matches what was scheduled. The screen also applies a custom font
 * to its buttons and loads a banner ad.
 */
package com.garrorio.geotracker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button btnStart;
	private Button btnStop;
	private Button btnResults;
	private Button btnMore;
	private Button btnTitle;

	// Alarm Manager
	private AlarmManager aManager = null;
	private Intent intent = null;
	private PendingIntent pIntent = null;
	/**
	 * This request code, together with the intent, identifies the PendingIntent that cancel must
	 * match.
	 */
	private int requestCode = 1221;
	private long currentMillis;
	/**
	 * 120000 ms is two minutes between alarms.
	 */
	private long intervalMillis = 120000L;
	
	private Typeface face = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initTypeface();

		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		intent = new Intent(this, MyReceiver.class);
		intent.putExtra("status", true);
		intent.putExtra("myValue", true);
		pIntent = PendingIntent.getBroadcast(this, requestCode, intent, 0);

		btnStart = (Button) findViewById(R.id.main_btn_start);
		btnStop = (Button) findViewById(R.id.main_btn_stop);
		btnResults = (Button) findViewById(R.id.main_btn_show);
		btnMore = (Button) findViewById(R.id.main_btn_more);
		btnTitle = (Button) findViewById(R.id.main_btn_title);
		
		btnStart.setTypeface(face);
		btnStop.setTypeface(face);
		btnResults.setTypeface(face);
		btnMore.setTypeface(face);
		btnTitle.setTypeface(face);

		// btnMore and btnTitle get no listener, so tapping them does nothing here.
		btnStart.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnResults.setOnClickListener(this);
		
		loadAd();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.main_btn_start) {
			currentMillis = System.currentTimeMillis();
			// RTC_WAKEUP with a start time of now makes the first alarm due at once and lets it
			// wake the device. Pressing Start again replaces the alarm that uses the same
			// PendingIntent instead of adding a second one.
			aManager.setRepeating(AlarmManager.RTC_WAKEUP, currentMillis,
					intervalMillis, pIntent);
		} else if (v.getId() == R.id.main_btn_stop) {
			aManager.cancel(pIntent);
			stopService(new Intent(this, LocationService.class));
		} else if (v.getId() == R.id.main_btn_show) {
			Intent i = new Intent(getApplicationContext(), ShowLocations.class);
			startActivity(i);
		}
	}
	
	private void initTypeface(){
		face = Typeface.createFromAsset(getAssets(), "Days.otf");
	}

	private void loadAd(){
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}
}
