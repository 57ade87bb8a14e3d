/*
 * Drives the main screen over three stored devices in one area to check the all-on and all-off
 * tabs, the group dimming popup and shake control. After each action, s.expect compares every row,
 * or one row when given an index, against a text of name, icon, online state, dimmer level and
 * shake mark. The module's device fields then confirm what actually reached each device. The shake
 * helper sends one accelerometer event and then idles, so the toggles it starts have finished
 * before the next expect.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import standin.ModuleStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenGroupTest {
	@Test
	public void allOnAllOffGroupDimmingAndShake() throws Exception {
		// The second argument is 1 for Lamp and Dimmer and 0 for Fan; only the first two rows
		// carry the shake mark, and only they change on the shake further down.
		MainScreen.store("Default area", 1, "0c000001:1234:switch:Lamp", "0c000002:1234:dimmer:Dimmer");
		MainScreen.store("Default area", 0, "0c000003:1234:switch:Fan");
		MainScreen s = new MainScreen(false, "0c000001:1234:switch", "0c000002:1234:dimmer", "0c000003:1234:switch");
		s.expect("Lamp switch_off online shake", "Dimmer light_off online level=0 shake", "Fan switch_off online");
		ModuleStandIn.Device lamp = s.module.device("0c000001"), dimmer = s.module.device("0c000002"), fan = s.module.device("0c000003");

		s.click(R.id.tv_table1);
		s.expect("Lamp switch_on online shake", "Dimmer light_on online level=0 shake", "Fan switch_on online");
		assertTrue(lamp.on && dimmer.on && fan.on);
		s.click(R.id.tv_table2);
		s.expect("Lamp switch_off online shake", "Dimmer light_off online level=0 shake", "Fan switch_off online");
		assertFalse(lamp.on || dimmer.on || fan.on);

		// the group dimming popup works the dimmers only
		s.click(R.id.imgControlLight);
		View popup = shadowOf(s.app).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tgBtnSwitch).performClick();
		// The popup's switch reaches only the Dimmer at row 1; Lamp stays off, as the assertion
		// after the next switch confirms.
		s.expect(1, "Dimmer light_on online level=0 shake");
		SeekBar level = popup.findViewById(R.id.sbLightLum);
		// The test calls the listener's onStopTrackingTouch by hand after setProgress, because a
		// progress change made in code ends no touch.
		level.setProgress(30);
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		s.expect(1, "Dimmer light_on online level=30 shake");
		assertEquals(30, dimmer.level);
		popup.findViewById(R.id.tgBtnSwitch).performClick();
		s.expect(1, "Dimmer light_off online level=0 shake");
		assertFalse(dimmer.on || lamp.on);
		popup.findViewById(R.id.tvDismiss).performClick();

		// a shake toggles the shake-enabled devices
		shake(s);
		// The shake flips Lamp and Dimmer back on, the Dimmer returning at its last level of 30,
		// while Fan, with no shake mark, stays off.
		s.expect("Lamp switch_on online shake", "Dimmer light_on online level=30 shake", "Fan switch_off online");
		assertTrue(lamp.on && dimmer.on);
		assertFalse(fan.on);

		// with shaking turned off in the settings, a shake changes nothing
		PreferencesUtil.setPreferenceBooleanData(s.app, "SHAKE_ENABLE_TAG", false);
		// Advances the main looper's clock by two seconds, so any delayed main-thread work due in
		// that span runs before the second shake.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shake(s);
		// Instead of switching, the shake shows the shaking_control_open toast, and both shake
		// devices keep their on state.
		assertEquals(s.app.getString(R.string.shaking_control_open), ShadowToast.getTextOfLatestToast());
		assertTrue(lamp.on && dimmer.on);
	}

	private static void shake(MainScreen s) {
		SensorManager sensors = (SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 25 on the x axis next to gravity's 9.8 on z makes one sharp jolt; MainScreen.idle then
		// runs the work the event starts.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25, 0, 9.8f}).build());
		MainScreen.idle();
	}
}
