/*
 * Checks the per-row buttons of curtain, door and water-valve devices, and the dimmer's seek bar,
 * on the main screen. press finds a button in the row as currently shown, clicks it and idles.
 * expect and the module's fields then confirm both the redrawn row and what the device received.
 * Rows are addressed by position in the order the devices were stored.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.WrapperListAdapter;

import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ModuleStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenRowsTest {
	@Test
	public void curtainDoorAndValveButtonsAndTheDimmerLevelBar() throws Exception {
		MainScreen.store("Default area", 0, "0b000001:1234:curtain:Curtain", "0b000002:1234:door:Garage",
				"0b000003:1234:water-valve:Valve", "0b000004:1234:dimmer:Dimmer");
		MainScreen s = new MainScreen(false, "0b000001:1234:curtain", "0b000002:1234:door", "0b000003:1234:water-valve", "0b000004:1234:dimmer");
		s.expect("Curtain chuangl_on online [open close]", "Garage rollerdoor online [open close stop]",
				"Valve img_water_logo_online online [open]", "Dimmer light_off online level=0");
		ModuleStandIn.Device curtain = s.module.device("0b000001"), door = s.module.device("0b000002"), valve = s.module.device("0b000003");
		// the curtain drawn into the door's recycled row shows its own buttons again
		View row = ((WrapperListAdapter) s.list.getAdapter()).getWrappedAdapter().getView(0, s.rowView(1), s.list);
		// getView was given row 1's view as convertView, so the curtain is drawn into a view that
		// held the door; its button background must again come from blind_open.
		assertEquals(R.drawable.blind_open, shadowOf(row.findViewById(R.id.blindClose).getBackground()).getCreatedFromResId());

		// Each press is followed by a check of the exact run value the curtain then holds, so a
		// changed command shows up here.
		press(s, 0, R.id.blindClose); // the adapter's open button
		s.expect(0, "Curtain chuangl_on online [stop]");
		assertEquals(0xc1, curtain.run);
		press(s, 0, R.id.blindStop);
		s.expect(0, "Curtain chuangl_on online [open close]");
		assertEquals(0x82, curtain.run);
		press(s, 0, R.id.blindOpen); // the adapter's close button
		s.expect(0, "Curtain chuangl_on online [stop]");
		assertEquals(0xc0, curtain.run);

		press(s, 1, R.id.blindClose);
		// The door row is checked only through the module, by polling until its door field reaches
		// the value each button should leave.
		assertTrue(MainScreen.waitFor(() -> door.door == 0x11));
		press(s, 1, R.id.blindOpen);
		assertTrue(MainScreen.waitFor(() -> door.door == 0x12));
		press(s, 1, R.id.blindStop);
		assertTrue(MainScreen.waitFor(() -> door.door == 0x13));

		press(s, 2, R.id.blindClose);
		s.expect(2, "Valve img_water_logo_online online [stop]");
		assertEquals(0xc1, valve.run);
		press(s, 2, R.id.blindStop);
		s.expect(2, "Valve img_water_logo_online online [open]");

		// A tap turns the dimmer on at level 0; the level changes only when the seek bar's
		// onStopTrackingTouch runs, which the test calls by hand after setProgress.
		s.tap(3);
		s.expect(3, "Dimmer light_on online level=0");
		SeekBar bar = s.rowView(3).findViewById(R.id.seekbar_self);
		bar.setProgress(60);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		s.expect(3, "Dimmer light_on online level=60");
		assertEquals(60, s.module.device("0b000004").level);
	}

	private static void press(MainScreen s, int row, int button) {
		// rowView is looked up again at each press, since the list may have redrawn its rows after
		// the previous press.
		View b = s.rowView(row).findViewById(button);
		b.performClick();
		MainScreen.idle();
	}
}
