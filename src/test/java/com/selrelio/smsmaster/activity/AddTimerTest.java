/*
 * Follows a timer from TimerManagerActivity through SelectDeviceActivity to SettingTimingActivity
 * and checks what reaches the module and what the list then shows. Each screen is built from the
 * intent the previous one started, as the app passes it on. devices() stores DeviceData rows and
 * sets BaseVolume.currentDeviceList, the list SelectDeviceActivity offers. ModuleHarness receives
 * the timers, and the test reads them back as hex. Refusals are checked for a missing module, no
 * chosen device and a save without connection.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.TimerDeviceDao;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add a timer: timer list -> choose devices -> action, time, repeat days -> saved on the module and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddTimerTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the devices in the default area, online, as the main screen leaves them. */
	static void devices(DeviceData... devices) {
		DeviceDataDao dao = new DeviceDataDao(RuntimeEnvironment.getApplication());
		for (DeviceData d : devices)
			dao.insertSingleData(d);
		// currentDeviceList is static, so each call replaces whatever an earlier test left there.
		BaseVolume.currentDeviceList = new ArrayList<>(Arrays.asList(devices));
	}

	@Test
	public void chosenDevicesGetTheTimerAndTheListShowsIt() throws Exception {
		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1),
				new DeviceData("2a2b3c4d", "Door", "1234", "Default area", DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType(), 0, 0, 1));
		// The harness holds one switch and one door device, matching the two stored IDs and
		// passwords.
		ModuleHarness h = ModuleHarness.start("1a2b3c4d:1234:switch", "2a2b3c4d:1234:door");
		try {
			TimerManagerActivity timers = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
			timers.findViewById(R.id.addLayout).performClick();
			SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class,
					shadowOf(timers).getNextStartedActivity()).setup().get();
			ListView devices = select.findViewById(R.id.lvDeviceTiming);
			// Idling first lets the list lay out its rows, so getChildAt returns real views for
			// the clicks.
			idle();
			devices.performItemClick(devices.getChildAt(0), 0, 0);
			devices.performItemClick(devices.getChildAt(1), 1, 1);
			select.findViewById(R.id.nextLayout).performClick();

			SettingTimingActivity setting = Robolectric.buildActivity(SettingTimingActivity.class,
					shadowOf(select).getNextStartedActivity()).setup().get();
			// Close is chosen, then 07:30 in the picker, then the repeat toggle and llThree.
			setting.findViewById(R.id.llClose).performClick();
			setting.findViewById(R.id.llTime).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(7, 30);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			setting.findViewById(R.id.tgBtnRepeat).performClick();
			setting.findViewById(R.id.llThree).performClick();
			idle();
			setting.findViewById(R.id.tvSave).performClick();

			// close slot: enabled, repeat + Wednesday, 07:30; the door gets its 12-pin close timer (33)
			waitFor(() -> h.module.device("1a2b3c4d").timers[4] != 0 && h.module.device("2a2b3c4d").channelTimers.containsKey(0x33));
			// The switch's timer bytes and the door's channel 0x33 entry are compared as hex
			// strings made by hex().
			assertEquals("000000008184071e", hex(h.module.device("1a2b3c4d").timers));
			assertEquals("3384c71e00000000", hex(h.module.device("2a2b3c4d").channelTimers.get(0x33)));
			ListView list = timers.findViewById(R.id.lvDeviceTiming);
			idle();
			// One listed row per chosen device gives a count of 2.
			assertEquals(2, list.getAdapter().getCount());
			TextView time = list.getChildAt(0).findViewById(R.id.tvTime);
			TextView repeat = list.getChildAt(0).findViewById(R.id.tvRepet);
			TextView action = list.getChildAt(0).findViewById(R.id.tvAction);
			assertEquals("07:30 Off Repeat(Wed)", time.getText() + " " + action.getText() + " " + repeat.getText());
		} finally {
			h.stop();
		}
	}

	@Test
	public void noModuleOrNoDeviceIsRefused() {
		// An empty SOCKET_SERVER plus a bound fresh SocketService gives the screen a service with
		// no module connection, so adding starts nothing and shows the toast.
		Const.SOCKET_SERVER = "";
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class), Robolectric.buildService(SocketService.class).get().onBind(null));
		TimerManagerActivity timers = Robolectric.buildActivity(TimerManagerActivity.class).setup().get();
		timers.findViewById(R.id.addLayout).performClick();
		assertNull(shadowOf(timers).getNextStartedActivity());
		assertEquals("Not connected to the module", ShadowToast.getTextOfLatestToast());

		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1));
		// Opening selection and pressing next without a tap chooses nothing, so no screen starts.
		SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
		select.findViewById(R.id.nextLayout).performClick();
		assertNull(shadowOf(select).getNextStartedActivity());
		assertEquals("Choose a device", ShadowToast.getTextOfLatestToast());

		// Every current device is passed as TIMER_DEVICE; saving without a connection is refused
		// and TimerDeviceDao stays empty.
		ArrayList<DeviceData> chosen = new ArrayList<>(BaseVolume.currentDeviceList);
		SettingTimingActivity setting = Robolectric.buildActivity(SettingTimingActivity.class,
				new Intent().putExtra(BaseVolume.TIMER_DEVICE, chosen)).setup().get();
		setting.findViewById(R.id.tvSave).performClick();
		assertEquals("Not connected to the module", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new TimerDeviceDao(setting).queryAllDevice().size());
	}

	// Select all takes only the devices a tap can select: online, with an ID not starting with 0.
	@Test
	public void selectAllTakesOnlySelectableDevices() {
		int light = DeviceType.DEVICE_LIGHT.getDeviceType();
		// Fan has 0 as its last constructor argument and Hall's ID starts with 0, so only Lamp of
		// the three may be taken.
		devices(new DeviceData("1a2b3c4d", "Lamp", "1234", "Default area", light, 0, 0, 1),
				new DeviceData("2a2b3c4d", "Fan", "1234", "Default area", light, 0, 0, 0),
				new DeviceData("0a2b3c4d", "Hall", "1234", "Default area", light, 0, 0, 1));
		SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
		select.findViewById(R.id.tvAllSelect).performClick();
		select.findViewById(R.id.nextLayout).performClick();
		ArrayList<?> chosen = (ArrayList<?>) shadowOf(select).getNextStartedActivity().getSerializableExtra(BaseVolume.TIMER_DEVICE);
		assertEquals(1, chosen.size());
		assertEquals("1a2b3c4d", ((DeviceData) chosen.get(0)).getDeviceID());
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}
}
