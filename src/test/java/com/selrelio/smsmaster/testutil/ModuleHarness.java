// Usage: ModuleHarness h = ModuleHarness.start("0a0b0c0d:1234:switch", ...); then h.service, h.module.device(id), ModuleHarness.waitFor(...), h.wifi(false); finally h.stop().
package com.selrelio.smsmaster.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.socket.SocketThreadManager;
import com.selrelio.smsmaster.socket.TCPClient;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ModuleStandIn;

/** The module stand-in with the given devices, and the app linked to it through SocketService as MainActivity binds it. */
public class ModuleHarness {
	/**
	 * Per-device state of the module (on, level, timers, clock) that tests set up and check
	 * directly.
	 */
	public final ModuleStandIn module;
	/**
	 * Set by the connection callback when the bind is delivered, and cleared again on disconnect.
	 */
	public SocketService service;
	private final ServiceController<SocketService> controller;
	private final Application app = RuntimeEnvironment.getApplication();
	private final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((SocketService.ServiceBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public static ModuleHarness start(String... devices) throws Exception {
		return new ModuleHarness(devices);
	}

	private ModuleHarness(String[] devices) throws Exception {
		module = ModuleStandIn.start(devices);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		controller = Robolectric.buildService(SocketService.class).create();
		// Robolectric hands this binder to bindService only if it is registered first; without it
		// onServiceConnected would never run and service would stay null.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), controller.get().onBind(null));
		app.bindService(new Intent(app, SocketService.class), conn, Context.BIND_AUTO_CREATE);
		wifi(true);
		try {
			// A number other than "00" is the sign that the link is up.
			waitFor(() -> !BaseVolume.McuNumber.equals("00"));
		} catch (AssertionError e) {
			// On timeout the harness tears itself down before rethrowing, so the module and
			// sockets do not carry over into later tests.
			stop();
			throw e;
		}
	}

	/** Connects or drops the phone's Wi-Fi and delivers the connectivity broadcast. */
	public void wifi(boolean connected) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast to its receivers before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Replies come in on other threads and may post work to the main looper. Each 20 ms pass
		// runs that work before testing the condition again.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
		}
		throw new AssertionError("timed out waiting for the module");
	}

	public void stop() throws Exception {
		// Wi-Fi goes down first so the app stops using the link before its threads, selector and
		// the module are closed.
		wifi(false);
		SocketThreadManager.releaseInstance();
		if (TCPClient.instance().getSelector() != null)
			TCPClient.instance().getSelector().close();
		module.stop();
		app.unbindService(conn);
		controller.destroy();
	}
}
