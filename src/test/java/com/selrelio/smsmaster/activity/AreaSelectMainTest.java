/*
 * Drives the area picker dialog from two screens under Robolectric. MainScreen seeds the database
 * and opens the main activity, then the test opens the picker through the area name view and
 * clicks rows of the dialog's list. The main screen accepts any area, while the add form checks
 * how many devices an area holds. A second test builds PeriodDialog directly, with no listener.
 * areaList runs the main looper and then reads the newest dialog, so each lookup sees the picker
 * that was just opened.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectMainTest {

	// The main screen's area picker ticks the current area and shows any area chosen, a full one
	// too; the add form's picker refuses an area that already holds ten devices.
	@Test
	public void mainScreenShowsAFullAreaTheAddFormRefusesIt() throws Exception {
		// Ten devices fill the Attic, and ten is the count at which the add form refuses the area.
		// The ids differ only in their last digit: for example, i = 3 gives 0d000003 named Lamp3.
		String[] attic = new String[10];
		for (int i = 0; i < 10; i++)
			attic[i] = "0d00000" + i + ":1234:switch:Lamp" + i;
		MainScreen.store("Attic", 0, attic);
		MainScreen.store("Default area", 0, "0e000001:1234:switch:Hall", "0e000002:1234:switch:Fan");
		// false opens MainActivity directly instead of through the launcher. No module device ids
		// are passed, so every row shows offline.
		MainScreen s = new MainScreen(false);
		// The Attic area row is added after the screen opens, yet the picker below still offers it
		// at position 1.
		new AreaDataDao(s.app).insertSingleData(new AreaData("2", "Attic"));
		s.expect("Hall switch_off offline", "Fan switch_off offline");

		s.click(R.id.areaName);
		ListView areas = areaList();
		// Only the row of the current area, Default area at position 0, shows its tick.
		assertEquals(View.VISIBLE, areas.getChildAt(0).findViewById(R.id.areaSelect).getVisibility());
		assertEquals(View.GONE, areas.getChildAt(1).findViewById(R.id.areaSelect).getVisibility());
		// Choosing the full Attic here still switches the list and the title, and saves the name
		// under LAST_AREA_NAME_SAVE.
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		MainScreen.idle();
		assertEquals(10, s.rows().length);
		assertEquals("Lamp9 switch_off offline", s.row(9));
		assertEquals("Attic", ((TextView) s.activity.findViewById(R.id.areaName)).getText().toString());
		assertEquals("Attic", PreferencesUtil.getPreferenceStringData(s.app, BaseVolume.LAST_AREA_NAME_SAVE, ""));

		// The add form starts in Default area, which is passed through the CURRENT_AREA_NAME
		// extra.
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
				new Intent(s.app, AddDeviceActivity.class).putExtra(BaseVolume.CURRENT_AREA_NAME, "Default area")).setup().get();
		add.findViewById(R.id.areaName).performClick();
		MainScreen.idle();
		// The dialog is held before the pick so the test can check that this same dialog stays
		// open after the refusal.
		Dialog dialog = ShadowDialog.getLatestDialog();
		areas = areaList();
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		assertTrue(ShadowToast.showedToast("该区域设备数已达最大值"));
		// A refused pick leaves the dialog open and the form's area unchanged.
		assertTrue(dialog.isShowing());
		assertEquals("Default area", ((TextView) add.findViewById(R.id.areaName)).getText().toString());
	}

	// A picker made without a listener closes when an area is chosen, and on confirm.
	@Test
	public void pickerWithoutAListenerCloses() {
		// A bare Activity hosts the dialog, so only PeriodDialog's own handling reacts to the
		// choice.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PeriodDialog dialog = new PeriodDialog(activity,
				Arrays.asList(new AreaData("1", "Default area"), new AreaData("2", "Attic")), "Default area");
		dialog.show();
		ListView areas = areaList();
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		assertFalse(dialog.isShowing());
		// The dialog is shown again after closing, so the confirm button is checked on its own.
		dialog.show();
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The looper runs first so that a dialog just opened has its list built. The list is the first
	 * child of the dialog's layout container.
	 */
	private static ListView areaList() {
		MainScreen.idle();
		return (ListView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.layout)).getChildAt(0);
	}
}
