/*
 * Seeds LocationDB with two rows before each test and then opens ShowLocations the way a user
 * does, through MainActivity's Show button. The tests read each list row's text views and drive
 * the long-press dialog: first the positive button, then the negative one. Every assertion depends
 * on the two rows coming back in insertion order, Champ de Mars first.
 */
package com.garrorio.geotracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowLocationsTest {

	/**
	 * The counts asserted below assume these two rows are the only ones in the table when each
	 * test starts.
	 */
	@Before
	public void storeTwoPlaces() {
		LocationDB db = new LocationDB(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.insertData("48.8584", "2.2945", "", "Champ de Mars", "16-12-2026 09:00:00 AM", "09:00");
		db.insertData("51.5007", "-0.1246", "", "Westminster", "16-12-2026 09:02:00 AM", "09:02");
		db.closeDatabase();
	}

	/** Opens the list from MainActivity's Show button and lays out its rows. */
	private ListView showList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_show).performClick();
		// Robolectric only records the started intent and does not launch anything, so the next
		// lines build ShowLocations by hand from that same intent.
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowLocations.class.getName(), show.getComponent().getClassName());
		ShowLocations places = Robolectric.buildActivity(ShowLocations.class, show).setup().get();
		return layOut((ListView) places.findViewById(R.id.listView1));
	}

	private ListView layOut(ListView list) {
		// Running the main looper's pending work comes first so the adapter's data is in place,
		// and populateItems then creates the child views that getChildAt reads; without it the
		// list has no children.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * The row index counts the list's child views. With at most two rows all of them are
	 * populated, so row 1 is the second stored place.
	 */
	private String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void longPressFirstRowAndChoose(ListView list, int button) {
		View row = list.getChildAt(0);
		// The listener is called directly with position 0 and id 0, skipping the touch path, and
		// the dialog it opens is then taken from ShadowDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Checking the title makes sure the latest dialog is the one opened by this long press,
		// not some earlier dialog.
		assertEquals("What you do ?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// The list is laid out again so its children match the adapter after the deletion.
		layOut(list);
	}

	@Test
	public void showListsEveryStoredPlaceInTableOrder() {
		ListView list = showList();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Champ de Mars", text(list, 0, R.id.result_style_tvAddr));
		// The date cell prefixes the stored date string with "Update at : ".
		assertEquals("Update at : 16-12-2026 09:00:00 AM", text(list, 0, R.id.result_style_tvDtime));
		assertEquals("09:00", text(list, 0, R.id.result_style_time));
		assertEquals("Westminster", text(list, 1, R.id.result_style_tvAddr));
		assertEquals("09:02", text(list, 1, R.id.result_style_time));
	}

	@Test
	public void deletePlaceLeavesTheOtherAndDeleteAllLeavesNone() {
		ListView list = showList();
		// The positive button removes only the pressed row, leaving Westminster; the negative
		// button then clears the table even though one row is pressed.
		longPressFirstRowAndChoose(list, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Westminster", text(list, 0, R.id.result_style_tvAddr));

		longPressFirstRowAndChoose(list, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, list.getAdapter().getCount());
		// The database is read directly so that an empty adapter alone cannot pass the test.
		LocationDB db = new LocationDB(RuntimeEnvironment.getApplication());
		db.openDatabase();
		assertEquals(0, db.getData().getCount());
	}
}
