/*
 * Checks AddDeviceActivity's save button against DeviceDataDao and the broadcast list. fill()
 * opens the form for area "Kitchen" and types an ID, name and password; the tests then press save
 * and read back the stored row, the last broadcast and the latest toast. A valid form is stored in
 * lower case, announced with DEVICE_ADD and finishes the screen. A known ID, a blank name or a
 * non-hex ID each show their own toast and change nothing.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a device from its form: stored, announced to the main list, or refused. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The area comes only from the CURRENT_AREA_NAME extra, which is why every stored device reads
	 * "Kitchen".
	 */
	private AddDeviceActivity fill(String id, String name, String pswd) {
		Intent intent = new Intent(app, AddDeviceActivity.class)
				.putExtra(BaseVolume.CURRENT_AREA_NAME, "Kitchen");
		AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.deviceID)).setText(id);
		((EditText) a.findViewById(R.id.deviceName)).setText(name);
		((EditText) a.findViewById(R.id.devicePswd)).setText(pswd);
		return a;
	}

	@Test
	public void storesTheDeviceAndAnnouncesIt() {
		AddDeviceActivity a = fill("0A0B0C0D", "Blind", "12AB");
		((Spinner) a.findViewById(R.id.deviceType)).setSelection(2);
		a.findViewById(R.id.sharkEnable).performClick();
		a.findViewById(R.id.tvSave).performClick();

		// Upper-case input is stored lower-cased: ID "0A0B0C0D" is found as "0a0b0c0d" and
		// password "12AB" reads back "12ab".
		DeviceData d = new DeviceDataDao(app).featchDeviceByID("0a0b0c0d");
		assertEquals("Blind", d.getDeviceName());
		assertEquals("12ab", d.getDevicePaswd());
		assertEquals("Kitchen", d.getAreaName());
		// Spinner position 2 maps to the curtain type; one click on sharkEnable leaves shake at
		// SHAKE_ENABLE_NO; the control time comes out as 15 without being entered.
		assertEquals(DeviceType.DEVICE_CURTAIN.getDeviceType(), d.getDeviceType());
		assertEquals(BaseVolume.SHAKE_ENABLE_NO, d.getShakeEnable());
		assertEquals(15, d.getControlTime());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The newest broadcast must be DEVICE_ADD carrying the stored DeviceData under
		// "DEVICE_DATA".
		Intent added = sent.get(sent.size() - 1);
		assertEquals(BaseVolume.DEVICE_ADD, added.getAction());
		assertEquals("0a0b0c0d", ((DeviceData) added.getSerializableExtra("DEVICE_DATA")).getDeviceID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesAKnownIdAnEmptyNameAndABadId() {
		fill("0a0b0c0d", "Lamp", "1234").findViewById(R.id.tvSave).performClick();
		// The count is taken after a valid save, so each refusal below must add no broadcast.
		int sent = shadowOf(app).getBroadcastIntents().size();

		// The same ID in upper case still counts as known, so the existence check ignores case.
		AddDeviceActivity a = fill("0A0B0C0D", "Other", "1234");
		a.findViewById(R.id.tvSave).performClick();
		assertEquals(app.getString(R.string.device_add_Existing), ShadowToast.getTextOfLatestToast());
		// A single space counts as an empty name.
		a = fill("0a0b0c0e", " ", "1234");
		a.findViewById(R.id.tvSave).performClick();
		assertEquals(app.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
		// 'g' is not a hex digit, so the ID is refused.
		a = fill("0a0b0c0g", "Other", "1234");
		a.findViewById(R.id.tvSave).performClick();
		assertEquals(app.getString(R.string.add_device_hint_num), ShadowToast.getTextOfLatestToast());

		assertFalse(a.isFinishing());
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
		// The first save is kept unchanged by the refused duplicate.
		assertEquals("Lamp", new DeviceDataDao(app).featchDeviceByID("0a0b0c0d").getDeviceName());
	}
}
