/*
 * Drives the older device, room, timer-free settings screens under Robolectric against the seeded
 * notepad.db data, checking both widgets and stored rows. Static helpers open an activity with an
 * "id" extra, set text, click views, answer or pick from the latest dialog and long-press list
 * rows. Each action helper then idles the main looper, so work the screen posted runs before the
 * next assertion. devices() reads the DeviceInfo table back as one string, so stored state is
 * checked in a single assertEquals. LegacyTimerTest reuses these helpers, so changing their
 * behaviour affects both classes.
 */
package com.selrelio.smsmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.database.CommonTable;
import com.ws.wifi.plugo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legacy screens on notepad.db (seeded with room "全部" and five devices), no module needed. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
	@Before
	public void setUp() {
		// ConstData is reached through static fields, so it is reset before every test rather than
		// relying on each test leaving it as found.
		ConstData.IP = "127.0.0.1";
		ConstData.CLEAR_GLOBAL_DATA();
	}

	/**
	 * setup() takes the activity through create, start and resume; a null id still puts the "id"
	 * key, only with a null value.
	 */
	static <T extends Activity> T open(Class<T> c, String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id);
		T a = Robolectric.buildActivity(c, i).setup().get();
		// Robolectric's paused main looper holds posted runnables until idle() runs them, so
		// without this a screen's posted loading would not have happened yet.
		shadowOf(getMainLooper()).idle();
		return a;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static void confirm() {
		// Only the most recent dialog is reachable, so confirm() must follow the action that
		// opened the dialog it is meant to answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	static void longPress(ListView list, int position) {
		// The listener is called directly with a null view and must return true; a list with no
		// long-click listener throws NullPointerException here.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
		shadowOf(getMainLooper()).idle();
	}

	/** "name|password|area|syn" of each stored device with that number, or of every device for null. */
	static String devices(String num) {
		// A null num gives a null selection and args, so every row is returned; ordering by _id
		// keeps insertion order, e.g. one device gives "Lamp|1234|全部|false;" and no match gives
		// "".
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CommonTable.DeviceInfo.CONTENT_URI,
				null, num == null ? null : "pro_num = ?", num == null ? null : new String[] { num }, "_id");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndexOrThrow("pro_name"))).append('|')
					.append(c.getString(c.getColumnIndexOrThrow("pro_password"))).append('|')
					.append(c.getString(c.getColumnIndexOrThrow("pro_area"))).append('|')
					.append(c.getString(c.getColumnIndexOrThrow("pro_syn"))).append(';');
		}
		c.close();
		return sb.toString();
	}

	static String startedNext(Activity a) {
		// getNextStartedActivity removes the intent it returns, so two calls in a row report two
		// successive starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void addDeviceStoresItAndRefusesANumberNotOfEightCharacters() {
		AddNewDeviceActivity a = open(AddNewDeviceActivity.class, null);
		// Seven characters, so confirming must leave the screen open and store nothing under that
		// number.
		type(a, R.id.edit_add_num, "0a0b0c0");
		type(a, R.id.edit_add_name, "Lamp");
		type(a, R.id.edit_add_password, "1234");
		click(a, R.id.bnt_global_finish);
		confirm();
		assertFalse(a.isFinishing());
		assertEquals("", devices("0a0b0c0"));

		type(a, R.id.edit_add_num, "0a0b0c0d");
		click(a, R.id.linear_add_device_area);
		// Item 0 of the room dialog is the seeded room, which is why the stored area reads 全部 and
		// syn stays false.
		pick(0);
		click(a, R.id.bnt_global_finish);
		confirm();
		assertTrue(a.isFinishing());
		assertEquals("Lamp|1234|全部|false;", devices("0a0b0c0d"));
	}

	@Test
	public void allDevicesListDeletesOnLongPressAndOpensAddAndAbout() {
		MainAllCloseActivity a = open(MainAllCloseActivity.class, null);
		ListView list = a.findViewById(R.id.listview_close);
		shadowOf(list).populateItems();
		assertEquals(5, list.getAdapter().getCount());
		longPress(list, 0);
		pick(0);
		confirm();
		// Four stored rows give "a;b;c;d;", and split drops the trailing empty string, so the
		// count is 4.
		assertEquals(4, devices(null).split(";").length);
		assertEquals(4, list.getAdapter().getCount());

		longPress(list, 0);
		// Item 2 of the same long-press menu starts AboutActivity rather than deleting.
		pick(2);
		assertEquals(AboutActivity.class.getName(), startedNext(a));
		click(a, R.id.bnt_global_add);
		assertEquals(AddNewDeviceActivity.class.getName(), startedNext(a));
	}

	@Test
	public void roomsAreAddedListedAndDeletedButNotTheFirst() {
		AddNewRoomActivity add = open(AddNewRoomActivity.class, null);
		type(add, R.id.edit_add_num, "Kitchen");
		click(add, R.id.bnt_global_finish);
		confirm();
		assertTrue(add.isFinishing());

		ManagerAreaActivity a = open(ManagerAreaActivity.class, null);
		ListView list = a.findViewById(R.id.list_view_manager_area);
		// The list holds the seeded room plus Kitchen; its adapter items are maps keyed
		// "settingText".
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Kitchen", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("settingText"));
		// Deleting row 0, the first room, is refused, so the count stays 2; deleting Kitchen at
		// row 1 brings it to 1.
		longPress(list, 0);
		pick(0);
		confirm();
		assertEquals(2, list.getAdapter().getCount());
		longPress(list, 1);
		pick(0);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void deviceDetailsEditAndDelete() {
		ActivityController<MainAllOpenActivity> entry = Robolectric.buildActivity(MainAllOpenActivity.class).setup(); // the entry screen loads the devices into ConstData
		click(entry.get(), R.id.title_more_type);
		pick(0); // all of room 全部
		// Id "1" is the first seeded device, whose number ends the detail text.
		DeviceInfoDetailActivity detail = open(DeviceInfoDetailActivity.class, "1");
		assertTrue(((TextView) detail.findViewById(R.id.item_device_detail_num)).getText().toString().endsWith("00000108"));
		click(detail, R.id.bnt_device_detail_edit);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", edit.getStringExtra("id"));

		EditDeviceInfoActivity e = Robolectric.buildActivity(EditDeviceInfoActivity.class, edit).setup().get();
		type(e, R.id.edit_device_name, "Hall lamp");
		// The checkbox starts unchecked, so one click stores syn as true.
		click(e, R.id.edit_checkbox_syn);
		click(e, R.id.bnt_global_finish);
		confirm();
		assertEquals("Hall lamp|1111|全部|true;", devices("00000108"));

		ManagerDeviceActivity m = open(ManagerDeviceActivity.class, null);
		ListView list = m.findViewById(R.id.list_view_manager_device);
		shadowOf(list).populateItems();
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			names += ((TextView) list.getChildAt(i).findViewById(R.id.item_device_manager_name)).getText() + ";";
		}
		// The names string is the failure message, showing every listed name if the check fails.
		assertTrue(names, names.contains("Hall lamp;") && list.getChildCount() == 5);

		click(detail, R.id.bnt_device_detail_del);
		confirm();
		assertEquals("", devices("00000108"));
		assertTrue(detail.isFinishing());
		// Pausing and resuming makes the entry screen reload its list: five seeded devices minus
		// the deleted one leave 4.
		entry.pause().resume(); // back on the list
		assertEquals(4, entry.get().mListData.size());
	}

	@Test
	public void settingsStoreTheShakeSwitchAndRouteToTheManagers() {
		MainSettingActivity a = open(MainSettingActivity.class, null);
		click(a, R.id.setting_checkbox_syn);
		// The switch is stored under "sysCheck" in preferences named after the package.
		assertTrue(a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getBoolean("sysCheck", false));
		ListView list = a.findViewById(R.id.list_view_setting);
		// List row 0 routes to the device manager and row 1 to the area manager.
		list.performItemClick(null, 0, 0);
		assertEquals(ManagerDeviceActivity.class.getName(), startedNext(a));
		list.performItemClick(null, 1, 1);
		assertEquals(ManagerAreaActivity.class.getName(), startedNext(a));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.versionNumber)).getText().toString());
	}
}
