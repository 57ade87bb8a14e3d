/*
 * Stores which devices belong to which scene in the SceneBindDeviceInfo table of the app's SQLite
 * file, one row per scene and device with the action to apply. The constructor opens the file and
 * creates the table when it is missing, so it must run before any other call. Reads go through
 * DBBaseDao with the row mapper. Writes call SQLiteDatabase directly and get their columns from
 * makeValues. A row is identified by the pair of sceneID and deviceID, which the exist check,
 * deleteData and updateData all match on.
 */
package com.selrelio.smsmaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.db.DBBaseDao;
import com.selrelio.smsmaster.db.DBContent;
import com.selrelio.smsmaster.db.SQLiteTemplate;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

public class SceneBindDeviceDataDao {
	/**
	 * Turns each cursor row into a BindDevice, looking columns up by name so the column order of
	 * the table does not matter; the sceneID column fills the id argument.
	 */
	private static final SQLiteTemplate.RowMapper<BindDevice> mRowMapper = new SQLiteTemplate.RowMapper<BindDevice>() {
		public BindDevice mapRow(Cursor c, int index) {
			int id = c.getInt(c.getColumnIndex("sceneID"));
			String deviceID = c.getString(c.getColumnIndex("deviceID"));
			String action = c.getString(c.getColumnIndex("action"));
			return new BindDevice(id, deviceID, action);
		}
	};
	private SQLiteDatabase mDB;// 同于连接数据库
	private DBBaseDao mBaseDao;

	public SceneBindDeviceDataDao(Context context) {
		// openOrCreateDatabase is static, so calling it through the still unset field reaches the
		// class method; the file sits under the app's private files directory.
		mDB = mDB.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()
				+ "/" + BaseVolume.DB_NAME, null);
		if (null != mDB) {
			mBaseDao = new DBBaseDao(mDB);
		}
		// Creates the table on first use, so later queries and writes can assume it exists.
		if (!mBaseDao.tabIsExist("SceneBindDeviceInfo")) {
			mDB.execSQL(DBContent.SceneBindDeviceInfo.getCreateSQL());
		}
	}

	/**
	 * 查询该设备是否已绑定到场景
	 * 
	 * @param modelID
	 * @param deviceID
	 * @return
	 */
	public boolean isBindDeviceExist(int modelID, String deviceID) {
		// The scene id is an int pasted into the SQL text, while the device id is bound as a
		// parameter; String.valueOf binds a null deviceID as the text "null".
		String sql = "select * from SceneBindDeviceInfo where sceneID = "
				+ modelID + " and deviceID = ?";
		List<BindDevice> temp = mBaseDao.queryForListBySql(sql,
				mRowMapper, new String[] { String.valueOf(deviceID) });
		return temp != null && temp.size() > 0;
	}

	/**
	 * 查询场景的绑定设备数据
	 * 
	 * @param modelID
	 * @return
	 */
	public List<BindDevice> querySceneModeData(int modelID) {
		String sql = "select * from SceneBindDeviceInfo where sceneID ="
				+ modelID;
		return mBaseDao.queryForListBySql(sql, mRowMapper, null);
	}

	/**
	 * 删除一整个场景的绑定设备
	 * 
	 * @param sceneID
	 * @return
	 */
	public int deleteBindBySceneID(int sceneID) {
		// Result is the number of deleted rows, 0 when the scene has no bindings, or -1 if delete
		// throws.
		int result = -1;
		try {
			String table = "SceneBindDeviceInfo";
			String whereClause = "sceneID = ?";
			String[] whereArgs = new String[] { sceneID + "" };

			int count = mDB.delete(table, whereClause, whereArgs);

			result = count;
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 删除所有场景关于此设备的全部绑定
	 * 
	 * @param deviceID
	 * @return
	 */
	public int deleteBindByDeviceID(String deviceID) {
		int result = -1;
		try {
			String table = "SceneBindDeviceInfo";
			String whereClause = "deviceID = ?";
			String[] whereArgs = new String[] { deviceID };

			int count = mDB.delete(table, whereClause, whereArgs);

			result = count;
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 删除删除场景中某设备
	 * 
	 * @param sceneID
	 * @param deviceID
	 * @return
	 */
	public int deleteData(int sceneID, String deviceID) {
		int result = -1;
		try {
			String table = "SceneBindDeviceInfo";
			String whereClause = "sceneID=? and  deviceID = ?";
			String[] whereArgs = new String[] { sceneID + "", deviceID };

			int count = mDB.delete(table, whereClause, whereArgs);

			result = count;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 更新场景中绑定设备的数据
	 * 
	 * @param data
	 * @return
	 */
	public int updateData(BindDevice data) {
		int result = -1;
		// Not inside a try, so a failing update throws to the caller; the where clause matches the
		// same sceneID and deviceID pair that makeValues writes back.
		int count = mDB.update("SceneBindDeviceInfo",
				makeValues(data), "sceneID= " + data.getSceneID()
						+ " and  deviceID = ?",
				new String[] { String.valueOf(data.getDeviceID()) });
		return result = count;// 如果大于0代表成功
	}

	public int insertSingleData(BindDevice data) {
		int result = 0;
		try {
			mDB.insert("SceneBindDeviceInfo", null,
					makeValues(data));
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
	private ContentValues makeValues(BindDevice temp) {
		ContentValues initialValues = new ContentValues();
		// All three columns are written, so an update also rewrites sceneID and deviceID with the
		// values carried in the object.
		initialValues.put("sceneID", temp.getSceneID());
		initialValues.put("deviceID", temp.getDeviceID());
		initialValues.put("action", temp.getAction());
		return initialValues;
	}

	public void closeDb() {
		mDB.close();
	}

}
