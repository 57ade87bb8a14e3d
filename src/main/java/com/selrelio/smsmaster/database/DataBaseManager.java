/*
 * Wraps ContentResolver and Activity queries on the device, room and timer tables from
 * CommonTable. It builds single-row URIs by appending an id segment to a table's content URI. Read
 * results come back either as string maps keyed by projection column name or, for timers, as Alarm
 * objects whose repeat days are deserialized from a blob. Six list queries clear and refill one
 * shared rows list and return that same instance. A caller's earlier result is therefore replaced
 * by the next such call. Boolean state is stored as the strings "true" and "false", and the
 * filters compare against exactly those strings.
 */
package com.selrelio.smsmaster.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selrelio.smsmaster.timer.Alarm;
import com.selrelio.smsmaster.utils.LogFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBaseManager {

    /**
     * Has to be an Activity because most reads use managedQuery, which ties the cursor's lifetime
     * to the Activity.
     */
    private Activity mContext;
    private LogFile mLogFile = new LogFile("DataBaseManager");
    /**
     * Shared result buffer. QueryAllDataSynOpen, QueryAllDataEx, QueryAllData, QueryByAre,
     * QueryAllData2 and QueryAllData3 each clear it and return it, so callers must copy a result
     * they want to keep.
     */
    private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    //设备信息表
    private Uri mUri = CommonTable.DeviceInfo.CONTENT_URI;

    /**
     * Every projected column is read by name through getColumnIndexOrThrow, so this order only
     * sets key insertion and the order of log output.
     */
    private static final String[] PROJECTION = new String[]{
            CommonTable.DeviceInfo._ID, // 0
            CommonTable.DeviceInfo.PRODUCT_NUM, // 1
            CommonTable.DeviceInfo.PRODUCT_NAME, // 2
            CommonTable.DeviceInfo.PRODUCT_PASSWORD, // 3
            CommonTable.DeviceInfo.PRODUCT_AREA, // 4
            CommonTable.DeviceInfo.PRODUCT_ONOFF, // 5
            CommonTable.DeviceInfo.PRODUCT_SIGN, // 6
            CommonTable.DeviceInfo.PRODUCT_ADJUST, // 7
            CommonTable.DeviceInfo.PRODUCT_DEL, // 8
            CommonTable.DeviceInfo.PRODUCT_SYN, // 9
            CommonTable.DeviceInfo.PRODUCT_TYPE, // 10
            CommonTable.DeviceInfo.PRODUCT_CONNECT, // 11
            CommonTable.DeviceInfo.PRODUCT_LEVEL, // 12
    };

    //房间信息表
    private Uri mUri2 = CommonTable.RoomInfo.CONTENT_URI;

    private static final String[] PROJECTION2 = new String[]{
            CommonTable.RoomInfo._ID, // 0
            CommonTable.RoomInfo.ROOM_NAME, // 1
    };


    //定时信息表
    private Uri mUri3 = CommonTable.TimerInfo.CONTENT_URI;

    /**
     * Public, and used by both getAlarm and getAll. Those two read TIMER_ACTION only through
     * getAll.
     */
    public static final String[] PROJECTION3 = new String[]{
            CommonTable.TimerInfo._ID, // 0
            CommonTable.TimerInfo.TIMER_DEVICE, // 1
            CommonTable.TimerInfo.TIMER_NUM, // 2
            CommonTable.TimerInfo.TIMER_STATUS, // 3
            CommonTable.TimerInfo.TIMER_TIME, // 4
            CommonTable.TimerInfo.TIMER_DAYS, // 5
            CommonTable.TimerInfo.TIMER_MOVE, // 6
            CommonTable.TimerInfo.TIMER_ACTION, //7

    };

    /**
     * 构造函数
     */
    public DataBaseManager(Context context) {
        // Throws ClassCastException if given a Context that is not an Activity.
        mContext = (Activity) context;
    }


    /**
     * The row is addressed by appending the argument to the device URI. This is the same URI form
     * QueryById uses for its id, and any columns in values are written to that row.
     */
    public void updateData(String ProductNum, ContentValues values) {
        Uri updateUri = Uri.parse(mUri.toString() + "/" + ProductNum);
        mContext.getContentResolver().update(updateUri, values, null, null);
    }

    /**
     * Writes the on/off flag as text. The flag must stay exactly "true" or "false" because other
     * code compares these strings.
     */
    public void update(String ProductNum, boolean onoff) {
        Uri updateUri = Uri.parse(mUri.toString() + "/" + ProductNum);

        ContentValues values = new ContentValues();
        if (onoff) {
            values.put(CommonTable.DeviceInfo.PRODUCT_ONOFF, "true");
        } else {
            values.put(CommonTable.DeviceInfo.PRODUCT_ONOFF, "false");
        }

        mContext.getContentResolver().update(updateUri, values, null, null);
    }

    /**
     * Stores the linked-device flag as the text "true" or "false" in pro_con, the same way update
     * stores the on/off state.
     */
    public void updateConnect(String ProductNum, boolean onoff) {
        Uri updateUri = Uri.parse(mUri.toString() + "/" + ProductNum);

        ContentValues values = new ContentValues();
        if (onoff) {
            values.put(CommonTable.DeviceInfo.PRODUCT_CONNECT, "true");
        } else {
            values.put(CommonTable.DeviceInfo.PRODUCT_CONNECT, "false");
        }

        mContext.getContentResolver().update(updateUri, values, null, null);
    }


    /**
     * Soft delete: the row stays and is only marked pro_del "true". QueryAllDataEx and QueryByAre
     * then hide it, while QueryAllData and QueryAllDataSynOpen still return it.
     */
    public void delItemEx(String ProductNum) {
        Uri updateUri = Uri.parse(mUri.toString() + "/" + ProductNum);

        ContentValues values = new ContentValues();
        values.put(CommonTable.DeviceInfo.PRODUCT_DEL, "true");
        mContext.getContentResolver().update(updateUri, values, null, null);
    }

    /**
     * Same soft-delete mark, sent to the table URI with no selection rather than to one row's URI.
     */
    public void delItemAllEx() {
        Uri updateUri = Uri.parse(mUri.toString());

        ContentValues values = new ContentValues();
        values.put(CommonTable.DeviceInfo.PRODUCT_DEL, "true");
        mContext.getContentResolver().update(updateUri, values, null, null);
    }


    /**
     * Hard delete of a single row through its item URI. Unlike delItemEx, the row is removed, not
     * flagged.
     */
    public void delItem(String ProductNum) {
        Uri DeleteNoteUri = Uri.parse(mUri.toString() + "/" + ProductNum);
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Hard delete sent to the table URI with no selection.
     */
    public void delItemAll() {
        Uri DeleteNoteUri = Uri.parse(mUri.toString());
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Inserts a placeholder device that has only its name set to "test", then logs the whole
     * device table.
     */
    public void insertItem() {
        mLogFile.writeToFile("insertItem()");
        ContentValues values = new ContentValues();
        values.put(CommonTable.DeviceInfo.PRODUCT_NAME, "test");
        mContext.getContentResolver().insert(mUri, values);
        QueryAllDataLog();
    }

    /**
     * Returns devices whose pro_syn is "true", newest _id first. Rows flagged as deleted are not
     * filtered out here.
     */
    public ArrayList<HashMap<String, String>> QueryAllDataSynOpen() {
        Uri QueryNoteUri = Uri.parse(mUri.toString());
        String Where = CommonTable.DeviceInfo.PRODUCT_SYN + " = ? ";
        String[] WhereParams = new String[]{"true"};

        rows.clear();

        Cursor mCursor = mContext.managedQuery(QueryNoteUri, PROJECTION, Where, WhereParams, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            HashMap<String, String> temp = new HashMap<String, String>();
            // Copies each projected column into the map as a string under its column name, so
            // numeric _id values arrive as text too.
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        return rows;
    }

    /**
     * Only rows whose pro_del is exactly "false" match. A row with null or any other value in that
     * column is left out, because SQL equality against NULL is never true.
     */
    public ArrayList<HashMap<String, String>> QueryAllDataEx() {
        mLogFile.writeToFile("QueryAllData()");
        rows.clear();
        String Where = CommonTable.DeviceInfo.PRODUCT_DEL + " = ? ";
        String[] WhereParams = new String[]{"false"};
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION, Where, WhereParams, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            HashMap<String, String> temp = new HashMap<String, String>();
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }

        // Runs a second, separate query over the whole device table only to log it. It does not
        // touch rows.
        QueryAllDataLog();
        return rows;
    }

    /**
     * Returns every device, deleted or not, ordered by pro_del as text. Since "false" sorts before
     * "true", live devices come first, for example rows flagged false, true, false come back as
     * false, false, true.
     */
    public ArrayList<HashMap<String, String>> QueryAllData() {
        mLogFile.writeToFile("QueryAllData()");
        rows.clear();
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION, null, null, CommonTable.DeviceInfo.PRODUCT_DEL + " ASC");
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            HashMap<String, String> temp = new HashMap<String, String>();
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        QueryAllDataLog();
        return rows;
    }

    /**
     * Filters on both the area string and pro_del "false", so a soft-deleted device in the room is
     * excluded.
     */
    public ArrayList<HashMap<String, String>> QueryByAre(String are) {

        Uri QueryNoteUri = Uri.parse(mUri.toString());
        String Where = CommonTable.DeviceInfo.PRODUCT_AREA + " = ? and " + CommonTable.DeviceInfo.PRODUCT_DEL + " = ? ";
        String[] WhereParams = new String[]{are, "false"};

        rows.clear();

        Cursor mCursor = mContext.managedQuery(QueryNoteUri, PROJECTION, Where, WhereParams, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            HashMap<String, String> temp = new HashMap<String, String>();
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        return rows;
    }

    /**
     * Returns one map, not a list. If no row matches it returns an empty map, never null. If
     * several rows come back, later rows overwrite earlier keys.
     */
    public HashMap<String, String> QueryById(String id) {

        Uri QueryNoteUri = Uri.parse(mUri.toString() + "/" + id);

        Cursor mCursor = mContext.managedQuery(QueryNoteUri, PROJECTION, null, null, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        HashMap<String, String> temp = new HashMap<String, String>();
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
        }

        return temp;
    }

    /**
     * With duplicate product numbers, the rows arrive in _id DESC order and each one overwrites
     * the map. For ids 9 then 4, the map ends holding row 4's values.
     */
    public HashMap<String, String> QueryByNum(String num) {

        Uri QueryNoteUri = Uri.parse(mUri.toString());

        String Where = CommonTable.DeviceInfo.PRODUCT_NUM + " = ? ";
        String[] WhereParams = new String[]{num};

        Cursor mCursor = mContext.managedQuery(QueryNoteUri, PROJECTION, Where, WhereParams, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        HashMap<String, String> temp = new HashMap<String, String>();
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));
            for (int i = 0; i < PROJECTION.length; i++) {
                temp.put(PROJECTION[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION[i])));
            }
        }

        return temp;
    }

    /**
     * Inserts the caller's values as given, then logs the whole device table.
     */
    public void insertItem(ContentValues values) {
        mContext.getContentResolver().insert(mUri, values);
        QueryAllDataLog();
    }

    /**
     * Uses a plain ContentResolver query, so this method closes the cursor itself. The
     * managedQuery cursors elsewhere are left to the Activity.
     */
    public void QueryAllDataLog() {

        Cursor mCursor = mContext.getContentResolver().query(mUri, PROJECTION, null, null, CommonTable.DeviceInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION));

        }
        mCursor.close();
    }

    /**
     * Inserts a placeholder room named "test", then logs the room table.
     */
    public void insertItem2() {
        ContentValues values = new ContentValues();
        values.put(CommonTable.RoomInfo.ROOM_NAME, "test");
        mContext.getContentResolver().insert(mUri2, values);
        QueryAllDataLog2();
    }

    /**
     * After inserting the room, this logs the device table through QueryAllDataLog, not the room
     * table.
     */
    public void insertItem2(ContentValues values) {
        mContext.getContentResolver().insert(mUri2, values);
        QueryAllDataLog();
    }

    /**
     * Writes each room row to the log file, oldest _id first.
     */
    public void QueryAllDataLog2() {
        Cursor mCursor = mContext.managedQuery(mUri2, PROJECTION2, null, null, CommonTable.RoomInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION2));
        }
    }

    /**
     * Hard-deletes one room through its item URI.
     */
    public void delItem2(String ProductNum) {
        Uri DeleteNoteUri = Uri.parse(mUri2.toString() + "/" + ProductNum);
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Deletes every room except _id 1. For example, rooms 1, 2 and 3 leave only room 1.
     */
    public void delItemAll2() {

        String Where = CommonTable.RoomInfo._ID + " != ? ";
        String[] WhereParams = new String[]{"1"};

        Uri DeleteNoteUri = Uri.parse(mUri2.toString());
        mContext.getContentResolver().delete(DeleteNoteUri, Where, WhereParams);
    }

    /**
     * Returns all rooms in ascending _id order in the shared rows list, then logs the device
     * table.
     */
    public ArrayList<HashMap<String, String>> QueryAllData2() {
        mLogFile.writeToFile("QueryAllData2()");
        rows.clear();
        Cursor mCursor = mContext.managedQuery(mUri2, PROJECTION2, null, null, CommonTable.RoomInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION2));
            HashMap<String, String> temp = new HashMap<String, String>();
            for (int i = 0; i < PROJECTION2.length; i++) {
                temp.put(PROJECTION2[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION2[i])));
            }
            rows.add(temp);
        }
        QueryAllDataLog();
        return rows;
    }

    //定时相关
    public void insertItem3() {
        // Inserts a timer row with only its device field set to "test". No days blob is written,
        // so the row has nothing for getAlarm to deserialize.
        ContentValues values = new ContentValues();
        values.put(CommonTable.TimerInfo.TIMER_DEVICE, "test");
        mContext.getContentResolver().insert(mUri3, values);
    }

    /**
     * For getAlarm and getAll to recover repeat days, values must carry TIMER_DAYS as
     * Java-serialized Alarm.Day[] bytes.
     */
    public void insertItem3(ContentValues values) {
        mContext.getContentResolver().insert(mUri3, values);
    }

    /**
     * Writes each timer row to the log file, newest _id first.
     */
    public void QueryAllDataLog3() {

        Cursor mCursor = mContext.managedQuery(mUri3, PROJECTION3, null, null, CommonTable.TimerInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION3));
        }
    }

    /**
     * Hard-deletes one timer through its item URI.
     */
    public void delItem3(String id) {
        Uri DeleteNoteUri = Uri.parse(mUri3.toString() + "/" + id);
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Stores the active flag as the text "true" or "false". getAlarm and getAll treat any value
     * other than "true" as inactive.
     */
    public void swithStatus(String id, boolean status) {
        Uri updateUri = Uri.parse(mUri3.toString() + "/" + id);
        ContentValues values = new ContentValues();
        if (status) {
            values.put(CommonTable.TimerInfo.TIMER_STATUS, "true");
        } else {
            values.put(CommonTable.TimerInfo.TIMER_STATUS, "false");
        }
        mContext.getContentResolver().update(updateUri, values, null, null);

    }

    /**
     * Hard delete sent to the timer table URI with no selection.
     */
    public void delItemAll3() {
        Uri DeleteNoteUri = Uri.parse(mUri3.toString());
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Returns timers as string maps in the shared rows list, then logs the device table, not the
     * timer table.
     */
    public ArrayList<HashMap<String, String>> QueryAllData3() {
        mLogFile.writeToFile("QueryAllData()");
        rows.clear();
        Cursor mCursor = mContext.managedQuery(mUri3, PROJECTION3, null, null, CommonTable.TimerInfo.DEFAULT_SORT_ORDER);
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor, PROJECTION3));
            HashMap<String, String> temp = new HashMap<String, String>();
            for (int i = 0; i < PROJECTION3.length; i++) {
                temp.put(PROJECTION3[i], mCursor.getString(mCursor
                        .getColumnIndexOrThrow(PROJECTION3[i])));
            }
            rows.add(temp);
        }
        QueryAllDataLog();
        return rows;
    }

    /**
     * The integer id is concatenated into the selection, so only digits reach SQL. The method
     * returns null when no timer has that id.
     */
    public Alarm getAlarm(int id) {
        Alarm alarm = null;
        Cursor cursor = mContext.managedQuery(mUri3, PROJECTION3, "_id=" + id, null, CommonTable.TimerInfo.DEFAULT_SORT_ORDER);
        if (cursor.moveToFirst()) {
            alarm = new Alarm();
            alarm.setId(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo._ID)));
            // The status must be non-null here, since equals is called on it. Every value other
            // than "true" yields an inactive alarm.
            if (cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_STATUS)).equals("true")) {
                alarm.setAlarmActive(true);
            } else {
                alarm.setAlarmActive(false);
            }
            alarm.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_TIME)));

            // The blob is read back as one serialized object. If it is not an Alarm.Day[], or
            // reading fails with a stream or class error, the error is printed and the alarm is
            // returned without days.
            byte[] repeatDaysBytes = cursor.getBlob(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_DAYS));
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    repeatDaysBytes);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(
                        byteArrayInputStream);
                Object repeatedDaysObject = objectInputStream.readObject();
                if (repeatedDaysObject instanceof Alarm.Day[]) {
                    Alarm.Day[] repeatedDays = (Alarm.Day[]) repeatedDaysObject;
                    alarm.setDays(repeatedDays);
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Unlike getAll, this method does not read TIMER_ACTION into the alarm.
            alarm.setAlarmName(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_DEVICE)));
            alarm.setAlarmNumer(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_NUM)));
        }
        return alarm;
    }

    /**
     * moveToFirst followed by do-while visits each row once. An empty table returns an empty list,
     * never null.
     */
    public List<Alarm> getAll() {
        List<Alarm> alarms = new ArrayList<Alarm>();
        Alarm alarm = null;
        Cursor cursor = mContext.managedQuery(mUri3, PROJECTION3, null, null, CommonTable.TimerInfo.DEFAULT_SORT_ORDER);
        if (cursor.moveToFirst()) {
            do {
                alarm = new Alarm();
                alarm.setId(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo._ID)));
                if (cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_STATUS)).equals("true")) {
                    alarm.setAlarmActive(true);
                } else {
                    alarm.setAlarmActive(false);
                }
                alarm.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_TIME)));

                byte[] repeatDaysBytes = cursor.getBlob(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_DAYS));
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                        repeatDaysBytes);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(
                            byteArrayInputStream);
                    Object repeatedDaysObject = objectInputStream.readObject();
                    if (repeatedDaysObject instanceof Alarm.Day[]) {
                        Alarm.Day[] repeatedDays = (Alarm.Day[]) repeatedDaysObject;
                        alarm.setDays(repeatedDays);
                    }
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                alarm.setAlarmName(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_DEVICE)));
                alarm.setAlarmNumer(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_NUM)));
                // Only getAll copies the action column into each Alarm.
                alarm.setAlarmAction(cursor.getString(cursor.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_ACTION)));
                alarms.add(alarm);
            } while (cursor.moveToNext());
        }
        return alarms;
    }

    /**
     * Builds one log line by walking the projection in order and appending "column = value ," for
     * each column. For a room row this gives "_id = 1 ,room_name = test ,". A null value is
     * appended as the text "null".
     */
    private String itemDataLog(Cursor cur, String[] projection) {
        String log = "";
        for (int i = 0; i < projection.length; i++) {
            log += projection[i];
            log += " = ";
            log += cur.getString(cur.getColumnIndexOrThrow(projection[i]));
            log += " ,";
        }
        return log;
    }
}
