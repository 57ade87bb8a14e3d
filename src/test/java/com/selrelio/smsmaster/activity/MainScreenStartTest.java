/*
 * Starts the main screen with true as the first argument and four stored devices, then checks what
 * a tap does on each kind of row. A switch toggles, a lock unlocks, an offline device is only
 * asked for its status, and a five-in-one panel opens its own screen.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selrelio.smsmaster.data.DeviceData;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenStartTest {
	@Test
	public void welcomeOpensTheAreaDevicesAndTapsSwitchAskOpenOrOpenThePanel() throws Exception {
		MainScreen.store("Default area", 0, "0a000001:1234:switch:Lamp", "0a000002:1234:lock:Door lock",
				"0a000003:1234:five-in-one:Panel", "0a000004:1234:switch:Fan");
		// the module knows the fan under another password: it stays offline
		MainScreen s = new MainScreen(true, "0a000001:1234:switch", "0a000002:1234:lock", "0a000003:1234:five-in-one", "0a000004:9999:switch");
		// After start, the area name shows the area the devices were stored under.
		assertEquals("Default area", ((TextView) s.activity.findViewById(R.id.areaName)).getText().toString());
		s.expect("Lamp switch_off online", "Door lock lock online", "Panel mutswitchopen online", "Fan switch_off offline");

		s.tap(0);
		s.expect(0, "Lamp switch_on online");
		assertTrue(s.module.device("0a000001").on);
		s.tap(0);
		s.expect(0, "Lamp switch_off online");
		assertFalse(s.module.device("0a000001").on);

		s.tap(1);
		s.expect(1, "Door lock unlock online");
		assertTrue(s.module.device("0a000002").lockOpen());

		// an offline device is asked for its status, not switched
		s.module.device("0a000004").password = "1234";
		// With the module now holding the matching password, the status query succeeds, so the fan
		// row goes online while the fan itself stays off.
		s.tap(3);
		s.expect(3, "Fan switch_off online");
		assertFalse(s.module.device("0a000004").on);

		s.tap(2);
		// The panel tap starts DeviceFiveInOneBySwitch with the tapped row's DeviceData as
		// DEVICE_TAG.
		Intent panel = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(DeviceFiveInOneBySwitch.class.getName(), panel.getComponent().getClassName());
		assertEquals("0a000003", ((DeviceData) panel.getSerializableExtra("DEVICE_TAG")).getDeviceID());
	}
}
