/*
 * Checks under Robolectric that the manifest's launcher intent names MainActivity, and that once
 * that activity is built to resumed state its three buttons read Start, Stop and Show.
 */
package com.garrorio.geotracker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsStartStopAndShow() {
		Context context = RuntimeEnvironment.getApplication();
		// If the manifest declares no launcher activity, launch is null and the next line fails
		// with a NullPointerException instead of an assertion message.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		// setup() runs create, start and resume, so the layout is inflated before the buttons are
		// looked up.
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("Start", ((Button) main.findViewById(R.id.main_btn_start)).getText().toString());
		assertEquals("Stop", ((Button) main.findViewById(R.id.main_btn_stop)).getText().toString());
		assertEquals("Show", ((Button) main.findViewById(R.id.main_btn_show)).getText().toString());
	}
}
