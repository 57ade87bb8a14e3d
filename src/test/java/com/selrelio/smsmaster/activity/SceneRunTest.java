/*
 * Runs one default scene against a module harness holding two switches and a five-in-one panel,
 * each bound with its own action. The scene list, device table, bindings and
 * BaseVolume.currentDeviceList are all prepared before the tap. Waiting for the loading dialog to
 * close marks the end of the run before device states are read, and the harness is stopped in
 * finally so it never outlives the test.
 */
package com.selrelio.smsmaster.activity;

import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tap on a scene switches its bound devices of the module stand-in as bound, one after another. */
@RunWith(RobolectricTestRunner.class)
public class SceneRunTest {
	@Test
	public void runningASceneSwitchesEachBoundDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ModuleHarness h = ModuleHarness.start("0c000001:1234:switch", "0c000002:1234:switch", "0c000003:1234:five-in-one");
		try {
			// Starting 0c000002 on lets its binding with action 0 show that the scene switches it
			// off rather than leaving it as it was.
			h.module.device("0c000002").on = true;
			// The activity must be built before scenes(app) is read, since building it seeds the
			// default scenes.
			Activity a = Robolectric.buildActivity(SceneManageActivity.class).setup().get();
			int scene = SceneScreensTest.scenes(app).get(1).getId();
			SceneScreensTest.addDevice(app, "0c000001", "Hall", DeviceType.DEVICE_LIGHT.getDeviceType());
			SceneScreensTest.addDevice(app, "0c000002", "Hall", DeviceType.DEVICE_LIGHT.getDeviceType());
			SceneScreensTest.addDevice(app, "0c000003", "Hall", DeviceType.DEVICE_Five_In_One_Switch.getDeviceType());
			SceneScreensTest.bind(app, scene, "0c000001", "1");
			SceneScreensTest.bind(app, scene, "0c000002", "0");
			SceneScreensTest.bind(app, scene, "0c000003", "1");
			DeviceDataDao dao = new DeviceDataDao(app);
			BaseVolume.currentDeviceList = dao.queryDatasByArea("Hall"); // as the main screen lists them
			BaseVolume.currentDeviceList.get(0).setOnLine(false); // shown offline: its answer is written to the table
			dao.closeDb();

			ListView lv = a.findViewById(R.id.lvDeviceTiming);
			// Position 1 runs the scene at index 1; the loading dialog shows at once, and the
			// control_over toast appears once it closes.
			lv.performItemClick(null, 1, 1);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			waitFor(() -> !loading.isShowing());
			assertEquals(app.getString(R.string.control_over), ShadowToast.getTextOfLatestToast());
			assertTrue(h.module.device("0c000001").on);
			assertFalse(h.module.device("0c000002").on);
			// Action 1 on the panel leaves both channel 1 and channel 5 of it on.
			assertTrue(h.module.device("0c000003").channelOn[1] && h.module.device("0c000003").channelOn[5]);
		} finally {
			h.stop();
		}
	}
}
