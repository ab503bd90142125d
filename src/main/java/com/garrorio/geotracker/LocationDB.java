/*
 * Stores tracked positions in one SQLite table whose columns are all text apart from an
 * autoincrementing id. Callers must call openDatabase before any query, insert or delete, because
 * those methods use the db field it sets, and should call closeDatabase afterwards. Query and
 * insert failures are caught and logged, so callers receive a null cursor or -1 instead of an
 * exception. The column order fixes the positional indices that readers such as ShowLocations use.
 */
package com.garrorio.geotracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "location_db.sqlite";
	private static final String TB_NAME = "tbl_location";
	private static final int DB_VERSION = 1;
	private static final String ROW_ID = "loc_id";
	private static final String ROW_LAT = "loc_lat";
	private static final String ROW_LNG = "loc_lng";
	private static final String ROW_NAME = "loc_name";
	private static final String ROW_ADDR = "loc_addr";
	private static final String ROW_UPDATED_AT = "loc_updated_at";
	private static final String ROW_TIME = "loc_time";
	/**
	 * Set only by openDatabase, and every data method reads it.
	 */
	SQLiteDatabase db = null;

	/**
	 * Cursor indices follow this order: 0 id, 1 lat, 2 lng, 3 name, 4 addr, 5 updated_at, 6 time.
	 * Readers index by position, so reordering the columns changes what they show.
	 */
	private String CREATE_TABLE = "create table " + TB_NAME + " (" + ROW_ID
			+ " integer primary key autoincrement, " + ROW_LAT + " text not null, "
			+ ROW_LNG + " text not null, " + ROW_NAME + " text not null, "
			+ ROW_ADDR + " text not null, " + ROW_UPDATED_AT
			+ " text not null, " + ROW_TIME + " text not null" + ")";

	public LocationDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * The body is empty, so raising DB_VERSION leaves the existing table exactly as it was first
	 * created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		db = this.getWritableDatabase();
	}

	public void closeDatabase() {
		db.close();
	}

	/**
	 * All-null arguments select every column of every row, with no sort order. The method returns
	 * null if the query throws.
	 */
	public Cursor getData() {
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String sortBy = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TB_NAME, projection, selection, selectionArgs,
					groupBy, having, sortBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails or throws.
	 */
	public long insertData(String s_lat, String s_lng, String s_Name,
			String s_Addr, String s_Updated, String s_time) {
		long status = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ROW_LAT, s_lat);
			cv.put(ROW_LNG, s_lng);
			cv.put(ROW_NAME, s_Name);
			cv.put(ROW_ADDR, s_Addr);
			cv.put(ROW_UPDATED_AT, s_Updated);
			cv.put(ROW_TIME, s_time);
			status = db.insert(TB_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * Returns the number of rows removed, which is 0 when no id matches, or -1 if an exception was
	 * caught.
	 */
	public long deleteRow(int rowId) {
		long status = -1;
		try {
			status = db.delete(TB_NAME, ROW_ID + "=" + rowId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Empties the table but keeps it, and the AUTOINCREMENT counter keeps counting from the last
	 * id it gave out.
	 */
	public void deleteTable() {
		db.execSQL("delete from " + TB_NAME);
	}
	
}
