package com.selrelio.smsmaster.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ws.wifi.plugo.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start, not a test (its name matches none of the test run's patterns):
 *   mvn -o -q test -Dtest=StartApp [-Ddevices=ID:PASSWORD:KIND:NAME,...] [-Dpicture=FILE.png]
 * Stores the devices in the default area, starts the module stand-in with them, launches the manifest's launcher
 * activity with the phone's Wi-Fi on 127.0.0.1, lets Welcome hand over and the module connect, then prints the main
 * screen (area, each row with its state) and writes a picture of it. KIND as for stubs/standin/ModuleStandIn. The update
 * check asks http://127.0.0.1:8081/update.xml (dataCtrol.UPDATE_APP_URL), where stubs/updateserver/UpdateServer can serve.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		String[] devices = System.getProperty("devices", "0a0b0c0d:1234:switch:Hall light,01020304:5678:dimmer:Bedroom dimmer,"
				+ "0a000003:1234:curtain:Curtain,0a000004:1234:lock:Front door,0a000005:1234:water-valve:Garden valve").split(",");
		String[] module = new String[devices.length];
		for (int i = 0; i < devices.length; i++)
			module[i] = devices[i].substring(0, devices[i].lastIndexOf(':'));
		MainScreen.store("Default area", 0, devices);
		MainScreen s = new MainScreen(true, module);
		MainScreen.waitFor(() -> Arrays.stream(s.rows()).allMatch(row -> row.contains(" online")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("Area: " + ((TextView) s.activity.findViewById(R.id.areaName)).getText());
		for (String row : s.rows())
			System.out.println("  " + row);
		View screen = s.activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		String file = System.getProperty("picture", "target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null && update.isShowing())
			System.out.println("Update offered: " + shadowOf(update).getMessage());
	}
}
