/*
 * Lists every stored location in a ListView backed by a single cursor that the activity keeps
 * open, and the adapter reads columns 4 to 6 by position. Long-pressing a row opens a dialog that
 * either deletes that row by its id or clears the whole table. After either action the cursor is
 * closed and requeried, and a new adapter is set so the list shows the change. The database is
 * opened in onCreate, and the cursor and database are closed in onDestroy.
 */
package com.garrorio.geotracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ShowLocations extends Activity {

	private ListView lvList = null;
	private LocationDB database = null;
	/**
	 * Shared by the adapter and the delete handlers and replaced after each delete. The handlers
	 * therefore read this field rather than a captured copy.
	 */
	private Cursor cursor = null;
	
	private Typeface face = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_results_view);
		
		initTypeface();

		lvList = (ListView) findViewById(R.id.listView1);
		
		database = new LocationDB(this);
		database.openDatabase();
		cursor = database.getData();
		
		lvList.setAdapter(new MyAdapter());
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				Log.e("Long click", "detected");
				AlertDialog.Builder dialog = new AlertDialog.Builder(ShowLocations.this);
				dialog.setTitle("What you do ?");
				dialog.setPositiveButton("Delete Place", 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Log.e("List pos", String.valueOf(pos));
								Log.e("pos", String.valueOf(cursor.getInt(0)));
								// Moves to the pressed row before reading column 0 (loc_id), so
								// the id that gets deleted belongs to that row. List positions
								// equal cursor positions because the adapter maps them one to one.
								cursor.moveToPosition(pos);
								deleteRow(cursor.getInt(0));
							}
						});
				
				dialog.setNegativeButton("Delete All", 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();							
								Log.e("pos", String.valueOf(cursor.getInt(0)));								
								deleteTable();
							}
						});
				
				dialog.show();
				return true;
			}
		});
		
		loadAd();

	}

	private void deleteRow(int rowId) {
		// getWritableDatabase returns the helper's already-open database, so this does not open a
		// second one.
		database.openDatabase();
		// The list refreshes unless the delete failed with -1, so a result of 0 with nothing
		// removed still refreshes it.
		if(database.deleteRow(rowId)!=-1){
			cursor.close();
			cursor = database.getData();
			lvList.setAdapter(new MyAdapter());
		}
	}
	
	/**
	 * Clears every row and refreshes the list unconditionally.
	 */
	private void deleteTable(){
		database.openDatabase();
		database.deleteTable();
		cursor.close();
		cursor = database.getData();
		lvList.setAdapter(new MyAdapter());
	}
	
	@Override
	protected void onDestroy() {
		cursor.close();
		database.closeDatabase();
		super.onDestroy();
	}

	private void initTypeface(){
		face = Typeface.createFromAsset(getAssets(), "Days.otf");
	}
	
	private void loadAd(){
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// No item or id is provided, so the long-click handler works from the list position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles views, and the holder caches the three lookups.
		 */
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.result_list_style,
						null);
				holder.tvAddr = (TextView) view
						.findViewById(R.id.result_style_tvAddr);
				holder.tvDtime = (TextView) view
						.findViewById(R.id.result_style_tvDtime);
				holder.tvTime = (TextView) view
						.findViewById(R.id.result_style_time);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			cursor.moveToPosition(pos);
			// Index 4 is loc_addr, 5 is loc_updated_at and 6 is loc_time, following LocationDB's
			// column order.
			holder.tvAddr.setText(cursor.getString(4));
			holder.tvDtime.setText("Update at : " + cursor.getString(5));
			holder.tvTime.setText(cursor.getString(6));

			return view;
		}

	}

	private class ViewHolder {
		private TextView tvAddr;
		private TextView tvDtime;
		private TextView tvTime;
	}
}
