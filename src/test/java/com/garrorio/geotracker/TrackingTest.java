/*
 * Drives the tracking chain under Robolectric. Start sets a repeating alarm to MyReceiver, and the
 * alarm's broadcast starts LocationService. Each start command reads the network provider's last
 * known position, geocodes it through the DeviceGeocoder shadow and stores one row in LocationDB.
 * Stop cancels the alarm and stops the service. Tests control the provider's enabled state and
 * position through providerAt before they start the service.
 */
package com.garrorio.geotracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/**
 * The Config line installs DeviceGeocoder, so every Geocoder the service creates in these tests
 * answers from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackingTest.DeviceGeocoder.class)
public class TrackingTest {
	private static final double LAT = 48.8584;
	private static final double LNG = 2.2945;

	/** Stands in for the device's geocoding service: it knows the one address at LAT, LNG. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Exact double comparison: only the coordinates set by position() match, and any other
			// point gets an empty address list.
			if (lat != LAT || lng != LNG) {
				return Collections.emptyList();
			}
			Address address = new Address(Locale.FRANCE);
			// Each line ends with ", ", so the three lines joined with no separator give "Champ de
			// Mars, 5 Avenue Anatole France, 75007 Paris", the value asserted in
			// startCommandStoresPositionWholeAddressAndTime.
			address.setAddressLine(0, "Champ de Mars, ");
			address.setAddressLine(1, "5 Avenue Anatole France, ");
			address.setAddressLine(2, "75007 Paris");
			return Collections.singletonList(address);
		}
	}

	private Application app;
	private AlarmManager alarmManager;
	private LocationManager locationManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private void providerAt(boolean enabled, Location location) {
		// Only the network provider is configured, so these tests pass only while LocationService
		// reads that provider.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	private Location position() {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LNG);
		return location;
	}

	/**
	 * A new LocationDB is opened and closed on each call, so every count reflects the rows written
	 * by the latest start command.
	 */
	private int storedRows() {
		LocationDB db = new LocationDB(app);
		db.openDatabase();
		int count = db.getData().getCount();
		db.closeDatabase();
		return count;
	}

	@Test
	public void startSetsRepeatingAlarmToReceiverAndStopCancelsIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Taking the time before the click bounds the trigger time, which shows the first alarm
		// fires at once rather than one 120000 ms (two-minute) interval later.
		long before = System.currentTimeMillis();
		main.findViewById(R.id.main_btn_start).performClick();

		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(120000L, alarm.getIntervalMs());
		assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis());
		// The saved intent is the one wrapped in the alarm's PendingIntent; both boolean extras
		// are checked with false as the default, so a missing extra fails.
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MyReceiver.class.getName(), sent.getComponent().getClassName());
		assertTrue(sent.getBooleanExtra("status", false));
		assertTrue(sent.getBooleanExtra("myValue", false));

		main.findViewById(R.id.main_btn_stop).performClick();
		// No scheduled alarm remains, so Stop cancelled the same PendingIntent that Start set.
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}

	@Test
	public void stopEndsServiceAndItsLocationUpdates() {
		providerAt(true, position());
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
				new Intent(app, LocationService.class)).create().startCommand(0, 1);
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

		Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.main_btn_stop).performClick();
		// Robolectric records the stop request but does not destroy the service, so destroy() is
		// called by hand; the empty listener list then shows that destruction removes the updates.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void alarmBroadcastStartsLocationService() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_start).performClick();
		// send() fires the alarm's broadcast, and idling the main looper delivers it to
		// MyReceiver, which records the service start.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void startCommandStoresPositionWholeAddressAndTime() {
		providerAt(true, position());
		Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class))
				.create().startCommand(0, 1);

		LocationDB db = new LocationDB(app);
		db.openDatabase();
		Cursor cursor = db.getData();
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Coordinates are stored as text, so String.valueOf(48.8584) gives "48.8584". Column 1
		// holds latitude, 2 longitude, 4 the address, 5 the date and 6 the time.
		assertEquals(String.valueOf(LAT), cursor.getString(1));
		assertEquals(String.valueOf(LNG), cursor.getString(2));
		assertEquals("Champ de Mars, 5 Avenue Anatole France, 75007 Paris", cursor.getString(4));
		// The actual value is passed as the failure message. The pattern requires two two-digit
		// fields, a four-digit year and a 12-hour time with AM or PM, as in "16-12-2026 09:00:00
		// AM".
		assertTrue(cursor.getString(5), cursor.getString(5).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
		assertTrue(cursor.getString(6), cursor.getString(6).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void noRowWithoutPositionOrWithProviderOff() {
		// One service instance is created once and then sent three start commands, with a null
		// intent and start ids 1 to 3, so it shows state across runs of a service that is still
		// running.
		LocationService service = Robolectric.buildService(LocationService.class,
				new Intent(app, LocationService.class)).create().get();

		// On, but no position yet, as right after a boot.
		providerAt(true, null);
		// With the provider enabled but no last known position, the service stores no row.
		service.onStartCommand(null, 0, 1);
		assertEquals(0, storedRows());

		providerAt(true, position());
		service.onStartCommand(null, 0, 2);
		assertEquals(1, storedRows());

		// The same running service, once the provider is turned off.
		providerAt(false, null);
		service.onStartCommand(null, 0, 3);
		// With the provider off, the service shows a toast and the row count stays at one.
		assertEquals("provider disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(1, storedRows());
	}
}
