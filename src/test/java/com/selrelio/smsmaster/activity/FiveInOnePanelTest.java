/*
 * Drives the five-in-one dimmer panel against a module started by ModuleHarness. After each
 * action, the test waits until both the module's channel arrays and the adapter's
 * ChildenDeviceInfo items agree. channel maps a channel number from 1 to 5 to adapter position n -
 * 1, and all checks a condition for channels 1 to 5. slide sets a SeekBar and then calls the
 * stop-tracking callback itself, because setProgress alone does not report a finished drag.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.AddTimerTest.devices;
import static com.selrelio.smsmaster.activity.AddTimerTest.idle;
import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selrelio.smsmaster.data.ChildenDeviceInfo;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.ws.wifi.plugo.R;

import java.util.function.IntPredicate;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ModuleStandIn;

/** The five-in-one panel: a channel on, a channel's level, all levels, all off, all on. */
@RunWith(RobolectricTestRunner.class)
public class FiveInOnePanelTest {
	/**
	 * The test assigns this before channel is first used.
	 */
	ListView list;

	ChildenDeviceInfo channel(int n) {
		return (ChildenDeviceInfo) list.getAdapter().getItem(n - 1);
	}

	/**
	 * Channels are numbered 1 to 5, and the module's arrays are read with the same numbers.
	 */
	static boolean all(IntPredicate p) {
		return IntStream.rangeClosed(1, 5).allMatch(p);
	}

	static void slide(SeekBar bar, int level) {
		bar.setProgress(level);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void panelSwitchesAndDimsTheChannels() throws Exception {
		DeviceData dimmer = new DeviceData("4a2b3c4d", "Hall", "1234", "Default area", DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType(), 0, 0, 1);
		devices(dimmer);
		ModuleHarness h = ModuleHarness.start("4a2b3c4d:1234:five-in-one-dimmer");
		try {
			ModuleStandIn.Device m = h.module.device("4a2b3c4d");
			DeviceFiveInOneBySwitch panel = Robolectric.buildActivity(DeviceFiveInOneBySwitch.class,
					new Intent().putExtra("DEVICE_TAG", dimmer)).setup().get();
			list = panel.findViewById(R.id.deviceList);
			waitFor(() -> list.getAdapter().getCount() == 5);

			idle();
			// Position 1 is channel 2, and tapping it switches that channel on.
			list.performItemClick(list.getChildAt(1), 1, 1);
			waitFor(() -> m.channelOn[2] && channel(2).isOpen());

			// The row at position 2 is channel 3.
			slide(list.getChildAt(2).findViewById(R.id.seekbar_self), 40);
			waitFor(() -> m.channelLevel[3] == 40 && channel(3).getValue() == 40);
			idle();
			assertEquals(40, ((SeekBar) list.getChildAt(2).findViewById(R.id.seekbar_self)).getProgress());

			// The bottom bar sets the level of every channel at once.
			slide(panel.findViewById(R.id.llBottomAdjust).findViewById(R.id.seekbar_self), 60);
			waitFor(() -> all(n -> m.channelLevel[n] == 60 && channel(n).getValue() == 60));

			panel.findViewById(R.id.tvAllCloseAdjust).performClick();
			waitFor(() -> all(n -> !m.channelOn[n] && !channel(n).isOpen()));

			panel.findViewById(R.id.tvAllOpenAdjust).performClick();
			// All on keeps the level of 60 set earlier instead of resetting it.
			waitFor(() -> all(n -> m.channelOn[n] && channel(n).isOpen() && channel(n).getValue() == 60));
			assertTrue(all(n -> m.channelLevel[n] == 60));
		} finally {
			h.stop();
		}
	}
}
