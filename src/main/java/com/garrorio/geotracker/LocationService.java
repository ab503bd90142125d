/*
 * A background service that, on each start command, reads the last known network-provider
 * position. If a position exists, it writes that position as one LocationDB row together with a
 * geocoded address and two timestamps. getLocation also registers the service as a location
 * listener, so onLocationChanged can replace locLocation between starts, and the coordinate
 * getters prefer that newer fix. The context comes either from onCreate or from the Context
 * constructor. Provider changes appear as toasts, and onDestroy unregisters the listener.
 */
package com.garrorio.geotracker;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationService extends Service implements LocationListener {
	private Context mContext = null;

	/**
	 * Records whether the network provider was enabled at the last getLocation call.
	 */
	private boolean isNwEnable;
	/**
	 * True only when the last getLocation call found a non-null last known position.
	 */
	private boolean isLocation;

	private LocationManager lManager = null;
	private Location locLocation = null;

	/**
	 * Filled from locLocation by the getters, then read by getLocationDetails for geocoding.
	 */
	private Double locLat;
	private Double locLng;
	private String locName = "";
	private String locAddr = "";
	private String updatedAt = "";

	private LocationDB database = null;

	public LocationService() {

	}

	@SuppressLint("NewApi")
	public LocationService(Context c) {
		mContext = c;

		isNwEnable = false;
		isLocation = false;
		database = new LocationDB(mContext);

		getLocation();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		isNwEnable = false;
		isLocation = false;
		database = new LocationDB(mContext);

	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getLocation();
		// isLocation is set only when the network provider gave a position, so no row is written
		// otherwise.
		if (isLocation) {
			insertData();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Refreshes locLat from the current fix when there is one; otherwise it returns the value
	 * stored earlier.
	 */
	public double getLatitude() {
		if (locLocation != null) {
			locLat = locLocation.getLatitude();
		}
		return locLat;
	}

	public double getLongitude() {
		if (locLocation != null) {
			locLng = locLocation.getLongitude();
		}
		return locLng;
	}

	public boolean isLocation() {
		return isLocation;
	}

	@SuppressLint("NewApi")
	private void getLocation() {

		lManager = (LocationManager) mContext
				.getSystemService(LOCATION_SERVICE);

		isNwEnable = lManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		try {
			isLocation = false;
			if (isNwEnable) {

				// Asks for updates at most every 6000 ms or 10 m. onLocationChanged keeps the
				// newest fix for later start commands, until Stop ends the service.
				lManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						6000, 10, this);

				if (lManager != null) {
					locLocation = lManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				isLocation = locLocation != null;
			} else {
				showToast("provider disabled");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins every non-empty line of the first of up to five geocoder results, with no separator
	 * between them. For example, the lines "1 Main St" and "Springfield" become "1 Main
	 * StSpringfield". It returns "" when there is no fix, no result or an IOException.
	 */
	private String getLocationDetails() {
		String s = "";

		if (isLocation) {
			try {
				Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
				List<Address> listAddr = geocoder.getFromLocation(
						locLat.doubleValue(), locLng.doubleValue(), 5);
				// Geocoder may find no address for the position
				if (listAddr != null && !listAddr.isEmpty()) {
					for (int i = 0; i <= listAddr.get(0).getMaxAddressLineIndex(); i++) {
						String addr = listAddr.get(0).getAddressLine(i);
						if (!TextUtils.isEmpty(addr)) {
							s += addr;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	// Location Listeners

	@Override
	public void onLocationChanged(Location location) {
		locLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		showToast(provider + " disabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		showToast(provider + " enable");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		showToast(provider + " status changed");
	}

	// Service Methods
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		lManager.removeUpdates(this);
		super.onDestroy();
	}

	// Show Toast
	private void showToast(String mes) {
		Toast.makeText(mContext, mes, 300).show();
	}

	// Insert Data
	private void insertData() {
		locLat = getLatitude();
		locLng = getLongitude();
		locName = "";
		locAddr = getLocationDetails();
		updatedAt = getDateTime();
		String time = getTime();

		database.openDatabase();
		database.insertData(locLat.toString(), locLng.toString(), locName,
				locAddr, updatedAt, time);
		database.closeDatabase();
	}

	/**
	 * Both formatters are created on first use and then reused. The date format is day-month-year
	 * with a 12-hour clock and an AM/PM marker. The time format has no marker, so 2:07 PM becomes
	 * "02:07".
	 */
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat timeFormat = null;

	private String getDateTime() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
		}
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	private String getTime() {
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("hh:mm");
		}
		return timeFormat.format(new Date(System.currentTimeMillis()));
	}
}
