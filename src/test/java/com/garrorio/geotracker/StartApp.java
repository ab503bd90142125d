/*
 * Finds the launcher activity by reflection from the manifest's launch intent, so it follows
 * whichever class the manifest names. It then walks that activity's whole view tree depth-first
 * and prints each visible text in bracketed lines.
 */
package com.garrorio.geotracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, with Robolectric as its host: the launcher activity of the
 * manifest is built to resumed state and the words on its screen are printed. Not a test; run it
 * with mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		// Buttons are TextViews, so their labels print too. A hidden TextView prints nothing, but
		// a hidden ViewGroup is still walked, so visible text inside an invisible group is
		// printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
