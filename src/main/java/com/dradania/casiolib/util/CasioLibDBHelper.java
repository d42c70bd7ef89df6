/*
 * Persists the library's local data in one SQLite file: music lists, mail accounts with encrypted
 * passwords, app control entries, paired watches and their history, connection and status records,
 * laptime records with photos, watch data, chains of received watch data, location results,
 * collect logs, text logs and schedule-timer send logs. onCreate hands off to onUpgrade with old
 * version 0, so a single ladder of version checks both builds a fresh schema and migrates older
 * files. Each data method opens the database through the SQLiteOpenHelper getters and maps domain
 * objects to rows with ContentValues or cursors. Every cursor is closed in a finally block, and
 * many writes emulate an upsert by trying an update and inserting only when no row matched.
 */
package com.dradania.casiolib.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;

import com.dradania.casiolib.analytics.WatchConnectionCollectLogInfo;
import com.dradania.casiolib.application.AppControlInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.LaptimeInfo;
import com.dradania.casiolib.application.MailAccountInfo;
import com.dradania.casiolib.application.SoundListInfo;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.RemoteValueCache;
import com.dradania.casiolib.calendar.ScheduleTimerServer;
import com.dradania.casiolib.gts.AccurateTimeCollectLogInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.location.LocationAndHeightManager;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CasioLib database helper.
 *
 */
public final class CasioLibDBHelper extends SQLiteOpenHelper {

	/** Database file name. */
	private static final String FILENAME = "casiolib.db";

	/** Database version. */
	private static final int VERSION = 30;

	/** Application context. */
	private final Context mContext;

	// getLogList()
	/** Log type. (CEP access) */
	public static final int LOG_TYPE_CEP_ACCESS = 1;

	/** Log type. (Schedule-timer) */
	public static final int LOG_TYPE_SCHEDULE_TIMER = 2;

	/**
	 * Constructor.
	 *
	 * @param context	application context
	 */
	public CasioLibDBHelper(final Context context) {
		// Passes no cursor factory and the current VERSION. When a getter first opens the file,
		// the framework compares the file's stored version with VERSION and then calls onCreate or
		// onUpgrade, so the schema is current before any method in this class runs a query.
		super(context, FILENAME, null, VERSION);
		// The Context is kept for three uses: deleteDatabase in deleteAllData, the encrypt and
		// decrypt calls for mail passwords, and the per-type received-data counters in
		// CasioLibPrefs.
		mContext = context;
	}

	/**
	 * Delete all of database.
	 */
	public void deleteAllData() {
		Log.d(Log.Tag.OTHER, "CasioLibDBHelper.deleteAllData()");

		// Closes the helper's open connection before the file is removed, so no handle is left
		// pointing at a deleted database. The next getReadableDatabase or getWritableDatabase call
		// finds no file and runs onCreate, which rebuilds every table empty.
		close();
		// Deletes the file named by FILENAME through the Context, which also removes the file's
		// journal files, so all tables and all rows go at once.
		mContext.deleteDatabase(FILENAME);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		Log.d(Log.Tag.FILE, "CasioLibDBHelper onCreate()");

		// Because creation runs through onUpgrade with old version 0, every "oldVersion <= n" test
		// is true. Every create branch runs and every ALTER branch sits in a skipped else. The
		// create statements must therefore already hold every column that the ALTER steps add to
		// older files, or fresh and upgraded databases would differ.
		onUpgrade(db, 0, VERSION);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Each block below handles one table on its own. A block either creates the table for
		// files old enough to lack it, or adds, for newer files, only the columns that appeared
		// after the file's version. The blocks run in the order written and are independent of
		// each other.
		Log.d(Log.Tag.FILE, "CasioLibDBHelper onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);

		//--- Create.
		if (oldVersion <= 0) {
			// Music list table.
			db.execSQL("CREATE TABLE " + MusicList.TABLE_NAME + "(" + MusicList._ID + " INTEGER primary key,"
					+ MusicList.URI + " text not null," + MusicList.TITLE + " text not null" + ");");
		}

		// Mail addresses are UNIQUE. The upsert in insertOrUpdateMailAccountInfo and each
		// address-keyed query therefore meet at most one row per address. The password column is a
		// NOT NULL blob because it holds encrypted bytes, not text.
		if (oldVersion <= 0) {
			// Mail account table.
			db.execSQL("CREATE TABLE " + MailAccount.TABLE_NAME + "(" + MailAccount._ID + " INTEGER primary key,"
					+ MailAccount.ADDRESS + " text not null," + MailAccount.ACCOUNT_NAME + " text not null,"
					+ MailAccount.ACCOUNT_PASSWORD + " blob not null," + MailAccount.DESCRIPTION + " text,"
					+ MailAccount.SERVER_NAME + " text not null," + MailAccount.USE_SSL + " integer not null,"
					+ MailAccount.SERVER_PORT + " integer not null," + MailAccount.IS_IMAP + " integer not null,"
					+ MailAccount.IS_ENABLED + " integer not null," + MailAccount.NEWEST_DATA
					+ " integer default 0, UNIQUE (" + MailAccount.ADDRESS + ")" + ");");
		}

		// The app control table has been present since the first schema and has had no later
		// column changes, so only a fresh database reaches this create.
		if (oldVersion <= 0) {
			// Application control table.
			createAppControlTable(db);
		}

		// A fresh database gets the full current paired watch table. An existing file gets each
		// column added after its version, one step per threshold. For example, a file at version
		// 12 runs the steps for 12, 13, 15, 26 and 28: the analytics data blob, the global model
		// name and the two warranty columns, the display cache, the delete flag and the pairing
		// time. The earlier steps are skipped.
		if (oldVersion <= 0) {
			// Paired watch information table.
			createPairedWatchTable(db);
		} else {
			// Each threshold is the last version that lacked the column. The steps are separate
			// ifs rather than else-ifs, so a file at version 1 runs every step in order and ends
			// with the same columns as a fresh table.
			if (oldVersion <= 1) {
				// A NOT NULL column added by ALTER needs a default so that existing rows stay
				// valid. Watches already stored get connected order 0, the same default the create
				// statement uses.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add " + PairedWatch.CONNECTED_ORDER
						+ " integer not null default '0';");
			}
			if (oldVersion <= 3) {
				// The remote value cache column is nullable. Rows migrated here start with a NULL
				// blob, which getPairedWatchInfoList passes unchanged to the RemoteValueCache
				// constructor.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.REMOTE_VALUE_CACHE + " blob;");
			}
			if (oldVersion <= 6) {
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.WATCH_ID_FOR_COLLECT_LOG + " text;");
			}
			if (oldVersion <= 8) {
				// Existing watches get 1 for this flag, which matches the create default.
				// getPairedWatchInfoList reads any non-zero value as true, so migrated rows come
				// back enabled.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.ENABLE_UPDATE_DIGITAL_ATTENTION_DATA + " integer not null default '1';");
			}
			if (oldVersion <= 9) {
				// Module id and serial come in together at version 10. Both are nullable text, so
				// watches saved before then read back null until the next save writes them.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.MODULE_ID + " text;");
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.SERIAL + " text;");
			}
			if (oldVersion <= 12) {
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.TRANS_GOOGLE_ANALYTICS_DATA + " blob;");
			}
			if (oldVersion <= 13) {
				// Global model name, warranty start date and warranty period are added together
				// for files at 13 or older. All three are nullable text and stay NULL until
				// insertOrUpdatePairedWatchInfo writes the watch again.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.MODEL_NAME_GLOBAL + " text;");
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.WARRANTY_START_DATE + " text;");
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.WARRANTY_PERIOD + " text;");
			}
			if (oldVersion <= 15) {
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.REMOTE_VALUE_CACHE_FOR_DISPLAY + " blob;");
			}
			if (oldVersion <= 26) {
				// Rows that predate soft deletion get delete flag 0. They remain visible to
				// getPairedWatchInfoList, which selects only rows whose flag is 0.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.DELETE_FLAG + " integer not null default '0';");
			}
			if (oldVersion <= 28) {
				// Migrated rows get pairing time 0. insertOrUpdatePairedWatchInfo treats 0 as
				// unset and stamps the current corrected time the next time that watch is saved.
				db.execSQL("ALTER TABLE " + PairedWatch.TABLE_NAME + " add "
						+ PairedWatch.PAIRING_TIME + " integer not null default '0';");
			}
		}

		// The laptime table exists from the first schema. Its PHOTO_ID values point at rows of the
		// photo table, which is created further down in the same pass.
		if (oldVersion <= 0) {
			// Laptime-record information table.
			createLaptimeTable(db);
		}

		// The watch data table first appears at version 17. Any file at 16 or older gets it
		// created here, and no later version adds columns to it.
		if (oldVersion <= 16) {
			// Watch data table.
			createWatchDataTable(db);
		}

		// The interruption table and the schedule-timer send log table further down share
		// threshold 25, so a file at 25 or older gets both.
		if (oldVersion <= 25) {
			// Watch data for interruption table.
			createWatchDataForInterruptionTable(db);
		}

		// The received watch data table is the newest table and the only reason for VERSION 30.
		// Every file at 29 or older gets it created empty here.
		if (oldVersion <= 29) {
			createReceivedWatchDataTable(db);
		}

		if (oldVersion <= 0) {
			// Photo database.
			createPhotoTable(db);
		}

		// Connection history has carried its time zone columns since its creation here. Unlike
		// paired watch and watch status, it needs no ALTER steps.
		if (oldVersion <= 0) {
			// Connection History.
			createConnectionHistoryTable(db);
		}

		if (oldVersion <= 4) {
			// Files at 4 or older gain the accurate time collect log table with its full column
			// list; newer files already have it unchanged.
			createAccurateTimeCollectLogTable(db);
		}

		// A file at 5 or older gets the complete watch status table. Newer files instead gain
		// columns in three batches, for files at 7, 11 and 27 or older, each added as its own if.
		if (oldVersion <= 5) {
			createWatchStatusTable(db);
		} else {
			if (oldVersion <= 7) {
				// Existing days get -1 for these readings and 0 for the hand setting column, the
				// same defaults the create statement uses. Rows written before the upgrade
				// therefore hold the same values in old and fresh files.
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.CHARGE_POWER_DA + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.BATTERY_PEAK + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.SLEEP_TIME + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.GPS_TIME_PLACE_GET_COUNT + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.AUTO_HAND_SET_HANDS + " integer not null default '0';");
			}
			if (oldVersion <= 11) {
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.SET_TIME_OTHER_BLE_COUNT + " integer not null default '0';");
			}
			if (oldVersion <= 27) {
				// The counters and max values added here default to -1. The error columns default
				// to 0, which getWatchStatus and getWatchStatusList read back as false because
				// they test for values above 0.
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.LIGHT_COUNT + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.BUZZER_COUNT + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.TIDE_CALC_COUNT + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR + " integer not null default '0';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR + " integer not null default '0';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE + " integer not null default '-1';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR + " integer not null default '0';");
				db.execSQL("ALTER TABLE " + WatchStatusColumns.TABLE_NAME + " add "
						+ WatchStatusColumns.PULSE_CONTROLLER_ERROR + " integer not null default '0';");
			}
		}

		//--- WatchConnectionCollectLogTable
		if (oldVersion <= 6) {
			// Connection collect log: files at 6 or older create the full table. Files from 7 to
			// 14 gain only the ten air data columns, and files at 15 or later are left unchanged.
			createWatchConnectionCollectLogTable(db);
		} else if (oldVersion <= 14) {
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_RESULT + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_WATCH_VERSION + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_APP_VERSION + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_CATEGORIES + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_BATTERY_LEVEL + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_TEMPERATURE + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_FLASH_STATUS + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_START_STATE_REASON + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_MTU_SIZE + " text;");
			db.execSQL("ALTER TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + " add "
					+ WatchConnectionCollectLogColumns.AIR_DATA_RESTART_SECTOR_COUNT + " text;");
		}

		//--- LocationResultHistoryTable
		if (oldVersion <= 17) {
			// Location result history: files at 17 or older create the table. Files from 18 to 20
			// drop it with its rows and create it anew. Files at 21 add the geoid height and watch
			// result columns, files at 22 or 23 add only watch result, and files at 24 or later
			// keep the table.
			createLocationResultHistoryTable(db);
		} else if (oldVersion <= 20) {
			// DROP TABLE is used without IF EXISTS. This branch is only reached by files from 18
			// to 20, which the branch above created with the table.
			db.execSQL("DROP TABLE " + LocationResultHistoryColumns.TABLE_NAME + ";");
			createLocationResultHistoryTable(db);
		} else {
			if (oldVersion <= 21) {
				db.execSQL("ALTER TABLE " + LocationResultHistoryColumns.TABLE_NAME + " add "
						+ LocationResultHistoryColumns.GEOID_HEIGHT + " real;");
			}
			if (oldVersion <= 23) {
				db.execSQL("ALTER TABLE " + LocationResultHistoryColumns.TABLE_NAME + " add "
						+ LocationResultHistoryColumns.WATCH_RESULT + " integer;");
			}
		}

		//--- LocationResultHistoryOnWriteWatchTable
		if (oldVersion <= 22) {
			// The on-write-watch table is created for files at 22 or older. A file at exactly 23
			// already has the table and only gains the watch result column.
			createLocationResultHistoryOnWriteWatchTable(db);
		} else if (oldVersion <= 23) {
			db.execSQL("ALTER TABLE " + LocationResultHistoryOnWriteWatchColumns.TABLE_NAME + " add "
					+ LocationResultHistoryOnWriteWatchColumns.WATCH_RESULT + " integer;");
		}

		//--- PairedWatchHistoryTable
		if (oldVersion <= 18) {
			// Paired watch history is created empty for files at 18 or older. It is filled
			// afterwards as insertOrUpdatePairedWatchInfo saves watches.
			createPairedWatchHistoryTable(db);
		}

		//--- LogHistoryTable
		if (oldVersion <= 24) {
			// The log history table behind insertLog and getLogList exists from version 25 onward.
			createLogHistoryTable(db);
		}

		//--- ScheduleTimerSendLogTable
		if (oldVersion <= 25) {
			// Files at 25 or older also get the schedule-timer send log table here, the same
			// threshold as the interruption table above.
			createScheduleTimerSendLogTable(db);
		}
	}

	//
	// Create table.
	//
	/**
	 * Create table of CasioLibDBHelper.AppControl.
	 *
	 * @param db SQLite database
	 */
	private static void createAppControlTable(final SQLiteDatabase db) {
		// REGISTED_TIME is NOT NULL with no default, so insertOrUpdateAppControlInfo must add it
		// on every insert. Lookups go by APP_NAME, and getAppControlInfoList orders by this time
		// column.
		db.execSQL("CREATE TABLE " + AppControl.TABLE_NAME + "(" + AppControl._ID + " INTEGER primary key autoincrement,"
			+ AppControl.PACKAGE_NAME + " text,"
			+ AppControl.APP_NAME + " text not null,"
			+ AppControl.OWNER + " integer not null,"
			+ AppControl.REGISTED_TIME + " integer not null" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.PairedWatch.
	 *
	 * @param db SQLite database
	 */
	private static void createPairedWatchTable(final SQLiteDatabase db) {
		// This is the full current paired watch schema used for fresh files. A new column must be
		// added here and also as an ALTER step in onUpgrade, behind a threshold one below the new
		// VERSION. DEVICE_NAME, NAME, CONNECTED_TIME and the five button columns are NOT NULL
		// without defaults, so every insert must supply them.
		db.execSQL("CREATE TABLE " + PairedWatch.TABLE_NAME + "(" + PairedWatch._ID + " INTEGER primary key autoincrement,"
			+ PairedWatch.DEVICE_ADDRESS + " text not null,"
			+ PairedWatch.DEVICE_NAME + " text not null,"
			+ PairedWatch.NAME + " text not null,"
			+ PairedWatch.WATCH_ID_FOR_COLLECT_LOG + " text,"
			+ PairedWatch.CONNECTED_TIME + " integer not null,"
			+ PairedWatch.CONNECTED_ORDER + " integer not null default '0',"
			+ PairedWatch.BUTTON_1_FUNCTION + " integer not null,"
			+ PairedWatch.BUTTON_2_FUNCTION + " integer not null,"
			+ PairedWatch.BUTTON_3_FUNCTION + " integer not null,"
			+ PairedWatch.BUTTON_4_FUNCTION + " integer not null,"
			+ PairedWatch.BUTTON_5_FUNCTION + " integer not null,"
			+ PairedWatch.WT_CITY_LIST + " text,"
			+ PairedWatch.WT_EXTRA_CITY + " text,"
			+ PairedWatch.AUTO_CONNECT_TIME + " integer not null default '-1',"
			+ PairedWatch.AUTO_CONNECT_HISTORY + " text,"
			+ PairedWatch.TRANS_GOOGLE_ANALYTICS_DATA + " blob,"
			+ PairedWatch.TRANS_GOOGLE_ANALYTICS_TIME + " integer not null default '0',"
			+ PairedWatch.BATTERY_LOG_HISTORY + " blob,"
			+ PairedWatch.TIME_DATA + " text,"
			+ PairedWatch.REMOTE_VALUE_CACHE + " blob,"
			+ PairedWatch.REMOTE_VALUE_CACHE_FOR_DISPLAY + " blob,"
			+ PairedWatch.ENABLE_UPDATE_DIGITAL_ATTENTION_DATA + " integer not null default '1',"
			+ PairedWatch.MODULE_ID + " text,"
			+ PairedWatch.SERIAL + " text,"
			+ PairedWatch.MODEL_NAME_GLOBAL + " text,"
			+ PairedWatch.WARRANTY_START_DATE + " text,"
			+ PairedWatch.WARRANTY_PERIOD + " text,"
			+ PairedWatch.DELETE_FLAG + " integer not null default '0',"
			+ PairedWatch.PAIRING_TIME + " integer not null default '0'" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.ConnectionHistory.
	 *
	 * @param db SQLite database
	 */
	private static void createConnectionHistoryTable(final SQLiteDatabase db) {
		// The TZ_PROVIDER default is computed from WatchInfo.TzProvider.UNKNOWN when the table is
		// created. The number is then fixed in the file's schema, not looked up on each insert.
		db.execSQL("CREATE TABLE " + ConnectionHistoryColumns.TABLE_NAME + "(" + ConnectionHistoryColumns._ID + " INTEGER primary key autoincrement,"
			+ ConnectionHistoryColumns.DEVICE_ADDRESS + " text not null,"
			+ ConnectionHistoryColumns.TIME_PROVIDER + " integer not null,"
			+ ConnectionHistoryColumns.TIME + " integer not null,"
			+ ConnectionHistoryColumns.OFFSET + " integer not null,"
			+ ConnectionHistoryColumns.KINDS + " integer not null,"
			+ ConnectionHistoryColumns.TZ_OFFSET + " integer not null default '0',"
			+ ConnectionHistoryColumns.DST_OFFSET + " integer not null default '0',"
			+ ConnectionHistoryColumns.TZ_PROVIDER + " integer not null default '" + WatchInfo.TzProvider.UNKNOWN.getValue() + "'"
			+ ");");
	}

	/**
	 * Create table of CasioLibDBHelper.Laptime.
	 *
	 * @param db SQLite database
	 */
	private static void createLaptimeTable(final SQLiteDatabase db) {
		// A laptime record is identified by DEVICE_TYPE and TIME together. The schema has no
		// UNIQUE constraint on the pair, so insertLaptimeInfo checks for it before inserting.
		db.execSQL("CREATE TABLE " + Laptime.TABLE_NAME + "(" + Laptime._ID + " INTEGER primary key autoincrement,"
			+ Laptime.DEVICE_TYPE + " text,"
			+ Laptime.TIME + " text not null,"
			+ Laptime.TITLE + " text,"
			+ Laptime.DATA + " blob not null,"
			+ Laptime.LENGTH + " integer not null,"
			+ Laptime.LENGTH_UNIT + " text,"
			+ Laptime.PHOTO_ID + " integer" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.WatchData.
	 *
	 * @param db SQLite database
	 */
	private static void createWatchDataTable(final SQLiteDatabase db) {
		// FILE_PATH and DATA are both nullable. A row holds its bytes inline, or only a path to a
		// file, and getWatchDataInfo loads the file when DATA is NULL.
		db.execSQL("CREATE TABLE " + WatchData.TABLE_NAME + "(" + WatchData._ID + " INTEGER primary key autoincrement,"
			+ WatchData.NAME + " text not null,"
			+ WatchData.FILE_PATH + " text,"
			+ WatchData.DATA + " blob,"
			+ WatchData.DEVICE_TYPE + " text,"
			+ WatchData.DATA_TYPE + " integer" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.WatchDataForInterruption.
	 *
	 * @param db SQLite database
	 */
	private static void createWatchDataForInterruptionTable(final SQLiteDatabase db) {
		// Rows are grouped by MODULE_ID. Readers and the delete method always work on every row of
		// one module at a time.
		db.execSQL("CREATE TABLE " + WatchDataForInterruption.TABLE_NAME + "(" + WatchDataForInterruption._ID + " INTEGER primary key autoincrement,"
			+ WatchDataForInterruption.MODULE_ID + " text not null,"
			+ WatchDataForInterruption.DATA_TYPE + " integer,"
			+ WatchDataForInterruption.DATA_NUM + " integer,"
			+ WatchDataForInterruption.DATA + " blob" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.ReceivedWatchData.
	 *
	 * @param db SQLite database
	 */
	private static void createReceivedWatchDataTable(final SQLiteDatabase db) {
		// LINKED_DATA_ID holds the _id of another row in this same table, or -1 when there is no
		// link. Rows stored only as linked data get DATA_TYPE -1 and DATA_NO -1 from
		// insertReceivedWatchDataInfo.
		db.execSQL("CREATE TABLE " + ReceivedWatchData.TABLE_NAME + "(" + ReceivedWatchData._ID + " INTEGER primary key autoincrement,"
			+ ReceivedWatchData.DEVICE_ADDRESS + " text not null,"
			+ ReceivedWatchData.DATA_TYPE + " integer,"
			+ ReceivedWatchData.DATA_NO + " integer,"
			+ ReceivedWatchData.DATA + " blob,"
			+ ReceivedWatchData.LINKED_DATA_ID + " integer" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.Photo.
	 *
	 * @param db SQLite database
	 */
	private static void createPhotoTable(final SQLiteDatabase db) {
		// Photo rows are referenced by PHOTO_ID in laptime rows. deleteLaptimeInfo deletes the
		// photo together with its record.
		db.execSQL("CREATE TABLE " + Photo.TABLE_NAME + "(" + Photo._ID + " INTEGER primary key autoincrement,"
			+ Photo.DATA + " blob not null" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.AccurateTimeCollectLog.
	 *
	 * @param db SQLite database
	 */
	private static void createAccurateTimeCollectLogTable(final SQLiteDatabase db) {
		// Most columns are NOT NULL without defaults, so insertAccurateTimeCollectLog supplies
		// every one of them. The network fields and the four NTP pairs are nullable, and
		// CACHE_LOC_DIFF defaults to an empty string.
		db.execSQL("CREATE TABLE " + AccurateTimeCollectLogColumns.TABLE_NAME + "(" + AccurateTimeCollectLogColumns._ID + " INTEGER primary key autoincrement,"
			+ AccurateTimeCollectLogColumns.GTS_CURRENT_TIME + " text not null,"
			+ AccurateTimeCollectLogColumns.GTS_CURRENT_TIME_MILLIS + " integer not null,"
			+ AccurateTimeCollectLogColumns.DEVICE_BRAND + " text,"
			+ AccurateTimeCollectLogColumns.DEVICE_MANUFACTURER + " text,"
			+ AccurateTimeCollectLogColumns.DEVICE_MODEL + " text,"
			+ AccurateTimeCollectLogColumns.OS_VERSION + " text not null,"
			+ AccurateTimeCollectLogColumns.APP_NAME + " text not null,"
			+ AccurateTimeCollectLogColumns.APP_VERSION + " text not null,"
			+ AccurateTimeCollectLogColumns.GTS_UPDATE_REASON + " integer not null,"

			+ AccurateTimeCollectLogColumns.SIM_OPERATOR + " text,"
			+ AccurateTimeCollectLogColumns.NETWORK_TYPE + " integer,"
			+ AccurateTimeCollectLogColumns.CONNECTION_TYPE + " integer,"
			+ AccurateTimeCollectLogColumns.WIFI_LINK_SPEED + " integer,"
			+ AccurateTimeCollectLogColumns.IS_AUTO_TIME + " integer not null default '0',"
			+ AccurateTimeCollectLogColumns.IS_AUTO_TIME_ZONE + " integer not null default '0',"
			+ AccurateTimeCollectLogColumns.TIME_ZONE_ID + " text not null,"
			+ AccurateTimeCollectLogColumns.CITY_NO + " integer not null default '0',"
			+ AccurateTimeCollectLogColumns.OS_DIFF + " text not null,"
			+ AccurateTimeCollectLogColumns.LOCATION_PROVIDER + " integer not null,"
			+ AccurateTimeCollectLogColumns.LOC_PAST_MINUTES + " integer not null,"
			+ AccurateTimeCollectLogColumns.LOC_DIFF + " text not null,"
			+ AccurateTimeCollectLogColumns.GTS_UPDATE_RESULT + " integer not null,"
			+ AccurateTimeCollectLogColumns.OFFSET_PAST_MINUTES + " integer not null,"
			+ AccurateTimeCollectLogColumns.NTP_DATA_LIST_NUM + " integer not null,"
			+ AccurateTimeCollectLogColumns.NTP1_RTT + " integer,"
			+ AccurateTimeCollectLogColumns.NTP1_STRATUM + " integer,"
			+ AccurateTimeCollectLogColumns.NTP2_RTT + " integer,"
			+ AccurateTimeCollectLogColumns.NTP2_STRATUM + " integer,"
			+ AccurateTimeCollectLogColumns.NTP3_RTT + " integer,"
			+ AccurateTimeCollectLogColumns.NTP3_STRATUM + " integer,"
			+ AccurateTimeCollectLogColumns.NTP4_RTT + " integer,"
			+ AccurateTimeCollectLogColumns.NTP4_STRATUM + " integer,"
			+ AccurateTimeCollectLogColumns.HAS_GPS_TIME + " integer not null default '0',"
			+ AccurateTimeCollectLogColumns.OS_TIME_OFFSET + " integer not null,"
			+ AccurateTimeCollectLogColumns.CACHE_LOC_DIFF + " text not null default '',"
			+ AccurateTimeCollectLogColumns.IS_GTS_CURRENT_SUMMER_TIME + " integer not null default '-1',"
			+ AccurateTimeCollectLogColumns.BATTERY_LEVEL + " integer not null default '-1',"
			+ AccurateTimeCollectLogColumns.IS_BATTERY_CHARGING + " integer not null default '-1'" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.WatchStatus.
	 *
	 * @param db SQLite database
	 */
	private static void createWatchStatusTable(final SQLiteDatabase db) {
		// In practice a row is keyed by DEVICE_ADDRESS and DATE together:
		// insertOrUpdateWatchStatusList updates the row for that pair or inserts one.
		// SET_TIME_COUNT and CHARGE_POWER are NOT NULL without defaults.
		db.execSQL("CREATE TABLE " + WatchStatusColumns.TABLE_NAME + "(" + WatchStatusColumns._ID + " INTEGER primary key autoincrement,"
			+ WatchStatusColumns.DEVICE_ADDRESS + " text not null,"
			+ WatchStatusColumns.DATE + " integer not null,"
			+ WatchStatusColumns.SET_TIME_COUNT + " integer not null,"
			+ WatchStatusColumns.SET_TIME_OTHER_BLE_COUNT + " integer not null default '0',"

			+ WatchStatusColumns.CHARGE_POWER + " integer not null,"
			+ WatchStatusColumns.CHARGE_POWER_DA + " integer not null default '-1',"
			+ WatchStatusColumns.BATTERY_PEAK + " integer not null default '-1',"
			+ WatchStatusColumns.SLEEP_TIME + " integer not null default '-1',"
			+ WatchStatusColumns.GPS_TIME_PLACE_GET_COUNT + " integer not null default '-1',"
			+ WatchStatusColumns.AUTO_HAND_SET_HANDS + " integer not null default '0',"
			+ WatchStatusColumns.LIGHT_COUNT + " integer not null default '-1',"
			+ WatchStatusColumns.BUZZER_COUNT + " integer not null default '-1',"
			+ WatchStatusColumns.TIDE_CALC_COUNT + " integer not null default '-1',"
			+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE + " integer not null default '-1',"
			+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR + " integer not null default '0',"
			+ WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR + " integer not null default '0',"
			+ WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE + " integer not null default '-1',"
			+ WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR + " integer not null default '0',"
			+ WatchStatusColumns.PULSE_CONTROLLER_ERROR + " integer not null default '0'" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.WatchConnectionCollectLog.
	 *
	 * @param db SQLite database
	 */
	private void createWatchConnectionCollectLogTable(final SQLiteDatabase db) {
		// Apart from the id, the collect time and the watch id, every column is text. Numbers and
		// flags therefore travel as strings between WatchConnectionCollectLogInfo and this table.
		db.execSQL("CREATE TABLE " + WatchConnectionCollectLogColumns.TABLE_NAME + "(" + WatchConnectionCollectLogColumns._ID + " INTEGER primary key autoincrement,"
			+ WatchConnectionCollectLogColumns.WATCH_ID + " text,"
			+ WatchConnectionCollectLogColumns.COLLECT_TIME_MILLIS + " integer not null,"
			+ WatchConnectionCollectLogColumns.CITY_NO + " text not null default '0',"
			+ WatchConnectionCollectLogColumns.DEVICE_BRAND + " text,"
			+ WatchConnectionCollectLogColumns.DEVICE_MANUFACTURER + " text,"
			+ WatchConnectionCollectLogColumns.DEVICE_MODEL + " text,"
			+ WatchConnectionCollectLogColumns.OS_VERSION + " text not null,"
			+ WatchConnectionCollectLogColumns.APP_NAME + " text not null,"
			+ WatchConnectionCollectLogColumns.APP_VERSION + " text not null,"
			+ WatchConnectionCollectLogColumns.SIM_OPERATOR + " text,"
			+ WatchConnectionCollectLogColumns.NETWORK_TYPE + " text,"
			+ WatchConnectionCollectLogColumns.CONNECTION_TYPE + " text,"
			+ WatchConnectionCollectLogColumns.WIFI_LINK_SPEED + " text,"
			+ WatchConnectionCollectLogColumns.AIRPLANE_MODE + " text,"
			+ WatchConnectionCollectLogColumns.WIFI_STATE + " text,"
			+ WatchConnectionCollectLogColumns.LOG_TYPE + " text,"
			+ WatchConnectionCollectLogColumns.BATTERY_LEVEL + " text,"
			+ WatchConnectionCollectLogColumns.IS_BATTERY_CHARGING + " text,"
			+ WatchConnectionCollectLogColumns.CLEAR_OS_PAIRING_FLAG + " text,"
			+ WatchConnectionCollectLogColumns.APP_STATE + " text,"
			+ WatchConnectionCollectLogColumns.CLEAR_APP_PAIRING_FLAG + " text,"
			+ WatchConnectionCollectLogColumns.BLE_WATCH_MODEL + " text,"
			+ WatchConnectionCollectLogColumns.BLE_CONNECT_TYPE + " text,"
			+ WatchConnectionCollectLogColumns.BLE_DISCONNECTED_STATE + " text,"
			+ WatchConnectionCollectLogColumns.BLE_CONNECTION_TIME + " text,"
			+ WatchConnectionCollectLogColumns.BLE_DISCONNECTED_REASON + " text,"
			+ WatchConnectionCollectLogColumns.BLE_RSSI0 + " text,"
			+ WatchConnectionCollectLogColumns.BLE_RSSI1 + " text,"
			+ WatchConnectionCollectLogColumns.BLE_RSSI2 + " text,"
			+ WatchConnectionCollectLogColumns.BLE_RSSI3 + " text,"

			+ WatchConnectionCollectLogColumns.AIR_DATA_RESULT + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_WATCH_VERSION + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_APP_VERSION + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_CATEGORIES + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_BATTERY_LEVEL + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_TEMPERATURE + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_FLASH_STATUS + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_START_STATE_REASON + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_MTU_SIZE + " text,"
			+ WatchConnectionCollectLogColumns.AIR_DATA_RESTART_SECTOR_COUNT + " text" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.LocationResultHistory.
	 *
	 * @param db SQLite database
	 */
	private void createLocationResultHistoryTable(final SQLiteDatabase db) {
		// Every data column is nullable, so a result with missing values can still be stored. The
		// readers turn NULL back into NaN for the double and float fields and into -1 for the
		// watch result.
		db.execSQL("CREATE TABLE " + LocationResultHistoryColumns.TABLE_NAME + "(" + LocationResultHistoryColumns._ID + " INTEGER primary key autoincrement,"
			+ LocationResultHistoryColumns.DEVICE_ADDRESS + " text,"
			+ LocationResultHistoryColumns.TIMESTAMP + " integer,"
			+ LocationResultHistoryColumns.EVENT + " integer,"
			+ LocationResultHistoryColumns.LATITUDE + " real,"
			+ LocationResultHistoryColumns.LONGITUDE + " real,"
			+ LocationResultHistoryColumns.ALTITUDE + " real,"
			+ LocationResultHistoryColumns.GEOID_HEIGHT + " real,"
			+ LocationResultHistoryColumns.ACCURACY + " real,"
			+ LocationResultHistoryColumns.VERTICAL_ACCURACY + " real,"
			+ LocationResultHistoryColumns.PROVIDER + " text,"
			+ LocationResultHistoryColumns.REQUEST_TIME_LIST + " text,"
			+ LocationResultHistoryColumns.SEQUENCE_PATH + " text,"
			+ LocationResultHistoryColumns.ERROR_MESSAGE + " text,"
			+ LocationResultHistoryColumns.WATCH_RESULT + " integer" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.LocationResultHistoryOnWriteWatch.
	 *
	 * @param db SQLite database
	 */
	private void createLocationResultHistoryOnWriteWatchTable(final SQLiteDatabase db) {
		// This table has the same columns as the location result history table.
		// insertOrUpdateLocationResultInfoOnWriteWatch keeps it at one row per device address and
		// event.
		db.execSQL("CREATE TABLE " + LocationResultHistoryOnWriteWatchColumns.TABLE_NAME + "(" + LocationResultHistoryOnWriteWatchColumns._ID + " INTEGER primary key autoincrement,"
			+ LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS + " text,"
			+ LocationResultHistoryOnWriteWatchColumns.TIMESTAMP + " integer,"
			+ LocationResultHistoryOnWriteWatchColumns.EVENT + " integer,"
			+ LocationResultHistoryOnWriteWatchColumns.LATITUDE + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.LONGITUDE + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.ALTITUDE + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.GEOID_HEIGHT + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.ACCURACY + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.VERTICAL_ACCURACY + " real,"
			+ LocationResultHistoryOnWriteWatchColumns.PROVIDER + " text,"
			+ LocationResultHistoryOnWriteWatchColumns.REQUEST_TIME_LIST + " text,"
			+ LocationResultHistoryOnWriteWatchColumns.SEQUENCE_PATH + " text,"
			+ LocationResultHistoryOnWriteWatchColumns.ERROR_MESSAGE + " text,"
			+ LocationResultHistoryOnWriteWatchColumns.WATCH_RESULT + " integer" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.PairedWatchHistory.
	 *
	 * @param db SQLite database
	 */
	private static void createPairedWatchHistoryTable(final SQLiteDatabase db) {
		// This table keeps watches after they leave the paired list. deletePairedWatch never
		// touches it, so getPairedWatchHistoryInfoList still returns watches that were unpaired.
		db.execSQL("CREATE TABLE " + PairedWatchHistory.TABLE_NAME + "(" + PairedWatchHistory._ID + " INTEGER primary key autoincrement,"
			+ PairedWatchHistory.DEVICE_ADDRESS + " text not null,"
			+ PairedWatchHistory.DEVICE_NAME + " text not null,"
			+ PairedWatchHistory.WATCH_ID_FOR_COLLECT_LOG + " text,"
			+ PairedWatchHistory.MODULE_ID + " text" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.LogHistory.
	 *
	 * @param db SQLite database
	 */
	private static void createLogHistoryTable(final SQLiteDatabase db) {
		// TYPE holds LOG_TYPE_CEP_ACCESS, LOG_TYPE_SCHEDULE_TIMER or any other int passed to
		// insertLog. MESSAGE is free text and may be NULL.
		db.execSQL("CREATE TABLE " + LogHistoryColumns.TABLE_NAME + "(" + LogHistoryColumns._ID + " INTEGER primary key autoincrement,"
			+ LogHistoryColumns.TYPE + " integer not null,"
			+ LogHistoryColumns.MESSAGE + " text" + ");");
	}

	/**
	 * Create table of CasioLibDBHelper.ScheduleTimerSendLog.
	 *
	 * @param db SQLite database
	 */
	private static void createScheduleTimerSendLogTable(final SQLiteDatabase db) {
		// One send is stored as several rows that share the address and timestamp, one row per
		// event. When nothing was sent, it is a single row whose event columns are NULL.
		db.execSQL("CREATE TABLE " + ScheduleTimerSendLogColumns.TABLE_NAME + "(" + ScheduleTimerSendLogColumns._ID + " INTEGER primary key autoincrement,"
			+ ScheduleTimerSendLogColumns.DEVICE_ADDRESS + " text,"
			+ ScheduleTimerSendLogColumns.TIMESTAMP + " integer,"
			+ ScheduleTimerSendLogColumns.TITLE + " text,"
			+ ScheduleTimerSendLogColumns.START_TIME + " integer,"
			+ ScheduleTimerSendLogColumns.END_TIME + " integer,"
			+ ScheduleTimerSendLogColumns.OTHER_SAME_SCHEDULE_COUNT + " integer,"
			+ ScheduleTimerSendLogColumns.TIME_ZONE + " integer" + ");");
	}

	//
	// CasioLib database functions.
	//
	/**
	 * Save music list data.
	 *
	 * @param musicList	music list
	 * @return 			{@code true} if save finished
	 */
	public boolean saveMusicList(final List<SoundListInfo> musicList) {
		Log.d(Log.Tag.FILE, "saveMusicList musicList=" + musicList);

		SQLiteDatabase db = getWritableDatabase();
		// The delete and all the inserts run in one transaction. A failure part way through rolls
		// everything back, so the previous list stays in place instead of a partial new one.
		db.beginTransaction();

		try {
			// Delete all entries first.
			db.delete(MusicList.TABLE_NAME, null, null);

			// Insert the entries by using SQLiteStatement.
			SQLiteStatement sql = db.compileStatement("insert into " + MusicList.TABLE_NAME + " values (?,?,?);");
			// Ids restart at 1 on every save, so _id equals each item's 1-based position in the
			// list. getMusicList sorts by _id ascending and so returns items in the order they
			// were saved.
			long id = 1;
			for (SoundListInfo musicInfo : musicList) {
				// Binding indexes are 1-based and follow the column order of the values clause:
				// INDEX_ID 1 is _id, INDEX_URI 2 is uri and INDEX_TITLE 3 is title.
				sql.bindLong(MusicList.INDEX_ID, id++);
				String musicURI = musicInfo.getFileName();
				// bindString rejects null with an exception, which rolls the whole save back, so
				// each item needs a non-null file name and title. Both columns are NOT NULL as
				// well.
				sql.bindString(MusicList.INDEX_URI, musicURI);
				String musicTitle = musicInfo.getTitle();
				sql.bindString(MusicList.INDEX_TITLE, musicTitle);
				sql.executeInsert();
			}
			// Without this call, endTransaction rolls back the delete and every insert, and the
			// table keeps its old list.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// The method returns true whenever no exception escapes. A failure shows up as an
		// exception, never as false.
		return true;
	}

	/**
	 * Get saved music list data.
	 *
	 * @return music list data
	 */
	public List<SoundListInfo> getMusicList() {
		List<SoundListInfo> musicList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try {
			// A new cursor sits before the first row, so moveToNext in the loop below visits each
			// row exactly once.
			cursor = db.query(MusicList.TABLE_NAME, null, null, null, null, null, "_id asc");

			int indexURI = cursor.getColumnIndex(MusicList.URI);
			int indexTitle = cursor.getColumnIndex(MusicList.TITLE);

			while (cursor.moveToNext()) {
				String uri = cursor.getString(indexURI);
				String title = cursor.getString(indexTitle);
				// SoundListInfo takes the title first and the URI second, the reverse of the
				// column order in the table.
				SoundListInfo sound = new SoundListInfo(title, uri);
				musicList.add(sound);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return musicList;
	}

	//--------------------------------------------------------------------------------------------
	// Mail account.
	//--------------------------------------------------------------------------------------------

	/**
	 * Get mail account description list.
	 *
	 * @return mail account information list.
	 */
	public List<MailAccountInfo> getMailAccountDescriptionList() {

		List<MailAccountInfo> ailAccountList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();

		// Only the address, description and enabled flag are fetched. The password blob is never
		// read or decrypted here, so this list cannot fail on decryption.
		String columns[] = {
				MailAccount.ADDRESS,
				MailAccount.DESCRIPTION,
				MailAccount.IS_ENABLED,
		};

		Cursor cursor = db.query(MailAccount.TABLE_NAME, columns, null, null, null, null, "_id asc");
		try {
			int index0 = cursor.getColumnIndex(MailAccount.ADDRESS);
			int index1 = cursor.getColumnIndex(MailAccount.DESCRIPTION);
			int index2 = cursor.getColumnIndex(MailAccount.IS_ENABLED);

			while(cursor.moveToNext()) {
				MailAccountInfo info = new MailAccountInfo();
				info.setAddress(cursor.getString(index0));
				info.setDescription(cursor.getString(index1));
				// Flag columns hold 1 or 0, and any non-zero value reads as true.
				info.setIsEnabled(cursor.getInt(index2) != 0);
				ailAccountList.add(info);
			}
		} finally {
			cursor.close();
		}

		return ailAccountList;
	}

	/**
	 * Get mail account information list.
	 *
	 * @return mail account information list.
	 */
	public List<MailAccountInfo> getMailAccountInfoList() {

		List<MailAccountInfo> ailAccountList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(MailAccount.TABLE_NAME, null, null, null, null, null, "_id asc");
		try {
			int index0 = cursor.getColumnIndex(MailAccount.ADDRESS);
			int index1 = cursor.getColumnIndex(MailAccount.ACCOUNT_NAME);
			int index2 = cursor.getColumnIndex(MailAccount.ACCOUNT_PASSWORD);
			int index3 = cursor.getColumnIndex(MailAccount.DESCRIPTION);
			int index4 = cursor.getColumnIndex(MailAccount.SERVER_NAME);
			int index5 = cursor.getColumnIndex(MailAccount.USE_SSL);
			int index6 = cursor.getColumnIndex(MailAccount.SERVER_PORT);
			int index7 = cursor.getColumnIndex(MailAccount.IS_IMAP);
			int index8 = cursor.getColumnIndex(MailAccount.IS_ENABLED);
			int index9 = cursor.getColumnIndex(MailAccount.NEWEST_DATA);

			while(cursor.moveToNext()) {
				MailAccountInfo info = new MailAccountInfo();
				info.setAddress(cursor.getString(index0));
				info.setAccountName(cursor.getString(index1));
				try {
					// Each password blob is decrypted with the app context. An account whose blob
					// fails to decrypt is logged and skipped through continue, so the returned
					// list can be shorter than the table.
					byte[] passwd = CasioLibUtil.decrypt(mContext, cursor.getBlob(index2));
					info.setAccountPassword(CasioLibUtil.toString(passwd));
				} catch (GeneralSecurityException e) {
					Log.w(Log.Tag.FILE, "failed to decrypt data.", e);
					continue;
				}
				info.setDescription(cursor.getString(index3));
				info.setServerName(cursor.getString(index4));
				info.setUseSSL(cursor.getInt(index5) != 0);

				info.setServerPort(cursor.getInt(index6));
				info.setIsImap(cursor.getInt(index7) != 0);

				info.setIsEnabled(cursor.getInt(index8) != 0);
				// NEWEST_DATA is 0 for accounts that were inserted without a newest-data value,
				// because 0 is the column default.
				info.setNewestData(cursor.getLong(index9));

				ailAccountList.add(info);
			}
		} finally {
			cursor.close();
		}

		return ailAccountList;
	}

	/**
	 * Mail account information.
	 *
	 * @param address mail account address
	 * @return Mail account information.
	 */
	public MailAccountInfo getMailAccountInfo(final String address) {
		SQLiteDatabase db = getReadableDatabase();
		String where = MailAccount.ADDRESS + "=?";
		String args[] = {
				address,
		};

		// Addresses are UNIQUE, so at most one row matches. When moveToFirst finds none, info
		// stays null and null is returned.
		Cursor cursor = db.query(MailAccount.TABLE_NAME, null, where, args, null, null, null);

		MailAccountInfo info = null;

		try {
			if (cursor.moveToFirst()) {
				info = new MailAccountInfo();
				int index0 = cursor.getColumnIndex(MailAccount.ADDRESS);
				int index1 = cursor.getColumnIndex(MailAccount.ACCOUNT_NAME);
				int index2 = cursor.getColumnIndex(MailAccount.ACCOUNT_PASSWORD);
				int index3 = cursor.getColumnIndex(MailAccount.DESCRIPTION);
				int index4 = cursor.getColumnIndex(MailAccount.SERVER_NAME);
				int index5 = cursor.getColumnIndex(MailAccount.USE_SSL);
				int index6 = cursor.getColumnIndex(MailAccount.SERVER_PORT);
				int index7 = cursor.getColumnIndex(MailAccount.IS_IMAP);
				int index8 = cursor.getColumnIndex(MailAccount.IS_ENABLED);
				int index9 = cursor.getColumnIndex(MailAccount.NEWEST_DATA);

				info.setAddress(cursor.getString(index0));
				info.setAccountName(cursor.getString(index1));
				// A decryption failure jumps to the catch below. The catch drops the partly filled
				// object, so the method returns null rather than an account without its password.
				byte[] passwd = CasioLibUtil.decrypt(mContext, cursor.getBlob(index2));
				info.setAccountPassword(CasioLibUtil.toString(passwd));
				info.setDescription(cursor.getString(index3));
				info.setServerName(cursor.getString(index4));
				info.setUseSSL(cursor.getInt(index5) != 0);

				info.setServerPort(cursor.getInt(index6));
				info.setIsImap(cursor.getInt(index7) != 0);

				info.setIsEnabled(cursor.getInt(index8) != 0);
				info.setNewestData(cursor.getLong(index9));
			}
		} catch (GeneralSecurityException e) {
			Log.w(Log.Tag.FILE, "failed to decrypt data.", e);
			info = null;
		} finally {
			cursor.close();
		}

		return info;
	}

	/**
	 * Add or change Mail account information.
	 *
	 * @param info Mail account information.
	 */
	public void insertOrUpdateMailAccountInfo(final MailAccountInfo info) {
		final String TAG = "insertOrUpdateMailAccountInfo address=" + info.getAddress();
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = MailAccount.ADDRESS + "=?";
		String args[] = {
				info.getAddress(),
		};

		try {
			values.put(MailAccount.ADDRESS, info.getAddress());
			values.put(MailAccount.ACCOUNT_NAME, info.getAccountName());
			// The password is turned into bytes and encrypted before it is stored. If encryption
			// throws, the method logs and returns before touching the database, so neither an
			// update nor an insert takes place.
			values.put(MailAccount.ACCOUNT_PASSWORD,
					CasioLibUtil.encrypt(mContext, CasioLibUtil.getBytes(info.getAccountPassword())));
			values.put(MailAccount.DESCRIPTION, info.getDescription());
			values.put(MailAccount.SERVER_NAME, info.getServerName());
			values.put(MailAccount.USE_SSL, info.getUseSSL() ? 1 : 0);
			values.put(MailAccount.SERVER_PORT, info.getServerPort());
			values.put(MailAccount.IS_IMAP, info.isImap() ? 1 : 0);
			values.put(MailAccount.IS_ENABLED, info.isEnabled() ? 1 : 0);
			long newestData = info.getNewestData();
			// A newest-data of -1 means the caller has no value. The column is left out of the
			// values, so an update keeps the stored value and an insert gets the default 0. For
			// example, saving an account first with 1500 and then with -1 leaves 1500.
			if (newestData != -1) {
				values.put(MailAccount.NEWEST_DATA, newestData);
			}
		} catch (GeneralSecurityException e) {
			Log.w(Log.Tag.FILE, "failed to encrypt data.", e);
			return;
		}

		// The update by address comes first. When it changes zero rows the address is new, and the
		// same values are inserted as a new row.
		int rows = db.update(MailAccount.TABLE_NAME , values , where , args);
		if (rows == 0) {
			db.insert(MailAccount.TABLE_NAME, null, values);
		}
	}

	/**
	 * Delete Mail account.
	 *
	 * @param aAddress Mail account address to be deleted.
	 */
	public void deleteMailAccount(final String aAddress) {
		final String TAG = "deleteMailAccount aAddress=" + aAddress;
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();

		String where = MailAccount.ADDRESS + "=?";
		String args[] = {
				aAddress,
		};

		db.delete(MailAccount.TABLE_NAME , where , args);
	}

	/**
	 * Update enabled/disabled information.
	 *
	 * @param address Mail account address.
	 * @param isEnabled Enabled/Disabled.
	 */
	public void updateIsEnabledMailAccount(final String address, final boolean isEnabled) {
		final String TAG = "updateIsEnabledMailAccount address=" + address + ", isEnabled=" + isEnabled;
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = MailAccount.ADDRESS + "=?";
		String args[] = {
				address,
		};

		values.put(MailAccount.IS_ENABLED, isEnabled ? 1 : 0);

		// Only IS_ENABLED is written. An unknown address updates no row, and nothing is inserted.
		db.update(MailAccount.TABLE_NAME , values , where , args);
	}

	/**
	 * Update account newest-data.
	 *
	 * @param address Mail account address.
	 * @param newestData newest-data
	 */
	public void updateNewestDataMailAccount(final String address, final long newestData) {
		final String TAG = "updateNewestDataMailAccount address=" + address + ", newest-data=" + newestData;
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = MailAccount.ADDRESS + "=?";
		String args[] = {
				address,
		};

		values.put(MailAccount.NEWEST_DATA, newestData);

		// The value is written as given, -1 included. insertOrUpdateMailAccountInfo, by contrast,
		// leaves the column out when the value is -1.
		db.update(MailAccount.TABLE_NAME , values , where , args);
	}

	//--------------------------------------------------------------------------------------------
	// Application control information.
	//--------------------------------------------------------------------------------------------

	/**
	 * Get application control information list.
	 *
	 * @return application control information list.
	 */
	public List<AppControlInfo> getAppControlInfoList() {
		List<AppControlInfo> infoList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();

		// Rows are ordered by registration time, so entries come back in the order they were first
		// inserted. Later updates never change REGISTED_TIME, so they do not reorder the list.
		Cursor cursor = db.query(AppControl.TABLE_NAME, null, null, null, null, null, "registed_time asc");

		try {
			int index0 = cursor.getColumnIndex(AppControl.PACKAGE_NAME);
			int index1 = cursor.getColumnIndex(AppControl.APP_NAME);
			int index2 = cursor.getColumnIndex(AppControl.OWNER);

			while (cursor.moveToNext()) {
				AppControlInfo info = new AppControlInfo();
				info.setPackageName(cursor.getString(index0));
				info.setAppName(cursor.getString(index1));
				info.setOwner(cursor.getInt(index2));
				infoList.add(info);
			}
		} finally {
			cursor.close();
		}

		return infoList;
	}

	/**
	 * Get application control information.
	 *
	 * @param aAppName application name
	 * @return application control information
	 */
	public AppControlInfo getAppControlInfo(final String aAppName) {
		SQLiteDatabase db = getReadableDatabase();
		String where = AppControl.APP_NAME + "=?";
		String args[] = { aAppName };
		// Rows are matched by app name. If several rows share the name, the first row the query
		// returns is used.
		Cursor cursor = db.query(AppControl.TABLE_NAME, null, where, args, null, null, null);

		AppControlInfo info = null;

		try {
			if (cursor.moveToFirst()) {
				int index0 = cursor.getColumnIndex(AppControl.PACKAGE_NAME);
				int index1 = cursor.getColumnIndex(AppControl.APP_NAME);
				int index2 = cursor.getColumnIndex(AppControl.OWNER);

				info = new AppControlInfo();
				info.setPackageName(cursor.getString(index0));
				info.setAppName(cursor.getString(index1));
				info.setOwner(cursor.getInt(index2));
			}
		} finally {
			cursor.close();
		}

		return info;
	}

	/**
	 * Add or change application control information.
	 *
	 * @param aInfo application control information.
	 * @return if the information changed.
	 */
	public boolean insertOrUpdateAppControlInfo(final AppControlInfo aInfo) {
		final String TAG = "insertOrUpdateAppControlInfo appName=" + aInfo.getAppName();
		Log.d(Log.Tag.FILE, TAG);

		String packageName = aInfo.getPackageName();
		String appName = aInfo.getAppName();
		int owner = aInfo.getOwner();

		// The stored entry is read first to decide whether this call may write at all.
		AppControlInfo oldInfo = getAppControlInfo(appName);
		if (oldInfo != null) {
			// When an entry exists and no package name is given, the method returns true without
			// writing. A caller without a package can neither overwrite nor clear the stored
			// package.
			if (packageName == null) {
				return true;
			}
			String oldPackageName = oldInfo.getPackageName();
			// A stored package that differs from the given one blocks the write and returns false.
			// For example, stored a.b with given c.d returns false, while stored null with given
			// c.d writes c.d and returns true.
			if (oldPackageName != null && !oldPackageName.equals(packageName)) {
				return false;
			}
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = AppControl.APP_NAME + "=?";
		String args[] = { appName };

		values.put(AppControl.PACKAGE_NAME, packageName);
		values.put(AppControl.APP_NAME, appName);
		values.put(AppControl.OWNER, owner);

		// The update goes by app name. The registration time is added only when no row matched, so
		// the time of the first registration survives every later update.
		int rows = db.update(AppControl.TABLE_NAME, values, where, args);
		if (rows == 0) {
			// The registration time comes from TimeCorrectInfo's currentTimeMillis. It is set once
			// and drives the order of getAppControlInfoList.
			values.put(AppControl.REGISTED_TIME, TimeCorrectInfo.getInstance().currentTimeMillis());
			db.insert(AppControl.TABLE_NAME, null, values);
		}

		return true;
	}

	/**
	 * Delete application control.
	 *
	 * @param aAppName application name
	 */
	public void deleteAppControl(final String aAppName) {
		final String TAG = "deleteAppControl appName=" + aAppName;
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		String where = AppControl.APP_NAME + "=?";
		String args[] = { aAppName };

		db.delete(AppControl.TABLE_NAME, where, args);
	}

	//--------------------------------------------------------------------------------------------
	// Paired watch information.
	//--------------------------------------------------------------------------------------------
	/**
	 * Get paired watch information list.
	 *
	 * @return paired watch information list.
	 */
	public List<WatchInfo> getPairedWatchInfoList() {
		List<WatchInfo> list = new ArrayList<>();

		// Without a Bluetooth adapter no BluetoothDevice can be built, so the method returns an
		// empty list even if rows exist.
		BluetoothAdapter btAdp = BluetoothAdapter.getDefaultAdapter();
		if (btAdp == null) {
			// return empty list if the device has no Bluetooth adapter.
			return list;
		}

		SQLiteDatabase db = getReadableDatabase();
		// Only rows with delete flag 0 count as paired. deletePairedWatch sets the flag to 1 and
		// keeps the row, so a flagged watch is left out here.
		String where = PairedWatch.DELETE_FLAG + "=?";
		String args[] = {
				"0" // false
		};
		Cursor cursor = db.query(PairedWatch.TABLE_NAME, null, where, args, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(PairedWatch._ID);
			int index1 = cursor.getColumnIndex(PairedWatch.DEVICE_ADDRESS);
			int index2 = cursor.getColumnIndex(PairedWatch.DEVICE_NAME);
			int index3 = cursor.getColumnIndex(PairedWatch.NAME);
			int index4 = cursor.getColumnIndex(PairedWatch.WATCH_ID_FOR_COLLECT_LOG);
			int index5 = cursor.getColumnIndex(PairedWatch.CONNECTED_TIME);
			int index6 = cursor.getColumnIndex(PairedWatch.CONNECTED_ORDER);
			int index7 = cursor.getColumnIndex(PairedWatch.BUTTON_1_FUNCTION);
			int index8 = cursor.getColumnIndex(PairedWatch.BUTTON_2_FUNCTION);
			int index9 = cursor.getColumnIndex(PairedWatch.BUTTON_3_FUNCTION);
			int index10 = cursor.getColumnIndex(PairedWatch.BUTTON_4_FUNCTION);
			int index11 = cursor.getColumnIndex(PairedWatch.BUTTON_5_FUNCTION);
			int index12 = cursor.getColumnIndex(PairedWatch.WT_CITY_LIST);
			int index13 = cursor.getColumnIndex(PairedWatch.WT_EXTRA_CITY);
			int index14 = cursor.getColumnIndex(PairedWatch.AUTO_CONNECT_TIME);
			int index15 = cursor.getColumnIndex(PairedWatch.AUTO_CONNECT_HISTORY);
			int index16 = cursor.getColumnIndex(PairedWatch.TRANS_GOOGLE_ANALYTICS_DATA);
			int index17 = cursor.getColumnIndex(PairedWatch.TRANS_GOOGLE_ANALYTICS_TIME);
			int index18 = cursor.getColumnIndex(PairedWatch.BATTERY_LOG_HISTORY);
			int index19 = cursor.getColumnIndex(PairedWatch.TIME_DATA);
			int index20 = cursor.getColumnIndex(PairedWatch.REMOTE_VALUE_CACHE);
			int index21 = cursor.getColumnIndex(PairedWatch.REMOTE_VALUE_CACHE_FOR_DISPLAY);
			int index22 = cursor.getColumnIndex(PairedWatch.ENABLE_UPDATE_DIGITAL_ATTENTION_DATA);
			int index23 = cursor.getColumnIndex(PairedWatch.MODULE_ID);
			int index24 = cursor.getColumnIndex(PairedWatch.SERIAL);
			int index25 = cursor.getColumnIndex(PairedWatch.MODEL_NAME_GLOBAL);
			int index26 = cursor.getColumnIndex(PairedWatch.WARRANTY_START_DATE);
			int index27 = cursor.getColumnIndex(PairedWatch.WARRANTY_PERIOD);
			int index28 = cursor.getColumnIndex(PairedWatch.PAIRING_TIME);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(index0);
				String deviceAddress = cursor.getString(index1);
				String deviceName = cursor.getString(index2);
				String name = cursor.getString(index3);
				String watchIdForCollectLogStr = cursor.getString(index4);
				long connectedTime = cursor.getLong(index5);
				int connectOrder = cursor.getInt(index6);

				int button1Num = cursor.getInt(index7);
				int button2Num = cursor.getInt(index8);
				int button3Num = cursor.getInt(index9);
				int button4Num = cursor.getInt(index10);
				int button5Num = cursor.getInt(index11);

				String[] wtCityListName = null;
				String wTCityListStr = cursor.getString(index12);
				// A NULL city list becomes an empty array, and a stored string is split on ';'.
				// TextUtils.split returns an empty array for an empty string, so an empty list
				// stored by insertOrUpdatePairedWatchInfo reads back as no cities.
				if (wTCityListStr == null) {
					wtCityListName = new String[0];
				} else {
					wtCityListName = TextUtils.split(wTCityListStr, PairedWatch.LIST_SEPARATOR);
				}
				String wTExtraCity = cursor.getString(index13);

				int autoConnectTime = cursor.getInt(index14);

				String[] historyStrArray = null;
				String historyStr = cursor.getString(index15);
				if (historyStr == null) {
					historyStrArray = new String[0];
				} else {
					historyStrArray = TextUtils.split(historyStr, PairedWatch.LIST_SEPARATOR);
				}
				// Blobs may be NULL, for example on rows migrated before their column existed.
				// They are passed on to the watch as read.
				byte[] transGoogleAnalyticsData = cursor.getBlob(index16);
				long transGoogleAnalyticsTime = cursor.getLong(index17);

				byte[] batteryLogHistory = cursor.getBlob(index18);

				String[] timeDataRows = null;
				String timeDataStr = cursor.getString(index19);
				if (timeDataStr == null) {
					timeDataRows = new String[0];
				} else {
					timeDataRows = TextUtils.split(timeDataStr, PairedWatch.LIST_SEPARATOR);
				}

				byte[] remoteValueCache = cursor.getBlob(index20);
				byte[] remoteValueCacheForDisplay = cursor.getBlob(index21);

				boolean enableUpdateDigitalAttentionData = cursor.getInt(index22) != 0;
				String moduleId = cursor.getString(index23);
				String serial = cursor.getString(index24);
				String modelNameGlobal = cursor.getString(index25);
				String warrantyStartDate = cursor.getString(index26);
				String warrantyPeriod = cursor.getString(index27);
				long pairingTime = cursor.getLong(index28);

				// Get Device.
				BluetoothDevice device = btAdp.getRemoteDevice(deviceAddress);
				// A row whose address yields no device is logged and skipped, and the other rows
				// still load.
				if (device == null) {
					Log.w(Log.Tag.OTHER, "device is null. address=" + deviceAddress);
					continue;
				}
				// The watch is built from the device and the stored device name, and every other
				// column is copied onto it below.
				WatchInfo pairedWatch = new WatchInfo(device, deviceName);

				pairedWatch.setId(id);
				pairedWatch.setName(name);
				pairedWatch.setWatchIdForCollectLog(watchIdForCollectLogStr);
				pairedWatch.setConnectedTime(connectedTime);
				pairedWatch.setConnectedOrder(connectOrder);
				pairedWatch.setButtonFunction(WatchInfo.Button.BUTTON1, WatchInfo.ButtonFunction.getButtonFunction(button1Num));
				pairedWatch.setButtonFunction(WatchInfo.Button.BUTTON2, WatchInfo.ButtonFunction.getButtonFunction(button2Num));
				pairedWatch.setButtonFunction(WatchInfo.Button.BUTTON3, WatchInfo.ButtonFunction.getButtonFunction(button3Num));
				pairedWatch.setButtonFunction(WatchInfo.Button.BUTTON4, WatchInfo.ButtonFunction.getButtonFunction(button4Num));
				pairedWatch.setButtonFunction(WatchInfo.Button.BUTTON5, WatchInfo.ButtonFunction.getButtonFunction(button5Num));
				List<String> cityList = new ArrayList<>();
				for (String cityName : wtCityListName) {
					// A trailing '*' marks a favorite city. It is stripped before the name enters
					// the list, and the bare name is flagged as favorite. For example,
					// CityA;CityB* gives the list [CityA, CityB] with CityB as favorite. Removing
					// one character works because the suffix is exactly one character long.
					if (cityName.endsWith(PairedWatch.WT_CITY_LIST_FAVORITE_SUFFIX)) {
						cityName = cityName.substring(0, cityName.length() - 1);
						pairedWatch.setFavoriteWTCity(cityName, true);
					}
					cityList.add(cityName);
				}
				pairedWatch.setWTCityList(cityList);
				pairedWatch.setWTExtraCity(wTExtraCity);

				pairedWatch.setAutoConnectTime(autoConnectTime);
				// Arrays.asList returns a fixed-size list backed by the array. The stored history
				// cannot grow or shrink through this list.
				List<String> autoConnectHistory = Arrays.asList(historyStrArray);
				pairedWatch.setAutoConnectHistory(autoConnectHistory);

				pairedWatch.setTransGoogleAnalyticsData(transGoogleAnalyticsData);
				pairedWatch.setTransGoogleAnalyticsTimeForOnceADay(transGoogleAnalyticsTime);

				// battery-log. The first data is latest data.
				if (batteryLogHistory != null && batteryLogHistory.length > 0) {
					// The blob's first byte is the latest reading and the remaining bytes are
					// older history. For example, bytes {9,5,6} give latest 9 and history {5,6}. A
					// one-byte blob sets only the latest value, and a NULL or empty blob sets
					// neither.
					pairedWatch.setBatteryLogLatest(batteryLogHistory[0]);
					if (batteryLogHistory.length > 1) {
						byte[] batteryLogData = Arrays.copyOfRange(batteryLogHistory, 1, batteryLogHistory.length);
						pairedWatch.setBatteryLogHistory(batteryLogData);
					}
				}

				SparseLongArray timeData = new SparseLongArray();
				for (String timeDataRow: timeDataRows) {
					// Each time data row has the form key/value. A row that does not split into
					// exactly two parts, or whose parts do not parse as numbers, is logged and
					// skipped while the other rows still load. For example, 3/100;7/250 gives {3:
					// 100, 7: 250}.
					String[] timeDataRowArray = TextUtils.split(timeDataRow, PairedWatch.KEY_VALUE_SEPARATOR);
					if (timeDataRowArray.length == 2) {
						try {
							timeData.put(Integer.valueOf(timeDataRowArray[0]), Long.valueOf(timeDataRowArray[1]));
						} catch (NumberFormatException e) {
							Log.w(Log.Tag.FILE, "catch:", e);
						}
					} else {
						Log.w(Log.Tag.FILE, "invalid time data row:" + timeDataRow);
					}
				}
				pairedWatch.setTimeData(timeData);

				// Both caches are built from raw blobs, which are NULL on rows migrated before
				// those columns existed.
				pairedWatch.setRemoteValueCache(new RemoteValueCache(remoteValueCache));
				pairedWatch.getRemoteValueCacheForDisplay().replaceData(remoteValueCacheForDisplay);

				pairedWatch.setEnableUpdateDigitalAttentionData(enableUpdateDigitalAttentionData);
				pairedWatch.setModuleId(moduleId);
				pairedWatch.setSerial(serial);
				pairedWatch.setModelNameGlobal(modelNameGlobal);
				pairedWatch.setWarrantyStartDate(warrantyStartDate);
				pairedWatch.setWarrantyPeriod(warrantyPeriod);
				pairedWatch.setPairingTime(pairingTime);

				list.add(pairedWatch);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * Add or change paired watch information.
	 *
	 * @param pairedWatch paired watch.
	 * @return {@code true} if the information changed.
	 */
	public boolean insertOrUpdatePairedWatchInfo(final WatchInfo pairedWatch) {
		// getDevice must return a device, because its address is the key of the paired watch row.
		String deviceAddress = pairedWatch.getDevice().getAddress();
		String deviceName = pairedWatch.getDeviceName();

		Log.d(Log.Tag.FILE, "insertOrUpdatePairedWatchInfo deviceAddress=" + deviceAddress);

		if (deviceAddress == null) {
			return false;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = PairedWatch.DEVICE_ADDRESS + "=?";
		String args[] = {
				deviceAddress,
		};

		values.put(PairedWatch.DEVICE_ADDRESS, deviceAddress);
		// An empty device name is left out of the values. An update then keeps the stored name
		// instead of blanking it.
		if (!TextUtils.isEmpty(deviceName)) {
			values.put(PairedWatch.DEVICE_NAME, deviceName);
		}
		values.put(PairedWatch.NAME, pairedWatch.getName());
		values.put(PairedWatch.WATCH_ID_FOR_COLLECT_LOG, pairedWatch.getWatchIdForCollectLog());
		values.put(PairedWatch.CONNECTED_TIME, pairedWatch.getConnectedTime());
		values.put(PairedWatch.CONNECTED_ORDER, pairedWatch.getConnectedOrder());
		values.put(PairedWatch.BUTTON_1_FUNCTION, pairedWatch.getButtonFunction(WatchInfo.Button.BUTTON1).getValue());
		values.put(PairedWatch.BUTTON_2_FUNCTION, pairedWatch.getButtonFunction(WatchInfo.Button.BUTTON2).getValue());
		values.put(PairedWatch.BUTTON_3_FUNCTION, pairedWatch.getButtonFunction(WatchInfo.Button.BUTTON3).getValue());
		values.put(PairedWatch.BUTTON_4_FUNCTION, pairedWatch.getButtonFunction(WatchInfo.Button.BUTTON4).getValue());
		values.put(PairedWatch.BUTTON_5_FUNCTION, pairedWatch.getButtonFunction(WatchInfo.Button.BUTTON5).getValue());

		List<String> cityList = pairedWatch.getWTCityList();
		// '*' is appended to each favorite city in the list returned by getWTCityList before
		// joining, the inverse of the parsing in getPairedWatchInfoList. For example, [CityA,
		// CityB] with CityB as favorite is stored as CityA;CityB*.
		for (int i = 0; i < cityList.size(); i++) {
			String cityName = cityList.get(i);
			if (pairedWatch.isFavoriteWTCity(cityName)) {
				cityName += PairedWatch.WT_CITY_LIST_FAVORITE_SUFFIX;
				cityList.set(i, cityName);
			}
		}
		String wTCityList = TextUtils.join(PairedWatch.LIST_SEPARATOR, cityList);
		values.put(PairedWatch.WT_CITY_LIST, wTCityList);
		values.put(PairedWatch.WT_EXTRA_CITY, pairedWatch.getWTExtraCity());

		values.put(PairedWatch.AUTO_CONNECT_TIME, pairedWatch.getAutoConnectTime());
		// getAutoConnectHistory must not return null, because TextUtils.join iterates over it.
		values.put(PairedWatch.AUTO_CONNECT_HISTORY, TextUtils.join(PairedWatch.LIST_SEPARATOR, pairedWatch.getAutoConnectHistory()));

		values.put(PairedWatch.TRANS_GOOGLE_ANALYTICS_DATA, pairedWatch.getTransGoogleAnalyticsData());
		values.put(PairedWatch.TRANS_GOOGLE_ANALYTICS_TIME, pairedWatch.getTransGoogleAnalyticsTimeForOnceADay());

		byte[] transLogLatest = pairedWatch.getBatteryLogHistory();
		// The blob is built as the latest reading followed by the history, so history {5,6} with
		// latest 9 is stored as {9,5,6}. getBatteryLogHistory must return an array, because its
		// length sizes the blob.
		byte[] transLog = new byte[1 + transLogLatest.length];
		transLog[0] = pairedWatch.getBatteryLogLatest();
		System.arraycopy(transLogLatest, 0, transLog, 1, transLogLatest.length);
		values.put(PairedWatch.BATTERY_LOG_HISTORY, transLog);

		SparseLongArray timeData = pairedWatch.getTimeData();
		List<String> timeDataRows = new ArrayList<>();
		for (int i = 0; i < timeData.size(); i++) {
			// Each SparseLongArray entry becomes key/value, and the rows are joined with ';'. For
			// example, {3: 100, 7: 250} is stored as 3/100;7/250.
			timeDataRows.add(String.valueOf(timeData.keyAt(i)) + PairedWatch.KEY_VALUE_SEPARATOR + String.valueOf(timeData.valueAt(i)));
		}
		values.put(PairedWatch.TIME_DATA, TextUtils.join(PairedWatch.LIST_SEPARATOR, timeDataRows));

		values.put(PairedWatch.REMOTE_VALUE_CACHE, pairedWatch.getRemoteValueCache().getData());
		values.put(PairedWatch.REMOTE_VALUE_CACHE_FOR_DISPLAY, pairedWatch.getRemoteValueCacheForDisplay().getData());

		values.put(PairedWatch.ENABLE_UPDATE_DIGITAL_ATTENTION_DATA, pairedWatch.isEnableUpdateDigitalAttentionData() ? 1 : 0);
		values.put(PairedWatch.MODULE_ID, pairedWatch.getModuleId());
		values.put(PairedWatch.SERIAL, pairedWatch.getSerial());

		values.put(PairedWatch.MODEL_NAME_GLOBAL, pairedWatch.getModelNameGlobal());
		values.put(PairedWatch.WARRANTY_START_DATE, pairedWatch.getWarrantyStartDate());
		values.put(PairedWatch.WARRANTY_PERIOD, pairedWatch.getWarrantyPeriod());

		// The update goes by device address. These values include neither DELETE_FLAG nor
		// PAIRING_TIME, so both keep their stored values and are handled separately below.
		int rows = db.update(PairedWatch.TABLE_NAME, values, where, args);
		// A row is inserted only when no row matched and the device name is non-empty. DEVICE_NAME
		// is NOT NULL without a default and would otherwise be missing from the values. The insert
		// stamps the corrected current time as the pairing time and passes the new row id back to
		// the watch.
		if (rows == 0 && !TextUtils.isEmpty(deviceName)) {
			long pairingTime = TimeCorrectInfo.getInstance().currentTimeMillis();
			values.put(PairedWatch.PAIRING_TIME, pairingTime);
			long id = db.insert(PairedWatch.TABLE_NAME, null, values);
			pairedWatch.setPairingTime(pairingTime);
			pairedWatch.setId(id);
		} else {
			// This branch handles an existing row. It is also reached for a new address with an
			// empty device name; the query below then finds no row and the watch stays as it was.
			boolean changeDeleteFlag = false;
			long pairingTime = 0;
			long id = -1;

			// The row's id, delete flag and pairing time are read to see whether a re-paired watch
			// or a migrated row needs one of them corrected.
			Cursor cursor = db.query(PairedWatch.TABLE_NAME, new String[] { PairedWatch._ID, PairedWatch.DELETE_FLAG, PairedWatch.PAIRING_TIME } , where , args, null , null , null);
			try {
				int index0 = cursor.getColumnIndex(PairedWatch._ID);
				int index1 = cursor.getColumnIndex(PairedWatch.DELETE_FLAG);
				int index2 = cursor.getColumnIndex(PairedWatch.PAIRING_TIME);

				// The loop body runs at most once, because it always ends in break. It works as a
				// check that the row exists.
				while (cursor.moveToFirst()) {
					id = cursor.getLong(index0);
					changeDeleteFlag = cursor.getInt(index1) != 0;
					pairingTime = cursor.getLong(index2);

					// A second update runs only when the row was soft-deleted or has no pairing
					// time. For example, a watch deleted earlier with pairing time 1000 gets flag
					// 0 and keeps 1000, while a migrated row with pairing time 0 gets the current
					// time.
					if (changeDeleteFlag || pairingTime == 0) {
						values = new ContentValues();
						if(changeDeleteFlag){
							values.put(PairedWatch.DELETE_FLAG, 0);
						}
						if(pairingTime == 0){
							pairingTime = TimeCorrectInfo.getInstance().currentTimeMillis();
							values.put(PairedWatch.PAIRING_TIME, pairingTime);
						}

						int row = db.update(PairedWatch.TABLE_NAME, values, where, args);
						Log.d(Log.Tag.FILE, "insertOrUpdatePairedWatchInfo update deleteFlag or pairingTime. deleteFlag=" + changeDeleteFlag + ", pairingTime=" + pairingTime + ", num=" +row);

						// The watch receives the row id and the pairing time only on this path. An
						// existing row that needs no correction leaves the watch's id and pairing
						// time as they were.
						pairedWatch.setPairingTime(pairingTime);
						pairedWatch.setId(id);	
					}
					break;
				}
			} finally {
				cursor.close();
			}

		}

		// PairedWatchHistory.
		insertOrUpdatePairedWatchHistory(pairedWatch);

		// The method returns true whenever the device address is non-null, whether or not a row
		// was inserted or changed. The history table has already been updated by this point.
		return true;
	}

	/**
	 * Delete paired watch.
	 *
	 * @param pairedWatch	the watch information to delete
	 */
	public void deletePairedWatch(final WatchInfo pairedWatch) {
		String deviceAddress = pairedWatch.getDevice().getAddress();

		Log.d(Log.Tag.FILE, "deletePairedWatch deviceAddress=" + deviceAddress);

		SQLiteDatabase db = getWritableDatabase();
		String where = PairedWatch.DEVICE_ADDRESS + "=?";
		String args[] = { deviceAddress };

		// To retain the pairing time information, the delete flag is set to true.
		int delFlag = 1; // 1=true
		// This is a soft delete: setting the flag hides the row from getPairedWatchInfoList but
		// keeps its pairing time, which is kept again if insertOrUpdatePairedWatchInfo saves the
		// watch later. The history, status and connection tables are not touched.
		ContentValues values = new ContentValues();
		values.put(PairedWatch.DELETE_FLAG, delFlag);
		db.update(PairedWatch.TABLE_NAME, values, where, args);

		// The in-memory watch's id is set to -1 after the row is flagged. The row itself keeps its
		// original id in the table.
		pairedWatch.setId(-1);
	}

	/**
	 * Get paired watch history list.
	 *
	 * @return paired watch history list.
	 */
	public List<WatchInfo> getPairedWatchHistoryInfoList() {
		List<WatchInfo> list = new ArrayList<>();

		BluetoothAdapter btAdp = BluetoothAdapter.getDefaultAdapter();
		if (btAdp == null) {
			// return empty list if the device has no Bluetooth adapter.
			return list;
		}

		SQLiteDatabase db = getReadableDatabase();
		// No delete flag applies here. Every address ever saved with a name appears, including
		// watches that were soft-deleted from the paired list.
		Cursor cursor = db.query(PairedWatchHistory.TABLE_NAME, null, null, null, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(PairedWatchHistory.DEVICE_ADDRESS);
			int index1 = cursor.getColumnIndex(PairedWatchHistory.DEVICE_NAME);
			int index2 = cursor.getColumnIndex(PairedWatchHistory.WATCH_ID_FOR_COLLECT_LOG);
			int index3 = cursor.getColumnIndex(PairedWatchHistory.MODULE_ID);

			while (cursor.moveToNext()) {
				String deviceAddress = cursor.getString(index0);
				String deviceName = cursor.getString(index1);
				String watchIdForCollectLogStr = cursor.getString(index2);
				String moduleId = cursor.getString(index3);
				BluetoothDevice device = btAdp.getRemoteDevice(deviceAddress);
				if (device == null) {
					Log.w(Log.Tag.OTHER, "device is null. address=" + deviceAddress);
					continue;
				}
				// Only the device, name, collect-log id and module id are restored. All other
				// WatchInfo fields keep whatever the constructor gives them.
				WatchInfo pairedWatch = new WatchInfo(device, deviceName);
				pairedWatch.setWatchIdForCollectLog(watchIdForCollectLogStr);
				pairedWatch.setModuleId(moduleId);
				list.add(pairedWatch);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * Add or change paired watch history.
	 *
	 * @param pairedWatch paired watch.
	 */
	private void insertOrUpdatePairedWatchHistory(final WatchInfo pairedWatch) {
		String deviceAddress = pairedWatch.getDevice().getAddress();
		String deviceName = pairedWatch.getDeviceName();

		Log.d(Log.Tag.FILE, "insertOrUpdatePairedWatchHistory " + "deviceAddress=" + deviceAddress);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = PairedWatchHistory.DEVICE_ADDRESS + "=?";
		String args[] = {
			deviceAddress,
		};
		values.put(PairedWatchHistory.DEVICE_ADDRESS, deviceAddress);
		// The same empty-name rule as the paired watch table applies: the name is left out of
		// updates, and a row is inserted only with a non-empty name, because DEVICE_NAME is NOT
		// NULL here as well.
		if (!TextUtils.isEmpty(deviceName)) {
			values.put(PairedWatchHistory.DEVICE_NAME, deviceName);
		}
		values.put(PairedWatchHistory.WATCH_ID_FOR_COLLECT_LOG, pairedWatch.getWatchIdForCollectLog());
		values.put(PairedWatchHistory.MODULE_ID, pairedWatch.getModuleId());

		int rows = db.update(PairedWatchHistory.TABLE_NAME, values, where, args);
		if (rows == 0 && !TextUtils.isEmpty(deviceName)) {
			db.insert(PairedWatchHistory.TABLE_NAME, null, values);
		}
	}

	/**
	 * Get Connection history.
	 *
	 * @param info the watch to get
	 * @return Connection history.
	 */
	public List<WatchInfo.ConnectionHistory> getConnectionHistoryList(final WatchInfo info) {
		List<WatchInfo.ConnectionHistory> list = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		String where = ConnectionHistoryColumns.DEVICE_ADDRESS + "=?";
		String args[] = {
			info.getDevice().getAddress(),
		};

		// No ORDER BY is given, so the order of the returned entries is not defined by this query.
		Cursor cursor = db.query(ConnectionHistoryColumns.TABLE_NAME, null, where, args, null, null, null);
		try {
			int index1 = cursor.getColumnIndex(ConnectionHistoryColumns.TIME_PROVIDER);
			int index2 = cursor.getColumnIndex(ConnectionHistoryColumns.TIME);
			int index3 = cursor.getColumnIndex(ConnectionHistoryColumns.OFFSET);
			int index4 = cursor.getColumnIndex(ConnectionHistoryColumns.KINDS);
			int index5 = cursor.getColumnIndex(ConnectionHistoryColumns.TZ_OFFSET);
			int index6 = cursor.getColumnIndex(ConnectionHistoryColumns.DST_OFFSET);
			int index7 = cursor.getColumnIndex(ConnectionHistoryColumns.TZ_PROVIDER);

			while (cursor.moveToNext()) {
				int timeProvider = cursor.getInt(index1);
				long time = cursor.getLong(index2);
				long offset = cursor.getLong(index3);
				int kinds = cursor.getInt(index4);
				int timeZoneInMinute = cursor.getInt(index5);
				int dstOffsetInMinute = cursor.getInt(index6);
				int tzProvider = cursor.getInt(index7);
				// The GtsTime is rebuilt from provider, time and offset and wrapped with kinds and
				// the zone values. Stored provider ints are mapped back to enum values through the
				// two lookup methods.
				TimeCorrectInfo.GtsTime gtsTime = new TimeCorrectInfo.GtsTime(TimeCorrectInfo.GtsTime.TimeProvider.getTimeProvider(timeProvider), time, offset);
				WatchInfo.ConnectionHistory history = new WatchInfo.ConnectionHistory(gtsTime, kinds, timeZoneInMinute, dstOffsetInMinute, WatchInfo.TzProvider.getTzProvider(tzProvider));
				list.add(history);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * Insert Connection history.
	 *
	 * @param info the watch to get
	 * @param history Connection history
	 * @return {@code true} if inserted.
	 */
	public boolean insertConnectionHistory(final WatchInfo info, final WatchInfo.ConnectionHistory history) {

		Log.d(Log.Tag.FILE, "insertConnectionHistory info=" + info + ", history=" + history);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(ConnectionHistoryColumns.DEVICE_ADDRESS, info.getDevice().getAddress());
		TimeCorrectInfo.GtsTime gtsTime = history.getGtsTime();
		values.put(ConnectionHistoryColumns.TIME_PROVIDER, gtsTime.getTimeProvider().getValue());
		values.put(ConnectionHistoryColumns.TIME, gtsTime.getTime());
		values.put(ConnectionHistoryColumns.OFFSET, gtsTime.getOffset());
		values.put(ConnectionHistoryColumns.KINDS, history.getKinds());
		values.put(ConnectionHistoryColumns.TZ_OFFSET, history.getTimeZoneInMinute());
		values.put(ConnectionHistoryColumns.DST_OFFSET, history.getDstOffsetInMinute());
		values.put(ConnectionHistoryColumns.TZ_PROVIDER, history.getTzProvider().getValue());

		// A new row is always inserted, so calling twice with the same history stores it twice.
		// The insert result is ignored and true is returned.
		db.insert(ConnectionHistoryColumns.TABLE_NAME, null, values);
		return true;
	}

	/**
	 * Delete Connection history.
	 * 
	 * @param info the watch to delete
	 */
	private void deleteConnectionHistory(final WatchInfo info) {

		Log.d(Log.Tag.FILE, "deleteConnectionHistory info=" + info);

		SQLiteDatabase db = getWritableDatabase();
		String where = ConnectionHistoryColumns.DEVICE_ADDRESS + "=?";
		String args[] = { info.getDevice().getAddress() };

		// Removes every connection history row stored for the watch's address.
		db.delete(ConnectionHistoryColumns.TABLE_NAME, where, args);
	}

	/**
	 * Get watch status.
	 * @param device paired watch's bluetooth device
	 * @param aDate date
	 * @return status
	 */
	public WatchInfo.StatusInfo getWatchStatus(final BluetoothDevice device, final int aDate) {
		// A null device returns null, the same result as a date with no stored row.
		if (device == null) {
			return null;
		}
		SQLiteDatabase db = getReadableDatabase();
		// Address and date together select at most the one row that insertOrUpdateWatchStatusList
		// keeps for that day.
		String where = WatchStatusColumns.DEVICE_ADDRESS + "=?" + " AND " + WatchStatusColumns.DATE + "=?";
		String args[] = { device.getAddress(), String.valueOf(aDate) };
		WatchInfo.StatusInfo statusInfo = null;

		Cursor cursor = db.query(WatchStatusColumns.TABLE_NAME, null, where, args, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				// Column indexes are looked up for each read here, while the list method looks
				// them up once before its loop.
				int date = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.DATE));
				int setTimeCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SET_TIME_COUNT));
				int setTimeOtherBleCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SET_TIME_OTHER_BLE_COUNT));
				int chargePower = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.CHARGE_POWER));
				int extChargePower = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.CHARGE_POWER_DA));
				int batteryPeak = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.BATTERY_PEAK));
				int sleepTime = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SLEEP_TIME));
				int gpsTimePlaceCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.GPS_TIME_PLACE_GET_COUNT));
				int autoHandSetHands = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.AUTO_HAND_SET_HANDS));
				int lightCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.LIGHT_COUNT));
				int buzzerCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.BUZZER_COUNT));
				int tideCalcCount = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.TIDE_CALC_COUNT));
				int secondHandPositionAutoDetectionMaxValue = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE));
				// Error flags are stored as 1 or 0 and read back with a test for values above 0,
				// so a stored 1 gives true.
				boolean secondHandPositionAutoDetectionPolarityError = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR)) > 0;
				boolean secondHandPositionAutoDetectionGearError = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR)) > 0;
				int minuteHandPositionAutoDetectionMaxValue = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE));
				boolean minuteHandPositionAutoDetectionGearError = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR)) > 0;
				boolean pulseControllerError = cursor.getInt(cursor.getColumnIndex(WatchStatusColumns.PULSE_CONTROLLER_ERROR)) > 0;
				statusInfo = new WatchInfo.StatusInfo(date, setTimeCount);
				statusInfo.setSetTimeOtherBLECount(setTimeOtherBleCount);
				statusInfo.setChargePower(chargePower);
				statusInfo.setChargePowerDa(extChargePower);
				statusInfo.setBatteryPeak(batteryPeak);
				statusInfo.setSleepTime(sleepTime);
				statusInfo.setGpsTimePlaceGetCount(gpsTimePlaceCount);
				statusInfo.setAutoHandSetHands(autoHandSetHands);
				statusInfo.setLightCount(lightCount);
				statusInfo.setBuzzerCount(buzzerCount);
				statusInfo.setTideCalcCount(tideCalcCount);
				statusInfo.setSecondHandPositionAutoDetectionMaxValue(secondHandPositionAutoDetectionMaxValue);
				statusInfo.setSecondHandPositionAutoDetectionPolarityError(secondHandPositionAutoDetectionPolarityError);
				statusInfo.setSecondHandPositionAutoDetectionGearError(secondHandPositionAutoDetectionGearError);
				statusInfo.setMinuteHandPositionAutoDetectionMaxValue(minuteHandPositionAutoDetectionMaxValue);
				statusInfo.setMinuteHandPositionAutoDetectionGearError(minuteHandPositionAutoDetectionGearError);
				statusInfo.setPulseControllerError(pulseControllerError);
			}
		} finally {
			cursor.close();
		}
		return statusInfo;
	}

	/**
	 * Get watch status list.
	 * @param device paired watch's bluetooth device
	 * @param aStartDate start date
	 * @param aEndDate end date
	 * @return status list
	 */
	public List<WatchInfo.StatusInfo> getWatchStatusList(final BluetoothDevice device, final int aStartDate, final int aEndDate) {
		List<WatchInfo.StatusInfo> list = new ArrayList<>();
		if (device == null) {
			return list;
		}
		SQLiteDatabase db = getReadableDatabase();
		// Both bounds are inclusive, and rows come back newest date first. For example, start 20
		// and end 22 with rows for dates 19 to 23 return 22, 21 and 20.
		String where = WatchStatusColumns.DEVICE_ADDRESS + "=?" + " AND " + WatchStatusColumns.DATE + ">=?" + " AND " + WatchStatusColumns.DATE + "<=?";
		String args[] = { device.getAddress(), String.valueOf(aStartDate), String.valueOf(aEndDate) };

		Cursor cursor = db.query(WatchStatusColumns.TABLE_NAME, null, where, args, null, null, WatchStatusColumns.DATE + " DESC");

		try {
			int index0 = cursor.getColumnIndex(WatchStatusColumns.DATE);
			int index1 = cursor.getColumnIndex(WatchStatusColumns.SET_TIME_COUNT);
			int index2 = cursor.getColumnIndex(WatchStatusColumns.SET_TIME_OTHER_BLE_COUNT);
			int index3 = cursor.getColumnIndex(WatchStatusColumns.CHARGE_POWER);
			int index4 = cursor.getColumnIndex(WatchStatusColumns.CHARGE_POWER_DA);
			int index5 = cursor.getColumnIndex(WatchStatusColumns.BATTERY_PEAK);
			int index6 = cursor.getColumnIndex(WatchStatusColumns.SLEEP_TIME);
			int index7 = cursor.getColumnIndex(WatchStatusColumns.GPS_TIME_PLACE_GET_COUNT);
			int index8 = cursor.getColumnIndex(WatchStatusColumns.AUTO_HAND_SET_HANDS);
			int index9 = cursor.getColumnIndex(WatchStatusColumns.LIGHT_COUNT);
			int index10 = cursor.getColumnIndex(WatchStatusColumns.BUZZER_COUNT);
			int index11 = cursor.getColumnIndex(WatchStatusColumns.TIDE_CALC_COUNT);
			int index12 = cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE);
			int index13 = cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR);
			int index14 = cursor.getColumnIndex(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR);
			int index15 = cursor.getColumnIndex(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE);
			int index16 = cursor.getColumnIndex(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR);
			int index17 = cursor.getColumnIndex(WatchStatusColumns.PULSE_CONTROLLER_ERROR);
			while (cursor.moveToNext()) {
				int date = cursor.getInt(index0);
				int setTimeCount = cursor.getInt(index1);
				int setTimeOtherBleCount = cursor.getInt(index2);
				int chargePower = cursor.getInt(index3);
				int extChargePower = cursor.getInt(index4);
				int batteryPeak = cursor.getInt(index5);
				int sleepTime = cursor.getInt(index6);
				int gpsTimePlaceCount = cursor.getInt(index7);
				int autoHandSetHands = cursor.getInt(index8);
				int lightCount = cursor.getInt(index9);
				int buzzerCount = cursor.getInt(index10);
				int tideCalcCount = cursor.getInt(index11);
				int secondHandPositionAutoDetectionMaxValue = cursor.getInt(index12);
				boolean secondHandPositionAutoDetectionPolarityError = cursor.getInt(index13) > 0;
				boolean secondHandPositionAutoDetectionGearError = cursor.getInt(index14) > 0;
				int minuteHandPositionAutoDetectionMaxValue = cursor.getInt(index15);
				boolean minuteHandPositionAutoDetectionGearError = cursor.getInt(index16) > 0;
				boolean pulseControllerError = cursor.getInt(index17) > 0;
				WatchInfo.StatusInfo statusInfo = new WatchInfo.StatusInfo(date, setTimeCount);
				statusInfo.setSetTimeOtherBLECount(setTimeOtherBleCount);
				statusInfo.setChargePower(chargePower);
				statusInfo.setChargePowerDa(extChargePower);
				statusInfo.setBatteryPeak(batteryPeak);
				statusInfo.setSleepTime(sleepTime);
				statusInfo.setGpsTimePlaceGetCount(gpsTimePlaceCount);
				statusInfo.setAutoHandSetHands(autoHandSetHands);
				statusInfo.setLightCount(lightCount);
				statusInfo.setBuzzerCount(buzzerCount);
				statusInfo.setTideCalcCount(tideCalcCount);
				statusInfo.setSecondHandPositionAutoDetectionMaxValue(secondHandPositionAutoDetectionMaxValue);
				statusInfo.setSecondHandPositionAutoDetectionPolarityError(secondHandPositionAutoDetectionPolarityError);
				statusInfo.setSecondHandPositionAutoDetectionGearError(secondHandPositionAutoDetectionGearError);
				statusInfo.setMinuteHandPositionAutoDetectionMaxValue(minuteHandPositionAutoDetectionMaxValue);
				statusInfo.setMinuteHandPositionAutoDetectionGearError(minuteHandPositionAutoDetectionGearError);
				statusInfo.setPulseControllerError(pulseControllerError);
				list.add(statusInfo);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Insert or update watch status list.
	 * @param device paired watch's bluetooth device
	 * @param list watch status list
	 */
	public void insertOrUpdateWatchStatusList(final BluetoothDevice device, final List<WatchInfo.StatusInfo> list) {
		// A null device writes nothing and returns at once.
		if (device == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		String deviceAddress = device.getAddress();
		// Each status is written on its own, without a transaction. An exception part way through
		// leaves the days already written in place.
		for (WatchInfo.StatusInfo statusInfo : list) {

			Log.d(Log.Tag.FILE, "insertOrUpdateWatchStatusList device=" + device + ", data=" + statusInfo);

			ContentValues values = new ContentValues();
			values.put(WatchStatusColumns.DEVICE_ADDRESS, deviceAddress);
			values.put(WatchStatusColumns.DATE, statusInfo.getDate());
			values.put(WatchStatusColumns.SET_TIME_COUNT, statusInfo.getSetTimeCount());
			values.put(WatchStatusColumns.SET_TIME_OTHER_BLE_COUNT, statusInfo.getSetTimeOtherBLECount());
			values.put(WatchStatusColumns.CHARGE_POWER, statusInfo.getChargePower());
			values.put(WatchStatusColumns.CHARGE_POWER_DA, statusInfo.getChargePowerDa());
			values.put(WatchStatusColumns.BATTERY_PEAK, statusInfo.getBatteryPeak());
			values.put(WatchStatusColumns.SLEEP_TIME, statusInfo.getSleepTime());
			values.put(WatchStatusColumns.GPS_TIME_PLACE_GET_COUNT, statusInfo.getGpsTimePlaceGetCount());
			values.put(WatchStatusColumns.AUTO_HAND_SET_HANDS, statusInfo.getAutoHandSetHands());
			values.put(WatchStatusColumns.LIGHT_COUNT, statusInfo.getLightCount());
			values.put(WatchStatusColumns.BUZZER_COUNT, statusInfo.getBuzzerCount());
			values.put(WatchStatusColumns.TIDE_CALC_COUNT, statusInfo.getTideCalcCount());
			values.put(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE, statusInfo.getSecondHandPositionAutoDetectionMaxValue());
			values.put(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR, statusInfo.isSecondHandPositionAutoDetectionPolarityError() ? 1 : 0);
			values.put(WatchStatusColumns.SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR, statusInfo.isSecondHandPositionAutoDetectionGearError() ? 1 : 0);
			values.put(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE, statusInfo.getMinuteHandPositionAutoDetectionMaxValue());
			values.put(WatchStatusColumns.MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR, statusInfo.isMinuteHandPositionAutoDetectionGearError() ? 1 : 0);
			values.put(WatchStatusColumns.PULSE_CONTROLLER_ERROR, statusInfo.isPulseControllerError() ? 1 : 0);
			// This is an upsert keyed by address and date. A later report for the same day
			// overwrites every column of that day's row.
			String where = WatchStatusColumns.DEVICE_ADDRESS + "=?" + " AND " + WatchStatusColumns.DATE + "=?";
			String args[] = { deviceAddress, String.valueOf(statusInfo.getDate()) };
			int rows = db.update(WatchStatusColumns.TABLE_NAME, values, where, args);
			if (rows == 0) {
				db.insert(WatchStatusColumns.TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * Delete watch status.
	 *
	 * @param device device to delete
	 */
	private void deleteWatchStatus(final BluetoothDevice device) {
		if (device == null) {
			return;
		}

		Log.d(Log.Tag.FILE, "deleteWatchStatus device=" + device);

		SQLiteDatabase db = getWritableDatabase();
		String where = WatchStatusColumns.DEVICE_ADDRESS + "=?";
		String args[] = { device.getAddress() };

		db.delete(WatchStatusColumns.TABLE_NAME, where, args);
	}

	//--------------------------------------------------------------------------------------------
	// To save laptime record.
	//--------------------------------------------------------------------------------------------
	/**
	 * Get saved laptime record database.
	 *
	 * @param deviceType device type ({@link CasioLibUtil.DeviceType}),
	 *                                                               or {@code null} if you want to get all records.
	 * @return empty list if not find saved records.
	 */
	public List<LaptimeInfo> getLaptimeInfoList(final CasioLibUtil.DeviceType deviceType) {
		List<LaptimeInfo> list = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		String where = null;
		String[] args = null;
		// A null device type means no filter, and each row's own DEVICE_TYPE column is read for
		// its LaptimeInfo. A given type is reused for every row instead.
		if (deviceType != null) {
			where = Laptime.DEVICE_TYPE + "=?";
			args = new String[] { deviceType.toString() };
		}

		Cursor cursor = db.query(Laptime.TABLE_NAME, null, where, args, null, null, null);

		try{
			int index0 = cursor.getColumnIndex(Laptime.TITLE);
			int index1 = cursor.getColumnIndex(Laptime.DATA);
			int index2 = cursor.getColumnIndex(Laptime.LENGTH);
			int index3 = cursor.getColumnIndex(Laptime.LENGTH_UNIT);
			int index4 = cursor.getColumnIndex(Laptime.PHOTO_ID);

			while (cursor.moveToNext()) {
				String title = cursor.getString(index0);
				byte[] data = cursor.getBlob(index1);
				int length = cursor.getInt(index2);
				String lengthUnit = cursor.getString(index3);
				long photoId = cursor.getLong(index4);

				LaptimeInfo info = new LaptimeInfo(deviceType != null ? deviceType
						: CasioLibUtil.DeviceType.getDeviceTypeFromString(cursor.getString(cursor.getColumnIndex(Laptime.DEVICE_TYPE))), data, false);
				info.setTitle(title);
				info.setLength(length);
				info.setLengthUnit(lengthUnit);
				info.setPhotoId(photoId);

				list.add(info);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * Add laptime record.
	 *
	 * @param info laptime record to add.
	 * @return {@code true} if inserted, {@code false} if you try to insert the information that exists already.
	 */
	public boolean insertLaptimeInfo(final LaptimeInfo info) {
		final String TAG = "insertLaptimeInfo title=" + info.getTitle();
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		String where = Laptime.DEVICE_TYPE + "=? AND " + Laptime.TIME + "=?";
		String[] args = new String[] { info.getDeviceType().toString(), info.getTime() };

		// A row with the same device type and time means the record is already stored. The method
		// then returns false and inserts nothing.
		Cursor cursor = db.query(Laptime.TABLE_NAME, null, where, args, null, null, null);

		try{
			if (cursor.moveToFirst()) {
				Log.d(Log.Tag.FILE, "insertLaptimeInfo already registered. time=" + info.getTime());
				return false;
			}
		} finally {
			cursor.close();
		}

		ContentValues values = new ContentValues();

		values.put(Laptime.DEVICE_TYPE, info.getDeviceType().toString());
		values.put(Laptime.TIME, info.getTime());
		values.put(Laptime.TITLE, info.getTitle());
		values.put(Laptime.DATA, info.getData());
		values.put(Laptime.LENGTH, info.getLength());
		values.put(Laptime.LENGTH_UNIT, info.getLengthUnit());
		values.put(Laptime.PHOTO_ID, info.getPhotoId());

		db.insert(Laptime.TABLE_NAME, null, values);

		return true;
	}

	/**
	 * Update laptime record.
	 *
	 * @param info laptime record to update.
	 */
	public void updateLaptimeInfo(final LaptimeInfo info) {
		final String TAG = "updateLaptimeInfo title=" + info.getTitle();
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		String where = Laptime.DEVICE_TYPE + "=? AND " + Laptime.TIME + "=?";
		String[] args = new String[] { info.getDeviceType().toString(), info.getTime() };

		ContentValues values = new ContentValues();

		values.put(Laptime.TITLE, info.getTitle());
		values.put(Laptime.DATA, info.getData());
		values.put(Laptime.LENGTH, info.getLength());
		values.put(Laptime.LENGTH_UNIT, info.getLengthUnit());
		values.put(Laptime.PHOTO_ID, info.getPhotoId());

		// The matching row is updated by device type and time. The key columns are not part of the
		// values, so this call cannot move a record to another key, and a missing row means no
		// change.
		db.update(Laptime.TABLE_NAME, values, where, args);
	}

	/**
	 * Delete laptime record.
	 *
	 * @param info laptime record to delete.
	 */
	public void deleteLaptimeInfo(final LaptimeInfo info) {
		final String TAG = "deleteLaptimeInfo title=" + info.getTitle();
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		String where = Laptime.DEVICE_TYPE + "=? AND " + Laptime.TIME + "=?";
		String[] args = new String[] { info.getDeviceType().toString(), info.getTime() };

		db.delete(Laptime.TABLE_NAME, where, args);

		// A photo id of 0 or more is taken as a photo row and deleted too. A negative id means the
		// record has no photo.
		long photoId = info.getPhotoId();
		if (photoId >= 0) {
			deletePhoto(photoId);
		}
	}

	/**
	 * Get watch-data list.
	 *
	 * @return watch-data list
	 */
	public List<String> getWatchDataNameList() {
		// -1 is the value the private overload reads as all data types, so every stored name is
		// returned.
		return getWatchDataNameList(-1);
	}

	/**
	 * Get watch-data list.
	 *
	 * @param type data type of watch-data to get
	 * @return watch-data list
	 */
	public List<String> getWatchDataNameList(final WatchDataManager.WatchDataType type) {
		return getWatchDataNameList(type.getValue());
	}

	/**
	 * Get watch-data list.
	 *
	 * @param dataType data type of watch-data to get, or -1 if you want to get all data.
	 * @return watch-data list
	 */
	private List<String> getWatchDataNameList(final int dataType) {
		List<String> nameList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		String[] columns = new String[] { WatchData.NAME };

		String where = null;
		String[] args = null;
		// Any value other than -1 filters the names by DATA_TYPE, so each public overload returns
		// either all names or those of one type.
		if (dataType != -1) {
			where = WatchData.DATA_TYPE + "=?";
			args = new String[] { String.valueOf(dataType) };
		}

		Cursor cursor = db.query(WatchData.TABLE_NAME, columns, where, args, null, null, null);

		try {
			int index = cursor.getColumnIndex(WatchData.NAME);
			while (cursor.moveToNext()) {
				String name = cursor.getString(index);
				nameList.add(name);
			}
		} finally {
			cursor.close();
		}

		return nameList;
	}

	/**
	 * Get watch-data.
	 *
	 * @param name name of watch-data to get
	 * @param type data type of watch-data to get.
	 * @return watch-data
	 */
	public WatchDataManager.WatchDataInfo getWatchDataInfo(final String name, final WatchDataManager.WatchDataType type) {
		SQLiteDatabase db = getReadableDatabase();
		String where = WatchData.NAME + "=? AND " + WatchData.DATA_TYPE +"=?";
		String args[] = { name, String.valueOf(type.getValue()) };

		Cursor cursor = db.query(WatchData.TABLE_NAME, null, where, args, null, null, null);

		String filePath = null;

		WatchDataManager.WatchDataInfo info = null;

		try{
			if (cursor.moveToFirst()) {
				int index0 = cursor.getColumnIndex(WatchData.NAME);
				int index1 = cursor.getColumnIndex(WatchData.FILE_PATH);
				int index2 = cursor.getColumnIndex(WatchData.DATA);
				int index3 = cursor.getColumnIndex(WatchData.DEVICE_TYPE);
				int index4 = cursor.getColumnIndex(WatchData.DATA_TYPE);

				filePath = cursor.getString(index1);
				String infoName = cursor.getString(index0);

				byte[] data = cursor.getBlob(index2);
				// Bytes stored inline are used directly. A NULL DATA column means the bytes live
				// in the file at FILE_PATH, and they are loaded from there.
				if (data == null) {
					data = WatchDataManager.loadFromFilePath(filePath);
				}

				CasioLibUtil.DeviceType deviceType = CasioLibUtil.DeviceType.getDeviceTypeFromString(cursor.getString(index3));
				WatchDataManager.WatchDataType dataType = WatchDataManager.WatchDataType.getInstanceFromValue(cursor.getInt(index4));

				info = new WatchDataManager.WatchDataInfo(infoName);
				info.setFilePath(filePath);
				info.setData(data);
				info.setDeviceType(deviceType);
				info.setDataType(dataType);

			}
		} finally {
			cursor.close();
		}

		return info;
	}

	/**
	 * Insert or update watch-data.
	 *
	 * @param info watch-data to register
	 */
	public void insertOrUpdateWatchDataInfo(final WatchDataManager.WatchDataInfo info) {
		final String TAG = "insertWatchDataInfo name=" + info.getName();
		Log.d(Log.Tag.FILE, TAG);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = WatchData.NAME + "=? AND " + WatchData.DATA_TYPE + "=?";
		String[] args = { info.getName(), String.valueOf(info.getDataType().getValue()) };

		values.put(WatchData.NAME, info.getName());
		values.put(WatchData.FILE_PATH, info.getFilePath());
		// The path and the inline bytes are both stored as given, and either may be null. A later
		// getWatchDataInfo prefers the inline bytes.
		values.put(WatchData.DATA, info.getData());
		// getDeviceType and getDataType must return values, because both are read for columns and
		// the data type also forms part of the row key.
		values.put(WatchData.DEVICE_TYPE, info.getDeviceType().toString());
		values.put(WatchData.DATA_TYPE, info.getDataType().getValue());

		int rows = db.update(WatchData.TABLE_NAME , values , where , args);
		if (rows == 0) {
			db.insert(WatchData.TABLE_NAME, null, values);
		}
	}

	/**
	 * Delete watch-data.
	 *
	 * @param name of watch-data to delete
	 * @param type data type of watch-data to delete
	 */
	public void deleteWatchData(final String name, final WatchDataManager.WatchDataType type) {
		final String TAG = "deleteWatchData name=" + name;
		Log.d(Log.Tag.FILE, TAG);

		// The row is read first to find its file path. The file is deleted before the row, and a
		// failed file deletion is only logged, so the row is removed either way.
		WatchDataManager.WatchDataInfo info = getWatchDataInfo(name, type);
		if (info != null && info.getFilePath() != null) {
			File file = new File(info.getFilePath());
			boolean deleted = file.delete();
			Log.d(Log.Tag.FILE, "deleteWatchData delete file=" + info.getFilePath() + ", success=" + deleted);
		}

		SQLiteDatabase db = getWritableDatabase();
		String where = WatchData.NAME + "=? AND " + WatchData.DATA_TYPE +"=?";
		String args[] = { name, String.valueOf(type.getValue()) };

		db.delete(WatchData.TABLE_NAME, where, args);
	}

	/**
	 * Get watch-data list for interruption.
	 *
	 * @param moduleId moduleId of paired watch.
	 * @return watch-data list
	 */
	public List<WatchDataForInterruptionInfo> getWatchDataForInterruptionInfoList(final String moduleId) {
		List<WatchDataForInterruptionInfo> infoList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();

		String where = WatchDataForInterruption.MODULE_ID + "=?";
		String args[] = { moduleId };
		Cursor cursor = db.query(WatchDataForInterruption.TABLE_NAME, null, where, args, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(WatchDataForInterruption.DATA_TYPE);
			int index1 = cursor.getColumnIndex(WatchDataForInterruption.DATA_NUM);
			int index2 = cursor.getColumnIndex(WatchDataForInterruption.DATA);

			while (cursor.moveToNext()) {
				WatchDataForInterruptionInfo info = new WatchDataForInterruptionInfo();
				info.mDataType = cursor.getInt(index0);
				info.mDataNum = cursor.getInt(index1);
				info.mData = cursor.getBlob(index2);

				infoList.add(info);
			}
		} finally {
			cursor.close();
		}

		return infoList;
	}

	/**
	 * Add watch data for interruption.
	 *
	 * @param info watch data for interruption.
	 */
	public void insertWatchDataForInterruptionInfo(final WatchDataForInterruptionInfo info) {
		Log.d(Log.Tag.FILE, "insertWatchDataForInterruptionInfo info=" + info);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(WatchDataForInterruption.MODULE_ID, info.mModuleId);
		values.put(WatchDataForInterruption.DATA_TYPE, info.mDataType);
		values.put(WatchDataForInterruption.DATA_NUM, info.mDataNum);
		values.put(WatchDataForInterruption.DATA, info.mData);

		// A new row is always inserted. Repeated calls for the same module add rows until
		// deleteWatchDataForInterruptionInfo clears that module.
		db.insert(WatchDataForInterruption.TABLE_NAME, null, values);
	}

	/**
	 * Delete watch data for interruption.
	 *
	 * @param moduleId module-id of the watch data to delete.
	 */
	public void deleteWatchDataForInterruptionInfo(final String moduleId) {
		Log.d(Log.Tag.FILE, "deleteWatchDataForInterruptionInfo moduleId=" + moduleId);

		SQLiteDatabase db = getWritableDatabase();
		String where = WatchDataForInterruption.MODULE_ID + "=?";
		String args[] = { moduleId };

		db.delete(WatchDataForInterruption.TABLE_NAME, where, args);
	}


	/**
	 * Get ReceivedWatchDataInfo list.
	 * At most 10 entries are returned, in ascending data-no order.
	 * @param dataType data type
	 * @return ReceivedWatchDataInfo list
	 */
	public List<ReceivedWatchDataInfo> getReceivedWatchDataInfoList(final WatchDataManager.WatchDataType dataType) {
		List<ReceivedWatchDataInfo> infoList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		// The DATA_NO >= 0 filter excludes linked rows, which are stored with data-no -1. Only
		// top-level entries appear, each with its linked chain attached.
		String where = ReceivedWatchData.DATA_TYPE + "=? AND " + ReceivedWatchData.DATA_NO + ">=0";
		String args[] = { String.valueOf(dataType.getValue()) };
		// Rows are sorted by data-no ascending and limited to 10, so the lowest ten top-level
		// entries of the type are returned. For example, data-nos 5 to 20 return 5 through 14.
		Cursor cursor = db.query(ReceivedWatchData.TABLE_NAME, null, where, args, null, null, ReceivedWatchData.DATA_NO + " ASC", "10");

		try {
			int index0 = cursor.getColumnIndex(ReceivedWatchData._ID);
			int index1 = cursor.getColumnIndex(ReceivedWatchData.DEVICE_ADDRESS);
			int index2 = cursor.getColumnIndex(ReceivedWatchData.DATA_NO);
			int index3 = cursor.getColumnIndex(ReceivedWatchData.DATA);
			int index4 = cursor.getColumnIndex(ReceivedWatchData.LINKED_DATA_ID);

			while (cursor.moveToNext()) {
				ReceivedWatchDataInfo info = new ReceivedWatchDataInfo();
				info.mId = cursor.getLong(index0);
				info.mDeviceAddress = cursor.getString(index1);
				info.mDataType = dataType;
				info.mDataNo = cursor.getLong(index2);
				info.mData = cursor.getBlob(index3);

				long linkedDataId = cursor.getLong(index4);
				// A linked id of -1 means no link. Otherwise the linked row is loaded through
				// getReceivedWatchDataInfo, which follows the chain recursively to its end.
				if (0 <= linkedDataId) {
					info.mLinkedDataInfo = getReceivedWatchDataInfo(linkedDataId);
				}

				infoList.add(info);
			}
		} finally {
			cursor.close();
		}

		return infoList;
	}

	/**
	 * Get ReceivedWatchDataInfo.
	 * @param id ID of ReceivedWatchDataInfo
	 * @return ReceivedWatchDataInfo, or {@code null} if it does not exist.
	 */
	private ReceivedWatchDataInfo getReceivedWatchDataInfo(final long id) {
		SQLiteDatabase db = getReadableDatabase();
		String where = ReceivedWatchData._ID + "=?";
		String args[] = { String.valueOf(id) };
		Cursor cursor = db.query(ReceivedWatchData.TABLE_NAME, null, where, args, null, null, null);

		ReceivedWatchDataInfo info = null;

		try {
			if (cursor.moveToFirst()) {
				int index0 = cursor.getColumnIndex(ReceivedWatchData.DEVICE_ADDRESS);
				int index1 = cursor.getColumnIndex(ReceivedWatchData.DATA_NO);
				int index2 = cursor.getColumnIndex(ReceivedWatchData.DATA_TYPE);
				int index3 = cursor.getColumnIndex(ReceivedWatchData.DATA);
				int index4 = cursor.getColumnIndex(ReceivedWatchData.LINKED_DATA_ID);

				info = new ReceivedWatchDataInfo();
				info.mId = id;
				info.mDeviceAddress = cursor.getString(index0);
				info.mDataNo = cursor.getLong(index1);
				int dataType = cursor.getInt(index2);
				// Linked rows carry data type -1, which becomes a null type here instead of going
				// through the enum lookup.
				info.mDataType = 0 <= dataType ? WatchDataManager.WatchDataType.getInstanceFromValue(dataType) : null;
				info.mData = cursor.getBlob(index3);

				long linkedDataId = cursor.getLong(index4);
				if (0 <= linkedDataId) {
					info.mLinkedDataInfo = getReceivedWatchDataInfo(linkedDataId);
				}
			}
		} finally {
			cursor.close();
		}

		return info;
	}

	/**
	 * Insert ReceivedWatchDataInfo.
	 *
	 * @param deviceAddress device address of the watch.
	 * @param dataType data-type
	 * @param data data
	 * @return ID of the inserted row, or -1 if not inserted.
	 */
	public long insertReceivedWatchDataInfo(final String deviceAddress, final WatchDataManager.WatchDataType dataType, byte[] data) {
		ReceivedWatchDataInfo info = new ReceivedWatchDataInfo();
		info.mDeviceAddress = deviceAddress;
		info.mDataType = dataType;
		info.mData = data;

		return insertReceivedWatchDataInfo(info);
	}

	/**
	 * Insert ReceivedWatchDataInfo.
	 *
	 * @param info ReceivedWatchDataInfo
	 * @return ID of the inserted row, or -1 if not inserted.
	 */
	public long insertReceivedWatchDataInfo(final ReceivedWatchDataInfo info) {
		Log.d(Log.Tag.FILE, "insertReceivedWatchDataInfo info=" + info);

		// When the mSaveReceivedWatchData config flag is off, nothing is written, not even linked
		// data, and -1 is returned.
		if (!CasioLib.getInstance().getConfig().mSaveReceivedWatchData) {
			return -1;
		}

		// The linked entry is inserted first, recursively, so its new row id is set on it before
		// this row stores that id in LINKED_DATA_ID. With its type cleared it gets data type -1
		// and data-no -1.
		if (info.mLinkedDataInfo != null) {
			info.mLinkedDataInfo.mDataType = null; // linked data gets no data-no
			insertReceivedWatchDataInfo(info.mLinkedDataInfo);
		}

		long dataNo = -1;
		if (info.mDataType != null) {
			// Data numbers come from a per-type counter kept in preferences: the last stored
			// number plus one. For example, a stored 41 gives this row 42, and 42 is written back
			// after the insert.
			dataNo = CasioLibPrefs.getReceivedWatchDataNo(mContext, info.mDataType) + 1;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(ReceivedWatchData.DEVICE_ADDRESS, info.mDeviceAddress);
		values.put(ReceivedWatchData.DATA_TYPE, (null != info.mDataType) ? info.mDataType.getValue() : -1);
		values.put(ReceivedWatchData.DATA_NO, dataNo);
		values.put(ReceivedWatchData.DATA, info.mData);
		values.put(ReceivedWatchData.LINKED_DATA_ID, (null != info.mLinkedDataInfo) ? info.mLinkedDataInfo.mId : -1);

		// The row id from the insert, -1 when the insert fails, is stored on the object. A parent
		// inserted afterwards reads it to link to this row.
		info.mId = db.insert(ReceivedWatchData.TABLE_NAME, null, values);

		info.mDataNo = dataNo;
		// Only rows with a data type move the counter forward. Linked rows have data-no -1 and
		// leave it as it is.
		if (0 <= dataNo) {
			CasioLibPrefs.setReceivedWatchDataNo(mContext, info.mDataType, dataNo);
		}

		return info.mId;
	}

	/**
	 * Delete ReceivedWatchDataInfo.
	 *
	 * @param dataType data type
	 * @param toDataNo data-no up to which entries are deleted
	 */
	public void deleteReceivedWatchDataInfo(final WatchDataManager.WatchDataType dataType, final long toDataNo) {
		Log.d(Log.Tag.FILE, "deleteReceivedWatchDataInfo toDataNo=" + toDataNo);

		SQLiteDatabase db = getWritableDatabase();
		String where = ReceivedWatchData.DATA_TYPE + "=? AND " + ReceivedWatchData.DATA_NO + "<=?";
		String args[] = { String.valueOf(dataType.getValue()), String.valueOf(toDataNo) };
		// Selects every top-level row of the type whose data-no is at or below toDataNo. For
		// example, rows 3, 4 and 5 with toDataNo 4 delete rows 3 and 4 along with their linked
		// chains.
		Cursor cursor = db.query(ReceivedWatchData.TABLE_NAME, null, where, args, null, null, ReceivedWatchData.DATA_NO + " ASC");

		try {
			int index0 = cursor.getColumnIndex(ReceivedWatchData._ID);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(index0);
				// Each row is loaded again with its chain, so that the private overload can delete
				// the linked rows too.
				ReceivedWatchDataInfo info = getReceivedWatchDataInfo(id);
				deleteReceivedWatchDataInfo(info);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Delete ReceivedWatchDataInfo.
	 *
	 * @param info ReceivedWatchDataInfo
	 */
	private void deleteReceivedWatchDataInfo(final ReceivedWatchDataInfo info) {
		Log.d(Log.Tag.FILE, "deleteReceivedWatchDataInfo info=" + info);

		// The linked chain is deleted first, recursively, and then this row is deleted by its id.
		if (info.mLinkedDataInfo != null) {
			deleteReceivedWatchDataInfo(info.mLinkedDataInfo);
		}

		SQLiteDatabase db = getWritableDatabase();
		String where = ReceivedWatchData._ID + "=?";
		String args[] = { String.valueOf(info.mId) };

		db.delete(ReceivedWatchData.TABLE_NAME, where, args);
	}

	/**
	 * Dump ReceivedWatchDataInfo.
	 */
	public void dumpReceivedWatchDataInfo() {
		Log.d(Log.Tag.FILE, "--- dumpReceivedWatchDataInfo ---");

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(ReceivedWatchData.TABLE_NAME, null, null, null, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(ReceivedWatchData._ID);
			int index1 = cursor.getColumnIndex(ReceivedWatchData.DATA_NO);
			int index2 = cursor.getColumnIndex(ReceivedWatchData.DATA_TYPE);
			int index3 = cursor.getColumnIndex(ReceivedWatchData.DATA);
			int index4 = cursor.getColumnIndex(ReceivedWatchData.LINKED_DATA_ID);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(index0);
				int dataTypeValue = cursor.getInt(index2);
				WatchDataManager.WatchDataType dataType = 0 <= dataTypeValue ? WatchDataManager.WatchDataType.getInstanceFromValue(dataTypeValue) : null;
				long dataNo = cursor.getLong(index1);
				byte[] data = cursor.getBlob(index3);
				long linkedDataId = cursor.getLong(index4);

				Log.d(Log.Tag.FILE, "    id=" + id + ", dataType=" + dataType + ", dataNo=" + dataNo + ", dataLen=" + ((null != data) ? data.length : null) + ", linkedDataId=" + linkedDataId);
			}
		} finally {
			cursor.close();
		}
	}

	//--------------------------------------------------------------------------------------------
	// To save photo for laptime record.
	//--------------------------------------------------------------------------------------------
	/**
	 * Get photo.
	 *
	 * @param photoId id of photo to get
	 * @return photo if exists, else {@code null}.
	 */
	public byte[] getPhoto(final long photoId) {
		SQLiteDatabase db = getReadableDatabase();
		String where = Photo._ID + "=?";
		String[] args = new String[] { String.valueOf(photoId) };
		Cursor cursor = db.query(Photo.TABLE_NAME, null, where, args, null, null, null);

		try {
			byte[] data = null;
			// Returns null when no photo row has that id.
			if (cursor.moveToFirst()) {
				data = cursor.getBlob(cursor.getColumnIndex(Photo.DATA));
			}
			return data;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Insert photo.
	 *
	 * @param data photo data to insert
	 * @return id of inserted data.
	 */
	public long insertPhoto(final byte[] data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Photo.DATA, data);

		// Returns the new row id, which laptime records store in PHOTO_ID. The data must be
		// non-null, because its length is logged and the column is NOT NULL.
		long id = db.insert(Photo.TABLE_NAME, null, values);
		Log.d(Log.Tag.FILE, "insertPhoto id=" + id + ", size=" + data.length);

		return id;
	}

	/**
	 * Delete photo.
	 *
	 * @param photoId id of photo to delete
	 */
	public void deletePhoto(final long photoId) {
		Log.d(Log.Tag.FILE, "deletePhoto id=" + photoId);

		SQLiteDatabase db = getWritableDatabase();
		String where = Photo._ID + "=?";
		String[] args = new String[] { String.valueOf(photoId) };

		db.delete(Photo.TABLE_NAME, where, args);
	}

	//--------------------------------------------------------------------------------------------
	// Accurate time collect log.
	//--------------------------------------------------------------------------------------------
	/**
	 * Add time collect log.
	 *
	 * @param logInfo time collect log.
	 * @return ID of the log inserted, or -1 if the log was not inserted.
	 */
	public long insertAccurateTimeCollectLog(@NonNull final AccurateTimeCollectLogInfo logInfo) {
		// Nothing is stored while the mUseFirebase config flag is off, and -1 is returned, the
		// same value as a failed insert.
		if (!CasioLib.getInstance().getConfig().mUseFirebase) {
			return -1;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(AccurateTimeCollectLogColumns.GTS_CURRENT_TIME, logInfo.mGtsCurrentTime);
		values.put(AccurateTimeCollectLogColumns.GTS_CURRENT_TIME_MILLIS, logInfo.mGtsCurrentTimeMillis);
		values.put(AccurateTimeCollectLogColumns.DEVICE_BRAND, logInfo.mDeviceBrand);
		values.put(AccurateTimeCollectLogColumns.DEVICE_MANUFACTURER, logInfo.mDeviceManufacturer);
		values.put(AccurateTimeCollectLogColumns.DEVICE_MODEL, logInfo.mDeviceModel);
		values.put(AccurateTimeCollectLogColumns.OS_VERSION, logInfo.mOSVersion);
		values.put(AccurateTimeCollectLogColumns.APP_NAME, logInfo.mAppName);
		values.put(AccurateTimeCollectLogColumns.APP_VERSION, logInfo.mAppVersion);
		values.put(AccurateTimeCollectLogColumns.GTS_UPDATE_REASON, logInfo.mGtsUpdateReason);

		values.put(AccurateTimeCollectLogColumns.SIM_OPERATOR, logInfo.mSimOperator);
		values.put(AccurateTimeCollectLogColumns.NETWORK_TYPE, logInfo.mNetworkType);
		values.put(AccurateTimeCollectLogColumns.CONNECTION_TYPE, logInfo.mConnectionType);
		values.put(AccurateTimeCollectLogColumns.WIFI_LINK_SPEED, logInfo.mWiFiLinkSpeed);
		values.put(AccurateTimeCollectLogColumns.IS_AUTO_TIME, logInfo.mIsAutoTime);
		values.put(AccurateTimeCollectLogColumns.IS_AUTO_TIME_ZONE, logInfo.mIsAutoTimeZone);
		values.put(AccurateTimeCollectLogColumns.TIME_ZONE_ID, logInfo.mTimeZoneID);
		values.put(AccurateTimeCollectLogColumns.CITY_NO, logInfo.mCityNo);
		values.put(AccurateTimeCollectLogColumns.OS_DIFF, logInfo.mOSDiff);
		values.put(AccurateTimeCollectLogColumns.LOCATION_PROVIDER, logInfo.mLocationProvider);
		values.put(AccurateTimeCollectLogColumns.LOC_PAST_MINUTES, logInfo.mLocPastMinutes);
		values.put(AccurateTimeCollectLogColumns.LOC_DIFF, logInfo.mLocDiff);
		values.put(AccurateTimeCollectLogColumns.GTS_UPDATE_RESULT, logInfo.mGtsUpdateResult);
		values.put(AccurateTimeCollectLogColumns.OFFSET_PAST_MINUTES, logInfo.mOffsetPastMinutes);
		values.put(AccurateTimeCollectLogColumns.NTP_DATA_LIST_NUM, logInfo.mNtpDataListNum);
		values.put(AccurateTimeCollectLogColumns.NTP1_RTT, logInfo.mNtp1Rtt);
		values.put(AccurateTimeCollectLogColumns.NTP1_STRATUM, logInfo.mNtp1Stratum);
		values.put(AccurateTimeCollectLogColumns.NTP2_RTT, logInfo.mNtp2Rtt);
		values.put(AccurateTimeCollectLogColumns.NTP2_STRATUM, logInfo.mNtp2Stratum);
		values.put(AccurateTimeCollectLogColumns.NTP3_RTT, logInfo.mNtp3Rtt);
		values.put(AccurateTimeCollectLogColumns.NTP3_STRATUM, logInfo.mNtp3Stratum);
		values.put(AccurateTimeCollectLogColumns.NTP4_RTT, logInfo.mNtp4Rtt);
		values.put(AccurateTimeCollectLogColumns.NTP4_STRATUM, logInfo.mNtp4Stratum);
		values.put(AccurateTimeCollectLogColumns.HAS_GPS_TIME, logInfo.mHasGpsTime);
		values.put(AccurateTimeCollectLogColumns.OS_TIME_OFFSET, logInfo.mOSTimeOffset);
		values.put(AccurateTimeCollectLogColumns.CACHE_LOC_DIFF, logInfo.mCacheLocDiff);
		values.put(AccurateTimeCollectLogColumns.IS_GTS_CURRENT_SUMMER_TIME, logInfo.mIsGtsCurrentSummerTime);
		values.put(AccurateTimeCollectLogColumns.BATTERY_LEVEL, logInfo.mBatteryLevel);
		values.put(AccurateTimeCollectLogColumns.IS_BATTERY_CHARGING, logInfo.mIsBatteryCharging);

		long id = db.insert(AccurateTimeCollectLogColumns.TABLE_NAME, null, values);
		Log.d(Log.Tag.FILE, "insertAccurateTimeCollectLog id=" + id);

		return id;
	}

	/**
	 * Check whether there is a log older than the threshold time.
	 *
	 * @param aThresholdTime log time threshold time
	 * @return false if the log list is empty or no log is older than the threshold
	 */
	public boolean hasAccurateTimeCollectLogToSend(final long aThresholdTime) {

		SQLiteDatabase db = getReadableDatabase();
		// Checks for any row whose GTS time in milliseconds is strictly before the threshold.
		// moveToFirst returns true when at least one such row exists.
		String where = AccurateTimeCollectLogColumns.GTS_CURRENT_TIME_MILLIS + "<?";
		String args[] = { String.valueOf(aThresholdTime) };
		Cursor cursor = db.query(AccurateTimeCollectLogColumns.TABLE_NAME, null, where, args, null, null, null);
		boolean result;
		try {
			result = cursor.moveToFirst();
		} finally {
			cursor.close();
		}

		Log.d(Log.Tag.FILE, "hasAccurateTimeCollectLogToSend aThresholdTime=" + aThresholdTime + ". ret=" + result);

		return result;
	}

	/**
	 * Get log list.
	 *
	 * @return log list.
	 */
	@NonNull
	public List<AccurateTimeCollectLogInfo> getAccurateTimeCollectLogList() {
		List<AccurateTimeCollectLogInfo> logList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		// Returns every stored row with all its columns; no ORDER BY is given.
		Cursor cursor = db.query(AccurateTimeCollectLogColumns.TABLE_NAME, null, null, null, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(AccurateTimeCollectLogColumns._ID);
			int index1 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.GTS_CURRENT_TIME);
			int index2 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.GTS_CURRENT_TIME_MILLIS);
			int index3 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.DEVICE_BRAND);
			int index4 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.DEVICE_MANUFACTURER);
			int index5 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.DEVICE_MODEL);
			int index6 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.OS_VERSION);
			int index7 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.APP_NAME);
			int index8 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.APP_VERSION);
			int index9 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.GTS_UPDATE_REASON);

			int index10 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.SIM_OPERATOR);
			int index11 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NETWORK_TYPE);
			int index12 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.CONNECTION_TYPE);
			int index13 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.WIFI_LINK_SPEED);
			int index14 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.IS_AUTO_TIME);
			int index15 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.IS_AUTO_TIME_ZONE);
			int index16 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.TIME_ZONE_ID);
			int index17 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.CITY_NO);
			int index18 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.OS_DIFF);
			int index19 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.LOCATION_PROVIDER);
			int index20 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.LOC_PAST_MINUTES);
			int index21 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.LOC_DIFF);
			int index22 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.GTS_UPDATE_RESULT);
			int index23 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.OFFSET_PAST_MINUTES);
			int index24 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP_DATA_LIST_NUM);
			int index25 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP1_RTT);
			int index26 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP1_STRATUM);
			int index27 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP2_RTT);
			int index28 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP2_STRATUM);
			int index29 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP3_RTT);
			int index30 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP3_STRATUM);
			int index31 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP4_RTT);
			int index32 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.NTP4_STRATUM);
			int index33 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.HAS_GPS_TIME);
			int index34 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.OS_TIME_OFFSET);
			int index35 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.CACHE_LOC_DIFF);
			int index36 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.IS_GTS_CURRENT_SUMMER_TIME);
			int index37 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.BATTERY_LEVEL);
			int index38 = cursor.getColumnIndex(AccurateTimeCollectLogColumns.IS_BATTERY_CHARGING);

			while (cursor.moveToNext()) {
				AccurateTimeCollectLogInfo info = new AccurateTimeCollectLogInfo();

				info.mId = cursor.getLong(index0);
				info.mGtsCurrentTimeMillis = cursor.getLong(index2);
				info.mGtsCurrentTime = cursor.getString(index1);
				info.mDeviceBrand = cursor.getString(index3);
				info.mDeviceManufacturer = cursor.getString(index4);
				info.mDeviceModel = cursor.getString(index5);
				info.mOSVersion = cursor.getString(index6);
				info.mAppName = cursor.getString(index7);
				info.mAppVersion = cursor.getString(index8);
				info.mGtsUpdateReason = cursor.getInt(index9);

				info.mSimOperator = cursor.getString(index10);
				info.mNetworkType = cursor.getInt(index11);
				info.mConnectionType = cursor.getInt(index12);
				info.mWiFiLinkSpeed = cursor.getInt(index13);
				// Boolean columns are stored as 1 or 0 and read as non-zero. The summer time and
				// charging fields stay ints because their columns also use -1.
				info.mIsAutoTime = cursor.getInt(index14) != 0;
				info.mIsAutoTimeZone = cursor.getInt(index15) != 0;
				info.mTimeZoneID = cursor.getString(index16);
				info.mCityNo = cursor.getInt(index17);
				info.mOSDiff = cursor.getString(index18);
				info.mLocationProvider = cursor.getInt(index19);
				info.mLocPastMinutes = cursor.getLong(index20);
				info.mLocDiff = cursor.getString(index21);
				info.mGtsUpdateResult = cursor.getInt(index22);
				info.mOffsetPastMinutes = cursor.getLong(index23);
				info.mNtpDataListNum = cursor.getInt(index24);
				info.mNtp1Rtt = cursor.getLong(index25);
				info.mNtp1Stratum = cursor.getInt(index26);
				info.mNtp2Rtt = cursor.getLong(index27);
				info.mNtp2Stratum = cursor.getInt(index28);
				info.mNtp3Rtt = cursor.getLong(index29);
				info.mNtp3Stratum = cursor.getInt(index30);
				info.mNtp4Rtt = cursor.getLong(index31);
				info.mNtp4Stratum = cursor.getInt(index32);
				info.mHasGpsTime = cursor.getInt(index33) != 0;
				info.mOSTimeOffset = cursor.getLong(index34);
				info.mCacheLocDiff = cursor.getString(index35);
				info.mIsGtsCurrentSummerTime = cursor.getInt(index36);
				info.mBatteryLevel = cursor.getInt(index37);
				info.mIsBatteryCharging = cursor.getInt(index38);

				logList.add(info);
			}
		} finally {
			cursor.close();
		}

		return logList;
	}

	/**
	 * Delete log.
	 *
	 * @param id the ID of log to delete
	 */
	public void deleteAccurateTimeCollectLog(final long id) {
		SQLiteDatabase db = getWritableDatabase();

		String where = AccurateTimeCollectLogColumns._ID + "=?";
		String[] args = { String.valueOf(id) };

		int deletedCount = db.delete(AccurateTimeCollectLogColumns.TABLE_NAME, where , args);
		Log.d(Log.Tag.FILE, "deleteAccurateTimeCollectLog id=" + id + " => deleted rows=" + deletedCount);
	}

	/**
	 * Delete log expired.
	 *
	 * @param aExpireTime log time
	 */
	public void deleteAccurateTimeCollectLogExpired(final long aExpireTime) {
		SQLiteDatabase db = getWritableDatabase();

		// Rows strictly older than the given time are removed, the same comparison that
		// hasAccurateTimeCollectLogToSend uses. For example, expire time 1000 removes a row at 999
		// but keeps one at 1000.
		String where = AccurateTimeCollectLogColumns.GTS_CURRENT_TIME_MILLIS + "<?";
		String[] args = { String.valueOf(aExpireTime) };

		int deletedCount = db.delete(AccurateTimeCollectLogColumns.TABLE_NAME, where , args);
		Log.d(Log.Tag.FILE, "deleteAccurateTimeCollectLogExpired aExpireTime=" + aExpireTime + " => deleted rows=" + deletedCount);
	}

	//--------------------------------------------------------------------------------------------
	// Watch connection collect log.
	//--------------------------------------------------------------------------------------------
	/**
	 * Add connection collect log.
	 *
	 * @param logInfo connection collect log.
	 * @return ID of the log inserted, or -1 if the log was not inserted.
	 */
	public long insertWatchConnectionCollectLog(@NonNull final WatchConnectionCollectLogInfo logInfo) {
		// The same config gate as the accurate time log: with mUseFirebase off, nothing is written
		// and -1 is returned.
		if (!CasioLib.getInstance().getConfig().mUseFirebase) {
			return -1;
		}

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(WatchConnectionCollectLogColumns.WATCH_ID, logInfo.mWatchId);
		values.put(WatchConnectionCollectLogColumns.COLLECT_TIME_MILLIS, logInfo.mCollectTimeMillis);

		// The city number goes into a text column here, while the accurate time log stores it as
		// an integer.
		values.put(WatchConnectionCollectLogColumns.CITY_NO, logInfo.mCityNo);
		values.put(WatchConnectionCollectLogColumns.DEVICE_BRAND, logInfo.mDeviceBrand);
		values.put(WatchConnectionCollectLogColumns.DEVICE_MANUFACTURER, logInfo.mDeviceManufacturer);
		values.put(WatchConnectionCollectLogColumns.DEVICE_MODEL, logInfo.mDeviceModel);
		values.put(WatchConnectionCollectLogColumns.OS_VERSION, logInfo.mOSVersion);
		values.put(WatchConnectionCollectLogColumns.APP_NAME, logInfo.mAppName);
		values.put(WatchConnectionCollectLogColumns.APP_VERSION, logInfo.mAppVersion);
		values.put(WatchConnectionCollectLogColumns.SIM_OPERATOR, logInfo.mSimOperator);
		values.put(WatchConnectionCollectLogColumns.NETWORK_TYPE, logInfo.mNetworkType);
		values.put(WatchConnectionCollectLogColumns.CONNECTION_TYPE, logInfo.mConnectionType);
		values.put(WatchConnectionCollectLogColumns.WIFI_LINK_SPEED, logInfo.mWiFiLinkSpeed);
		values.put(WatchConnectionCollectLogColumns.AIRPLANE_MODE, logInfo.mAirplaneMode);
		values.put(WatchConnectionCollectLogColumns.WIFI_STATE, logInfo.mWiFiState);
		values.put(WatchConnectionCollectLogColumns.LOG_TYPE, logInfo.mLogType);
		values.put(WatchConnectionCollectLogColumns.BATTERY_LEVEL, logInfo.mBatteryLevel);
		values.put(WatchConnectionCollectLogColumns.IS_BATTERY_CHARGING, logInfo.mIsBatteryCharging);
		values.put(WatchConnectionCollectLogColumns.CLEAR_OS_PAIRING_FLAG, logInfo.mClearOSPairingFlag);
		values.put(WatchConnectionCollectLogColumns.APP_STATE, logInfo.mAppState);
		values.put(WatchConnectionCollectLogColumns.CLEAR_APP_PAIRING_FLAG, logInfo.mClearAppPairingFlag);
		values.put(WatchConnectionCollectLogColumns.BLE_WATCH_MODEL, logInfo.mBLEWatchModel);
		values.put(WatchConnectionCollectLogColumns.BLE_CONNECT_TYPE, logInfo.mBLEConnectType);
		values.put(WatchConnectionCollectLogColumns.BLE_DISCONNECTED_STATE, logInfo.mBLEDisconnectedState);
		values.put(WatchConnectionCollectLogColumns.BLE_CONNECTION_TIME, logInfo.mBLEConnectionTime);
		values.put(WatchConnectionCollectLogColumns.BLE_DISCONNECTED_REASON, logInfo.mBLEDisconnectedReason);
		values.put(WatchConnectionCollectLogColumns.BLE_RSSI0, logInfo.mBLERssi0);
		values.put(WatchConnectionCollectLogColumns.BLE_RSSI1, logInfo.mBLERssi1);
		values.put(WatchConnectionCollectLogColumns.BLE_RSSI2, logInfo.mBLERssi2);
		values.put(WatchConnectionCollectLogColumns.BLE_RSSI3, logInfo.mBLERssi3);

		values.put(WatchConnectionCollectLogColumns.AIR_DATA_RESULT, logInfo.mAirDataResult);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_WATCH_VERSION, logInfo.mAirDataWatchVersion);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_APP_VERSION, logInfo.mAirDataAppVersion);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_CATEGORIES, logInfo.mAirDataCategories);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_BATTERY_LEVEL, logInfo.mAirDataBatteryLevel);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_TEMPERATURE, logInfo.mAirDataTemperature);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_FLASH_STATUS, logInfo.mAirDataFlashStatus);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_START_STATE_REASON, logInfo.mAirDataStartStateReason);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_MTU_SIZE, logInfo.mAirDataMtuSize);
		values.put(WatchConnectionCollectLogColumns.AIR_DATA_RESTART_SECTOR_COUNT, logInfo.mAirDataRestartSectorCount);

		long id = db.insert(WatchConnectionCollectLogColumns.TABLE_NAME, null, values);
		Log.d(Log.Tag.FILE, "insertWatchConnectionCollectLog id=" + id);

		return id;
	}

	/**
	 * Check whether there is a log older than the threshold time.
	 *
	 * @param aThresholdTime log time threshold time
	 * @return false if the log list is empty or no log is older than the threshold
	 */
	public boolean hasWatchConnectionCollectLogToSend(final long aThresholdTime) {

		SQLiteDatabase db = getReadableDatabase();
		// Strict less-than on collect time, the same comparison that
		// deleteWatchConnectionCollectLogExpired uses, so a row at exactly the threshold does not
		// count.
		String where = WatchConnectionCollectLogColumns.COLLECT_TIME_MILLIS + "<?";
		String args[] = { String.valueOf(aThresholdTime) };
		Cursor cursor = db.query(WatchConnectionCollectLogColumns.TABLE_NAME, null, where, args, null, null, null);
		boolean result;
		try {
			result = cursor.moveToFirst();
		} finally {
			cursor.close();
		}

		Log.d(Log.Tag.FILE, "hasWatchConnectionCollectLogToSend aThresholdTime=" + aThresholdTime + ". ret=" + result);

		return result;
	}

	/**
	 * Get log list.
	 *
	 * @return log list.
	 */
	@NonNull
	public List<WatchConnectionCollectLogInfo> getWatchConnectionCollectLogList() {
		List<WatchConnectionCollectLogInfo> logList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(WatchConnectionCollectLogColumns.TABLE_NAME, null, null, null, null, null, null);

		try {
			int index0 = cursor.getColumnIndex(WatchConnectionCollectLogColumns._ID);
			int index1 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.WATCH_ID);
			int index2 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.COLLECT_TIME_MILLIS);

			int index3 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.CITY_NO);
			int index4 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.DEVICE_BRAND);
			int index5 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.DEVICE_MANUFACTURER);
			int index6 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.DEVICE_MODEL);
			int index7 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.OS_VERSION);
			int index8 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.APP_NAME);
			int index9 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.APP_VERSION);

			int index10 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.SIM_OPERATOR);
			int index11 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.NETWORK_TYPE);
			int index12 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.CONNECTION_TYPE);
			int index13 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.WIFI_LINK_SPEED);
			int index14 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIRPLANE_MODE);
			int index15 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.WIFI_STATE);
			int index16 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.LOG_TYPE);

			int index17 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BATTERY_LEVEL);
			int index18 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.IS_BATTERY_CHARGING);
			int index19 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.CLEAR_OS_PAIRING_FLAG);
			int index20 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.APP_STATE);
			int index21 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.CLEAR_APP_PAIRING_FLAG);

			int index22 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_WATCH_MODEL);
			int index23 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_CONNECT_TYPE);
			int index24 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_DISCONNECTED_STATE);
			int index25 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_CONNECTION_TIME);
			int index26 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_DISCONNECTED_REASON);
			int index27 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_RSSI0);
			int index28 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_RSSI1);
			int index29 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_RSSI2);
			int index30 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.BLE_RSSI3);

			int index31 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_RESULT);
			int index32 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_WATCH_VERSION);
			int index33 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_APP_VERSION);
			int index34 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_CATEGORIES);
			int index35 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_BATTERY_LEVEL);
			int index36 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_TEMPERATURE);
			int index37 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_FLASH_STATUS);
			int index38 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_START_STATE_REASON);
			int index39 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_MTU_SIZE);
			int index40 = cursor.getColumnIndex(WatchConnectionCollectLogColumns.AIR_DATA_RESTART_SECTOR_COUNT);

			while (cursor.moveToNext()) {
				WatchConnectionCollectLogInfo info = new WatchConnectionCollectLogInfo();

				info.mId = cursor.getLong(index0);
				info.mWatchId = cursor.getString(index1);
				// The collect time is set through setCollectTime, while every other field is
				// assigned directly.
				info.setCollectTime(cursor.getLong(index2));

				info.mCityNo = cursor.getString(index3);
				info.mDeviceBrand = cursor.getString(index4);
				info.mDeviceManufacturer = cursor.getString(index5);
				info.mDeviceModel = cursor.getString(index6);
				info.mOSVersion = cursor.getString(index7);
				info.mAppName = cursor.getString(index8);
				info.mAppVersion = cursor.getString(index9);
				info.mSimOperator = cursor.getString(index10);
				info.mNetworkType = cursor.getString(index11);
				info.mConnectionType = cursor.getString(index12);
				info.mWiFiLinkSpeed = cursor.getString(index13);
				info.mAirplaneMode = cursor.getString(index14);
				info.mWiFiState = cursor.getString(index15);
				info.mLogType = cursor.getString(index16);
				info.mBatteryLevel = cursor.getString(index17);
				info.mIsBatteryCharging = cursor.getString(index18);
				info.mClearOSPairingFlag = cursor.getString(index19);
				info.mAppState = cursor.getString(index20);
				info.mClearAppPairingFlag = cursor.getString(index21);
				info.mBLEWatchModel = cursor.getString(index22);
				info.mBLEConnectType = cursor.getString(index23);
				info.mBLEDisconnectedState = cursor.getString(index24);
				info.mBLEConnectionTime = cursor.getString(index25);
				info.mBLEDisconnectedReason = cursor.getString(index26);
				info.mBLERssi0 = cursor.getString(index27);
				info.mBLERssi1 = cursor.getString(index28);
				info.mBLERssi2 = cursor.getString(index29);
				info.mBLERssi3 = cursor.getString(index30);
				info.mAirDataResult = cursor.getString(index31);
				info.mAirDataWatchVersion = cursor.getString(index32);
				info.mAirDataAppVersion = cursor.getString(index33);
				info.mAirDataCategories = cursor.getString(index34);
				info.mAirDataBatteryLevel = cursor.getString(index35);
				info.mAirDataTemperature = cursor.getString(index36);
				info.mAirDataFlashStatus = cursor.getString(index37);
				info.mAirDataStartStateReason = cursor.getString(index38);
				info.mAirDataMtuSize = cursor.getString(index39);
				info.mAirDataRestartSectorCount = cursor.getString(index40);

				logList.add(info);
			}
		} finally {
			cursor.close();
		}

		return logList;
	}

	/**
	 * Delete log.
	 *
	 * @param id the ID of log to delete
	 */
	public void deleteWatchConnectionCollectLog(final long id) {
		SQLiteDatabase db = getWritableDatabase();

		String where = WatchConnectionCollectLogColumns._ID + "=?";
		String[] args = { String.valueOf(id) };

		int deletedCount = db.delete(WatchConnectionCollectLogColumns.TABLE_NAME, where , args);
		Log.d(Log.Tag.FILE, "deleteWatchConnectionCollectLog id=" + id + " => deleted rows=" + deletedCount);
	}

	/**
	 * Delete log expired.
	 *
	 * @param aExpireTime log time
	 */
	public void deleteWatchConnectionCollectLogExpired(final long aExpireTime) {
		SQLiteDatabase db = getWritableDatabase();

		// Rows whose collect time is strictly before the given time are deleted. For example,
		// expire time 1000 removes 999 and keeps 1000.
		String where = WatchConnectionCollectLogColumns.COLLECT_TIME_MILLIS + "<?";
		String[] args = { String.valueOf(aExpireTime) };

		int deletedCount = db.delete(WatchConnectionCollectLogColumns.TABLE_NAME, where , args);
		Log.d(Log.Tag.FILE, "deleteWatchConnectionCollectLogExpired aExpireTime=" + aExpireTime + " => deleted rows=" + deletedCount);
	}

	//--------------------------------------------------------------------------------------------
	// LocationResult DB.
	//--------------------------------------------------------------------------------------------
	/**
	 * Get the latest LocationResultInfo.
	 *
	 * @param aDeviceAddress device address of the watch.
	 * @param aEvent event type, or -1 for any event.
	 * @return LocationResultInfo in DB, or {@code null} if it does not exist.
	 */
	public LocationAndHeightManager.LocationResultInfo getLastLocationResultInfo(final String aDeviceAddress, final int aEvent) {

		SQLiteDatabase db = getReadableDatabase();
		String where = LocationResultHistoryColumns.DEVICE_ADDRESS + "=?";
		String args[] = { aDeviceAddress };
		// An event of -1 leaves out the event filter and matches every event for the address.
		if (aEvent != -1) {
			where += " AND " + LocationResultHistoryColumns.EVENT + "=?";
			args = new String[] { aDeviceAddress, String.valueOf(aEvent) };
		}

		// The newest timestamp comes first, so moveToFirst below reads the latest result. Only
		// that one row is turned into an object.
		Cursor cursor = db.query(LocationResultHistoryColumns.TABLE_NAME, null, where, args, null, null, LocationResultHistoryColumns.TIMESTAMP + " DESC");

		try {
			int index0 = cursor.getColumnIndex(LocationResultHistoryColumns.DEVICE_ADDRESS);
			int index1 = cursor.getColumnIndex(LocationResultHistoryColumns.TIMESTAMP);
			int index2 = cursor.getColumnIndex(LocationResultHistoryColumns.EVENT);
			int index3 = cursor.getColumnIndex(LocationResultHistoryColumns.LATITUDE);
			int index4 = cursor.getColumnIndex(LocationResultHistoryColumns.LONGITUDE);
			int index5 = cursor.getColumnIndex(LocationResultHistoryColumns.ALTITUDE);
			int index6 = cursor.getColumnIndex(LocationResultHistoryColumns.GEOID_HEIGHT);
			int index7 = cursor.getColumnIndex(LocationResultHistoryColumns.ACCURACY);
			int index8 = cursor.getColumnIndex(LocationResultHistoryColumns.VERTICAL_ACCURACY);
			int index9 = cursor.getColumnIndex(LocationResultHistoryColumns.PROVIDER);
			int index10 = cursor.getColumnIndex(LocationResultHistoryColumns.REQUEST_TIME_LIST);
			int index11 = cursor.getColumnIndex(LocationResultHistoryColumns.SEQUENCE_PATH);
			int index12 = cursor.getColumnIndex(LocationResultHistoryColumns.ERROR_MESSAGE);
			int index13 = cursor.getColumnIndex(LocationResultHistoryColumns.WATCH_RESULT);

			if (cursor.moveToFirst()) {
				String deviceAddress = cursor.getString(index0);
				long timestamp = cursor.getLong(index1);
				int event = cursor.getInt(index2);
				// NULL coordinate and accuracy columns become NaN, the reverse of
				// insertLocationResultInfo storing NaN as NULL.
				double latitude = !cursor.isNull(index3) ? cursor.getDouble(index3) : Double.NaN;
				double longitude = !cursor.isNull(index4) ? cursor.getDouble(index4) : Double.NaN;
				double altitude = !cursor.isNull(index5) ? cursor.getDouble(index5) : Double.NaN;
				double geoidHeight = !cursor.isNull(index6) ? cursor.getDouble(index6) : Double.NaN;
				float accuracy = !cursor.isNull(index7) ? cursor.getFloat(index7) : Float.NaN;
				float verticalAccuracy = !cursor.isNull(index8) ? cursor.getFloat(index8) : Float.NaN;
				String provider = cursor.getString(index9);
				String requestTimeStr = cursor.getString(index10);
				String[] requestTimeArray = null;
				if (requestTimeStr == null) {
					requestTimeArray = new String[0];
				} else {
					requestTimeArray = TextUtils.split(requestTimeStr, LocationResultHistoryColumns.LIST_SEPARATOR);
				}
				String sequencePath = cursor.getString(index11);
				String errorMessage = cursor.getString(index12);
				// A NULL watch result reads as -1. This covers rows written before the column
				// existed.
				int watchResult = cursor.isNull(index13) ? -1 : cursor.getInt(index13);

				LocationAndHeightManager.LocationResultInfo info = new LocationAndHeightManager.LocationResultInfo();
				info.mDeviceAddress = deviceAddress;
				// The stored milliseconds come from the calendar's getTimeInMillis and are turned
				// back into a calendar by TimeCorrectInfo.getCommonCalendarUTC.
				info.mCalendar = TimeCorrectInfo.getCommonCalendarUTC(timestamp);
				info.mEvent = event;
				info.mLatitude = latitude;
				info.mLongitude = longitude;
				info.mAltitude = altitude;
				info.mGeoidHeight = geoidHeight;
				info.mAccuracy = accuracy;
				info.mVerticalAccuracy = verticalAccuracy;
				info.mProvider = provider;
				info.mRequestTimeList = new ArrayList<>();
				for (String str : requestTimeArray) {
					// Request times are comma-joined longs. An entry that does not parse is logged
					// and dropped while the rest still load. For example, 100,x,300 gives [100,
					// 300].
					try {
						info.mRequestTimeList.add(Long.valueOf(str));
					} catch (NumberFormatException e) {
						Log.w(Log.Tag.FILE, "catch:", e);
					}
				}
				info.mSequencePath = sequencePath;
				info.mErrorMessage = errorMessage;
				info.mWatchResult = watchResult;

				return info;
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Get LocationResultInfo list.
	 *
	 * @param aDeviceAddress device address of the watch.
	 * @return LocationResultInfo list
	 */
	public List<LocationAndHeightManager.LocationResultInfo> getLocationResultInfoList(final String aDeviceAddress) {
		List<LocationAndHeightManager.LocationResultInfo> infoList = new ArrayList<>();

		SQLiteDatabase db = getReadableDatabase();
		String where = LocationResultHistoryColumns.DEVICE_ADDRESS + "=?";
		String args[] = { aDeviceAddress };
		// Results come back oldest first here, unlike getLastLocationResultInfo.
		Cursor cursor = db.query(LocationResultHistoryColumns.TABLE_NAME, null, where, args, null, null, LocationResultHistoryColumns.TIMESTAMP + " ASC");

		try{
			int index0 = cursor.getColumnIndex(LocationResultHistoryColumns.DEVICE_ADDRESS);
			int index1 = cursor.getColumnIndex(LocationResultHistoryColumns.TIMESTAMP);
			int index2 = cursor.getColumnIndex(LocationResultHistoryColumns.EVENT);
			int index3 = cursor.getColumnIndex(LocationResultHistoryColumns.LATITUDE);
			int index4 = cursor.getColumnIndex(LocationResultHistoryColumns.LONGITUDE);
			int index5 = cursor.getColumnIndex(LocationResultHistoryColumns.ALTITUDE);
			int index6 = cursor.getColumnIndex(LocationResultHistoryColumns.GEOID_HEIGHT);
			int index7 = cursor.getColumnIndex(LocationResultHistoryColumns.ACCURACY);
			int index8 = cursor.getColumnIndex(LocationResultHistoryColumns.VERTICAL_ACCURACY);
			int index9 = cursor.getColumnIndex(LocationResultHistoryColumns.PROVIDER);
			int index10 = cursor.getColumnIndex(LocationResultHistoryColumns.REQUEST_TIME_LIST);
			int index11 = cursor.getColumnIndex(LocationResultHistoryColumns.SEQUENCE_PATH);
			int index12 = cursor.getColumnIndex(LocationResultHistoryColumns.ERROR_MESSAGE);
			int index13 = cursor.getColumnIndex(LocationResultHistoryColumns.WATCH_RESULT);

			while (cursor.moveToNext()) {
				String deviceAddress = cursor.getString(index0);
				long timestamp = cursor.getLong(index1);
				int event = cursor.getInt(index2);
				double latitude = !cursor.isNull(index3) ? cursor.getDouble(index3) : Double.NaN;
				double longitude = !cursor.isNull(index4) ? cursor.getDouble(index4) : Double.NaN;
				double altitude = !cursor.isNull(index5) ? cursor.getDouble(index5) : Double.NaN;
				double geoidHeight = !cursor.isNull(index6) ? cursor.getDouble(index6) : Double.NaN;
				float accuracy = !cursor.isNull(index7) ? cursor.getFloat(index7) : Float.NaN;
				float verticalAccuracy = !cursor.isNull(index8) ? cursor.getFloat(index8) : Float.NaN;
				String provider = cursor.getString(index9);
				String requestTimeStr = cursor.getString(index10);
				String[] requestTimeArray = null;
				if (requestTimeStr == null) {
					requestTimeArray = new String[0];
				} else {
					requestTimeArray = TextUtils.split(requestTimeStr, LocationResultHistoryColumns.LIST_SEPARATOR);
				}
				String sequencePath = cursor.getString(index11);
				String errorMessage = cursor.getString(index12);
				int watchResult = cursor.isNull(index13) ? -1 : cursor.getInt(index13);

				LocationAndHeightManager.LocationResultInfo info = new LocationAndHeightManager.LocationResultInfo();
				info.mDeviceAddress = deviceAddress;
				info.mCalendar = TimeCorrectInfo.getCommonCalendarUTC(timestamp);
				info.mEvent = event;
				info.mLatitude = latitude;
				info.mLongitude = longitude;
				info.mAltitude = altitude;
				info.mGeoidHeight = geoidHeight;
				info.mAccuracy = accuracy;
				info.mVerticalAccuracy = verticalAccuracy;
				info.mProvider = provider;
				info.mRequestTimeList = new ArrayList<>();
				for (String str : requestTimeArray) {
					try {
						info.mRequestTimeList.add(Long.valueOf(str));
					} catch (NumberFormatException e) {
						Log.w(Log.Tag.FILE, "catch:", e);
					}
				}
				info.mSequencePath = sequencePath;
				info.mErrorMessage = errorMessage;
				info.mWatchResult = watchResult;

				infoList.add(info);

				Log.d(Log.Tag.OTHER, "getLocationResultInfoList " + info);
			}
		} finally {
			cursor.close();
		}

		return infoList;
	}

	/**
	 * Add LocationResultInfo.
	 *
	 * @param aInfo LocationResultInfo.
	 */
	public void insertLocationResultInfo(final LocationAndHeightManager.LocationResultInfo aInfo) {
		Log.d(Log.Tag.FILE, "insertLocationResultInfo info=" + aInfo);

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LocationResultHistoryColumns.DEVICE_ADDRESS, aInfo.mDeviceAddress);
		// The calendar's milliseconds become the timestamp. updateLocationResultInfo later uses
		// it, together with the address and event, to find this row.
		values.put(LocationResultHistoryColumns.TIMESTAMP, aInfo.mCalendar.getTimeInMillis());
		values.put(LocationResultHistoryColumns.EVENT, aInfo.mEvent);
		// NaN values are stored as NULL, so the readers can turn them back into NaN.
		values.put(LocationResultHistoryColumns.LATITUDE, !Double.isNaN(aInfo.mLatitude) ? aInfo.mLatitude : null);
		values.put(LocationResultHistoryColumns.LONGITUDE, !Double.isNaN(aInfo.mLongitude) ? aInfo.mLongitude : null);
		values.put(LocationResultHistoryColumns.ALTITUDE, !Double.isNaN(aInfo.mAltitude) ? aInfo.mAltitude : null);
		values.put(LocationResultHistoryColumns.GEOID_HEIGHT, !Double.isNaN(aInfo.mGeoidHeight) ? aInfo.mGeoidHeight : null);
		values.put(LocationResultHistoryColumns.ACCURACY, !Float.isNaN(aInfo.mAccuracy) ? aInfo.mAccuracy : null);
		values.put(LocationResultHistoryColumns.VERTICAL_ACCURACY, !Float.isNaN(aInfo.mVerticalAccuracy) ? aInfo.mVerticalAccuracy : null);
		values.put(LocationResultHistoryColumns.PROVIDER, aInfo.mProvider);
		values.put(LocationResultHistoryColumns.REQUEST_TIME_LIST, TextUtils.join(LocationResultHistoryColumns.LIST_SEPARATOR, aInfo.mRequestTimeList));
		values.put(LocationResultHistoryColumns.SEQUENCE_PATH, aInfo.mSequencePath);
		values.put(LocationResultHistoryColumns.ERROR_MESSAGE, aInfo.mErrorMessage);
		values.put(LocationResultHistoryColumns.WATCH_RESULT, aInfo.mWatchResult);

		db.insert(LocationResultHistoryColumns.TABLE_NAME, null, values);
	}

	/**
	 * Update LocationResultInfo.
	 *
	 * @param aInfo LocationResultInfo.
	 */
	public void updateLocationResultInfo(final LocationAndHeightManager.LocationResultInfo aInfo) {
		Log.d(Log.Tag.FILE, "updateLocationResultInfo info=" + aInfo);

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();

		// Address, timestamp in milliseconds and event together identify the row written by
		// insertLocationResultInfo.
		String where = LocationResultHistoryColumns.DEVICE_ADDRESS + "=? AND " + LocationResultHistoryColumns.TIMESTAMP + "=? AND " + LocationResultHistoryColumns.EVENT + "=?";
		String[] args = new String[] {
			aInfo.mDeviceAddress,
			String.valueOf(aInfo.mCalendar.getTimeInMillis()),
			String.valueOf(aInfo.mEvent), };

		// NaN fields are left out instead of being written as NULL, so a partial update keeps the
		// coordinates already stored. For example, latitude NaN with longitude 2.5 updates only
		// the longitude.
		if (!Double.isNaN(aInfo.mLatitude)) {
			values.put(LocationResultHistoryColumns.LATITUDE, aInfo.mLatitude);
		}
		if (!Double.isNaN(aInfo.mLongitude)) {
			values.put(LocationResultHistoryColumns.LONGITUDE, aInfo.mLongitude);
		}
		if (!Double.isNaN(aInfo.mAltitude)) {
			values.put(LocationResultHistoryColumns.ALTITUDE, aInfo.mAltitude);
		}
		if (!Double.isNaN(aInfo.mGeoidHeight)) {
			values.put(LocationResultHistoryColumns.GEOID_HEIGHT, aInfo.mGeoidHeight);
		}
		if (!Float.isNaN(aInfo.mAccuracy)) {
			values.put(LocationResultHistoryColumns.ACCURACY, aInfo.mAccuracy);
		}
		if (!Float.isNaN(aInfo.mVerticalAccuracy)) {
			values.put(LocationResultHistoryColumns.VERTICAL_ACCURACY, aInfo.mVerticalAccuracy);
		}
		// The text fields and the watch result are always written, so a null provider passed here
		// clears the stored one.
		values.put(LocationResultHistoryColumns.PROVIDER, aInfo.mProvider);
		values.put(LocationResultHistoryColumns.REQUEST_TIME_LIST, TextUtils.join(LocationResultHistoryColumns.LIST_SEPARATOR, aInfo.mRequestTimeList));
		values.put(LocationResultHistoryColumns.SEQUENCE_PATH, aInfo.mSequencePath);
		values.put(LocationResultHistoryColumns.ERROR_MESSAGE, aInfo.mErrorMessage);
		values.put(LocationResultHistoryColumns.WATCH_RESULT, aInfo.mWatchResult);

		// When no row matches, nothing changes; this method never inserts.
		db.update(LocationResultHistoryColumns.TABLE_NAME, values, where, args);
	}

	/**
	 * Delete all LocationResultInfo.
	 *
	 * @param aDeviceAddress device address of the watch.
	 */
	public void deleteAllLocationResultInfo(final String aDeviceAddress) {
		SQLiteDatabase db = getWritableDatabase();

		String where = LocationResultHistoryColumns.DEVICE_ADDRESS + "=?";
		String[] args = { aDeviceAddress };

		int deleted = db.delete(LocationResultHistoryColumns.TABLE_NAME, where, args);

		Log.d(Log.Tag.FILE, "deleteAllLocationResultInfo deleted address=" + aDeviceAddress + ", rows=" + deleted);
	}

	/**
	 * Delete all LocationResultInfo.
	 *
	 * @param aDeviceAddress	device address of the watch.
	 * @param aEvent			event type
	 */
	public void deleteAllLocationResultInfo(final String aDeviceAddress, final int aEvent) {
		SQLiteDatabase db = getWritableDatabase();

		String where = LocationResultHistoryColumns.DEVICE_ADDRESS + "=? AND " + LocationResultHistoryColumns.EVENT + "=?";
		// Only rows for this address and event are removed; other events of the same watch stay.
		String[] args = { aDeviceAddress, String.valueOf(aEvent)};

		int deleted = db.delete(LocationResultHistoryColumns.TABLE_NAME, where, args);

		Log.d(Log.Tag.FILE, "deleteAllLocationResultInfo deleted address=" + aDeviceAddress + ", rows=" + deleted);
	}

	//--------------------------------------------------------------------------------------------
	// LocationResultDBOnWriteWatch database.
	//--------------------------------------------------------------------------------------------
	/**
	 * Get LocationResultInfoOnWriteWatch.
	 *
	 * @param aDeviceAddress	device address of the watch.
	 * @param aEvent			event type
	 * @return LocationResultInfo, or {@code null} if it does not exist.
	 */
	public LocationAndHeightManager.LocationResultInfo getLocationResultInfoOnWriteWatch(final String aDeviceAddress, final int aEvent) {
		SQLiteDatabase db = getReadableDatabase();

		String where = LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS + "=? AND " + LocationResultHistoryOnWriteWatchColumns.EVENT + "=?";
		String args[] = { aDeviceAddress, String.valueOf(aEvent) };

		// Newest first. The upsert keeps one row per address and event, so this ordering matters
		// only if more than one row exists.
		Cursor cursor = db.query(LocationResultHistoryOnWriteWatchColumns.TABLE_NAME, null, where, args, null, null, LocationResultHistoryOnWriteWatchColumns.TIMESTAMP + " DESC");

		try {
			int index0 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS);
			int index1 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.TIMESTAMP);
			int index2 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.EVENT);
			int index3 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.LATITUDE);
			int index4 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.LONGITUDE);
			int index5 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.ALTITUDE);
			int index6 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.GEOID_HEIGHT);
			int index7 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.ACCURACY);
			int index8 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.VERTICAL_ACCURACY);
			int index9 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.PROVIDER);
			int index10 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.REQUEST_TIME_LIST);
			int index11 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.SEQUENCE_PATH);
			int index12 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.ERROR_MESSAGE);
			int index13 = cursor.getColumnIndex(LocationResultHistoryOnWriteWatchColumns.WATCH_RESULT);

			if (cursor.moveToFirst()) {
				String deviceAddress = cursor.getString(index0);
				long timestamp = cursor.getLong(index1);
				int event = cursor.getInt(index2);
				double latitude = cursor.getDouble(index3);
				double longitude = cursor.getDouble(index4);
				double altitude = cursor.getDouble(index5);
				double geoidHeight = cursor.getDouble(index6);
				float accuracy = cursor.getFloat(index7);
				float verticalAccuracy = cursor.getFloat(index8);
				String provider = cursor.getString(index9);
				String requestTimeStr = cursor.getString(index10);
				String[] requestTimeArray = null;
				if (requestTimeStr == null) {
					requestTimeArray = new String[0];
				} else {
					requestTimeArray = TextUtils.split(requestTimeStr, LocationResultHistoryOnWriteWatchColumns.LIST_SEPARATOR);
				}
				String sequencePath = cursor.getString(index11);
				String errorMessage = cursor.getString(index12);
				int watchResult = cursor.isNull(index13) ? -1 : cursor.getInt(index13);

				LocationAndHeightManager.LocationResultInfo info = new LocationAndHeightManager.LocationResultInfo();
				info.mDeviceAddress = deviceAddress;
				info.mCalendar = TimeCorrectInfo.getCommonCalendarUTC(timestamp);
				info.mEvent = event;
				info.mLatitude = latitude;
				info.mLongitude = longitude;
				info.mAltitude = altitude;
				info.mGeoidHeight = geoidHeight;
				info.mAccuracy = accuracy;
				info.mVerticalAccuracy = verticalAccuracy;
				info.mProvider = provider;
				info.mRequestTimeList = new ArrayList<>();
				for (String str : requestTimeArray) {
					try {
						info.mRequestTimeList.add(Long.valueOf(str));
					} catch (NumberFormatException e) {
						Log.w(Log.Tag.FILE, "catch:", e);
					}
				}
				info.mSequencePath = sequencePath;
				info.mErrorMessage = errorMessage;
				info.mWatchResult = watchResult;

				return info;
			}
		} finally {
			cursor.close();
		}
		return null;
	}
	/**
	 * Add or update LocationResultInfoOnWriteWatch.
	 *
	 * @param info LocationResultInfo
	 */
	public void insertOrUpdateLocationResultInfoOnWriteWatch(final LocationAndHeightManager.LocationResultInfo info) {
		Log.d(Log.Tag.FILE, "insertLocationResultInfoOnWriteWatch info=" + info);

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS, info.mDeviceAddress);
		values.put(LocationResultHistoryOnWriteWatchColumns.TIMESTAMP, info.mCalendar.getTimeInMillis());
		values.put(LocationResultHistoryOnWriteWatchColumns.EVENT, info.mEvent);
		values.put(LocationResultHistoryOnWriteWatchColumns.LATITUDE, info.mLatitude);
		values.put(LocationResultHistoryOnWriteWatchColumns.LONGITUDE, info.mLongitude);
		values.put(LocationResultHistoryOnWriteWatchColumns.ALTITUDE, info.mAltitude);
		values.put(LocationResultHistoryOnWriteWatchColumns.GEOID_HEIGHT, info.mGeoidHeight);
		values.put(LocationResultHistoryOnWriteWatchColumns.ACCURACY, info.mAccuracy);
		values.put(LocationResultHistoryOnWriteWatchColumns.VERTICAL_ACCURACY, info.mVerticalAccuracy);
		values.put(LocationResultHistoryOnWriteWatchColumns.PROVIDER, info.mProvider);
		values.put(LocationResultHistoryOnWriteWatchColumns.REQUEST_TIME_LIST, TextUtils.join(LocationResultHistoryOnWriteWatchColumns.LIST_SEPARATOR, info.mRequestTimeList));
		values.put(LocationResultHistoryOnWriteWatchColumns.SEQUENCE_PATH, info.mSequencePath);
		values.put(LocationResultHistoryOnWriteWatchColumns.ERROR_MESSAGE, info.mErrorMessage);
		values.put(LocationResultHistoryOnWriteWatchColumns.WATCH_RESULT, info.mWatchResult);

		// Keyed by address and event, so each event keeps only its latest written result, with
		// timestamp and every other field replaced.
		String where = LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS + "=? AND " + LocationResultHistoryOnWriteWatchColumns.EVENT + "=?";
		String args[] = { info.mDeviceAddress, String.valueOf(info.mEvent) };

		int rows = db.update(LocationResultHistoryOnWriteWatchColumns.TABLE_NAME, values, where, args);
		if (rows == 0) {
			db.insert(LocationResultHistoryOnWriteWatchColumns.TABLE_NAME, null, values);
		}
	}

	/**
	 * Delete LocationResultInfoOnWriteWatch.
	 *
	 * @param aDeviceAddress	device address
	 * @param aEvent			event type, or -1 for all events
	 */
	public void deleteLocationResultInfoOnWriteWatch(final String aDeviceAddress, final int aEvent) {
		SQLiteDatabase db = getWritableDatabase();

		String where = LocationResultHistoryOnWriteWatchColumns.DEVICE_ADDRESS + "=?";
		String args[] = { aDeviceAddress };

		// An event of -1 removes the rows for every event of the address.
		if (aEvent != -1) {
			where += " AND " + LocationResultHistoryOnWriteWatchColumns.EVENT + "=?";
			args = new String[] { aDeviceAddress, String.valueOf(aEvent) };
		}

		int deleted = db.delete(LocationResultHistoryOnWriteWatchColumns.TABLE_NAME, where, args);

		Log.d(Log.Tag.FILE, "deleteLocationResultInfoOnWriteWatch deleted address=" + aDeviceAddress + ", event="+ aEvent + ", rows=" + deleted);
	}

	//--------------------------------------------------------------------------------------------
	// Log history DB.
	//--------------------------------------------------------------------------------------------
	/**
	 * Add log.
	 * @param aType log type
	 * @param aMessage log message to append
	 */
	public void insertLog(final int aType, final String aMessage) {
		Log.d(Log.Tag.FILE, "insertLog type=" + aType + ", message=" + aMessage);

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LogHistoryColumns.TYPE, aType);
		values.put(LogHistoryColumns.MESSAGE, aMessage);

		// Rows are never pruned here. getLogList reads only the newest 100 of a type.
		db.insert(LogHistoryColumns.TABLE_NAME, null, values);
	}

	/**
	 * Get message list (latest 100 entries, newest first).
	 * @param aType log type
	 * @return message list or empty list if no log.
	 */
	public List<String> getLogList(final int aType) {
		List<String> list = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();

		String where = LogHistoryColumns.TYPE + "=?";
		String[] args = new String[] { String.valueOf(aType) };
		Cursor cursor = null;
		try {
			// Highest ids first, capped at 100. Autoincrement ids grow with each insert, so this
			// returns the 100 most recently inserted messages of the type, newest first.
			cursor = db.query(LogHistoryColumns.TABLE_NAME, null, where, args, null, null, LogHistoryColumns._ID + " desc", "100");
			int index0 = cursor.getColumnIndex(LogHistoryColumns.MESSAGE);
			while (cursor.moveToNext()) {
				String message = cursor.getString(index0);
				list.add(message);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Log table columns.
	 */
	private static final class LogHistoryColumns implements BaseColumns {
		/**
		 * Table behind insertLog and getLogList; rows are filtered by TYPE.
		 */
		public static final String TABLE_NAME = "log_history";

		/**
		 * Log type int, such as LOG_TYPE_CEP_ACCESS or LOG_TYPE_SCHEDULE_TIMER.
		 */
		public static final String TYPE = "type";

		/**
		 * Free-text message; the only column getLogList returns.
		 */
		public static final String MESSAGE = "message";
	}

	//--------------------------------------------------------------------------------------------
	// Send schedule-timer log DB.
	//--------------------------------------------------------------------------------------------
	/**
	 * ScheduleTimerSendLogColumns.
	 */
	private static final class ScheduleTimerSendLogColumns implements BaseColumns {
		/** Table name. */
		public static final String TABLE_NAME = "schedule_timer_send_log";

		/** Table column name. Device address string. */
		public static final String DEVICE_ADDRESS = "device_address";

		/** Table column name. Send time. */
		public static final String TIMESTAMP = "timestamp";

		/** Table column name. Schedule title. */
		public static final String TITLE = "title";

		/** Table column name. Schedule start time. */
		public static final String START_TIME = "start_time";

		/** Table column name. Schedule end time. */
		public static final String END_TIME = "end_time";

		/** Table column name. Number of other schedules at the same time. */
		public static final String OTHER_SAME_SCHEDULE_COUNT = "other_same_schedule_count";

		/** Table column name. Time zone. */
		public static final String TIME_ZONE = "time_zone";
	}

	/**
	 * Add or update ScheduleTimerSendLog data.
	 *
	 * @param aLogInfo ScheduleTimerSendLog data
	 */
	public void insertOrUpdateScheduleTimerSendLog(final ScheduleTimerServer.ScheduleTimerSendLog aLogInfo) {
		Log.d(Log.Tag.FILE, "insertOrUpdateScheduleTimerSendLog device=" + aLogInfo.getDeviceAddress());

		SQLiteDatabase db = getWritableDatabase();

		// delete old data.
		String where = ScheduleTimerSendLogColumns.DEVICE_ADDRESS + "=?";
		String args[] = { aLogInfo.getDeviceAddress() };
		// The stored send is replaced, not merged: every earlier row for the address is deleted
		// before the new send is written, so each watch keeps only its latest send.
		db.delete(ScheduleTimerSendLogColumns.TABLE_NAME, where, args);

		// An empty event list still writes one row holding only address and timestamp.
		// getScheduleTimerSendLog can then return the send time with no events instead of null.
		if (aLogInfo.getEventInfoList().isEmpty()) {
			ContentValues values = new ContentValues();

			values.put(ScheduleTimerSendLogColumns.DEVICE_ADDRESS, aLogInfo.getDeviceAddress());
			values.put(ScheduleTimerSendLogColumns.TIMESTAMP, aLogInfo.getTimestamp());
			db.insert(ScheduleTimerSendLogColumns.TABLE_NAME, null, values);
		} else {
			// One row per event, each repeating the send's address and timestamp.
			for (ScheduleTimerServer.EventInfo eventInfo : aLogInfo.getEventInfoList()) {
				ContentValues values = new ContentValues();

				values.put(ScheduleTimerSendLogColumns.DEVICE_ADDRESS, aLogInfo.getDeviceAddress());
				values.put(ScheduleTimerSendLogColumns.TIMESTAMP, aLogInfo.getTimestamp());
				values.put(ScheduleTimerSendLogColumns.TITLE, eventInfo.getTitle());
				values.put(ScheduleTimerSendLogColumns.START_TIME, eventInfo.getStartTime());
				values.put(ScheduleTimerSendLogColumns.END_TIME, eventInfo.getEndTime());
				values.put(ScheduleTimerSendLogColumns.OTHER_SAME_SCHEDULE_COUNT, eventInfo.getOtherSameScheduleCount());
				values.put(ScheduleTimerSendLogColumns.TIME_ZONE, eventInfo.getTimeZone());

				db.insert(ScheduleTimerSendLogColumns.TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * Get ScheduleTimerSendLog data.
	 *
	 * @param aDeviceAddress Address of Paired watch
	 * @return ScheduleTimerSendLog data
	 */
	public ScheduleTimerServer.ScheduleTimerSendLog getScheduleTimerSendLog(final String aDeviceAddress) {
		ScheduleTimerServer.ScheduleTimerSendLog logInfo = null;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try {
			String where = ScheduleTimerSendLogColumns.DEVICE_ADDRESS + "=?";
			String args[] = { aDeviceAddress };
			cursor = db.query(ScheduleTimerSendLogColumns.TABLE_NAME, null, where, args, null, null, null);

			int columnTimestamp = cursor.getColumnIndex(ScheduleTimerSendLogColumns.TIMESTAMP);
			int columnTitle = cursor.getColumnIndex(ScheduleTimerSendLogColumns.TITLE);
			int columnStartTime = cursor.getColumnIndex(ScheduleTimerSendLogColumns.START_TIME);
			int columnEndTime = cursor.getColumnIndex(ScheduleTimerSendLogColumns.END_TIME);
			int columnOtherSameScheduleCount = cursor.getColumnIndex(ScheduleTimerSendLogColumns.OTHER_SAME_SCHEDULE_COUNT);
			int columnTimeZone = cursor.getColumnIndex(ScheduleTimerSendLogColumns.TIME_ZONE);
			while (cursor.moveToNext()) {
				// The log object is built from the first row's timestamp. All rows of one send
				// share that timestamp, so reading it once is enough.
				if (logInfo == null) {
					logInfo = new ScheduleTimerServer.ScheduleTimerSendLog(aDeviceAddress, cursor.getLong(columnTimestamp));
				}
				// A NULL start time marks the placeholder row of an empty send, which adds no
				// event.
				if (cursor.isNull(columnStartTime)) {
					continue;
				}
				String title = cursor.getString(columnTitle);
				long startTime = cursor.getLong(columnStartTime);
				long endTime = cursor.getLong(columnEndTime);
				int otherSameScheduleCount = cursor.getInt(columnOtherSameScheduleCount);
				int timeZone = cursor.getInt(columnTimeZone);

				ScheduleTimerServer.EventInfo eventInfo = new ScheduleTimerServer.EventInfo(title, startTime, endTime, otherSameScheduleCount, timeZone);
				logInfo.addEventInfo(eventInfo);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Returns null when the address has no rows at all.
		return logInfo;
	}

	//--------------------------------------------------------------------------------------------
	// Inner class.
	//--------------------------------------------------------------------------------------------
	/**
	 * Data received from the watch.
	 */
	public static final class ReceivedWatchDataInfo {
		/** ID. */
		public long mId;

		/** Device address. */
		public String mDeviceAddress;

		/** Data type. */
		public WatchDataManager.WatchDataType mDataType;

		/** Data-No. */
		public long mDataNo;

		/** Data. */
		public byte[] mData;

		/** Linked data. */
		public ReceivedWatchDataInfo mLinkedDataInfo;

		public ReceivedWatchDataInfo() {
			// -1 marks an object not yet inserted. insertReceivedWatchDataInfo replaces it with
			// the new row id.
			mId = -1;
			// A data-no of -1 is also what linked rows keep after insertion, since only typed rows
			// get a number.
			mDataNo = -1;
		}

		/**
		 * {@inheritDoc}
		 */
		@NonNull
		@Override
		public String toString() {
			return "ReceivedWatchDataInfo[id=" + mId + ", dataType=" + mDataType + ", dataNo=" + mDataNo + "]";
		}
	}

	/**
	 * WatchData class for interruption.
	 */
	public static final class WatchDataForInterruptionInfo {
		/** WatchBase module-id. */
		public String mModuleId;

		/** WatchBase data-type. */
		public int mDataType;

		/** Data-Num. */
		public int mDataNum;

		/** Data. */
		public byte[] mData;

		@Override
		public String toString() {
			// Reports data-len 0 when the data is null, so printing never throws.
			return "WatchDataForInterruptionInfo[module-id=" + mModuleId + ", type=" + mDataType + ", num=" + mDataNum + ", data-len=" + ((null != mData) ? mData.length : 0) + "]";
		}
	}

	/**
	 * MusicList table columns.
	 */
	private static final class MusicList implements BaseColumns {
		/** Column index of ID. */
		public static final int INDEX_ID = 1;
		/** Column index of URI. */
		public static final int INDEX_URI = 2;
		/** Column index of TITLE. */
		public static final int INDEX_TITLE = 3;

		/** Music list table. */
		public static final String TABLE_NAME = "music_list";

		/** Sound file name. */
		public static final String URI = "uri";

		/** Sound title. */
		public static final String TITLE = "title";
	}

	/**
	 * Mail account table columns.
	 */
	private static final class MailAccount implements BaseColumns {
		/** Mail account table. */
		public static final String TABLE_NAME = "mail_account";

		/** Mail address. */
		public static final String ADDRESS = "address";

		/** Mail account name. */
		public static final String ACCOUNT_NAME = "account_name";

		/** Mail account password (encrypted). */
		public static final String ACCOUNT_PASSWORD = "account_password";

		/** Description. */
		public static final String DESCRIPTION = "description";

		/** Server name. */
		public static final String SERVER_NAME = "server_name";

		/** SSL flag (1 is true). */
		public static final String USE_SSL = "use_ssl";

		/** Server port number. */
		public static final String SERVER_PORT = "server_port";

		/** IMAP flag (1 is IMAP). */
		public static final String IS_IMAP = "is_imap";

		/** Enabled flag (1 is enabled). */
		public static final String IS_ENABLED = "is_enabled";

		/** Newest data. */
		public static final String NEWEST_DATA = "newest_data";
	}

	/**
	 * Application control table columns.
	 */
	private static final class AppControl implements BaseColumns {
		/** Application control table. */
		public static final String TABLE_NAME = "app_control";

		/** Package name. */
		public static final String PACKAGE_NAME = "package_name";

		/** Application name. */
		public static final String APP_NAME = "app_name";

		/** Application owner. */
		public static final String OWNER = "owner";

		/** Regist time. */
		public static final String REGISTED_TIME = "registed_time";
	}

	/**
	 * Paired watch table columns.
	 */
	public static final class PairedWatch implements BaseColumns {
		/** Paired watch table. */
		public static final String TABLE_NAME = "paired_watch";

		/** List separator. */
		public static final String LIST_SEPARATOR = ";";

		/** Key and value separator. */
		public static final String KEY_VALUE_SEPARATOR = "/";

		/** BluetoothDevice address. */
		public static final String DEVICE_ADDRESS = "device_address";

		/** BluetoothDevice name. */
		public static final String DEVICE_NAME = "device_name";

		/** Paired device name. */
		public static final String NAME = "name";

		/** Watch ID for collect-log. */
		public static final String WATCH_ID_FOR_COLLECT_LOG = "watch_id_for_collect_log";

		/** The last time connected. */
		public static final String CONNECTED_TIME = "connected_time";

		/** Connection order. */
		public static final String CONNECTED_ORDER = "connected_order";

		/** Function of button 1. */
		public static final String BUTTON_1_FUNCTION = "button_1_function";

		/** Function of button 2. */
		public static final String BUTTON_2_FUNCTION = "button_2_function";

		/** Function of button 3. */
		public static final String BUTTON_3_FUNCTION = "button_3_function";

		/** Function of button 4. */
		public static final String BUTTON_4_FUNCTION = "button_4_function";

		/** Function of button 5. */
		public static final String BUTTON_5_FUNCTION = "button_5_function";

		/** WorldTime city list. */
		public static final String WT_CITY_LIST = "wt_city_list";

		/** Favorite city mark. */
		public static final String WT_CITY_LIST_FAVORITE_SUFFIX = "*";

		/** Extra city. */
		public static final String WT_EXTRA_CITY = "wt_extra_city";

		/** Connection history. */
		public static final String AUTO_CONNECT_HISTORY = "auto_connect_history";

		/** Auto connection time. */
		public static final String AUTO_CONNECT_TIME = "auto_connect_time";

		/** Transmission log for GoogleAnalytics / binary data. */
		public static final String TRANS_GOOGLE_ANALYTICS_DATA = "trans_google_analytics_data";

		/** Transmission log for GoogleAnalytics / time. */
		public static final String TRANS_GOOGLE_ANALYTICS_TIME = "trans_google_analytics_time";

		/** battery log history. */
		public static final String BATTERY_LOG_HISTORY = "battery_log_history";

		/** Time data (key/value rows). */
		public static final String TIME_DATA = "time_data";

		/** RemoteValueCache binary data. */
		public static final String REMOTE_VALUE_CACHE = "remote_value_cache";

		/** RemoteValueCache for display binary data. */
		public static final String REMOTE_VALUE_CACHE_FOR_DISPLAY = "remote_value_cache_for_display";

		/** Enable update <B>Digital Attention</B> data flag (The default value is true). */
		public static final String ENABLE_UPDATE_DIGITAL_ATTENTION_DATA = "enable_update_digital_attention_data";

		/** WatchBase module-id. */
		public static final String MODULE_ID = "module_id";

		/** WatchBase serial. */
		public static final String SERIAL = "serial";

		/** Model name global. */
		public static final String MODEL_NAME_GLOBAL = "model_name_global";

		/** Date of start warranty. */
		public static final String WARRANTY_START_DATE = "warranty_start_date";

		/** Length of warranty period. */
		public static final String WARRANTY_PERIOD = "warranty_period";

		/** Delete flag (1 is deleted). */
		public static final String DELETE_FLAG = "delete_flag";

		/** Pairing time. */
		public static final String PAIRING_TIME = "pairing_time";
	}

	/**
	 * Paired watch history table columns.
	 */
	private static final class PairedWatchHistory implements BaseColumns {
		/** Paired watch history table. */
		public static final String TABLE_NAME = "paired_watch_history";

		/** BluetoothDevice address. */
		public static final String DEVICE_ADDRESS = "device_address";

		/** BluetoothDevice name. */
		public static final String DEVICE_NAME = "device_name";

		/** Watch ID for collect-log. */
		public static final String WATCH_ID_FOR_COLLECT_LOG = "watch_id_for_collect_log";

		/** WatchBase module-id. */
		public static final String MODULE_ID = "module_id";
	}

	/**
	 * Connection history table columns.
	 */
	private static final class ConnectionHistoryColumns implements BaseColumns {
		/**
		 * Table read and written by the connection history methods, keyed by device address.
		 */
		public static final String TABLE_NAME = "connection_history";

		public static final String DEVICE_ADDRESS = "device_address";
		
		/**
		 * Stored as the int value of the TimeProvider enum.
		 */
		public static final String TIME_PROVIDER = "time_provider";

		/**
		 * The GtsTime time, stored as a long.
		 */
		public static final String TIME = "time";

		/**
		 * The GtsTime offset, stored as a long.
		 */
		public static final String OFFSET = "offset";

		public static final String KINDS = "kinds";

		/**
		 * Time zone offset in minutes, read back into timeZoneInMinute.
		 */
		public static final String TZ_OFFSET = "tz_offset";

		/**
		 * DST offset in minutes, read back into dstOffsetInMinute.
		 */
		public static final String DST_OFFSET = "dst_offset";

		/**
		 * Int value of the TzProvider enum; the table default is UNKNOWN's value.
		 */
		public static final String TZ_PROVIDER = "tz_provider";
	}

	/**
	 * Laptime table columns.
	 */
	private static final class Laptime implements BaseColumns {
		/** Laptime table. */
		public static final String TABLE_NAME = "laptime";

		/** Watch's device type ({@link CasioLibUtil.DeviceType}). */
		public static final String DEVICE_TYPE = "device_type";

		/** Time of laptime record. */
		public static final String TIME = "time";

		/** Title of laptime record. */
		public static final String TITLE = "title";

		/** Binary data of laptime record ({@link com.dradania.casiolib.application.LaptimeInfo}). */
		public static final String DATA = "data";

		/** Length of laptime record. */
		public static final String LENGTH = "length";

		/** Length unit of laptime record. */
		public static final String LENGTH_UNIT = "length_unit";

		/** ID of photo. */
		public static final String PHOTO_ID = "photo_id";
	}

	/**
	 * WatchData table columns.
	 */
	private static final class WatchData implements BaseColumns {
		/** WatchData table. */
		public static final String TABLE_NAME = "watch_data";

		/** Name of watch-data. */
		public static final String NAME = "name";

		/** Saved file path. */
		public static final String FILE_PATH = "file_path";

		/** Binary data of watch-data ({@link com.dradania.casiolib.application.WatchDataManager.WatchDataInfo}). */
		public static final String DATA = "data";

		/** Watch's device type ({@link com.dradania.casiolib.util.CasioLibUtil.DeviceType}). */
		public static final String DEVICE_TYPE = "device_type";

		/** Watch data type ({@link com.dradania.casiolib.application.WatchDataManager.WatchDataType}). */
		public static final String DATA_TYPE = "data_type";
	}

	/**
	 * WatchDataForInterruption table columns.
	 */
	private static final class WatchDataForInterruption implements BaseColumns {
		/** WatchDataForInterruption table. */
		public static final String TABLE_NAME = "watch_data_for_interruption";

		/** WatchBase module-id. */
		public static final String MODULE_ID = "module_id";

		/** Type of data. */
		public static final String DATA_TYPE = "data_type";

		/** Number of data. */
		public static final String DATA_NUM = "data_num";

		/** Binary data for the watch. */
		public static final String DATA = "data";
	}

	/**
	 * ReceivedWatchData table columns.
	 */
	private static final class ReceivedWatchData implements BaseColumns {
		/** ReceivedWatchData table. */
		public static final String TABLE_NAME = "received_watch_data";

		/** DeviceAddress. */
		public static final String DEVICE_ADDRESS = "device_address";

		/** Type of data. */
		public static final String DATA_TYPE = "data_type";

		/** Data number. */
		public static final String DATA_NO = "data_no";

		/** Data. */
		public static final String DATA = "data";

		/** Id of the linked ReceivedWatchData. */
		public static final String LINKED_DATA_ID = "linked_data_id";
	}

	/**
	 * Photo table columns.
	 */
	private static final class Photo implements BaseColumns {
		/** Photo table. */
		public static final String TABLE_NAME = "photo";

		/** Photo data. */
		public static final String DATA = "data";
	} 

	/**
	 * AccurateTimeCollectLogColumns table columns.
	 */
	private static final class AccurateTimeCollectLogColumns implements BaseColumns {
		/** AccurateTimeCollectLogColumns table. */
		public static final String TABLE_NAME = "accurate_time_collect_log";

		/** Current GTS time. */
		public static final String GTS_CURRENT_TIME = "gts_current_time";

		/** Current GTS time in millis. */
		public static final String GTS_CURRENT_TIME_MILLIS = "gts_current_time_millis";

		/** Phone brand name. */
		public static final String DEVICE_BRAND = "device_brand";

		/** Phone manufacturer name. */
		public static final String DEVICE_MANUFACTURER = "device_manufacturer";

		/** Phone model name. */
		public static final String DEVICE_MODEL = "device_model";

		/** OS version. */
		public static final String OS_VERSION = "os_version";

		/** App name. */
		public static final String APP_NAME = "app_name";

		/** App version. */
		public static final String APP_VERSION = "app_version";

		/** GTS update reason. */
		public static final String GTS_UPDATE_REASON = "gts_update_reason";

		/** Get the Current Network Operator. */
		public static final String SIM_OPERATOR = "sim_operator";

		/** Get the Current Network Type. */
		public static final String NETWORK_TYPE = "network_type";

		/** Get the Current Connection Type. */
		public static final String CONNECTION_TYPE = "connection_type";

		/** Get the Current WiFi Link Speed. */
		public static final String WIFI_LINK_SPEED = "wifi_link_speed";

		/** Whether auto-time is current phone setting or not. */
		public static final String IS_AUTO_TIME = "is_auto_time";

		/** Whether auto-time-zone is current phone setting or not. */
		public static final String IS_AUTO_TIME_ZONE = "is_auto_time_zone";

		/** Time zone ID. */
		public static final String TIME_ZONE_ID = "time_zone_id";

		/** City number. */
		public static final String CITY_NO = "city_no";

		/** Difference of time between OS and GTS. */
		public static final String OS_DIFF = "os_diff";

		/** Location update provider. */
		public static final String LOCATION_PROVIDER = "location_provider";

		/** Difference between current time and that of location update. */
		public static final String LOC_PAST_MINUTES = "loc_past_minutes";

		/** Difference of time between location update of OS and that of GTS. */
		public static final String LOC_DIFF = "loc_diff";

		/** GTS update result. */
		public static final String GTS_UPDATE_RESULT = "gts_update_result";

		/** The time difference between Time correction and now. */
		public static final String OFFSET_PAST_MINUTES = "offset_past_minutes";

		/** Number of NTP data. */
		public static final String NTP_DATA_LIST_NUM = "ntp_data_list_num";

		/** #1 round trip time of NTP data. */
		public static final String NTP1_RTT = "ntp1_rtt";

		/** #1 stratum of NTP data. */
		public static final String NTP1_STRATUM = "ntp1_stratum";

		/** #2 round trip time of NTP data. */
		public static final String NTP2_RTT = "ntp2_rtt";

		/** #2 stratum of NTP data. */
		public static final String NTP2_STRATUM = "ntp2_stratum";

		/** #3 round trip time of NTP data. */
		public static final String NTP3_RTT = "ntp3_rtt";

		/** #3 stratum of NTP data. */
		public static final String NTP3_STRATUM = "ntp3_stratum";

		/** #4 round trip time of NTP data. */
		public static final String NTP4_RTT = "ntp4_rtt";

		/** #4 stratum of NTP data. */
		public static final String NTP4_STRATUM = "ntp4_stratum";

		/** Whether GPS time was available or not. */
		public static final String HAS_GPS_TIME = "has_gps_time";

		/** OS time offset. */
		public static final String OS_TIME_OFFSET = "os_time_offset";

		/** Cache location difference. */
		public static final String CACHE_LOC_DIFF = "cache_loc_diff";

		/** Is GTS time current summer time or not. */
		public static final String IS_GTS_CURRENT_SUMMER_TIME = "is_gts_current_summer_time";

		/** Battery level. */
		public static final String BATTERY_LEVEL = "battery_level";

		/** Is battery charging. */
		public static final String IS_BATTERY_CHARGING = "is_battery_charging";
	}

	/**
	 * Watch status table columns.
	 */
	private static final class WatchStatusColumns implements BaseColumns {
		/** Watch status table. */
		public static final String TABLE_NAME = "watch_status";

		/** paired watch's bluetooth adress. */
		public static final String DEVICE_ADDRESS = "device_address";

		/** Date. */
		public static final String DATE = "date";

		/** Set time count. */
		public static final String SET_TIME_COUNT = "set_time_count";

		/** Count of set time by other BLE. */
		public static final String SET_TIME_OTHER_BLE_COUNT = "set_time_other_ble_count";

		/** Charge power. */
		public static final String CHARGE_POWER = "charge_power";

		/** Charge power (DA). */
		public static final String CHARGE_POWER_DA = "charge_power_da";

		/** Battery peak. */
		public static final String BATTERY_PEAK = "battery_peak";

		/** Sleep time. */
		public static final String SLEEP_TIME = "sleep_time";

		/** GPS time place get count. */
		public static final String GPS_TIME_PLACE_GET_COUNT = "gps_time_place_get_count";

		/** Auto hand set hands. */
		public static final String AUTO_HAND_SET_HANDS = "auto_hand_set_hands";

		/** Light count. */
		public static final String LIGHT_COUNT = "light_count";

		/** Buzzer count. */
		public static final String BUZZER_COUNT = "buzzer_count";

		/** Tide calc count. */
		public static final String TIDE_CALC_COUNT = "tide_calc_count";

		/** Second hand position auto detection max value. */
		public static final String SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE = "second_hand_position_auto_detection_max_value";

		/** Second hand position auto detection polarity error. */
		public static final String SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR = "second_hand_position_auto_detection_polarity_error";

		/** Second hand position auto detection gear error. */
		public static final String SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR = "second_hand_position_auto_detection_gear_error";

		/** Minute hand position auto detection max value. */
		public static final String MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE = "minute_hand_position_auto_detection_max_value";

		/** Minute hand position auto detection gear error. */
		public static final String MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR = "minute_hand_position_auto_detection_gear_error";

		/** Pulse controller error. */
		public static final String PULSE_CONTROLLER_ERROR = "pulse_controller_error";
	}

	/**
	 * WatchConnectionCollectLogColumns table columns.
	 */
	private static final class WatchConnectionCollectLogColumns implements BaseColumns {
		/** WatchConnectionCollectLogColumns table. */
		public static final String TABLE_NAME = "watch_connection_collect_log";

		/** Watch ID for collect-log. */
		public static final String WATCH_ID = "watch_id";

		/** Log generated time. */
		public static final String COLLECT_TIME_MILLIS = "collect_time_millis";

		/** City number. */
		public static final String CITY_NO = "city_no";

		/** Phone brand name. */
		public static final String DEVICE_BRAND = "device_brand";

		/** Phone manufacturer name. */
		public static final String DEVICE_MANUFACTURER = "device_manufacturer";

		/** Phone model name. */
		public static final String DEVICE_MODEL = "device_model";

		/** OS version. */
		public static final String OS_VERSION = "os_version";

		/** App name. */
		public static final String APP_NAME = "app_name";

		/** App version. */
		public static final String APP_VERSION = "app_version";

		/** Get the Current Network Operator. */
		public static final String SIM_OPERATOR = "sim_operator";

		/** Get the Current Network Type. */
		public static final String NETWORK_TYPE = "network_type";

		/** Get the Current Connection Type. */
		public static final String CONNECTION_TYPE = "connection_type";

		/** Get the Current WiFi Link Speed. */
		public static final String WIFI_LINK_SPEED = "wifi_link_speed";

		/** Airplane mode. */
		public static final String AIRPLANE_MODE = "airplane_mode";

		/** Wifi state. */
		public static final String WIFI_STATE = "wifi_state";

		/** Log type. */
		public static final String LOG_TYPE = "log_type";

		/** Battery level. */
		public static final String BATTERY_LEVEL = "battery_level";

		/** Is battery charging. */
		public static final String IS_BATTERY_CHARGING = "is_battery_charging";

		/** Clear OS pairing flag status. */
		public static final String CLEAR_OS_PAIRING_FLAG = "clear_os_pairing_flag";

		/** App state. */
		public static final String APP_STATE = "app_state";

		/** Clear APP pairing flag status. */
		public static final String CLEAR_APP_PAIRING_FLAG = "clear_app_pairing_flag";

		/** BLE watch model. */
		public static final String BLE_WATCH_MODEL = "ble_watch_model";

		/** BLE connect type. */
		public static final String BLE_CONNECT_TYPE = "ble_connect_type";

		/** BLE disconnected state. */
		public static final String BLE_DISCONNECTED_STATE = "ble_disconnected_state";

		/** BLE connection time. */
		public static final String BLE_CONNECTION_TIME = "ble_connection_time";

		/** BLE disconnected reason. */
		public static final String BLE_DISCONNECTED_REASON = "ble_disconnected_reason";

		/** BLE RSSI 0. */
		public static final String BLE_RSSI0 = "ble_rssi0";

		/** BLE RSSI 1. */
		public static final String BLE_RSSI1 = "ble_rssi1";

		/** BLE RSSI 2. */
		public static final String BLE_RSSI2 = "ble_rssi2";

		/** BLE RSSI 3. */
		public static final String BLE_RSSI3 = "ble_rssi3";

		/** Air data result. */
		public static final String AIR_DATA_RESULT = "air_data_result";

		/** Air data watch version. */
		public static final String AIR_DATA_WATCH_VERSION = "air_data_watch_version";

		/** Air data app version. */
		public static final String AIR_DATA_APP_VERSION = "air_data_app_version";

		/** Air data categories. */
		public static final String AIR_DATA_CATEGORIES = "air_data_categories";

		/** Air data watch battery level. */
		public static final String AIR_DATA_BATTERY_LEVEL = "air_data_battery_level";

		/** Air data watch internal temperature. */
		public static final String AIR_DATA_TEMPERATURE = "air_data_temperature";

		/** Air data flash status. */
		public static final String AIR_DATA_FLASH_STATUS = "air_data_flash_status";

		/** Air data start watch state reason. */
		public static final String AIR_DATA_START_STATE_REASON = "air_data_start_state_reason";

		/** Air data MTU size. */
		public static final String AIR_DATA_MTU_SIZE = "air_data_mtu_size";

		/** Air data restart sector count. */
		public static final String AIR_DATA_RESTART_SECTOR_COUNT = "air_data_restart_sector_count";
	}

	/**
	 * Location result history table columns.
	 */
	private static final class LocationResultHistoryColumns implements BaseColumns {
		/** Location result history table. */
		public static final String TABLE_NAME = "location_result_history";

		/** List separator. */
		public static final String LIST_SEPARATOR = ",";

		/**
		 * Watch address; every query and delete on this table filters by it.
		 */
		public static final String DEVICE_ADDRESS = "device_address";

		/**
		 * Epoch milliseconds taken from the result's calendar.
		 */
		public static final String TIMESTAMP = "timestamp";

		/**
		 * Event type int; -1 in the query and delete methods means any event.
		 */
		public static final String EVENT = "event";

		/**
		 * NULL when the value was NaN.
		 */
		public static final String LATITUDE = "latitude";

		public static final String LONGITUDE = "longitude";

		public static final String ALTITUDE = "altitude";

		/**
		 * Added for files at 21 or older; NULL when NaN.
		 */
		public static final String GEOID_HEIGHT = "geoid_height";

		/**
		 * Stored as real and read as float; NULL when NaN.
		 */
		public static final String ACCURACY = "accuracy";

		public static final String VERTICAL_ACCURACY = "vertical_accuracy";

		public static final String PROVIDER = "provider";

		/**
		 * Request times joined with LIST_SEPARATOR.
		 */
		public static final String REQUEST_TIME_LIST = "request_time_list";

		public static final String SEQUENCE_PATH = "sequence_path";

		public static final String ERROR_MESSAGE = "error_message";

		/**
		 * Integer; readers use -1 when it is NULL.
		 */
		public static final String WATCH_RESULT = "watch_result";
	}

	/**
	 * Location result history on write watch table columns.
	 */
	private static final class LocationResultHistoryOnWriteWatchColumns implements BaseColumns {
		/** Location result history on write watch table. */
		public static final String TABLE_NAME = "location_result_history_on_write_watch";

		/** List separator. */
		public static final String LIST_SEPARATOR = ",";

		/**
		 * Watch address; together with EVENT it keys the one row per event.
		 */
		public static final String DEVICE_ADDRESS = "device_address";

		/**
		 * Epoch milliseconds from the result's calendar.
		 */
		public static final String TIMESTAMP = "timestamp";

		/**
		 * Event type int; -1 in deleteLocationResultInfoOnWriteWatch means every event.
		 */
		public static final String EVENT = "event";

		public static final String LATITUDE = "latitude";

		public static final String LONGITUDE = "longitude";

		public static final String ALTITUDE = "altitude";

		public static final String GEOID_HEIGHT = "geoid_height";

		public static final String ACCURACY = "accuracy";

		public static final String VERTICAL_ACCURACY = "vertical_accuracy";

		public static final String PROVIDER = "provider";

		/**
		 * Request times joined with LIST_SEPARATOR.
		 */
		public static final String REQUEST_TIME_LIST = "request_time_list";

		public static final String SEQUENCE_PATH = "sequence_path";

		public static final String ERROR_MESSAGE = "error_message";

		/**
		 * Integer; the reader uses -1 when it is NULL.
		 */
		public static final String WATCH_RESULT = "watch_result";
	}

}
