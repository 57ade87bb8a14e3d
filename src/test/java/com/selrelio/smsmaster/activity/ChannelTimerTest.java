/*
 * Follows the timers of one channel of a five-in-one switch, from the panel into the timer list,
 * while a module started by ModuleHarness answers the app. The database and the module are seeded
 * with the same off timer. Each later step acts on the screen and then waits until the module's
 * record under key 0x31 and the list agree. The record is compared as a whole hex string. row
 * joins the time, action and repeat texts of one list row.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.AddTimerTest.devices;
import static com.selrelio.smsmaster.activity.AddTimerTest.hex;
import static com.selrelio.smsmaster.activity.AddTimerTest.idle;
import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.ChildrenTimerDeviceDao;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timers of one five-in-one channel: list, add, clock, switch off, delete. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTimerTest {
	/**
	 * The looper runs first so the adapter's latest data is drawn. The result reads like "07:00
	 * Off ()".
	 */
	static String row(ListView list, int i) {
		idle();
		return ((TextView) list.getChildAt(i).findViewById(R.id.tvTime)).getText() + " "
				+ ((TextView) list.getChildAt(i).findViewById(R.id.tvAction)).getText() + " "
				+ ((TextView) list.getChildAt(i).findViewById(R.id.tvRepet)).getText();
	}

	@Test
	public void channelTimersFollowTheModule() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DeviceData five = new DeviceData("5a2b3c4d", "Hall", "1234", "Default area", DeviceType.DEVICE_Five_In_One_Switch.getDeviceType(), 0, 0, 1);
		devices(five);
		// channel A switches off at 07:00, on the module and in the list
		new ChildrenTimerDeviceDao(app).insertSingleData(new DeviceTimingData("Hall", "Off", "00000000", "5a2b3c4d", "1", "07:00", "1"));
		// The harness is started before the try, and the finally block stops it even when an
		// assertion fails.
		ModuleHarness h = ModuleHarness.start("5a2b3c4d:1234:five-in-one");
		try {
			// The module's record is seeded with fixed bytes. Byte 1 starts at 0, and the add step
			// below waits for it to become 1.
			h.module.device("5a2b3c4d").channelTimers.put(0x31, new byte[] { 0x31, 0, 0, 0, 0, 0, (byte) 0xc7, 0 });
			DeviceFiveInOneBySwitch panel = Robolectric.buildActivity(DeviceFiveInOneBySwitch.class,
					new Intent().putExtra("DEVICE_TAG", five)).setup().get();
			ListView channels = panel.findViewById(R.id.deviceList);
			// The panel fills its five channels asynchronously, so waitFor runs the looper until
			// all five arrive.
			waitFor(() -> channels.getAdapter().getCount() == 5);
			idle();
			// The timer icon of the row at position 0 starts the timer list. Robolectric records
			// the started intent, and the test builds the activity from it.
			channels.getChildAt(0).findViewById(R.id.imgTimer).performClick();
			ChildrenTimerManagerActivity timers = Robolectric.buildActivity(ChildrenTimerManagerActivity.class,
					shadowOf(panel).getNextStartedActivity()).setup().get();
			ListView list = timers.findViewById(R.id.lvDeviceTiming);
			idle();
			// Empty parentheses mean the seeded timer shows no repeat days.
			assertEquals("07:00 Off ()", row(list, 0));

			// add: on at 06:15 on Mondays
			timers.findViewById(R.id.more_showpop).performClick();
			// The menu opens in a popup window, which is found as the application's latest popup.
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.addTimer).performClick();
			SettingTimingActivity setting = Robolectric.buildActivity(SettingTimingActivity.class,
					shadowOf(timers).getNextStartedActivity()).setup().get();
			setting.findViewById(R.id.llTime).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// updateTime followed by the positive button hands 06:15 back to the setting screen.
			picker.updateTime(6, 15);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// llOne adds the repeat day that the list later shows as Mon.
			setting.findViewById(R.id.llOne).performClick();
			setting.findViewById(R.id.tvSave).performClick();
			// The test waits for the app's write to reach the module, then compares the whole
			// record.
			waitFor(() -> h.module.device("5a2b3c4d").channelTimers.get(0x31)[1] == 1);
			assertEquals("3101c60f0000c700", hex(h.module.device("5a2b3c4d").channelTimers.get(0x31)));
			// The new timer appears as the second row, below the off timer.
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("06:15 On (Mon)", row(list, 1));

			// the module's on timer moved to 07:00: a tap on the row reads it back
			h.module.device("5a2b3c4d").channelTimers.get(0x31)[2] = (byte) 0xc7;
			h.module.device("5a2b3c4d").channelTimers.get(0x31)[3] = 0;
			// Tapping the row asks the module for the timer and redraws the row from the reply.
			list.performItemClick(list.getChildAt(1), 1, 1);
			waitFor(() -> row(list, 1).startsWith("07:00"));
			assertEquals("07:00 On (Mon)", row(list, 1));

			// set the clock of the device
			timers.findViewById(R.id.more_showpop).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.correctTime).performClick();
			waitFor(() -> "Clock set".equals(ShadowToast.getTextOfLatestToast()));
			// The clock command leaves 0x80 in the first byte of the device's clock.
			assertEquals((byte) 0x80, h.module.device("5a2b3c4d").clock[0]);

			// switch the on timer off: disabled on the module, gone from the list
			list.getChildAt(1).findViewById(R.id.btn_timing_enable).performClick();
			// A disabled timer leaves the list, so one row remains. The module keeps the record
			// with changed bytes, which the next line checks as hex.
			waitFor(() -> list.getAdapter().getCount() == 1);
			assertEquals("310187000000c700", hex(h.module.device("5a2b3c4d").channelTimers.get(0x31)));

			// long press, delete the off timer
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Deleting rewrites byte 6 of the module's record. After that, both the list and the
			// database rows for channel 1 must be empty.
			waitFor(() -> h.module.device("5a2b3c4d").channelTimers.get(0x31)[6] == (byte) 0x87);
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(0, new ChildrenTimerDeviceDao(app).queryAllDevice("5a2b3c4d", "1").size());
		} finally {
			h.stop();
		}
	}
}
