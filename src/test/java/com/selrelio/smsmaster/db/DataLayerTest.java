/*
 * Exercises the storage layer against Robolectric's per-test database. Areas are renamed and
 * deleted together with their devices. Scene bindings are stored, toggled and removed, and device
 * and channel timers are found by device, action and channel number. Two more tests cover the
 * older content-provider path: DataBaseManager stores devices and serialized repeat days, and
 * SqlManagerBackup lists rows by their PRODUCT_ADJUST type. Each DAO is built on the same
 * application context, so rows written by one are read back by another.
 */
package com.selrelio.smsmaster.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.database.CommonTable;
import com.selrelio.smsmaster.database.DataBaseManager;
import com.selrelio.smsmaster.database.SqlManagerBackup;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.ChildrenTimerDeviceDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneModelDataDao;
import com.selrelio.smsmaster.db.dao.TimerDeviceDao;
import com.selrelio.smsmaster.timer.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a device with the name "lamp " plus its id and password "1234", so name lookups can
	 * be predicted from the id, for example "lamp 05060708".
	 */
	private static DeviceData device(String id, String area) {
		return new DeviceData(id, "lamp " + id, "1234", area, 1, 1, 0, 1);
	}

	@Test
	public void areasKeepTheirDevicesThroughRenameAndDelete() {
		AreaDataDao areas = new AreaDataDao(context);
		DeviceDataDao devices = new DeviceDataDao(context);
		areas.insertSingleData(new AreaData("a1", "Kitchen"));
		areas.insertSingleData(new AreaData("a2", "Hall"));
		devices.insertSingleData(device("0a0b0c0d", "Kitchen"));
		devices.insertSingleData(device("01020304", "Kitchen"));
		devices.insertSingleData(device("05060708", "Hall"));

		assertEquals(2, areas.queryAreasData().size());
		assertEquals(2, devices.queryDatasByArea("Kitchen").size());
		assertTrue(devices.isDeviceExist("0a0b0c0d"));
		assertEquals("lamp 05060708", devices.featchDeviceByID("05060708").getDeviceName());

		// Renaming onto an existing name ("Hall") returns -2 and changes nothing. A free name
		// returns 0, and both Kitchen devices then move to "Cellar".
		assertEquals(-2, areas.updateName("Kitchen", "Hall"));
		assertEquals(0, areas.updateName("Kitchen", "Cellar"));
		assertTrue(areas.isAreaExistByName("Cellar"));
		assertFalse(areas.isAreaExistByName("Kitchen"));
		assertEquals(2, devices.queryDatasByArea("Cellar").size());

		// Deleting the area also removes its devices: 3 stored minus the 2 in Cellar leaves the 1
		// Hall device.
		areas.deleteDataByName("Cellar");
		assertFalse(areas.isAreaExistByID("a1"));
		assertTrue(devices.queryDatasByArea("Cellar").isEmpty());
		assertEquals(1, devices.queryAllDevice().size());
	}

	@Test
	public void sceneBindingsAreStoredToggledAndRemoved() {
		SceneModelDataDao scenes = new SceneModelDataDao(context);
		SceneBindDeviceDataDao binds = new SceneBindDeviceDataDao(context);
		scenes.insertSingleData(new SceneModelInfo("Home", "2"));
		assertTrue(scenes.isModelExistByName("Home"));
		// get(0) is the "Home" scene because it is the only one stored in this test.
		SceneModelInfo scene = scenes.querySceneModeData().get(0);

		binds.insertSingleData(new BindDevice(scene.getId(), "0a0b0c0d", "1"));
		binds.insertSingleData(new BindDevice(scene.getId(), "01020304", "1"));
		assertTrue(binds.isBindDeviceExist(scene.getId(), "0a0b0c0d"));
		BindDevice bound = binds.querySceneModeData(scene.getId()).get(0);
		bound.setAction("0");
		// updateData reports one changed row for the binding found by scene id and device id.
		assertEquals(1, binds.updateData(bound));
		assertEquals("0", binds.querySceneModeData(scene.getId()).get(0).getAction());

		// Removal needs both the scene id and the device id, so the other binding of the same
		// scene stays.
		binds.deleteData(scene.getId(), "0a0b0c0d");
		List<BindDevice> left = binds.querySceneModeData(scene.getId());
		assertEquals(1, left.size());
		assertEquals("01020304", left.get(0).getDeviceID());

		scene.setName("Back home");
		scenes.updateName(scene);
		assertTrue(scenes.isModelExistByName("Back home"));
	}

	@Test
	public void deviceAndChannelTimersAreFoundByDeviceAndAction() {
		TimerDeviceDao timers = new TimerDeviceDao(context);
		timers.insertSingleData(new DeviceTimingData("lamp", "1", "10000011", "0a0b0c0d", "07:30", "1"));
		// queryOneDevice matches on device id and action, so the same device with action "0" is
		// not found.
		assertTrue(timers.queryOneDevice("0a0b0c0d", "1"));
		assertFalse(timers.queryOneDevice("0a0b0c0d", "0"));
		DeviceTimingData changed = new DeviceTimingData("lamp", "1", "10000011", "0a0b0c0d", "08:00", "0");
		// Same device and action "1" as the stored row, so exactly one row gets the new time
		// 08:00.
		assertEquals(1, timers.updateData(changed));
		assertEquals("08:00", timers.queryAllDevice().get(0).getM_sTime());

		ChildrenTimerDeviceDao channels = new ChildrenTimerDeviceDao(context);
		DeviceTimingData channel = new DeviceTimingData("switch A", "1", "00000000", "01020304", "22:15", "1");
		channel.setM_sNumber("2");
		channels.insertSingleData(channel);
		// Channel timers also match on the number set through setM_sNumber: "2" is found, "3" is
		// not.
		assertTrue(channels.queryOneDevice("01020304", "1", "2"));
		assertFalse(channels.queryOneDevice("01020304", "1", "3"));
		assertEquals(1, channels.queryAllDevice("01020304", "2").size());
		// Closing one DAO's database must not stop a second DAO, opened before the close, from
		// querying.
		ChildrenTimerDeviceDao other = new ChildrenTimerDeviceDao(context); // another screen's DAO
		channels.closeDb();
		assertTrue(other.queryOneDevice("01020304", "1", "2"));
	}

	@Test
	public void legacyProvidersStoreDevicesAndTimers() throws Exception {
		// The manager is built on a real created activity rather than the application context.
		DataBaseManager manager = new DataBaseManager(Robolectric.buildActivity(Activity.class).create().get());
		ContentValues device = new ContentValues();
		device.put(CommonTable.DeviceInfo.PRODUCT_NUM, "0a0b0c0d");
		device.put(CommonTable.DeviceInfo.PRODUCT_NAME, "lamp");
		device.put(CommonTable.DeviceInfo.PRODUCT_AREA, "Kitchen");
		manager.insertItem(device);
		HashMap<String, String> row = manager.QueryByNum("0a0b0c0d");
		assertEquals("lamp", row.get(CommonTable.DeviceInfo.PRODUCT_NAME));

		ByteArrayOutputStream days = new ByteArrayOutputStream();
		// Repeat days are stored as a Java-serialized Alarm.Day array, and getRepeatDaysString
		// turns it back into "MONDAY".
		new ObjectOutputStream(days).writeObject(new Alarm.Day[] { Alarm.Day.MONDAY });
		ContentValues timer = new ContentValues();
		timer.put(CommonTable.TimerInfo.TIMER_DEVICE, "lamp");
		timer.put(CommonTable.TimerInfo.TIMER_NUM, "0a0b0c0d");
		timer.put(CommonTable.TimerInfo.TIMER_STATUS, "true");
		timer.put(CommonTable.TimerInfo.TIMER_TIME, "07:30");
		timer.put(CommonTable.TimerInfo.TIMER_DAYS, days.toByteArray());
		timer.put(CommonTable.TimerInfo.TIMER_ACTION, "true");
		manager.insertItem3(timer);
		Cursor cursor = context.getContentResolver().query(CommonTable.TimerInfo.CONTENT_URI, null, null, null, null);
		assertEquals(1, cursor.getCount());
		boolean[] changed = { false };
		// A ContentObserver with a null handler gets onChange on the notifying thread, so the flag
		// is already set when the next assertion runs without idling a looper.
		cursor.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changed[0] = true;
			}
		});
		Alarm alarm = manager.getAll().get(0);
		assertTrue(alarm.getAlarmActive());
		assertEquals("MONDAY", alarm.getRepeatDaysString());
		assertEquals("0a0b0c0d", alarm.getAlarmNumer());
		manager.swithStatus(alarm.getId(), false); // the open timer list hears of the edit
		assertTrue(changed[0]);
		cursor.close();
	}

	@Test
	public void backupHelperListsEachTypeOnceAndLeavesTheTimersAlone() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ContentValues timer = new ContentValues();
		timer.put(CommonTable.TimerInfo.TIMER_DEVICE, "lamp");
		activity.getContentResolver().insert(CommonTable.TimerInfo.CONTENT_URI, timer);
		for (String type : new String[] { SqlManagerBackup.TYPE_DATA_FAVORIT, SqlManagerBackup.TYPE_DATA_RECENT }) {
			ContentValues device = new ContentValues();
			device.put(CommonTable.DeviceInfo.PRODUCT_ADJUST, type);
			activity.getContentResolver().insert(CommonTable.DeviceInfo.CONTENT_URI, device);
		}

		// Building the backup helper must leave the one timer row in place with its TIMER_DEVICE
		// "lamp".
		SqlManagerBackup backup = new SqlManagerBackup(activity);
		Cursor timers = activity.getContentResolver().query(CommonTable.TimerInfo.CONTENT_URI, null, null, null, null);
		assertEquals(1, timers.getCount());
		timers.moveToFirst();
		assertEquals("lamp", timers.getString(timers.getColumnIndexOrThrow(CommonTable.TimerInfo.TIMER_DEVICE)));
		timers.close();

		// Asking twice returns one favorite both times, so a repeated query does not add
		// duplicates.
		assertEquals(1, backup.QueryAllDataLogFavorite().size());
		assertEquals(1, backup.QueryAllDataLogFavorite().size());
		List<HashMap<String, Object>> recent = backup.QueryAllDataLogRecentBrown();
		assertEquals(1, recent.size());
		assertEquals(SqlManagerBackup.TYPE_DATA_RECENT, recent.get(0).get(CommonTable.DeviceInfo.PRODUCT_ADJUST));
	}
}
