/*
 * Creates and seeds a local SQLite database of device, clock, room and timer tables, and shares
 * one writable connection through static members. init must run once with a Context before
 * getDatabase, getCursor or getAll, because getDatabase dereferences the static instance. onCreate
 * builds the tables and calls initValue to insert one room row and five device rows. onUpgrade
 * drops the tables and repeats that, so an upgrade resets all data to the seed rows. getAll reads
 * every timer row and rebuilds Alarm objects, deserializing the repeat days from a blob.
 */
package com.selrelio.smsmaster.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrelio.smsmaster.timer.Alarm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "notepad.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on a device holding an older file,
	 * which wipes its data and reseeds it.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Process-wide state: instance is set by init, and database caches the first writable
	 * connection so that later calls reuse it instead of reopening.
	 */
	static DatabaseHelper instance = null;
	static SQLiteDatabase database = null;

	/**
	 * Package-private, so code outside this package reaches the helper only through init.
	 * NotePadProvider also builds its own helper here, which opens the same file name.
	 */
	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Device Notes
		db.execSQL("CREATE TABLE " + CommonTable.DeviceInfo.NOTE_TABLE_NAME
				+ " (" + CommonTable.DeviceInfo.COLUMN_NAME__ID
				+ " INTEGER PRIMARY KEY,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " TEXT,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL + " TEXT,"//DEL
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN + " TEXT,"	
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE + " TEXT,"//TYPE
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON + " TEXT,"//CON
				+ CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL + " TEXT" + ");");
		// Device Clock
				db.execSQL("CREATE TABLE " + 
						CommonTable.ClockInfo.NOTE_TABLE_NAME + " (" + 
						CommonTable.ClockInfo.COLUMN_NAME__ID + " INTEGER PRIMARY KEY,"
						+ CommonTable.ClockInfo.COLUMN_NAME_CLOCK_DEVICE + " TEXT,"
						+ CommonTable.ClockInfo.COLUMN_NAME_CLOCK_TIME + " TEXT,"
						+ CommonTable.ClockInfo.COLUMN_NAME_CLOCK_REPEAT + " TEXT" + ");");
				
		// Room Info Table
		db.execSQL("CREATE TABLE " + CommonTable.RoomInfo.NOTE_TABLE_NAME
				+ " (" + CommonTable.RoomInfo.COLUMN_NAME__ID
				+ " INTEGER PRIMARY KEY,"
				+ CommonTable.RoomInfo.COLUMN_NAME_ROOM_NAME+ " TEXT"+
				");");	
		//Timer Info Table
		db.execSQL("CREATE TABLE " + CommonTable.TimerInfo.NOTE_TABLE_NAME
				+ " (" + CommonTable.TimerInfo.COLUMN_NAME__ID
				+ " INTEGER PRIMARY KEY,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_DEVICE+ " TEXT,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_MOVE+ " TEXT,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_NUM+ " TEXT,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_STATUS+ " TEXT,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_TIME+ " TEXT,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_DAYS+ "  BLOB,"
				+ CommonTable.TimerInfo.COLUMN_NAME_TIMER_ACTION+ " TEXT"+
				");");	

		// Seeding runs inside onCreate, which SQLiteOpenHelper calls only for a new file or,
		// through onUpgrade, after the tables are dropped, so ordinary opens do not insert the
		// rows twice.
		initValue(db);
	}
	
	/**
	 * Inserts default rows through bound parameters. Each inner array must supply exactly one
	 * value per placeholder, in the column order of the statement.
	 */
	public void initValue(SQLiteDatabase db){
		String Str_insert_deualt = "Insert Into "
				+ CommonTable.RoomInfo.NOTE_TABLE_NAME
				+ " ("
				+ CommonTable.RoomInfo.COLUMN_NAME_ROOM_NAME
				+ " ) values(?)";
	// The one room row's name is the same value used as the area of every seeded device below, so
	// all seeded devices fall under that room.
	Object str_p_sql[][] = { 
			 { "全部" }, 
			 
			};
	for (int q = 0, count = str_p_sql.length; q < count; q++) {
		db.execSQL(Str_insert_deualt, str_p_sql[q]);
		
	}
		Str_insert_deualt = "Insert Into "
				+ CommonTable.DeviceInfo.NOTE_TABLE_NAME
				+ " ("
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM
				+ " ,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME
				+ " ,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD
				+ " ,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF
				+ " ,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST
				+ " ,"			
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL
				+ " ,"				
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN
				+ " ,"	
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE
				+ " ,"	
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA
				+ " ,"
				+ CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON
				+ ") values(?,?,?,?,?,?,?,?,?,?)";
		
		
		// Each row carries ten values matching the ten placeholders: number, name, password,
		// on/off, adjust, del, syn, type, area, con. The sign and level columns stay NULL, whereas
		// rows added through NotePadProvider.insert get defaults for them.
		Object str_p_sql_1[][] = { 
				{ "00000108", "108", "1111", "false", "false",  "false", "false","onoff", "全部", "false" },
				{ "00000109", "109", "0061", "false", "false",  "false", "false","onoff", "全部", "false" },
				{ "00000110", "110", "1111", "false", "false",  "false", "false","onoff", "全部", "false" },
				{ "00000111", "111", "1111", "false", "false",  "false", "false","onoff", "全部", "false" },
				{ "00000300", "300", "1111", "false", "false",  "false", "false","onoff", "全部", "false" },				
			 
		};

		 for ( int q = 0,count = str_p_sql_1.length; q <count; q++ ) { 
			 db.execSQL( Str_insert_deualt, str_p_sql_1[q] );		
			 } 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Nothing is migrated: the tables named here are dropped and onCreate recreates and
		// reseeds them.
		db.execSQL("DROP TABLE IF EXISTS notes");
		db.execSQL("DROP TABLE IF EXISTS clockdevice");
		db.execSQL("DROP TABLE IF EXISTS roominfo");
		db.execSQL("DROP TABLE IF EXISTS timerinfo");
		onCreate(db);
	}

	/**
	 * Only the first call stores a helper; later calls, even with another Context, leave it
	 * unchanged.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
	}

	/**
	 * Opens the connection once and reuses it; if init has not run, instance is null and this
	 * throws NullPointerException.
	 */
	public static SQLiteDatabase getDatabase() {
		if (database == null) {
			database = instance.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Returns every timer row, using the column list held by DataBaseManager, with no filter and
	 * no ordering.
	 */
	public static Cursor getCursor() {
		return getDatabase().query(CommonTable.TimerInfo.NOTE_TABLE_NAME, DataBaseManager.PROJECTION3, null, null,
				null, null, null);
	}
	/**
	 * load all alarms
	 *
	 * @return all alarms
	 */
	public static List<Alarm> getAll() {
		List<Alarm> alarms = new ArrayList<Alarm>();
		Cursor c = getCursor();
		// For an empty table moveToFirst returns false, so an empty list is returned after the
		// cursor is closed.
		if (c.moveToFirst()) {
			do {
				Alarm alarm = new Alarm();
					alarm.setId(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME__ID)));
					// The status is stored as text: only the exact string "true" marks the alarm
					// active, and any other value leaves it inactive.
					if(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_STATUS)).equals("true")){
					alarm.setAlarmActive(true);
					}else{
						alarm.setAlarmActive(false);
					}
					alarm.setAlarmTime(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_TIME)));
					
					// The days column holds a Java-serialized object. It is read back with
					// ObjectInputStream and applied only when it is an Alarm.Day array.
					byte[] repeatDaysBytes = c.getBlob(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_DAYS));
					ByteArrayInputStream bais = new ByteArrayInputStream(repeatDaysBytes);
					ObjectInputStream ois;
					try {
						ois = new ObjectInputStream(bais);
						Object obj = ois.readObject();
						if (obj instanceof Alarm.Day[]) {
							Alarm.Day[] repeatDays = (Alarm.Day[]) obj;
							alarm.setDays(repeatDays);
						}
					} catch (StreamCorruptedException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					alarm.setAlarmName(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_DEVICE)));					
					alarm.setAlarmNumer(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_NUM)));				
					alarm.setAlarmAction(c.getString(c
							.getColumnIndexOrThrow(CommonTable.TimerInfo.COLUMN_NAME_TIMER_ACTION)));
					
				
				alarms.add(alarm);
			} while (c.moveToNext());
		}
		// This cursor is not managed by an Activity, so it is closed here once every row has been
		// copied out.
		c.close();
		return alarms;
	}

}
