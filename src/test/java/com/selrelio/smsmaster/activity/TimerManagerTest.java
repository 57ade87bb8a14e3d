package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.AddTimerTest.devices;
import static com.selrelio.smsmaster.activity.AddTimerTest.idle;
import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.TimerDeviceDao;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.ws.wifi.plugo.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer list: expired timers drop out, tap asks the device, clocks, switch off, delete. */
@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
	// Timers that expire on the module drop out of the walk, and out of a tapped row's reply, in
	// the plain and the 12-key branch alike.
	@Test
	public void expiredTimersDropOutOfTheList() throws Exception {
		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1),
				new DeviceData("3a2b3c4d", "Garage", "1234", "Default area", DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType(), 0, 0, 1),
				new DeviceData("4a2b3c4d", "Desk", "1234", "Default area", DeviceType.DEVICE_LIGHT_adjust.getDeviceType(), 0, 0, 1));
		TimerDeviceDao dao = new TimerDeviceDao(RuntimeEnvironment.getApplication());
		for (String[] t : new String[][] { { "Lamp", "1a2b3c4d" }, { "Garage", "3a2b3c4d" }, { "Desk", "4a2b3c4d" } }) {
			dao.insertSingleData(new DeviceTimingData(t[0], "On", "00000000", t[1], "08:00", "1"));
			dao.insertSingleData(new DeviceTimingData(t[0], "Off", "00000000", t[1], "09:00", "1"));
		}
		ModuleHarness h = ModuleHarness.start("1a2b3c4d:1234:switch", "3a2b3c4d:1234:door", "4a2b3c4d:1234:dimmer");
		try {
			// the on timers of Lamp and Garage have run
			byte[] lamp = h.module.device("1a2b3c4d").timers;
			System.arraycopy(new byte[] { (byte) 0x80, 0, 8, 0, (byte) 0x81, 0, 9, 0 }, 0, lamp, 0, 8);
			System.arraycopy(new byte[] { (byte) 0x81, 0, 8, 0, (byte) 0x81, 0, 9, 0 }, 0, h.module.device("4a2b3c4d").timers, 0, 8);
			h.module.device("3a2b3c4d").channelTimers.put(0x31, new byte[] { 0x31, 0, (byte) 0x88, 0, 0, 0, 0, 0 });
			byte[] garageOff = { 0x33, 0, (byte) 0xc9, 0, 0, 0, 0, 0 };
			h.module.device("3a2b3c4d").channelTimers.put(0x33, garageOff);
			TimerManagerActivity timers = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
			ListView list = timers.findViewById(R.id.lvDeviceTiming);
			waitFor(() -> list.getAdapter().getCount() == 4);
			assertEquals(4, dao.queryAllDevice().size());

			// then Lamp's and Garage's off timers: a tap on each row drops it
			lamp[4] = (byte) 0x80;
			garageOff[2] = (byte) 0x89;
			for (int left = 3; left >= 2; left--) {
				idle();
				list.performItemClick(list.getChildAt(0), 0, 0);
				int n = left;
				waitFor(() -> list.getAdapter().getCount() == n);
			}
			assertEquals(2, dao.queryAllDevice().size());
			assertEquals("4a2b3c4d", dao.queryAllDevice().get(0).getM_sId());
		} finally {
			h.stop();
		}
	}

	// The walk skips a timer whose device is gone and goes on to the next; deleting that timer
	// takes it out of the list and the database.
	@Test
	public void timerOfAGoneDeviceIsSkippedAndDeleted() throws Exception {
		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1));
		TimerDeviceDao dao = new TimerDeviceDao(RuntimeEnvironment.getApplication());
		dao.insertSingleData(new DeviceTimingData("Fan", "On", "00000000", "2a2b3c4d", "08:00", "1"));
		// the module holds no lamp timer: it expired
		dao.insertSingleData(new DeviceTimingData("Lamp", "On", "00000000", "1a2b3c4d", "08:00", "1"));
		ModuleHarness h = ModuleHarness.start("1a2b3c4d:1234:switch");
		try {
			TimerManagerActivity timers = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
			ListView list = timers.findViewById(R.id.lvDeviceTiming);
			waitFor(() -> list.getAdapter().getCount() == 1);
			assertEquals("2a2b3c4d", dao.queryAllDevice().get(0).getM_sId());

			idle();
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(0, dao.queryAllDevice().size());
		} finally {
			h.stop();
		}
	}

	@Test
	public void timerListFollowsTheDevices() throws Exception {
		int light = DeviceType.DEVICE_LIGHT.getDeviceType();
		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", light, 0, 0, 1),
				new DeviceData("2a2b3c4d", "Fan", "1234", "Default area", light, 0, 0, 1),
				new DeviceData("3a2b3c4d", "Door", "1234", "Default area", DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType(), 0, 0, 1));
		TimerDeviceDao dao = new TimerDeviceDao(RuntimeEnvironment.getApplication());
		// the module holds no door timer and no lamp close timer: both expired
		dao.insertSingleData(new DeviceTimingData("Door", "On", "00000000", "3a2b3c4d", "08:00", "1"));
		dao.insertSingleData(new DeviceTimingData("Lamp", "Off", "00000000", "1a2b3c4d", "09:00", "1"));
		dao.insertSingleData(new DeviceTimingData("Lamp", "On", "00000000", "1a2b3c4d", "08:00", "1"));
		dao.insertSingleData(new DeviceTimingData("Fan", "On", "00000000", "2a2b3c4d", "08:00", "1"));
		ModuleHarness h = ModuleHarness.start("1a2b3c4d:1234:switch", "2a2b3c4d:1234:switch", "3a2b3c4d:1234:door");
		try {
			System.arraycopy(new byte[] { (byte) 0x81, (byte) 0x84, 7, 30 }, 0, h.module.device("1a2b3c4d").timers, 0, 4);
			System.arraycopy(new byte[] { (byte) 0x81, 0, 8, 0 }, 0, h.module.device("2a2b3c4d").timers, 0, 4);
			TimerManagerActivity timers = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
			ListView list = timers.findViewById(R.id.lvDeviceTiming);
			waitFor(() -> list.getAdapter().getCount() == 2);
			assertEquals(2, dao.queryAllDevice().size());

			// tap: the lamp tells its timer (07:30, repeat on Wednesday)
			idle();
			list.performItemClick(list.getChildAt(0), 0, 0);
			waitFor(() -> "07:30".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString()));
			assertEquals("Repeat(Wed)", ((TextView) list.getChildAt(0).findViewById(R.id.tvRepet)).getText().toString());
			assertEquals("10000100", dao.queryAllDevice().get(0).getM_sRepet());

			// set the clocks of the listed devices
			timers.findViewById(R.id.more_showpop).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.correctTime).performClick();
			waitFor(() -> "Clock set".equals(ShadowToast.getTextOfLatestToast()));
			int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
			assertEquals(String.format("80%02x", year), AddTimerTest.hex(h.module.device("1a2b3c4d").clock).substring(0, 4));
			assertEquals(String.format("80%02x", year), AddTimerTest.hex(h.module.device("2a2b3c4d").clock).substring(0, 4));

			// switch the lamp's timer off: the module disables it and the list drops it
			list.getChildAt(0).findViewById(R.id.btn_timing_enable).performClick();
			waitFor(() -> list.getAdapter().getCount() == 1);
			assertEquals("8084071e", AddTimerTest.hex(h.module.device("1a2b3c4d").timers).substring(0, 8));

			// long press, delete: gone from the list and the database, disabled on the module
			idle();
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> h.module.device("2a2b3c4d").timers[0] == (byte) 0x80);
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(0, dao.queryAllDevice().size());
		} finally {
			h.stop();
		}
	}
}
