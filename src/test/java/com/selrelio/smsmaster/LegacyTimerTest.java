/*
 * Walks one phone-side timer from creation to firing: it is added on AddNewClock2Activity, shown
 * on MainClockActivity, scheduled by AlarmService and, when its alarm is fired, switches devices
 * on the module from ModuleStandIn. A second timer for the same minute turns device 00000109 off,
 * so one firing must handle both. Deleting all timers and running AlarmService again must leave no
 * alarm scheduled. It reuses LegacyScreensTest's helpers, so each step idles the main looper.
 */
package com.selrelio.smsmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.timer.AlarmService;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.ModuleStandIn;

/** The phone's own timers: added on AddNewClock2Activity, listed, armed by AlarmService, and due. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTimerTest {
	@Test
	public void aTimerIsAddedListedArmedAndSwitchesItsDeviceWhenDue() throws Exception {
		ConstData.IP = "127.0.0.1";
		Application app = RuntimeEnvironment.getApplication();
		AddNewClock2Activity add = LegacyScreensTest.open(AddNewClock2Activity.class, null);
		ListView devices = add.findViewById(R.id.list_view_add_clock);
		// Pressing finish before choosing a device or a time must leave the screen open.
		LegacyScreensTest.click(add, R.id.bnt_global_finish); // no device and no time: refused
		assertFalse(add.isFinishing());
		devices.performItemClick(null, 0, 0);
		// Device rows read "name (number)"; the number is taken out later to check that device on
		// the module.
		String device = (String) devices.getAdapter().getItem(0);
		LegacyScreensTest.click(add, R.id.linear_add_clock_date);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LegacyScreensTest.click(add, R.id.linear_add_clock_repeat);
		// Calendar.MONDAY is 2, so item 1 of the repeat dialog is picked, which the list later
		// shows as MONDAY.
		LegacyScreensTest.pick(Calendar.MONDAY - 1);
		assertEquals(app.getString(R.string.one), ((TextView) add.findViewById(R.id.txt_add_clock_repeat)).getText().toString());
		LegacyScreensTest.click(add, R.id.bnt_global_finish);
		assertTrue(add.isFinishing());

		MainClockActivity clock = LegacyScreensTest.open(MainClockActivity.class, null);
		ListView timers = clock.findViewById(R.id.list_view_close);
		shadowOf(timers).populateItems();
		// For a row such as "Lamp (00000108)" the text before " (" is "Lamp", the name the timer
		// list shows.
		assertEquals(device.substring(0, device.indexOf(" (")),
				((TextView) timers.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("MONDAY,07:30", ((TextView) timers.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
		add = LegacyScreensTest.open(AddNewClock2Activity.class, null); // a second timer in the same minute: 109 (password 0061) off
		((ListView) add.findViewById(R.id.list_view_add_clock)).performItemClick(null, 3, 3);
		((ListView) add.findViewById(R.id.list_view_add_clock2)).performItemClick(null, 1, 1);
		LegacyScreensTest.click(add, R.id.linear_add_clock_date);
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LegacyScreensTest.click(add, R.id.linear_add_clock_repeat);
		LegacyScreensTest.pick(Calendar.MONDAY - 1);
		LegacyScreensTest.click(add, R.id.bnt_global_finish);

		// Saving starts AlarmService by intent, but Robolectric only records it, so the test
		// builds the service and calls startCommand itself to get the alarm scheduled.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(alarm.triggerAtTime);
		// The scheduled trigger must fall on a Monday at 07:30 and lie in the future, matching the
		// repeat day and time that were set.
		assertEquals(Calendar.MONDAY, due.get(Calendar.DAY_OF_WEEK));
		assertEquals(7 * 60 + 30, due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

		// Each spec gives a number, a password and a kind; 00000109 uses password 0061 as the
		// second timer expects.
		ModuleStandIn module = ModuleStandIn.start("00000300:1111:switch", "00000108:1111:switch", "00000109:0061:switch");
		try {
			// Device 109 starts on, so the off timer due in the same minute has something to
			// switch.
			module.device("00000109").on = true;
			// Sending the alarm's PendingIntent does what the alarm manager would do at trigger
			// time.
			alarm.operation.send();
			String num = device.substring(device.indexOf("(") + 1, device.indexOf(")"));
			// waitFor polls until the first timer's device is on and 109 is off, since the module
			// is switched off the main thread.
			ModuleHarness.waitFor(() -> module.device(num).on && !module.device("00000109").on);
		} finally {
			// Stopping in finally keeps a failed wait from leaving the module running for later
			// tests.
			module.stop();
		}

		// Clearing recorded services makes the next one read the service started by the delete.
		shadowOf(app).clearStartedServices();
		LegacyScreensTest.longPress(timers, 0);
		LegacyScreensTest.pick(1); // delete all
		LegacyScreensTest.confirm();
		started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		// After delete all, running AlarmService again must leave no alarm scheduled.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}
}
