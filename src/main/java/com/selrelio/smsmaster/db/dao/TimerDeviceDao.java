/*
 * Persists device timers in the timerDevice table of the app's SQLite file, one row per device and
 * action with name, repeat, time and enabled values. The constructor opens the file, creates the
 * table when it is missing, and must run before other calls. Rows are identified by the pair of
 * deviceID and deviceAction, which the lookup, update and delete all match on. makeValues and the
 * row mapper convert between DeviceTimingData and the table's columns.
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

public class TimerDeviceDao {

	DBBaseDao mBaseDao;
	/**
	 * Static, so every instance shares one handle and each new TimerDeviceDao replaces the one
	 * that earlier instances use.
	 */
	static SQLiteDatabase mDB;// 同于连接数据库

	public TimerDeviceDao(Context context) {

		mDB = mDB.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()
				+ "/" + BaseVolume.DB_NAME, null);
		if (null != mDB) {
			mBaseDao = new DBBaseDao(mDB);
		}
		if (!mBaseDao.tabIsExist("timerDevice")) {
			mDB.execSQL(DBContent.timerDeviceInfo.getCreateSQL());
		}
	}

	/**
	 * 查询此定时设备是否存在
	 * 
	 * @param id
	 * @param action
	 * @return
	 */
	public boolean queryOneDevice(String id, String action) {
		String sql = "select * from timerDevice where deviceID = ? and deviceAction = ?";
		List<DeviceTimingData> list = mBaseDao.queryForListBySql(sql,
				mRowMapper,
				new String[] { String.valueOf(id), String.valueOf(action) });
		// True as soon as one row matches both deviceID and deviceAction.
		if (list.size() > 0) {

			return true;
		}
		return false;
	}

	/**
	 * 更新定时设备信息
	 * 
	 * @param data 定时设备数据
	 * 
	 * @return - 更新的个数
	 */
	public int updateData(DeviceTimingData data) {
		int result = -1;
		// Returns the number of rows changed, 0 when no timer has this id and action; exceptions
		// are not caught here.
		int count = mDB.update("timerDevice",
				makeValues(data), "deviceID = ? and  deviceAction = ?",
				new String[] { String.valueOf(data.getM_sId()),
						String.valueOf(data.getM_sAction()) });
		return result = count;// 如果大于0代表成功
	}

	/**
	 * 查询数据库里面的所有信息
	 * 
	 * @return
	 */
	public List<DeviceTimingData> queryAllDevice() {
		String sql = "select * from timerDevice";
		return mBaseDao.queryForListBySql(sql, mRowMapper, null);
	}

	/**
	 * 插入在一张表格中的一行记录
	 * 
	 * @return
	 */
	public int insertSingleData(DeviceTimingData data) {
		int result = 0;
		try {
			// 插入数据库-------------------------------

			if (mDB.insert("timerDevice", null,
					makeValues(data)) == -1) {
				result = -1;
			}
		} catch (Exception e) {
			// /Handle DB Exception
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * 把实体类的属性放到ContentValues里面
	 * 
	 */
	private ContentValues makeValues(DeviceTimingData temp) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("deviceID", temp.getM_sId());
		initialValues.put("deviceName", temp.getM_sName());
		initialValues.put("deviceAction", temp.getM_sAction());
		initialValues.put("deviceRepet", temp.getM_sRepet());
		initialValues.put("deviceTime", temp.getM_sTime());
		initialValues.put("deviceEnable", temp.getM_iEnabled());
		return initialValues;
	}

	/**
	 * Declared after its first use in the file, which works for a static field; every column,
	 * including deviceEnable, is read as a String.
	 */
	private static final SQLiteTemplate.RowMapper<DeviceTimingData> mRowMapper = new SQLiteTemplate.RowMapper<DeviceTimingData>() {
		public DeviceTimingData mapRow(Cursor c, int index) {
			String ID = c.getString(c.getColumnIndex("deviceID"));
			String Name = c.getString(c.getColumnIndex("deviceName"));
			String action = c.getString(c.getColumnIndex("deviceAction"));
			String repet = c.getString(c.getColumnIndex("deviceRepet"));
			String time = c.getString(c.getColumnIndex("deviceTime"));
			String enable = c.getString(c.getColumnIndex("deviceEnable"));
			// The constructor arguments run name, action, repeat, id, time, enabled, which differs
			// from the column order above.
			return new DeviceTimingData(Name, action, repet,
					ID, time, enable);
		}
	};

	/**
	 * 删除选中的行
	 * 
	 * @return 删除行数,-1失败
	 */
	public int deleteData(DeviceTimingData data) {
		// Gives the number of deleted rows, 0 if nothing matched, or -1 when delete throws.
		int result = -1;
		try {
			String whereClause = "deviceID=?  and  deviceAction =?";// 删除的条件
			String[] whereArgs = new String[] { data.getM_sId(),
					data.getM_sAction() };// 删除的条件值数组 其中whereArgs为String类型数组,比如新建删除条件是"age =?
											// and sex =?"
											// ,这个whereArgs为数组String[] whereArgs = new
											// String[]{"12","男"};将删除条件中"?"号的位置，换成whereArgs中的参数
			int count = mDB.delete("timerDevice",
					whereClause, whereArgs);
			result = count;
		} catch (Exception e) {
		}
		return result;
	}
}
