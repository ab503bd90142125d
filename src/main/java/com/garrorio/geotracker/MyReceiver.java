/*
 * Ignores the incoming intent and its extras, so every broadcast, whatever it carries, leads to
 * the same plain service start.
 */
package com.garrorio.geotracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives each alarm that Start sets and starts LocationService, which stores one row.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, LocationService.class));
	}
}
