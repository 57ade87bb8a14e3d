/*
 * Wraps ContentResolver calls on the device and timer URIs for an Activity, and writes rows to a
 * LogFile. Three query methods select device rows whose adjust column equals one of the three type
 * strings. They copy each row into a map keyed by projection column, then log the whole device
 * table. Other methods insert, delete or update rows through an item URI (base URI plus "/" and
 * id) or through a condition on the base URI. Cursors come from managedQuery, so the Activity owns
 * and closes them.
 */
package com.selrelio.smsmaster.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selrelio.smsmaster.utils.LogFile;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlManagerBackup {

    /**
     * Values stored in and matched against the adjust column. They are not final, so reassigning
     * one changes which rows later queries and deletes select.
     */
    public static String TYPE_DATA_SHOPPING_CAR = "shopping";
    public static String TYPE_DATA_RECENT = "recent";
    public static String TYPE_DATA_FAVORIT = "favorite";


    /**
     * Columns read for each device row. itemDataLog and the map-building loops walk this array,
     * and the provider's projection map accepts each of them.
     */
    private static final String[] PROJECTION = new String[] {
            CommonTable.DeviceInfo.COLUMN_NAME__ID,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN,
            CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST,
            CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL
    };

    /**
     * Timer columns read by QueryAllDataLog2 and itemDataLog2; a timer log line holds only these
     * two.
     */
    private static final String[] PROJECTION2 = new String[] {
        CommonTable.TimerInfo.COLUMN_NAME__ID,
            CommonTable.TimerInfo.COLUMN_NAME_TIMER_DEVICE,

    };

    private LogFile mLogFile = new LogFile("SqlManager");
    private Activity mContext;
    private Uri mUri;
    /**
     * Replaced by a new list at the start of each typed query and then returned, so a list handed
     * out earlier is not changed by later calls.
     */
    private ArrayList<HashMap<String, Object>> rows;
    private Uri mUri3;

    public SqlManagerBackup(Context context) {
        rows = new ArrayList<HashMap<String, Object>>();
        // The Context must be an Activity, since managedQuery belongs to Activity; any other
        // Context throws ClassCastException here.
        mContext = (Activity)context;
        mUri = CommonTable.DeviceInfo.CONTENT_URI;
        mUri3 = CommonTable.TimerInfo.CONTENT_URI;

    }

    public void QueryAllDataLog(){
        // Rows come newest first by descending id, and each becomes one line in the log file.
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION, null, null, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor));
        }
    }

    public ArrayList<HashMap<String, Object>> QueryAllDataLogFavorite(){
        // The type is bound to the "?" parameter; for example, TYPE_DATA_FAVORIT selects rows
        // whose adjust column equals "favorite".
        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " = ? ";
        String[] WhereParams = new String[] {TYPE_DATA_FAVORIT};
        rows = new ArrayList<HashMap<String, Object>>();
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION,Where, WhereParams, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            for (int i = 0 ; i < PROJECTION.length; i++)
            {
                // Every value is read as a string under its column name; a NULL column gives a
                // null map value.
                temp.put(PROJECTION[i], mCursor.getString(mCursor.getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        // After collecting the matches, the whole device table is also written to the log.
        QueryAllDataLog();
        return rows;
    }

    public ArrayList<HashMap<String, Object>> QueryAllDataLogRecentBrown(){
        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " = ? ";
        String[] WhereParams = new String[] {TYPE_DATA_RECENT};
        rows = new ArrayList<HashMap<String, Object>>();
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION,Where, WhereParams, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            for (int i = 0 ; i < PROJECTION.length; i++)
            {
                temp.put(PROJECTION[i], mCursor.getString(mCursor.getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        QueryAllDataLog();
        return rows;
    }

    public ArrayList<HashMap<String, Object>> QueryAllDataLogShoppingCard(){
        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " = ? ";
        String[] WhereParams = new String[] {TYPE_DATA_SHOPPING_CAR};
        rows = new ArrayList<HashMap<String, Object>>();
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION,Where, WhereParams, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            for (int i = 0 ; i < PROJECTION.length; i++)
            {
                temp.put(PROJECTION[i], mCursor.getString(mCursor.getColumnIndexOrThrow(PROJECTION[i])));
            }
            rows.add(temp);
        }
        QueryAllDataLog();
        return rows;
    }

    public void QueryCondition(){
        // Fixed criteria: only a row whose name is "test" and whose id is 6 is logged.
        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME + " = ? and " + CommonTable.DeviceInfo.COLUMN_NAME__ID + " = ? ";
        String[] WhereParams = new String[] {"test", "6"};
        Cursor mCursor = mContext.managedQuery(mUri, PROJECTION,Where, WhereParams, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog(mCursor));
        }
    }

    public void insertItem(){
        ContentValues value = new ContentValues();
        value.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME, "test");
        // Only the name is supplied; NotePadProvider.insert fills every other device column with
        // its default.
        mContext.getContentResolver().insert(mUri, value);
        QueryAllDataLog();
    }

    public void insertItem(ContentValues value){
        mContext.getContentResolver().insert(mUri, value);
        QueryAllDataLog();
    }

    public void delItem(String id){
        // Builds an item URI such as CONTENT_URI/5, which the provider matches as one row, so only
        // row 5 is deleted.
        Uri DeleteNoteUri = Uri.parse(mUri.toString() + "/" +id);
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    public void delItemAll(String type){

        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " = ? ";
        String[] WhereParams = new String[] {type};
        // Uses the base URI, so the provider applies the where clause unchanged and removes every
        // row of that type.
        Uri DeleteNoteUri = Uri.parse(mUri.toString());
        mContext.getContentResolver().delete(DeleteNoteUri, Where, WhereParams);
    }

    public void delItem(String product_id,String type){
        // Deletes rows whose name column equals product_id and whose adjust column equals type;
        // both values are bound, not concatenated.
        String Where = CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME + " = ? and " + CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST + " = ? ";
        String[] WhereParams = new String[] {product_id,type};
        Uri DeleteNoteUri = Uri.parse(mUri.toString());
        mContext.getContentResolver().delete(DeleteNoteUri, Where, WhereParams);
    }

    public void updateItem(String id){
        Uri updateUri = Uri.parse(mUri.toString() + "/" +id);
        ContentValues value = new ContentValues();
        value.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME, "修改数据测试");
        // Changes only the name column of the row addressed by the item URI, using a fixed text.
        mContext.getContentResolver().update(updateUri, value, null, null);
    }

    public void insertItem2(){
        ContentValues value = new ContentValues();
        value.put(CommonTable.TimerInfo.COLUMN_NAME_TIMER_DEVICE, "test");
        // Inserts into the timer URI with only the device column set, then logs the timer rows.
        mContext.getContentResolver().insert(mUri3, value);
        QueryAllDataLog2();
    }

    public void QueryAllDataLog2(){
        // Sorting uses the DeviceInfo id column name while reading the timer URI.
        Cursor mCursor = mContext.managedQuery(mUri3, PROJECTION2, null, null, CommonTable.DeviceInfo.COLUMN_NAME__ID+" DESC");
        while (mCursor.moveToNext()) {
            mLogFile.writeToFile(itemDataLog2(mCursor));
        }
    }

    public void delItem2(String id){
        Uri DeleteNoteUri = Uri.parse(mUri3.toString() + "/" +id);
        mContext.getContentResolver().delete(DeleteNoteUri, null, null);
    }

    /**
     * Builds one line with a "column = value ," entry per projection column and a trailing comma.
     * For example, a row with id 3 starts "<id column> = 3 ," and shows *** in the password entry.
     */
    private String itemDataLog(Cursor cur) {
        String log = "";
        for (int i = 0 ; i < PROJECTION.length; i++)
        {
            log += PROJECTION[i];
            log += " = ";
            // keep device passwords out of the log file
            if (CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD.equals(PROJECTION[i])) {
                log += "***";
            } else {
                log += cur.getString(cur.getColumnIndexOrThrow(PROJECTION[i]));
            }
            log += " ,";
        }
        return log;
    }
    /**
     * Same format as itemDataLog for the two timer columns, with no value masked.
     */
    private String itemDataLog2(Cursor cur) {
        String log = "";
        for (int i = 0 ; i < PROJECTION2.length; i++)
        {
            log += PROJECTION2[i];
            log += " = ";
            log += cur.getString(cur.getColumnIndexOrThrow(PROJECTION2[i]));
            log += " ,";
        }
        return log;
    }
}
