/*
 * Defines, for six SQLite tables, the table name, the column-name constants and a getCreateSQL
 * method returning the CREATE TABLE statement. The DAOs use these constants in their SQL and
 * ContentValues, and call getCreateSQL from their constructors when tabIsExist reports that the
 * table is missing. Each column constant's value equals its field name, so the SQL text and the
 * Java names stay the same. The statements quote each column name in single quotes.
 */
package com.selrelio.smsmaster.db;

/**
 * Only holds nested static classes; nothing here opens or changes a database.
 */
public class DBContent {
	/**
	 * 设备数据库结构表
	 */
	public static class devicesInf{
		/**
		 * deviceID       : 设备id
		 * deviceName     : 设备名字
		 * devicePaswd    : 设备密码
		 * areaName       : 区域名称
		 * deviceType     : 设备类型
		 * shakeEnable    : 震动使能
		 * autoControl    : 自动化可以控制
		 * controlTime    : 控制倒数时间
		 * isOnLine       : 1-在线  0-离线
		 */
		public static final String TABLE_NAME = "devicesInf";
		/**
		 * These names are also the ContentValues keys and the cursor column names used by
		 * DeviceDataDao, so renaming one changes the stored schema.
		 */
		public static class Columns{
			public static final String deviceID   = "deviceID";
			public static final String deviceName = "deviceName";
			public static final String devicePaswd    ="devicePaswd";
			public static final String areaName       ="areaName";
			public static final String deviceType     ="deviceType";
			public static final String shakeEnable    ="shakeEnable";
			public static final String autoControl    ="autoControl";
			public static final String controlTime    ="controlTime";
			public static final String isOnLine="isOnLine";
		}
		
		/**
		 * deviceID is the TEXT primary key, so a second insert with the same id fails.
		 * shakeEnable, autoControl, controlTime and isOnLine are the only columns that may be
		 * NULL.
		 */
		public static String getCreateSQL(){
			return "CREATE TABLE "+TABLE_NAME+"("
					+"'"+Columns.deviceID+"'"+" TEXT PRIMARY KEY NOT NULL ,"
					+"'"+Columns.deviceName+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.devicePaswd+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.areaName+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceType+"'"+" INTEGER NOT NULL ,"
					+"'"+Columns.shakeEnable+"'"+" INTEGER  ,"
					+"'"+Columns.autoControl+"'"+" INTEGER  ,"
					+"'"+Columns.controlTime+"'"+" INTEGER  ,"
					+"'"+Columns.isOnLine+"'"+" INTEGER  "
					+")";
		}
		
	}
	
	/**
	 * 区域说明数据库结构表
	 */
	public static class areasInf{
		/**
		 * areaID         : 区域ID
		 * areaName       : 区域名称
		 */
		public static final String TABLE_NAME = "areasInf";
		/**
		 * areaName is the value devicesInf rows carry in their own areaName column, and
		 * AreaDataDao keeps the two in step when it renames or deletes.
		 */
		public static class Columns{
			public static final String areaID   = "areaID";
			public static final String areaName = "areaName";
		}
		
		public static String getCreateSQL(){
			// Produces, for example, "CREATE TABLE areasInf('areaID' TEXT PRIMARY KEY NOT NULL
			// ,'areaName' TEXT NOT NULL )"; only areaID is unique, so the database alone does not
			// stop two areas from sharing a name.
			return "CREATE TABLE "+TABLE_NAME+"("
					+"'"+Columns.areaID+"'"+" TEXT PRIMARY KEY NOT NULL ,"
					+"'"+Columns.areaName+"'"+" TEXT NOT NULL "
					+")";
		}
	}
	
	/**
	 * 场景管理信息
	 */
	public static class SceneManageInfo{
		/**
		 * sceneName      : 场景名称
		 * sceneID        : 每个场景的ID 用来和绑定设备信息表关联起来
		 * modeType       :场景模式
		 */
		public static final String TABLE_NAME = "SceneManageInfo";
		public static class Columns{
			public static final String sceneName   = "sceneName";
			public static final String sceneID = "sceneID";
			public static final String modeType = "modeType";
		}
		
		public static String getCreateSQL(){
			// sceneID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and
			// does not reuse the id of a deleted row; sceneName and modeType must be non-null.
			return "CREATE TABLE "+TABLE_NAME+"("
					+"'"+Columns.sceneID+"'"+" INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"'"+Columns.sceneName+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.modeType+"'"+" TEXT NOT NULL "
					+")";
		}
	}
	
	/**
	 * 场景设备绑定关系
	 */
	public static class SceneBindDeviceInfo{
		/**
		 * sceneID        : 每个场景的ID 用来和关联
		 * deviceID   : 设备ID
		 * action         : 动作
		 */
		public static final String TABLE_NAME = "SceneBindDeviceInfo";
		public static class Columns{
			public static final String sceneID   = "sceneID";
			public static final String deviceID = "deviceID";
			public static final String action = "action";
		}
		
		public static String getCreateSQL(){
			// No primary key or unique constraint, so the same scene and device pair can be stored
			// more than once; sceneID may be NULL.
			return "CREATE TABLE "+TABLE_NAME+"("
					+"'"+Columns.sceneID+"'"+" INTEGER ,"
					+"'"+Columns.deviceID+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.action+"'"+" TEXT NOT NULL  "
					+")";
		}
	}
	
	//家长机定时设备保存
	public static class timerDeviceInfo{
		public static final String TABLE_NAME = "timerDevice";
		public static class Columns{
			public static final String deviceID   = "deviceID";
			public static final String deviceName = "deviceName";
			public static final String deviceAction ="deviceAction";
			public static final String deviceRepet       ="deviceRepet";
			public static final String deviceTime = "deviceTime";
			public static final String deviceEnable    ="deviceEnable";
		}
		public static String getCreateSQL(){
			// Every column is required TEXT and there is no key, so identical timer rows can
			// coexist.
			return "CREATE TABLE "+TABLE_NAME+"("
					+"'"+Columns.deviceID+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceName+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceAction+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceRepet+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceTime+"'"+" TEXT NOT NULL ,"
					+"'"+Columns.deviceEnable+"'"+" TEXT NOT NULL "
					+")";
		}
	}
	
	//儿童机定时设备保存
		public static class ChildrenTimerDeviceInfo{
			public static final String TABLE_NAME = "ChildrenTimerDevice";
			public static class Columns{
				public static final String deviceID   = "deviceID";
				public static final String deviceName = "deviceName";
				public static final String deviceNumber = "deviceNumber";
				public static final String deviceAction ="deviceAction";
				public static final String deviceRepet       ="deviceRepet";
				public static final String deviceTime = "deviceTime";
				public static final String deviceEnable    ="deviceEnable";
			}
			public static String getCreateSQL(){
				// Adds deviceNumber to the parent layout. ChildrenTimerDeviceDao treats (deviceID,
				// deviceAction, deviceNumber) as identifying a row, but the table does not enforce
				// that, and any null value makes the insert fail.
				return "CREATE TABLE "+TABLE_NAME+"("
						+"'"+Columns.deviceID+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceName+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceNumber+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceAction+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceRepet+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceTime+"'"+" TEXT NOT NULL ,"
						+"'"+Columns.deviceEnable+"'"+" TEXT NOT NULL "
						+")";
			}
		}
}
