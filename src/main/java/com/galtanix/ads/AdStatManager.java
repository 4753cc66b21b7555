/*
 * Stores per-package stat rows and per-offer referrer rows in two SQLite tables, adstats and
 * referrer, through DbHelper. Each database access runs inside synchronized(this) on the single
 * instance, and each method opens and closes the database itself. recordStat and saveReferrer
 * update or insert by key. popStatsType reads and deletes a package's newest adstats row. The
 * referrer readers answer by offer id, by recency or by a cooldown window.
 */
package com.galtanix.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

import java.util.HashMap;

public final class AdStatManager {
	private static AdStatManager instance;
	private DbHelper dbHelper;
	Context context;

	private AdStatManager(Context context) {
		this.context = context.getApplicationContext();
		dbHelper = new DbHelper(this.context);
	}

	/**
	 * Only the first call's context is kept, and contexts passed in later calls are ignored.
	 */
	public static AdStatManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdStatManager(context);
		}
		return instance;
	}

	/**
	 * Keeps one row per (packagename, stats_type) pair: a matching row gets a fresh stats_time,
	 * and otherwise a new row is inserted. Database exceptions here reach the caller, because this
	 * method has no try block.
	 */
	public final void recordStat(String packageName, int type) {
		synchronized (this) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("packagename", packageName);
			values.put("stats_type", Integer.valueOf(type));
			Cursor cursor = db.query("adstats", null, "packagename = ? and stats_type = ?", new String[] {
					packageName, String.valueOf(type) }, null, null, null);
			int id;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is updated, since the query does not restrict the
				// result to one row.
				id = cursor.getInt(cursor.getColumnIndex("id"));
				values.put("stats_time", Long.valueOf(System.currentTimeMillis()));
				db.update("adstats", values, "id = ?", new String[] { String.valueOf(id) });
			} else {
				values.put("stats_time", Long.valueOf(System.currentTimeMillis()));
				db.insert("adstats", null, values);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Returns the stats_type of the package's newest row and deletes that row. A second call
	 * returns the next older type, and once the package has no rows the result is -1.
	 */
	public final int popStatsType(String packageName) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int statsType = -1;
			int lapsedInSecond;
			try {
				db = dbHelper.getWritableDatabase();
				long nowTime = System.currentTimeMillis();
				cursor = db.query("adstats", null, "packagename = ?", new String[] { packageName }, null, null,
						"stats_time DESC");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					statsType = cursor.getInt(cursor.getColumnIndex("stats_type"));
					long statsTime = cursor.getLong(cursor.getColumnIndex("stats_time"));
					lapsedInSecond = (int) ((nowTime - statsTime) / 1000);
					lapsedInSecond = (lapsedInSecond / 5) * 5;
					if (statsType == 8) {
						int cappedSeconds = lapsedInSecond > 3005 ? 3005 : lapsedInSecond;
						if (cappedSeconds < 600) {
							new HashMap<>();
						}
					}
					// Deletes by stats_time rather than by id, so every row with the same
					// millisecond timestamp goes too, whatever its package.
					db.delete("adstats", "stats_time = ?", new String[] { String.valueOf(statsTime) });
					new StringBuilder("query ").append(packageName).append(": ").append(statsType);
				}
			} catch (Exception e) {
				// keeps whatever stats type was already read
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					if (db.isOpen())
						db.close();
				}
			}
			new StringBuilder("query ").append(packageName).append(": -1");
			// If an exception happens after the read, the type already read is still returned even
			// though its row may not have been deleted.
			return statsType;
		}
	}

	public final void queueStatsTask(String packageName) {
		// Passes the package name to StatsTask, which does the actual work.
		StatsTask statsTask = new StatsTask(AdStatManager.this, packageName);
		statsTask.execute(new String[] { packageName });
	}

	/**
	 * Returns the time of the package's newest row, or -1 when there is none or the query fails.
	 */
	public final long getStatsTime(String packageName) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			long statsTime = -1;
			try {
				// Unlike popStatsType, this only reads, so repeated calls return the same time.
				db = dbHelper.getReadableDatabase();
				cursor = db.query("adstats", null, "packagename = ?", new String[] { packageName }, null, null,
						"stats_time DESC");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					statsTime = cursor.getLong(cursor.getColumnIndex("stats_time"));
				}
			} catch (Exception e) {
				statsTime = -1;
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					db.close();
				}
			}
			return statsTime;
		}
	}

	/**
	 * Nothing is written unless all three values are non-empty. One row is kept per offer_id, and
	 * an existing row is overwritten with the new link, referrer and current time. Any database
	 * failure is swallowed.
	 */
	public final void saveReferrer(String trackLink, String referrer, String offerId) {
		if (TextUtils.isEmpty(trackLink) || TextUtils.isEmpty(referrer) || TextUtils.isEmpty(offerId)) {
			return;
		}
		synchronized (this) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("trackLink", trackLink);
				values.put("referrer", referrer);
				values.put("offer_id", offerId);

				cursor = db.query("referrer", null, "offer_id = ? ", new String[] { offerId }, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					values.put("stats_time", Long.valueOf(System.currentTimeMillis()));
					db.update("referrer", values, "id = ?", new String[] { String.valueOf(id) });
				} else {
					values.put("stats_time", Long.valueOf(System.currentTimeMillis()));
					db.insert("referrer", null, values);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Returns "" when the offer has no row or the query fails. If several rows match, the first
	 * one returned wins.
	 */
	public final String getReferrer(String offerId) {
		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String referrer = "";
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query("referrer", null, "offer_id = ?", new String[] { offerId }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					referrer = cursor.getString(cursor.getColumnIndex("referrer"));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					db.close();
				}
			}
			return referrer;
		}
	}

	/**
	 * Maps offer_id to referrer for rows whose stats_time is later than now minus
	 * getAd30ResultAvailableMin minutes. With 60 minutes and now T, only rows newer than T -
	 * 3600000 count. If an offer appears twice, the later row read overwrites the earlier one. An
	 * empty map is returned when nothing matches or the query fails.
	 */
	public final HashMap getRecentReferrers() {
		HashMap map = new HashMap();

		long nowTime = System.currentTimeMillis();
		int availableMinutes = ChargingVersionService.getAd30ResultAvailableMin(context);
		long boundaryTime = nowTime - availableMinutes * 60 * 1000L;

		synchronized (this) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query("referrer", new String[] { "offer_id", "referrer" }, "stats_time > ?",
						new String[] { "" + boundaryTime }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String offerId = cursor.getString(0);
						String referrer = cursor.getString(1);
						map.put(offerId, referrer);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
				if (db != null) {
					db.close();
				}
			}
			return map;
		}
	}

	/**
	 * Returns false when any row for the offer was saved within the last minutes. With minutes =
	 * 10 and now T, a row at T - 300000 blocks and one at T - 900000 does not. Exceptions from the
	 * database reach the caller.
	 */
	public final boolean isCooldownElapsed(String offerId, long minutes) {
		if(minutes == 0) {
			//如果配置 0 则不检查
			return true;
		}
		
		synchronized (this) {
			boolean ret = true;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			long nowTime = System.currentTimeMillis();
			Cursor cursor = db.query("referrer", null, "offer_id = ? and stats_time >= ?", new String[] { offerId,
					"" + (nowTime - minutes * 60 * 1000L) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				ret = false;
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return ret;
		}
	}
}
