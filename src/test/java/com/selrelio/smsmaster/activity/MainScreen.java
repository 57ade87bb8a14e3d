// Test helper: the program as Android starts it, under Robolectric, with the module stand-in (stubs/standin).
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.socket.SocketService;
import com.syviro.team.ctrol.dataCtrol;
import com.ws.wifi.plugo.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ModuleStandIn;

/**
 * The app's devices are stored first (store), then: the module stand-in starts with its devices (none: no module),
 * the phone has an accelerometer and its Wi-Fi on 127.0.0.1, SocketService binds as the system binds it, the
 * manifest's launcher (Welcome) or MainActivity itself opens, and the connectivity broadcast arrives as Android sends
 * it on registration.
 * row(i) is what the list shows on row i: name, image, online/offline, the level bar, the visible buttons.
 */
public class MainScreen {
	static final String KINDS = " switch dimmer curtain lock five-in-one five-in-one-dimmer door retractable-door water-valve";
	public final Application app = RuntimeEnvironment.getApplication();
	public ModuleStandIn module;
	public MainActivity activity;
	public ListView list;

	/** Stores devices ID:PASSWORD:KIND:NAME in the app's database in the given area. */
	public static void store(String area, int shake, String... devices) {
		DeviceDataDao dao = new DeviceDataDao(RuntimeEnvironment.getApplication());
		for (String d : devices) {
			String[] p = d.split(":");
			int type = Arrays.asList(KINDS.split(" ")).indexOf(p[2]);
			dao.insertSingleData(new DeviceData(p[0], p[3], p[1], area, type, shake, 0, 0));
		}
	}

	/** moduleDevices: ID:PASSWORD:KIND; null starts no module. */
	public MainScreen(boolean viaLauncher, String... moduleDevices) throws Exception {
		if (!dataCtrol.UPDATE_APP_URL.startsWith("http://127.0.0.1"))
			dataCtrol.UPDATE_APP_URL = "http://127.0.0.1:8081/update.xml";
		if (moduleDevices != null)
			module = ModuleStandIn.start(moduleDevices);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		SocketService service = Robolectric.buildService(SocketService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(null));
		Intent start = null;
		if (viaLauncher) {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			for (long end = System.currentTimeMillis() + 5000; start == null && System.currentTimeMillis() < end; Thread.sleep(50))
				start = shadowOf(launcher).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		}
		activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		list = activity.findViewById(R.id.listView);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			idle();
		return condition.getAsBoolean();
	}

	/** Waits until the rows read as given, then asserts them. */
	public void expect(String... rows) throws InterruptedException {
		waitFor(() -> Arrays.equals(rows, rows()));
		assertEquals(String.join("\n", rows), String.join("\n", rows()));
	}

	/** Waits until row i reads as given, then asserts it. */
	public void expect(int i, String row) throws InterruptedException {
		waitFor(() -> row.equals(row(i)));
		assertEquals(row, row(i));
	}

	public String[] rows() {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = row(i);
		return rows;
	}

	/** A fresh view of row i from the screen's own adapter, with its own listeners. */
	public View rowView(int i) {
		return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	public String row(int i) {
		View v = rowView(i);
		StringBuilder s = new StringBuilder(((TextView) v.findViewById(R.id.deviceName)).getText());
		s.append(' ').append(image(v, R.id.deviceImage)).append(image(v, R.id.signalTag).equals("good_connect") ? " online" : " offline");
		SeekBar level = v.findViewById(R.id.seekbar_self);
		if (level.getVisibility() == View.VISIBLE)
			s.append(" level=").append(level.getProgress());
		if (v.findViewById(R.id.shakeTag).getVisibility() == View.VISIBLE)
			s.append(" shake");
		if (v.findViewById(R.id.blindOperate).getVisibility() == View.VISIBLE) {
			// the adapter binds blindClose as its open button and blindOpen as its close button
			List<String> buttons = new ArrayList<>();
			if (v.findViewById(R.id.blindClose).getVisibility() == View.VISIBLE)
				buttons.add("open");
			if (v.findViewById(R.id.blindOpen).getVisibility() == View.VISIBLE)
				buttons.add("close");
			if (v.findViewById(R.id.blindStop).getVisibility() == View.VISIBLE)
				buttons.add("stop");
			s.append(" [").append(String.join(" ", buttons)).append(']');
		}
		return s.toString();
	}

	private String image(View row, int id) {
		return app.getResources().getResourceEntryName(shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	public void tap(int i) {
		list.performItemClick(rowView(i), i, i);
		idle();
	}

	/** Taps item index of row i's swipe menu (0 edit, 1 delete). */
	public void swipeMenu(int i, int index) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
		((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(index).performClick();
		idle();
	}

	public void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}
}
