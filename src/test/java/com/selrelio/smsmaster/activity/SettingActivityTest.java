/*
 * Checks the settings screen end to end on one activity. Clicking the shake toggle, which starts
 * checked, stores false under SHAKE_ENABLE_TAG, broadcasts DEVICE_DATA_UPDATA and is read back
 * unchecked by a freshly opened second activity. The same activity then shows version "V1.0" and
 * starts AreaManageActivity and DeviceManagerActivity from its two manager rows.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings: the shake switch is kept and told to the main list, the version shows, management opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Preferences and broadcasts are recorded on this application, which is how the second open at
	 * the toggle check sees the value the first one saved.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private SettingActivity open() {
		// setup() runs create, start and resume, so the views exist and their click listeners are
		// bound before any findViewById.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void keepsShakeShowsVersionOpensManagement() {
		SettingActivity s = open();
		ToggleButton shake = (ToggleButton) s.findViewById(R.id.btn_shark_enable);
		// Nothing has stored the flag yet, so the checked state here comes from the screen's
		// default.
		assertTrue(shake.isChecked());
		shake.performClick();
		// The read defaults to true, so it can only return false if the click wrote false.
		assertFalse(PreferencesUtil.getPreferenceBoolenData(app, "SHAKE_ENABLE_TAG", true));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked, so anything sent during setup does not affect the
		// result.
		assertEquals(BaseVolume.DEVICE_DATA_UPDATA, sent.get(sent.size() - 1).getAction());
		assertFalse(((ToggleButton) open().findViewById(R.id.btn_shark_enable)).isChecked());

		assertEquals("V1.0", ((TextView) s.findViewById(R.id.versionNumber)).getText().toString());

		// getNextStartedActivity takes the started intent off the queue, so each assertion sees
		// only the activity its own click started.
		s.findViewById(R.id.areaManager).performClick();
		assertEquals(AreaManageActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.deviceManager).performClick();
		assertEquals(DeviceManagerActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
