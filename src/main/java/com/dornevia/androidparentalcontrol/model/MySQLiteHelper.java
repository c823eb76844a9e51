/*
 * Keeps the apps a parent has picked in one SQLite table. addApp inserts a row with timer and
 * isSet both 0. The update methods change those two columns by row ID. getAllSelectedApp reads
 * every row back, in ID order, as AppItem objects for the receivers and loaders.
 */
package com.dornevia.androidparentalcontrol.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MySQLiteHelper extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ParentalControlDb";

	public static final String TBL_SELECTED_APPS = "tbl_selected_apps";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters because getAllSelectedApp reads columns by position 0 to 5, so a
		// new column must go at the end or those indexes must change. label holds a package name,
		// and timer holds epoch milliseconds, which AppWatcherReceiver.isLock compares to the
		// current time.
		String createTable = "CREATE TABLE IF NOT EXISTS tbl_selected_apps ( "+
				"ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"label VARCHAR(150) NULL, "+
				"createdTime DATETIME NULL, "+
				"lastModifiedTime DATETIME NULL, "+
				"timer INTEGER NULL, "+
				"isSet INTEGER NULL)";
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The values are joined into the SQL text. For example, updateAppTimer(3, 5000) runs "UPDATE
	 * tbl_selected_apps SET timer=5000 where ID =3", and an ID with no row changes nothing.
	 */
	public void updateAppTimer(int ID,long timer){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE "+TBL_SELECTED_APPS+" SET timer="+timer+" where ID ="+ID);
	}

	public void updateAppIsSet(int ID,int set){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE "+TBL_SELECTED_APPS+" SET isSet="+set+" where ID ="+ID);
	}

	public void deleteApp(int ID){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM "+TBL_SELECTED_APPS+" where ID ="+ID);
	}

	public void addApp(AppItem app){

		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
		// The label column gets the package name, not a display name, because AppWatcherReceiver
		// and SelectedAppsLoader match package names against it.
		values.put("label", app.getApplicationPackageName());
		values.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("lastModifiedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Writing 0 instead of leaving NULL keeps the Integer.parseInt of isSet in
		// getAllSelectedApp from failing, and a timer of 0 makes isLock return false.
		values.put("timer", 0);
		values.put("isSet", 0);
		db.insert(TBL_SELECTED_APPS, null, values);
		db.close();
	}

	public ArrayList<AppItem> getAllSelectedApp() {
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		String selectQuery = "SELECT * FROM " + TBL_SELECTED_APPS + " ORDER BY ID ASC";
		SQLiteDatabase db = this.getWritableDatabase(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				AppItem app= new AppItem();
				app.setID(Integer.parseInt(cursor.getString(0)));
				app.setLabel(cursor.getString(1));
				app.setCreatedTime(cursor.getString(2));
				app.setLastModifiedTime(cursor.getString(3));
				app.setTimer(cursor.getLong(4));
				app.setIsSet(Integer.parseInt(cursor.getString(5)));
				apps.add(app);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return apps;
	}


}
