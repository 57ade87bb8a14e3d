/*
 * Keeps the timer entries stored in the ChildrenTimerDevice table. Each entry is found by the
 * triple deviceID, deviceAction and deviceNumber. The constructor opens the database file and
 * creates the table if it is missing; the other methods then query, insert, update and delete rows
 * through that handle. Entries move as DeviceTimingData objects: makeValues flattens one into
 * column values, and mRowMapper builds one back from a cursor row.
 */
package com.selrelio.smsmaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.db.DBBaseDao;
import com.selrelio.smsmaster.db.DBContent;
import com.selrelio.smsmaster.db.SQLiteTemplate;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

public class ChildrenTimerDeviceDao{
	/**
	 * Each instance has its own handle, and closeDb closes only that one.
	 */
	SQLiteDatabase mDB;
	/**
	 * Wraps the same handle as mDB and runs this DAO's select queries.
	 */
	DBBaseDao mBaseDao;
	
	
	/**
	 * Opens a new handle on each construction, so each instance must be closed with closeDb.
	 */
	public ChildrenTimerDeviceDao(Context context){
		//创建或打开数据库
		mDB = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()+"/"+BaseVolume.DB_NAME,null); 
		if(mDB!=null){
		  mBaseDao = new DBBaseDao(mDB);
		}
		//创建一个数据库表
		if(!mBaseDao.tabIsExist(DBContent.ChildrenTimerDeviceInfo.TABLE_NAME)){
			mDB.execSQL(DBContent.ChildrenTimerDeviceInfo.getCreateSQL());
	    }
	}
	
	/**
	 * True if at least one row has all three values; the table has no key, so several rows may
	 * match.
	 */
	public boolean queryOneDevice(String id ,String action,String number){
		String sql="select * from "+DBContent.ChildrenTimerDeviceInfo.TABLE_NAME
				+" where "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceID
				+" = ?"
				+" and "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceAction
				+" = ?"
				+" and "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber
				+" = ?";
		List<DeviceTimingData> list = mBaseDao.queryForListBySql(sql, mRowMapper,
				new String[]{id, action, number});
		if(list.size()>0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Rewrites all seven columns of every row matching the triple, including the three used to
	 * find it. The number is matched in the same text form that makeValues stores, for example 3
	 * stored as "3" and matched as "3". Returns the count changed, which is 0 when no row matches.
	 */
	public int updateData(DeviceTimingData data){
	  	return mDB.update(DBContent.ChildrenTimerDeviceInfo.TABLE_NAME, makeValues(data),
				DBContent.ChildrenTimerDeviceInfo.Columns.deviceID+" = ? "
				+"and  "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceAction+" = ? "
				+"and  "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber+" = ?",
				new String[]{String.valueOf(data.getM_sId()), String.valueOf(data.getM_sAction()),
				String.valueOf(data.getM_sNumber())});
	}
	
	
	/**
	 * Returns every action stored for one device and number, in the order SQLite returns them.
	 */
	public List<DeviceTimingData> queryAllDevice(String nowDeviceID,String number){
		String sql="select * from "+DBContent.ChildrenTimerDeviceInfo.TABLE_NAME
				+" where "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceID+""
				+" = ? "
				+"and "+DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber+""
				+" = ?";
		return mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{nowDeviceID, number});
	}
	
	
	/**
	 * Returns 0 or -1; SQLiteDatabase.insert reports a NOT NULL violation by returning -1, which
	 * lands in the first branch.
	 */
	public int insertSingleData(DeviceTimingData data){
	  	int result=0;
	  	try{
	  		if(mDB.insert(DBContent.ChildrenTimerDeviceInfo.TABLE_NAME, null,makeValues(data)) == -1){
	  			result = -1;
	  		}
	  	}
	  	catch(Exception e){
	  		e.printStackTrace();
	  		result = -1;
	  	}
	  	return result;
	}
	
	private ContentValues makeValues(DeviceTimingData temp) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceID, temp.getM_sId());
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceName, temp.getM_sName());
		// The number goes in as text, because the column is TEXT and the lookups above compare
		// strings.
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber,temp.getM_sNumber()+"");
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceAction,temp.getM_sAction());
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceRepet,temp.getM_sRepet());
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceTime,temp.getM_sTime());
		// The enabled value goes into a TEXT column, so SQLite stores its text form, and
		// mRowMapper reads it back with getString.
		initialValues.put(DBContent.ChildrenTimerDeviceInfo.Columns.deviceEnable,temp.getM_iEnabled());
		return initialValues;
	}
	
	private static final SQLiteTemplate.RowMapper<DeviceTimingData> mRowMapper = new SQLiteTemplate.RowMapper<DeviceTimingData>() {
		@Override
		public DeviceTimingData mapRow(Cursor cursor, int rowNum) {
			String ID  = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceID));
			String Name = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceName));
			String number=cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber));
			String action  = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceAction));
			String repet = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceRepet));
			String time  = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceTime));
			String enable = cursor.getString(cursor.getColumnIndex(DBContent.ChildrenTimerDeviceInfo.Columns.deviceEnable));
			// The constructor takes its arguments in a different order from the columns, so this
			// call must change whenever DeviceTimingData's constructor does.
			return new DeviceTimingData(Name, action, repet, ID, number, time, enable);
		}
	};
	
	
	/**
	 * 根据设备ID、动作和编号删除数据
	 * @param data
	 * @return
	 */
	public int deleteData(DeviceTimingData data){
		try{
			String table = DBContent.ChildrenTimerDeviceInfo.TABLE_NAME;
			String whereClause = DBContent.ChildrenTimerDeviceInfo.Columns.deviceID+ "=?  and  "
					+DBContent.ChildrenTimerDeviceInfo.Columns.deviceAction+" =? and "
					+DBContent.ChildrenTimerDeviceInfo.Columns.deviceNumber+" =?";
			int t =-1;
			// Removes every row matching the triple, duplicates included, and returns how many
			// went; any exception returns -1.
			t = mDB.delete(table, whereClause, new String[]{data.getM_sId(),data.getM_sAction(),data.getM_sNumber()+""});
			return t;
		}catch(Exception e){
			return -1;
		}
	}
	
	public void closeDb(){
		// Closes this instance's handle; later calls on this instance will fail.
		mDB.close();
	}
    
}
