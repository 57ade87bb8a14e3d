/*
 * Stores and reads area records in the areasInf table of the app's database file, creating the
 * table on first use. Area changes are mirrored into devicesInf through a DeviceDataDao created in
 * the constructor. Deleting an area also deletes its devices, and renaming an area also renames
 * the areaName on its devices. Methods report through int codes: 0 for success, -1 for failure,
 * and -2 when a new name is already taken.
 */
package com.selrelio.smsmaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.db.DBBaseDao;
import com.selrelio.smsmaster.db.DBContent;
import com.selrelio.smsmaster.db.SQLiteTemplate;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

public class AreaDataDao{
	/**
	 * This instance's own handle on the file in getFilesDir named BaseVolume.DB_NAME; closeDb
	 * closes it.
	 */
	private SQLiteDatabase mDB;
	
	private DBBaseDao mBaseDao;
	
	/**
	 * Created before this DAO opens its own handle, so devicesInf also exists by the time the area
	 * methods run.
	 */
	private DeviceDataDao mDeviceDataDao;
	
	public AreaDataDao(Context context){
		//创建数据设备数据
		mDeviceDataDao = new DeviceDataDao(context);
		//创建或打开数据库
		mDB = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()+"/"+BaseVolume.DB_NAME,null); 
		if(mDB!=null){
			mBaseDao = new DBBaseDao(mDB);
		}
		//创建一个数据库表
		if(!mBaseDao.tabIsExist(DBContent.areasInf.TABLE_NAME)){
			// Runs only when tabIsExist reports the table missing, so an existing table and its
			// rows are kept.
			mDB.execSQL(DBContent.areasInf.getCreateSQL());
	    }
	}
	
	/**
	 * 判断此区域ID是否存在?
	 * @param ID
	 * @return
	 */
	public boolean isAreaExistByID(String ID){
		String sql="select * from "+DBContent.areasInf.TABLE_NAME
				+" where "+DBContent.areasInf.Columns.areaID+" = ?";
		List<AreaData> temp = mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{ID});
		// True when at least one row matches; a null list from the query counts as absent.
		return (temp!=null&&temp.size()>0);
	}
	
	/**
	 * 判断此区域名称是否存在?
	 * @param name
	 * @return
	 */
	public boolean isAreaExistByName(String name){
		String sql="select * from "+DBContent.areasInf.TABLE_NAME
				+" where "+DBContent.areasInf.Columns.areaName+" = ?";
		List<AreaData> temp = mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{name});
		// Matching is exact, so "Kitchen" and "kitchen" are different names.
		return (temp!=null&&temp.size()>0);
	}
	
	/**
	 * 查询所有区域信息
	 * @return
	 */
	public List<AreaData> queryAreasData(){
		String sql="select * from "+DBContent.areasInf.TABLE_NAME;
		// A null argument array, since the statement has no "?" marks.
		return mBaseDao.queryForListBySql(sql, mRowMapper, null);
	}
	
	/**
	 * 根据区域名称删除数据
	 * @param name区域名称
	 * @return
	 */
	public int deleteDataByName(String name){
		try{
			String table = DBContent.areasInf.TABLE_NAME;
			String whereClause = DBContent.areasInf.Columns.areaName+ "=?";
			int t;
			t = mDB.delete(table, whereClause, new String[]{name});
			// On success t is replaced by the number of device rows removed, so deleting an area
			// with no devices returns 0 even though the area row is gone; any exception returns
			// -1.
			if(-1!=t)
				t=mDeviceDataDao.deleteDataByAreaName(name);
			return t;
		}catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * 更新名称
	 * @param oldName
	 * @param newName
	 * @return
	 */
	public int updateName(String oldName,String newName){
		   int result=0;
		   String sql = "select * from "+DBContent.areasInf.TABLE_NAME
					+" where " +DBContent.areasInf.Columns.areaName+" = ?";
		   // The name is checked first, so renaming an area to its current name finds itself and
		   // returns -2.
		   List<AreaData> temp = mBaseDao.queryForListBySql(sql, mRowMapper, new String[]{newName});
		   if(temp!=null&&temp.size()>0)
			   return -2;
		   else{
			  try{
				   sql ="update "+DBContent.areasInf.TABLE_NAME+" set "
						  +DBContent.areasInf.Columns.areaName+" =? where "
						  +DBContent.areasInf.Columns.areaName +" =?";				   
				  // Runs on this DAO's handle. The device rename that follows runs through
				  // DeviceDataDao's shared handle, and an exception from either gives -1. A
				  // success returns 0 even when no area had oldName.
				  mDB.execSQL(sql, new Object[]{newName, oldName});
		          mDeviceDataDao.updateDeviceAreaName(oldName, newName);
	    		}catch(Exception e){
		    		e.printStackTrace();
		    		result = -1;
	    		}
		   }
		   return result;
    }
	
	/**
	 * 插入一条区域数据
	 * @param data
	 * @return
	 */
	public int insertSingleData(AreaData data){
	  	int result=0;
	  	// insert reports failure as -1 rather than throwing, as for a duplicate areaID.
	  	try{
	  		if(mDB.insert(DBContent.areasInf.TABLE_NAME, null,makeValues(data)) == -1){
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
	 * Maps the two AreaData fields to their columns; both columns are NOT NULL, so a null id or
	 * name makes the insert return -1.
	 */
	private ContentValues makeValues(AreaData temp) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBContent.areasInf.Columns.areaID, temp.getAreaID());
		initialValues.put(DBContent.areasInf.Columns.areaName,temp.getAreaName());
		return initialValues;
	}
	
	/**
	 * Reads columns by name, so the column order in the table does not matter.
	 */
	private static final SQLiteTemplate.RowMapper<AreaData> mRowMapper = new SQLiteTemplate.RowMapper<AreaData>() {
		@Override
		public AreaData mapRow(Cursor cursor, int rowNum) {
			String areaID  = cursor.getString(cursor.getColumnIndex(DBContent.areasInf.Columns.areaID));
			String areaName = cursor.getString(cursor.getColumnIndex(DBContent.areasInf.Columns.areaName));
			return new AreaData(areaID, areaName);
		}
    };
    
    public void closeDb(){
    	// Closes only this DAO's handle; the DeviceDataDao created in the constructor is not
    	// closed here.
    	mDB.close();
    }
}
