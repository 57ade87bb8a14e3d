/*
 * Keeps the list of scenes, each a name and a mode type keyed by sceneID, in the SceneManageInfo
 * table of the app's SQLite file. The constructor opens the file and creates the table if it is
 * absent, so it must come first. Reads use DBBaseDao with the row mapper, and writes go straight
 * to SQLiteDatabase.
 */
package com.selrelio.smsmaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.DBBaseDao;
import com.selrelio.smsmaster.db.DBContent;
import com.selrelio.smsmaster.db.SQLiteTemplate;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

/**
 * 场景模型管理
 * 
 */
public class SceneModelDataDao {
	/**
	 * Unlike the mappers in the other DAOs this one is per instance; it reads sceneID, sceneName
	 * and modeType by column name.
	 */
	private final SQLiteTemplate.RowMapper<SceneModelInfo> mRowMapper = new SQLiteTemplate.RowMapper<SceneModelInfo>() {
		public SceneModelInfo mapRow(Cursor c, int index) {
			int id = c.getInt(c.getColumnIndex("sceneID"));
			String name = c.getString(c.getColumnIndex("sceneName"));
			String modeType = c.getString(c.getColumnIndex("modeType"));
			return new SceneModelInfo(id, name, modeType);
		}
	};
	private SQLiteDatabase mDB;// 同于连接数据库
	private DBBaseDao mBaseDao;

	public SceneModelDataDao(Context context) {
		mDB = mDB.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()
				+ "/" + BaseVolume.DB_NAME, null);
		if (null != mDB) {
			mBaseDao = new DBBaseDao(mDB);
		}
		// Creates the table on first use so later queries do not fail on a missing table.
		if (!mBaseDao.tabIsExist("SceneManageInfo")) {
			mDB.execSQL(DBContent.SceneManageInfo.getCreateSQL());
		}
	}

	/**
	 * 查询该名称的场景是否存在
	 * 
	 * @param name
	 * @return
	 */
	public boolean isModelExistByName(String name) {
		// Matches the exact name, so callers can check for a duplicate before inserting; one or
		// more matching rows count as existing.
		String sql = "select * from SceneManageInfo where sceneName = ?";
		List<SceneModelInfo> temp = mBaseDao.queryForListBySql(sql,
				mRowMapper, new String[] { String.valueOf(name) });
		return temp != null && temp.size() > 0;
	}

	/**
	 * 查询所有场景数据
	 * 
	 * @return
	 */
	public List<SceneModelInfo> querySceneModeData() {
		String sql = "select * from SceneManageInfo";
		return mBaseDao.queryForListBySql(sql, mRowMapper, null);
	}

	/**
	 * 更新场景名字
	 * 
	 * @param scene
	 * @return
	 */
	public int updateName(SceneModelInfo scene) {
		int result = 0;// /成功返回0,否则-1
		try {
			// The new name is bound as a parameter while the id is pasted into the SQL; execSQL
			// gives no row count, so 0 comes back even when no scene has that id.
			String sql = "update SceneManageInfo set sceneName = ? where sceneID ="
					+ scene.getId();
			mDB.execSQL(sql, new Object[] { scene.getName() });
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * 插入一条场景记录
	 * 
	 * 
	 * @param data
	 * @return
	 */
	public int insertSingleData(SceneModelInfo data) {
		int result = 0;
		try {
			// 插入数据库-------------------------------
			mDB.insert("SceneManageInfo", null,
					addMakeValues(data));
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
	private ContentValues addMakeValues(SceneModelInfo temp) {
		ContentValues initialValues = new ContentValues();
		// sceneID is not put, so the stored id comes from the table definition, not from the
		// object's id.
		initialValues.put("sceneName", temp.getName());
		initialValues.put("modeType", temp.getModeType());
		return initialValues;
	}

	public void closeDb() {
		mDB.close();
	}

}
