package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.ws.wifi.plugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectMainTest {

	// The area chooser ticks the current area, refuses an area that already holds ten devices
	// and reports one with room.
	@Test
	public void fullAreaIsRefusedAndAnotherIsReported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceDataDao dao = new DeviceDataDao(activity);
		for (int i = 0; i < 10; i++) {
			dao.insertSingleData(new DeviceData("0" + i, "lamp" + i, "1234", "Hall", 1, 0, 0, 1));
		}
		final List<String> picked = new ArrayList<String>();
		AreaSelectMain dialog = new AreaSelectMain(activity,
				Arrays.asList(new AreaData("1", "Hall"), new AreaData("2", "Kitchen")), "Hall",
				R.style.Dialogstyle, name -> picked.add(name));
		dialog.show();
		shadowOf(getMainLooper()).idle();
		ListView list = (ListView) ((LinearLayout) dialog.findViewById(R.id.layout)).getChildAt(0);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.areaSelect).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.areaSelect).getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(picked.isEmpty());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList("Kitchen"), picked);
		assertTrue(!dialog.isShowing());
	}
}
