/*
 * Covers the main screen with no reachable module, together with the app update check. The first
 * test runs the whole path: a newer-version prompt, a tap that fails with net_error, the
 * no-network alert after six seconds leading to Wi-Fi settings, and the exit dialog on Back. The
 * second runs AppUpdateTask alone against a local HTTP server. The third checks that no no-network
 * alert appears when the main screen is left before six seconds.
 */
package com.selrelio.smsmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.brarovio.UIelement.AppUpdateTask;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.view.ExitAlertDialog;
import com.sun.net.httpserver.HttpServer;
import com.syviro.team.ctrol.dataCtrol;
import com.ws.wifi.plugo.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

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
public class MainScreenNoModuleTest {
	@Test
	public void newerVersionOffersUpdateNoModuleRefusesAndOffersWifiSettingsBackAsks() throws Exception {
		File update = File.createTempFile("update", ".xml");
		Files.writeString(update.toPath(), "<root><contain_items><contain_package>com.ws.wifi.plugo</contain_package>"
				+ "<versionCode>2</versionCode><url>http://127.0.0.1/app.apk</url><ReadMe>Version 2</ReadMe></contain_items></root>");
		UpdateServer.start(update.getPath(), 8081);
		MainScreen.store("Default area", 0, "0e000001:1234:switch:Lamp");
		// A null module list leaves the screen with no module to answer, so the stored row reads
		// offline.
		MainScreen s = new MainScreen(false, (String[]) null);
		// versionCode 2 is newer than the app, so the check ends in an alert whose message is the
		// ReadMe text; the negative button dismisses it before the device steps.
		assertTrue(MainScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Version 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		s.tap(0);
		assertEquals(s.app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		s.expect("Lamp switch_off offline");

		// Six seconds of main-looper time let the delayed no-network alert come up, and its
		// positive button starts Wi-Fi settings.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.app.getString(R.string.dialog_error), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainScreen.idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());

		// Down then up make one full Back press; the exit dialog shows while the activity keeps
		// running, and its negative button closes the dialog without finishing the activity.
		s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitAlertDialog && exit.isShowing() && !s.activity.isFinishing());
		exit.findViewById(R.id.negativeButton).performClick();
		assertFalse(exit.isShowing() || s.activity.isFinishing());
	}

	@Test
	public void theUpdateCheckAsksTheServerOffTheUiThreadAndKeepsTextThatComesInPieces() throws Exception {
		File update = File.createTempFile("update", ".xml");
		Files.writeString(update.toPath(), "<root><contain_items><contain_package>com.ws.wifi.plugo</contain_package>"
				+ "<versionCode>2</versionCode><url>http://127.0.0.1/app.apk?v=2&amp;lang=en</url>"
				+ "<ReadMe>Faster &amp; smaller</ReadMe></contain_items></root>");
		HttpServer server = UpdateServer.start(update.getPath(), 8082);
		// UPDATE_APP_URL is a static field shared with other tests in the same JVM, so the old
		// value is saved here and restored in finally, where the server on port 8082 is also
		// stopped.
		String url = dataCtrol.UPDATE_APP_URL;
		dataCtrol.UPDATE_APP_URL = "http://127.0.0.1:8082/update.xml";
		try {
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			new AppUpdateTask(a).execute();
			// the UI thread is not run here: the check reads the server and stores what it read on its own
			SharedPreferences settings = a.getSharedPreferences("brarovio_private_setting", 0);
			// This loop polls with real time and Thread.sleep and never runs the main looper, so
			// update_url can only appear if the check reads the server and stores the result off
			// the UI thread; it gives up after 5000 ms.
			for (long end = System.currentTimeMillis() + 5000; !settings.contains("update_url") && System.currentTimeMillis() < end; Thread.sleep(20))
				;
			// Each escaped &amp; in the served XML must come back as one & inside the full URL and
			// ReadMe text, with no part of either string lost.
			assertEquals("http://127.0.0.1/app.apk?v=2&lang=en", settings.getString("update_url", null));
			assertTrue(MainScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals("Faster & smaller", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			dataCtrol.UPDATE_APP_URL = url;
			server.stop(0);
		}
	}

	@Test
	public void mainScreenLeftWithinSixSecondsShowsNoNetworkAlert() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Maps binding to SocketService onto the binder of a created service, so MainActivity can
		// bind during setup.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
				Robolectric.buildService(SocketService.class).create().get().onBind(null));
		// The activity is set up and destroyed at once, then six seconds pass; no shown dialog may
		// be an alert carrying the dialog_error message.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().equals(
					app.getString(R.string.dialog_error)));
	}
}
