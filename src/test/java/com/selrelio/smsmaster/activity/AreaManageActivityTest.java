/*
 * Exercises AreaManageActivity over AreaDataDao and DeviceDataDao. Each test starts from area
 * "Kitchen" holding device "0a0b0c0d", with Kitchen saved as the last area, then opens the screen.
 * row() finds a list row by its shown name, and lastArea() checks that the newest broadcast is
 * DEVICE_DATA_UPDATA and returns the area it names. Renaming must carry the device to the new
 * name, deleting must remove it, and a taken or blank name is refused.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.activity.DeviceScreenInput.idle;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.text;
import static com.selrelio.smsmaster.activity.DeviceScreenInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The area screen: add, rename (devices follow), delete (devices go); the main list is told. */
@RunWith(RobolectricTestRunner.class)
public class AreaManageActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AreaDataDao areas;
	private DeviceDataDao devices;
	private AreaManageActivity screen;

	@Before
	public void open() {
		areas = new AreaDataDao(app);
		devices = new DeviceDataDao(app);
		areas.insertSingleData(new AreaData("1", "Kitchen"));
		devices.insertSingleData(new DeviceData("0a0b0c0d", "Lamp", "1234", "Kitchen", 1, 1, 0, 0));
		// The last-area preference is set before the screen opens, so it can be read there.
		PreferencesUtil.setPreferenceStringData(app, BaseVolume.LAST_AREA_NAME_SAVE, "Kitchen");
		screen = Robolectric.buildActivity(AreaManageActivity.class).setup().get();
	}

	/**
	 * row() matches rows by their areaNameLab text and returns the wanted view from that row; with
	 * no match it throws AssertionError, so a bare call also checks the area is listed.
	 */
	private View row(String name, int view) {
		ListView list = (ListView) screen.findViewById(R.id.areaList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(text(DeviceScreenInput.row(list, i, R.id.areaNameLab))))
				return DeviceScreenInput.row(list, i, view);
		throw new AssertionError(name + " not listed");
	}

	private String lastArea() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent i = sent.get(sent.size() - 1);
		assertEquals(BaseVolume.DEVICE_DATA_UPDATA, i.getAction());
		// The area name is read from the CURRENT_AREA_NAME extra of that broadcast.
		return i.getStringExtra(BaseVolume.CURRENT_AREA_NAME);
	}

	@Test
	public void addsRenamesAndDeletes() {
		screen.findViewById(R.id.addLayout).performClick();
		type("Hall");
		assertTrue(areas.isAreaExistByName("Hall"));
		row("Hall", R.id.areaNameLab);

		row("Kitchen", R.id.areaNameLab).performClick();
		type("Cellar");
		// Renaming Kitchen to Cellar moves the device and the broadcast names Cellar.
		assertEquals("Cellar", devices.featchDeviceByID("0a0b0c0d").getAreaName());
		assertEquals("Cellar", lastArea());

		row("Cellar", R.id.tvDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Deleting Cellar removes its device; of Kitchen/Cellar and Hall only Hall remains, and
		// the broadcast names the default area.
		assertNull(devices.featchDeviceByID("0a0b0c0d"));
		assertEquals(1, areas.queryAreasData().size());
		assertEquals(app.getString(R.string.default_area), lastArea());
	}

	@Test
	public void refusesAnEmptyOrTakenName() {
		screen.findViewById(R.id.addLayout).performClick();
		type("Kitchen");
		assertEquals(app.getString(R.string.global_str_add_warning), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.addLayout).performClick();
		type("  ");
		assertEquals(app.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
		// Both refusals leave only the seeded Kitchen row.
		assertEquals(1, areas.queryAreasData().size());
	}
}
