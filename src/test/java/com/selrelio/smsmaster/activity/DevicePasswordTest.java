/*
 * Checks password change and retrieval against a module started by ModuleHarness. A change is sent
 * with the password stored on the phone, so Fan's first change fails until a retrieve copies the
 * module's password into the database. Replies arrive asynchronously, so each step waits for a
 * toast or for the stored value to appear. The second test also resends a success reply and checks
 * that the stored value stays as it was.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.DeviceScreenInput.pick;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.row;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.type;
import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Passwords changed and retrieved through the module stand-in, from the edit and the manager
 * screens. Lamp's stored password is right; Fan's (1111) is not: the module holds 4321.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DeviceDataDao devices;
	private ModuleHarness h;

	@Before
	public void start() throws Exception {
		AreaDataDao areas = new AreaDataDao(app);
		areas.insertSingleData(new AreaData("1", "Kitchen"));
		areas.insertSingleData(new AreaData("2", "Hall"));
		devices = new DeviceDataDao(app);
		devices.insertSingleData(new DeviceData("0a0b0c0d", "Lamp", "1234", "Hall", 1, 1, 0, 0));
		devices.insertSingleData(new DeviceData("01020304", "Fan", "1111", "Hall", 1, 1, 0, 0));
		// The edit screen reads this list, where index 0 is Lamp and index 1 is Fan.
		BaseVolume.currentDeviceList = devices.queryDatasByArea("Hall");
		// Each argument is id:password:kind.
		h = ModuleHarness.start("0a0b0c0d:1234:switch", "01020304:4321:switch");
	}

	/**
	 * Stops the module after each test, including a failed one.
	 */
	@After
	public void stop() throws Exception {
		h.stop();
	}

	/**
	 * Reads the password saved in the app's database, not the module's.
	 */
	private String stored(String id) {
		return devices.featchDeviceByID(id).getDevicePaswd();
	}

	@Test
	public void editScreenChangesAndRetrievesThePassword() throws Exception {
		Intent intent = new Intent(app, DeviceEditActivity.class).putExtra("DEVICE_DATA", 1);
		DeviceEditActivity e = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
		ListView list = (ListView) e.findViewById(R.id.deviceList);
		// Sent with the wrong stored password, the change is refused: nothing is stored.
		row(list, 0, R.id.l3).performClick();
		type("9999");
		waitFor(() -> app.getString(R.string.change_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1111", stored("01020304"));
		// The module's password is untouched by the refused change.
		assertEquals("4321", h.module.device("01020304").password);

		// Retrieve asks the module for its password and saves it. After that, the change below
		// succeeds.
		row(list, 0, R.id.retrievePwd).performClick();
		waitFor(() -> "4321".equals(stored("01020304")));
		row(list, 0, R.id.l3).performClick();
		type("5678");
		waitFor(() -> "5678".equals(stored("01020304")));
		assertEquals("5678", h.module.device("01020304").password);
		// The shared device list is updated as well as the database.
		assertEquals("5678", BaseVolume.currentDeviceList.get(1).getDevicePaswd());
	}

	@Test
	public void managerScreenChangesAPasswordInTheChosenArea() throws Exception {
		DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
		m.findViewById(R.id.areaName).performClick();
		// Picking Hall makes row 0 Lamp.
		pick("Hall");
		row((ListView) m.findViewById(R.id.deviceList), 0, R.id.l3).performClick();
		type("abcd");
		waitFor(() -> "abcd".equals(stored("0a0b0c0d")));
		assertEquals("abcd", h.module.device("0a0b0c0d").password);
		// the same reply a second time changes nothing more
		app.sendBroadcast(new Intent(BaseVolume.DEVICE_PASSWD_CHANGER).setPackage(app.getPackageName())
				.putExtra("RESULT_STATE", true).putExtra("DEVICE_NEW_PSWD", "abcd"));
		// Lets the resent broadcast be handled before the check.
		DeviceScreenInput.idle();
		assertEquals("abcd", stored("0a0b0c0d"));
	}
}
