/*
 * Stores device records in the devicesInf table and reads them back as DeviceData objects. Each
 * constructor opens a handle on the database file and also publishes it in a static field. Lookups
 * run on the instance's own handle through mBaseDao, while inserts, updates and deletes go through
 * the static handle. That handle belongs to the most recently built instance, so writes from every
 * instance and from the static updateParameter share it. AreaDataDao calls deleteDataByAreaName
 * and updateDeviceAreaName to keep device rows in step with area changes.
 */
package com.selrelio.smsmaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.DBBaseDao;
import com.selrelio.smsmaster.db.DBContent;
import com.selrelio.smsmaster.db.SQLiteTemplate;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

public class DeviceDataDao{
	/**
	 * Static so updateParameter can use it; each constructor replaces the shared handle. closeDb
	 * closes an instance's own handle (db) only once another has replaced it, so the shared one
	 * stays open for the others.
	 */
	static SQLiteDatabase mDB;
	/**
	 * This instance's own handle; it differs from mDB only after a later constructor has replaced
	 * the static field.
	 */
	SQLiteDatabase db;
	
	/**
	 * Wraps the handle opened by this constructor, so queries keep using it even after mDB points
	 * at another instance's handle.
	 */
	DBBaseDao mBaseDao;
	
	public DeviceDataDao(Context context){
		//创建或打开数据库
		db = mDB = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()+"/"+BaseVolume.DB_NAME,null); 
		if(mDB!=null){
		  mBaseDao = new DBBaseDao(mDB);
		}
		//创建一个数据库表
		if(!mBaseDao.tabIsExist(DBContent.devicesInf.TABLE_NAME)){
			mDB.execSQL(DBContent.devicesInf.getCreateSQL());
	    }
	}
	/**
	 * 根据区域名称查询数据
	 * @param areaName 区域名称
	 * @return
	 */
	public List<DeviceData> queryDatasByArea(String areaName){
		  String sql="select * from "+DBContent.devicesInf.TABLE_NAME
				+" where "+DBContent.devicesInf.Columns.areaName+" = ?";
		  // Exact match on areaName; an area with no devices gives an empty list.
		  return mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{areaName});
	}
	
	/**
	 * 查询所有设备信息
	 * @return
	 */
	public List<DeviceData> queryAllDevice(){
		String sql="select * from "+DBContent.devicesInf.TABLE_NAME;
		return mBaseDao.queryForListBySql(sql, mRowMapper, null);
	}
	
	/**
	 * 根据设备ID查询数据是否存在
	 * @param deviceID
	 * @return
	 */
	public DeviceData featchDeviceByID(String deviceID){
        String sql="select * from "+DBContent.devicesInf.TABLE_NAME
				+" where "+DBContent.devicesInf.Columns.deviceID+" = ?";
		List<DeviceData> temp = mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{deviceID});
		// deviceID is the primary key, so at most one row comes back; no match returns null.
		return (temp.size()>0)?temp.get(0) : null;
	}
	
	/**
	 * 根据DeviceID查询设备是否存在
	 * @param deviceID
	 * @return
	 */
	public Boolean  isDeviceExist(String deviceID){
		// Returns a boxed Boolean that is never null, as it is derived from a null check.
		return featchDeviceByID(deviceID)!=null;
	}
	
	/**
	 * 根据设备ID更新设备参数
	 * @param values
	 * @param deviceID
	 * @return
	 */
	public static int  updateParameter(ContentValues values,String deviceID){  
		// Static, so it needs at least one constructed instance to have set mDB. String.valueOf
		// turns a null id into the text "null", which then matches only a device with that id.
		// Returns rows changed, 0 when the id is absent.
		return mDB.update(DBContent.devicesInf.TABLE_NAME, values,DBContent.devicesInf.Columns.deviceID+"=?",
				new String[]{String.valueOf(deviceID)});
	}
	
	/**
	 * 根据区域名称删除数据
	 * @param name区域名称
	 * @return
	 */
	public int deleteDataByAreaName(String name){
		try{
			String table = DBContent.devicesInf.TABLE_NAME;
			String whereClause = DBContent.devicesInf.Columns.areaName+ "=?";
			int t =-1;
			// Returns how many devices were in the area; AreaDataDao.deleteDataByName returns this
			// count as its own result.
			t = mDB.delete(table, whereClause, new String[]{name});
			return t;
		}catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * 根据设备ID删除数据
	 * @param deviceID
	 * @return
	 */
	public int deleteDeviceByID(String deviceID){
		try{
			String table = DBContent.devicesInf.TABLE_NAME;
			String whereClause = DBContent.devicesInf.Columns.deviceID+ "=?";
			int t =-1;
			// At most one row, because deviceID is the primary key; any exception returns -1.
			t = mDB.delete(table, whereClause, new String[]{deviceID});
			return t;
		}catch(Exception e){
			return -1;
		}
	}
	
	public void setAllDeviceOffline(){
		ContentValues cValues = new ContentValues();
		cValues.put(DBContent.devicesInf.Columns.isOnLine, 0);
		// A null where clause updates every row, setting isOnLine to 0; the changed-row count is
		// discarded.
		mDB.update(DBContent.devicesInf.TABLE_NAME, cValues, null, null);
	}
	
	/**
	 * 插入一条数据
	 * @param data
	 * @return
	 */
	public int insertSingleData(DeviceData data){
	  	int result=0;
	  	try{
	  		// insert returns -1 rather than throwing on a duplicate deviceID.
	  		if(mDB.insert(DBContent.devicesInf.TABLE_NAME, null,makeValues(data)) == -1){
	  			result = -1;
	  		}
	  	}
	  	catch(Exception e){
	  		e.printStackTrace();
	  		result = -1;
	  	}
	  	return result;
	}
	
	/**
	 * autoControl is not set, so inserted rows hold NULL there; isOnLine is stored as 1 for true
	 * and 0 for false.
	 */
	private ContentValues makeValues(DeviceData temp) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBContent.devicesInf.Columns.areaName, temp.getAreaName());
		initialValues.put(DBContent.devicesInf.Columns.deviceID, temp.getDeviceID());
		initialValues.put(DBContent.devicesInf.Columns.deviceName,temp.getDeviceName());
		initialValues.put(DBContent.devicesInf.Columns.devicePaswd,temp.getDevicePaswd());
		initialValues.put(DBContent.devicesInf.Columns.deviceType,temp.getDeviceType());
		initialValues.put(DBContent.devicesInf.Columns.shakeEnable,temp.getShakeEnable());
		initialValues.put(DBContent.devicesInf.Columns.controlTime,temp.getControlTime());
		initialValues.put(DBContent.devicesInf.Columns.isOnLine,temp.isOnLine()?1:0);
		return initialValues;
	}
	
	private static final SQLiteTemplate.RowMapper<DeviceData> mRowMapper = new SQLiteTemplate.RowMapper<DeviceData>() {
		@Override
		public DeviceData mapRow(Cursor cursor, int rowNum) {
			String deviceID  = cursor.getString(cursor.getColumnIndex(DBContent.devicesInf.Columns.deviceID));
			String deviceName = cursor.getString(cursor.getColumnIndex(DBContent.devicesInf.Columns.deviceName));
			String devicePswd=cursor.getString(cursor.getColumnIndex(DBContent.devicesInf.Columns.devicePaswd));
			String areaName  = cursor.getString(cursor.getColumnIndex(DBContent.devicesInf.Columns.areaName));
			// The INTEGER columns are read with getInt, and the flag comes back as onlineState, an
			// int.
			int deviceType = cursor.getInt(cursor.getColumnIndex(DBContent.devicesInf.Columns.deviceType));
			int controlTime  = cursor.getInt(cursor.getColumnIndex(DBContent.devicesInf.Columns.controlTime));
			int shakeEnable = cursor.getInt(cursor.getColumnIndex(DBContent.devicesInf.Columns.shakeEnable));
			int onlineState= cursor.getInt(cursor.getColumnIndex(DBContent.devicesInf.Columns.isOnLine));
			return new DeviceData(deviceID,deviceName,devicePswd,
					areaName,deviceType,shakeEnable,controlTime,onlineState);
		}
	};
	
	/**
	 * 更新所有所在区域的名称
	 * @param oldName
	 * @param newName
	 */
    public void updateDeviceAreaName(String oldName, String newName){
    	String sql ="update "+DBContent.devicesInf.TABLE_NAME+" set "
    			      +DBContent.devicesInf.Columns.areaName+" =? where "
    			      +DBContent.devicesInf.Columns.areaName +" =?";
    	// Renames every device in oldName, with no return value; an exception is not caught here,
    	// and AreaDataDao.updateName catches it and returns -1.
    	mDB.execSQL(sql, new Object[]{newName, oldName});
    }
    
    public void closeDb(){
    	// Example: build A, then B, so mDB is B's handle. A.closeDb closes A's own handle;
    	// B.closeDb closes nothing, since its db is the shared mDB.
    	if(db != mDB){
    		db.close();
    	}
    }
    
}
