/*
 * Tests the scene list, the scene editor and the bind screen directly against the scene, binding,
 * device and area tables. The static helpers addDevice, bind and scenes are shared with the main
 * screen and scene run tests; each opens its DAO, does one job and closes it. Most tests first
 * build SceneManageActivity so the default scenes exist, then pick scenes by index, with index 1 a
 * default scene and 6 and 7 custom ones. After every action, bindings are compared as
 * deviceID=action strings in query order.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneModelDataDao;
import com.selrelio.smsmaster.socket.SocketService;
import com.ws.wifi.plugo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The scene list, the scene editor and the bind screen, each driven from its own screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void bindableService() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, SocketService.class), Robolectric.setupService(SocketService.class).onBind(null));
	}

	static void addDevice(Context c, String id, String area, int type) {
		AreaDataDao areaDao = new AreaDataDao(c);
		// The area row is created only when missing, with an id made of the area name plus -id, so
		// a second device in the same area reuses it.
		if (!areaDao.isAreaExistByName(area))
			areaDao.insertSingleData(new AreaData(area + "-id", area));
		areaDao.closeDb();
		DeviceDataDao dao = new DeviceDataDao(c);
		// Each device gets the name dev plus its id and the password 1234.
		dao.insertSingleData(new DeviceData(id, "dev " + id, "1234", area, type, 0, 0, 1));
		dao.closeDb();
	}

	static void bind(Context c, int sceneID, String deviceID, String action) {
		SceneBindDeviceDataDao dao = new SceneBindDeviceDataDao(c);
		dao.insertSingleData(new BindDevice(sceneID, deviceID, action));
		dao.closeDb();
	}

	/** The list of scenes; the default ones are seeded by opening SceneManageActivity. */
	static List<SceneModelInfo> scenes(Context c) {
		SceneModelDataDao dao = new SceneModelDataDao(c);
		List<SceneModelInfo> l = dao.querySceneModeData();
		dao.closeDb();
		return l;
	}

	private List<String> bindings(int sceneID) {
		SceneBindDeviceDataDao dao = new SceneBindDeviceDataDao(app);
		List<String> out = new ArrayList<String>();
		// Each binding becomes deviceID=action, kept in the order the DAO returns, which the tests
		// compare as one string.
		for (BindDevice b : dao.querySceneModeData(sceneID))
			out.add(b.getDeviceID() + "=" + b.getAction());
		dao.closeDb();
		return out;
	}

	private static View row(ViewGroup list, int i) {
		// Runs pending main-thread work, then measures and lays out the list at 480 by 2000 pixels
		// so its child views exist; getChildAt(i) is row i only because every row fits in that
		// height.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i);
	}

	@Test
	public void sceneListSeedsEightDefaultScenesOnceAndEditOpensTheScene() {
		Activity a = Robolectric.buildActivity(SceneManageActivity.class).setup().get();
		// A second build must not add scenes again, so the table still holds eight.
		Robolectric.buildActivity(SceneManageActivity.class).setup();
		List<SceneModelInfo> l = scenes(app);
		assertEquals(8, l.size());
		StringBuilder types = new StringBuilder();
		for (SceneModelInfo s : l)
			types.append(s.getModeType()).append(' ');
		// The mode types come back in this order, with 11 and 22 at indices 6 and 7.
		assertEquals("1 2 3 4 5 6 11 22 ", types.toString());
		assertEquals(app.getString(R.string.zi_ding_yi) + "1", l.get(6).getName());

		ListView lv = a.findViewById(R.id.lvDeviceTiming);
		assertEquals(8, lv.getAdapter().getCount());
		// The edit button of row 6 opens SceneEditActivity carrying that same scene as SceneMode.
		row(lv, 6).findViewById(R.id.tvEdit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SceneEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(l.get(6).getId(), ((SceneModelInfo) next.getSerializableExtra("SceneMode")).getId());
	}

	@Test
	public void editSwitchesRemovesRenamesAndClearsBoundDevices() {
		Robolectric.buildActivity(SceneManageActivity.class).setup();
		SceneModelInfo custom = scenes(app).get(6);
		int id = custom.getId();
		addDevice(app, "0a000001", "Hall", DeviceType.DEVICE_LIGHT.getDeviceType());
		addDevice(app, "0a000002", "Hall", DeviceType.DEVICE_LIGHT.getDeviceType());
		bind(app, id, "0a000001", "1");
		bind(app, id, "0a000002", "1");
		Activity a = Robolectric.buildActivity(SceneEditActivity.class,
				new Intent(app, SceneEditActivity.class).putExtra("SceneMode", custom)).setup().get();
		ListView lv = a.findViewById(R.id.lvDeviceTiming);

		// The switch on row 0 flips 0a000001's action from 1 to 0 and leaves the other binding
		// alone.
		row(lv, 0).findViewById(R.id.imgSwitch).performClick();
		assertEquals("[0a000001=0, 0a000002=1]", bindings(id).toString());
		row(lv, 1).findViewById(R.id.imgDelete).performClick();
		assertEquals("[0a000001=0]", bindings(id).toString());
		assertEquals(1, lv.getAdapter().getCount());

		a.findViewById(R.id.rlUpdateName).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editArea)).setText("Evening");
		d.findViewById(R.id.btnConfirm).performClick();
		assertEquals("Evening", scenes(app).get(6).getName());
		assertEquals("Evening", ((TextView) a.findViewById(R.id.tvName)).getText().toString());

		// Clear drops every binding and also resets the renamed scene to its default custom name.
		a.findViewById(R.id.tvClear).performClick();
		assertEquals("[]", bindings(id).toString());
		assertEquals(app.getString(R.string.zi_ding_yi) + "1", scenes(app).get(6).getName());
	}

	@Test
	public void renameRefusesAnEmptyNameAndDefaultScenes() {
		Robolectric.buildActivity(SceneManageActivity.class).setup();
		SceneModelInfo custom = scenes(app).get(7);
		Activity a = Robolectric.buildActivity(SceneEditActivity.class,
				new Intent(app, SceneEditActivity.class).putExtra("SceneMode", custom)).setup().get();
		a.findViewById(R.id.rlUpdateName).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editArea)).setText("");
		// An empty name is refused with the name_not_null toast, and the stored name is kept.
		d.findViewById(R.id.btnConfirm).performClick();
		assertEquals(app.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(custom.getName(), scenes(app).get(7).getName());

		Activity home = Robolectric.buildActivity(SceneEditActivity.class,
				new Intent(app, SceneEditActivity.class).putExtra("SceneMode", scenes(app).get(1))).setup().get();
		home.findViewById(R.id.rlUpdateName).performClick();
		// On default scene 1 the rename row opens no new dialog, so the latest dialog is still the
		// one from before.
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bindScreenBindsOneDeviceOrAWholeAreaAndSetsTheAction() {
		Robolectric.buildActivity(SceneManageActivity.class).setup();
		SceneModelInfo scene = scenes(app).get(0);
		int id = scene.getId();
		addDevice(app, "0b000001", "Hall", DeviceType.DEVICE_LIGHT.getDeviceType());
		addDevice(app, "0b000002", "Kitchen", DeviceType.DEVICE_LIGHT.getDeviceType());
		addDevice(app, "0b000003", "Kitchen", DeviceType.DEVICE_CURTAIN.getDeviceType());
		bind(app, id, "0b000003", "1");
		// The editor is opened too, so the test can see its list follow changes made in the bind
		// screen.
		Activity edit = Robolectric.buildActivity(SceneEditActivity.class,
				new Intent(app, SceneEditActivity.class).putExtra("SceneMode", scene)).setup().get();
		Activity a = Robolectric.buildActivity(AddSceneBindDevice.class,
				new Intent(app, AddSceneBindDevice.class).putExtra("SceneMode", scene)).setup().get();
		ExpandableListView el = a.findViewById(R.id.expendlist);
		// Both groups are expanded so that all five rows listed in the comment below are laid out.
		el.expandGroup(0);
		el.expandGroup(1);
		// rows: Hall, 0b000001, Kitchen, 0b000002, 0b000003 (bound, marked)
		assertEquals(View.VISIBLE, row(el, 4).findViewById(R.id.imgSelect).getVisibility());
		assertEquals(View.INVISIBLE, row(el, 3).findViewById(R.id.imgSelect).getVisibility());

		// A click on child row 1 appends 0b000001 with action 0; after idling, the open editor
		// lists two devices.
		el.performItemClick(row(el, 1), 1, 0);
		assertEquals("[0b000003=1, 0b000001=0]", bindings(id).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) edit.findViewById(R.id.lvDeviceTiming)).getAdapter().getCount());
		// The row's switch sets the new binding's action to 1.
		row(el, 1).findViewById(R.id.imgSwitch).performClick();
		assertEquals("[0b000003=1, 0b000001=1]", bindings(id).toString());

		// Binding the whole Kitchen area adds only 0b000002 with action 0; 0b000003 was already
		// bound and keeps both its action and its place.
		row(el, 2).findViewById(R.id.tvAllControl).performClick();
		assertEquals("[0b000003=1, 0b000001=1, 0b000002=0]", bindings(id).toString());
		// Cancelling the area removes both Kitchen bindings, and a second click on row 1 unbinds
		// 0b000001, leaving the scene empty.
		row(el, 2).findViewById(R.id.tvCancelAllControl).performClick();
		assertEquals("[0b000001=1]", bindings(id).toString());
		el.performItemClick(row(el, 1), 1, 0);
		assertEquals("[]", bindings(id).toString());
	}
}
