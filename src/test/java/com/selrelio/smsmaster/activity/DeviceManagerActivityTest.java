/*
 * Exercises DeviceManagerActivity and DeviceEditActivity against a database seeded before each
 * test: Kitchen holds one device, Hall holds two, and Kitchen is the last area chosen.
 * SocketService is bound as the system would bind it, and no module runs, so only edits stored on
 * the phone are checked. Each edit is a click on a row's view that opens a dialog.
 * DeviceScreenInput then confirms it with type, runTime or pick, and the test reads the database
 * and the list back. The edit screen takes its device from BaseVolume.currentDeviceList, by the
 * index in the DEVICE_DATA extra.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.DeviceScreenInput.pick;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.row;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.runTime;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.text;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.selrelio.smsmaster.Adapter.DeviceManagerAdapter;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Device management and the one-device edit screen: the edits that stay on the phone. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both tests use this DAO to read back what the screens saved.
	 */
	private DeviceDataDao devices;

	@Before
	public void store() {
		AreaDataDao areas = new AreaDataDao(app);
		areas.insertSingleData(new AreaData("1", "Kitchen"));
		areas.insertSingleData(new AreaData("2", "Hall"));
		devices = new DeviceDataDao(app);
		// Types 1 and 3 are the indexes of switch and curtain in MainScreen.KINDS.
		devices.insertSingleData(new DeviceData("0a0b0c01", "Lamp", "1234", "Kitchen", 1, 1, 0, 0));
		devices.insertSingleData(new DeviceData("0a0b0c02", "Blind", "1234", "Hall", 3, 1, 15, 0));
		devices.insertSingleData(new DeviceData("0a0b0c03", "Fan", "1234", "Hall", 1, 1, 0, 0));
		// Makes Kitchen the area the manager opens on, so its list starts with one row.
		PreferencesUtil.setPreferenceStringData(app, BaseVolume.LAST_AREA_NAME_SAVE, "Kitchen");
		// Makes bindService from the screens return this service's binder directly.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
				Robolectric.buildService(SocketService.class).create().get().onBind(null));
	}

	@Test
	public void editsEachDeviceOfTheChosenArea() {
		DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.deviceList);
		// Only Lamp is listed, since Kitchen is the current area.
		assertEquals(1, list.getAdapter().getCount());
		m.findViewById(R.id.areaName).performClick();
		// Picking Hall reloads the list and broadcasts the new area name. The test reads that name
		// from the last sent intent.
		pick("Hall");
		assertEquals("Hall", text(m.findViewById(R.id.areaName)));
		assertEquals(2, list.getAdapter().getCount());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("Hall", sent.get(sent.size() - 1).getStringExtra(BaseVolume.CURRENT_AREA_NAME));

		// Row 0 is Blind, the first Hall device, and l2 opens its rename dialog.
		row(list, 0, R.id.l2).performClick();
		type("Shutter");
		assertEquals("Shutter", devices.featchDeviceByID("0a0b0c02").getDeviceName());
		row(list, 0, R.id.controlTimeLayout).performClick();
		// 1 minute 30 seconds is stored as 90 seconds. The row shows 1, the minute string, 30 and
		// the second string.
		runTime(1, 30);
		assertEquals(90, devices.featchDeviceByID("0a0b0c02").getControlTime());
		assertEquals("1" + app.getString(R.string.str_fen) + "30" + app.getString(R.string.str_miao),
				text(row(list, 0, R.id.controlTimerValue)));
		// the shake switch keeps its change through the redraw after a rename
		row(list, 1, R.id.sharkEnableLayout).performClick();
		// The rename redraws the list, and the shake change made just before must survive that
		// redraw.
		row(list, 1, R.id.l2).performClick();
		type("Ceiling fan");
		// l4 opens the area picker for Fan. The shake state is read while this picker is open,
		// after the rename's redraw.
		row(list, 1, R.id.l4).performClick();
		assertEquals(BaseVolume.SHAKE_ENABLE_NO, devices.featchDeviceByID("0a0b0c03").getShakeEnable());
		pick("Kitchen");
		// Moving Fan to Kitchen drops it from the Hall list, leaving only Blind.
		assertEquals("Kitchen", devices.featchDeviceByID("0a0b0c03").getAreaName());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void editsTheOneDeviceOfTheMainListRow() {
		// The edit screen takes its device from this list by index, and index 0 is Blind.
		BaseVolume.currentDeviceList = devices.queryDatasByArea("Hall");
		Intent intent = new Intent(app, DeviceEditActivity.class).putExtra("DEVICE_DATA", 0);
		DeviceEditActivity e = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
		ListView list = (ListView) e.findViewById(R.id.deviceList);
		assertEquals("0a0b0c02", text(row(list, 0, R.id.deviceID)));

		row(list, 0, R.id.l2).performClick();
		type("Shutter");
		row(list, 0, R.id.controlTimeLayout).performClick();
		runTime(0, 40);
		// The device is moved out of Hall, yet the edit screen still lists it, and the shared list
		// entry carries the new name.
		row(list, 0, R.id.l4).performClick();
		pick("Kitchen");
		DeviceData stored = devices.featchDeviceByID("0a0b0c02");
		assertEquals("Shutter", stored.getDeviceName());
		assertEquals(40, stored.getControlTime());
		assertEquals("Kitchen", stored.getAreaName());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Shutter", BaseVolume.currentDeviceList.get(0).getDeviceName());
		// the manager's adapter in its edit mode keeps its one device through a run time change
		list.setAdapter(new DeviceManagerAdapter(Collections.singletonList(BaseVolume.currentDeviceList.get(0)), e,
				DeviceManagerAdapter.TYPE_DEVICE_EDIT));
		row(list, 0, R.id.controlTimeLayout).performClick();
		runTime(0, 50);
		assertEquals(50, devices.featchDeviceByID("0a0b0c02").getControlTime());
		assertEquals(1, list.getAdapter().getCount());

		// the shake switch keeps its change through the redraw after a rename
		intent.putExtra("DEVICE_DATA", 1);
		list = (ListView) Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get().findViewById(R.id.deviceList);
		row(list, 0, R.id.sharkEnableLayout).performClick();
		row(list, 0, R.id.l2).performClick();
		type("Ceiling fan");
		// The row lookup only redraws the list, through the measure and layout inside row, before
		// the shake state is read.
		row(list, 0, R.id.l2);
		assertEquals(BaseVolume.SHAKE_ENABLE_NO, devices.featchDeviceByID("0a0b0c03").getShakeEnable());
	}
}
