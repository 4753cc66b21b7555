package com.galtanix.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The AdStatManager database: adstats holds one row per package and ad type with the time of the
 * last ad tap, referrer one row per offer with its tracked link and referrer.
 */
final class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "adstats.db";
	private static final int DB_VERSION = 1;

	DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With IF NOT EXISTS, onCreate does nothing to a table that is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS adstats (id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, "
				+ "stats_type INTEGER, stats_time INTEGER)");
		// Without AUTOINCREMENT, the ids of deleted rows can be reused.
		db.execSQL("CREATE TABLE IF NOT EXISTS referrer (id INTEGER PRIMARY KEY, trackLink TEXT, referrer TEXT, "
				+ "offer_id TEXT, stats_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
