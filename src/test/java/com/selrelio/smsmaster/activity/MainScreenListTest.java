/*
 * Runs one long scenario over the main device list. It stores ten devices in the default area and
 * one in Upstairs, and has UpdateServer answer the app's update check from a temporary XML file at
 * the same version. It then covers add, swipe-menu edit and delete, scene cleanup after a delete,
 * the area chooser, a dropped network and the bottom tabs. Each step builds on the previous one:
 * rows, bindings and the chosen area carry over into later assertions, so their order matters.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenListTest {
	@Test
	public void addAtTenSwipeEditDeleteChooseAreaTabsAndNoUpdateForTheSameVersion() throws Exception {
		File update = File.createTempFile("update", ".xml");
		// The served versionCode is 1, which the test expects to match the app, so no update
		// prompt may follow.
		Files.writeString(update.toPath(), "<root><contain_items><contain_package>com.ws.wifi.plugo</contain_package>"
				+ "<versionCode>1</versionCode><url>http://127.0.0.1/app.apk</url><ReadMe>Same</ReadMe></contain_items></root>");
		UpdateServer.start(update.getPath(), 8081);
		String[] module = new String[11];
		// Ids run from 0d000000 to 0d000009 for i from 0 to 9, each named Light i, so the screen
		// starts with ten rows in the default area; module[10] is the Upstairs device.
		for (int i = 0; i < 10; i++) {
			module[i] = "0d00000" + i + ":1234:switch";
			MainScreen.store("Default area", 0, module[i] + ":Light " + i);
		}
		module[10] = "0d000010:1234:switch";
		AreaDataDao areaDao = new AreaDataDao(RuntimeEnvironment.getApplication());
		// Both areas are inserted in this order, so in the area chooser below position 1 is
		// Upstairs.
		areaDao.insertSingleData(new AreaData(BaseVolume.DefaultAreaID, "Default area"));
		areaDao.insertSingleData(new AreaData("11111111", "Upstairs"));
		MainScreen.store("Upstairs", 0, module[10] + ":Hall");
		MainScreen s = new MainScreen(false, module);
		s.expect(9, "Light 9 switch_off online");

		// the same version offers no update
		assertTrue(MainScreen.waitFor(() -> s.app.getSharedPreferences("brarovio_private_setting", 0).contains("update_url")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		s.click(R.id.addLayout);
		// With ten rows the add button only shows the device_add_errs_1 toast and starts nothing;
		// after the delete below leaves nine, the same click opens AddDeviceActivity.
		assertEquals(s.app.getString(R.string.device_add_errs_1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s.activity).getNextStartedActivity());

		// Menu item 0 of row 2 is edit, and the started intent carries the row position 2 as
		// DEVICE_DATA.
		s.swipeMenu(2, 0);
		Intent edit = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("DEVICE_DATA", -1));
		// Light 8 and Light 9 bound to Custom1, whose bind screen opens and closes its device table
		Activity scenes = Robolectric.buildActivity(SceneManageActivity.class).setup().get();
		SceneModelInfo custom = SceneScreensTest.scenes(s.app).get(6);
		SceneScreensTest.bind(s.app, custom.getId(), "0d000008", "1");
		SceneScreensTest.bind(s.app, custom.getId(), "0d000009", "1");
		Robolectric.buildActivity(AddSceneBindDevice.class, new Intent().putExtra("SceneMode", custom)).setup();
		// Menu item 1 of row 9 removes Light 9 from both the list and the device table.
		s.swipeMenu(9, 1);
		assertEquals(s.app.getString(R.string.device_delete_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals(9, s.rows().length);
		assertFalse(new DeviceDataDao(s.app).isDeviceExist("0d000009"));
		// the deleted device leaves the scene: its editor lists Light 8 alone, a run switches Light 8
		Activity editor = Robolectric.buildActivity(SceneEditActivity.class, new Intent().putExtra("SceneMode", custom)).setup().get();
		assertEquals(1, ((ListView) editor.findViewById(R.id.lvDeviceTiming)).getAdapter().getCount());
		((ListView) scenes.findViewById(R.id.lvDeviceTiming)).performItemClick(null, 6, 6);
		// Position 6 of the scene list runs Custom1; waiting until the loading dialog closes means
		// the run has finished before the module is checked.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(MainScreen.waitFor(() -> !loading.isShowing()));
		assertTrue(s.module.device("0d000008").on);
		assertFalse(s.module.device("0d000009").on);

		s.click(R.id.addLayout);
		Intent add = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("Default area", add.getStringExtra(BaseVolume.CURRENT_AREA_NAME));

		s.click(R.id.areaName);
		// The chooser's list is the last child of the dialog layout; position 1 picks Upstairs,
		// after which only the Hall row remains.
		ViewGroup layout = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
		((ListView) layout.getChildAt(layout.getChildCount() - 1)).performItemClick(null, 1, 1);
		MainScreen.idle();
		s.expect("Hall switch_off online");
		// the timer tab's device chooser opened and left, then the Wi-Fi drops: the rows read offline
		Robolectric.buildActivity(SelectDeviceActivity.class).setup().pause().stop().destroy();
		// Clearing the active network and then sending CONNECTIVITY_ACTION by hand lets the screen
		// see the loss, which turns the Hall row offline.
		shadowOf((ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		s.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		s.expect("Hall switch_off offline");
		// the chosen area is remembered: the next start shows it
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Upstairs", ((TextView) next.findViewById(R.id.areaName)).getText().toString());

		Class<?>[] tabs = {SettingActivity.class, TimerManagerActivity.class, SceneManageActivity.class};
		int[] ids = {R.id.tv_table3, R.id.tv_table4, R.id.tv_table5};
		// Each of the last three tabs starts its own screen, checked in the same order as the ids.
		for (int i = 0; i < 3; i++) {
			s.click(ids[i]);
			assertEquals(tabs[i].getName(), shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
