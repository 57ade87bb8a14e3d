/*
 * Drives the app's legacy screens and services under Robolectric against a module object on a
 * local socket, then checks what reached the module and the device table. setUp points ConstData
 * at the local module and resets the shared MCU number and request list. tearDown waits until no
 * request runner thread is left before stopping the module. Helpers from LegacyScreensTest open
 * screens, click, type, pick dialog entries and read stored devices, and waitFor polls until a
 * condition holds. Several tests set static fields of ConstData or LocalService that later tests
 * also see.
 */
package com.selrelio.smsmaster;

import static com.selrelio.smsmaster.LegacyScreensTest.click;
import static com.selrelio.smsmaster.LegacyScreensTest.confirm;
import static com.selrelio.smsmaster.LegacyScreensTest.devices;
import static com.selrelio.smsmaster.LegacyScreensTest.open;
import static com.selrelio.smsmaster.LegacyScreensTest.pick;
import static com.selrelio.smsmaster.LegacyScreensTest.type;
import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.database.CommonTable;
import com.selrelio.smsmaster.service.LocalService;
import com.selrelio.smsmaster.service.LocalService2;
import com.selrelio.smsmaster.service.LocalServiceAllMesage;
import com.selrelio.smsmaster.utils.LogFile;
import com.ws.wifi.plugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ModuleStandIn;

/** The legacy screens that talk to the module, against its stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class LegacyModuleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ModuleStandIn module;

	@Before
	public void setUp() throws Exception {
		// The app reaches the module at ConstData.IP, so this points it at the local one.
		ConstData.IP = "127.0.0.1";
		// Reset so that entry can tell a fresh MCU number from the module by its change away from
		// "00".
		ConstData.MCU_STRING = "00";
		// Drops requests an earlier test left in the shared list, which the request runner would
		// otherwise send.
		ConstData.REQUEST_SPECIAL_LIST.clear();
		// Five devices, each given as number, password and kind; the password known here is the
		// one the add screen later receives, 4321 for 0a0b0c0e.
		module = ModuleStandIn.start("00000108:1111:switch", "00000300:1111:dimmer", "0a0b0c0d:1234:switch", "0a0b0c0e:4321:switch",
				"01020304:5678:dimmer");
	}

	@After
	public void tearDown() throws Exception {
		// a request runner still at work would take the next test's first request from the shared list
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CommonRequestRunnerble));
		module.stop();
	}

	/** The entry screen: it loads the stored devices and gets this phone's MCU number from the module. */
	private MainAllOpenActivity entry() throws Exception {
		MainAllOpenActivity a = open(MainAllOpenActivity.class, null);
		waitFor(() -> !ConstData.MCU_STRING.equals("00"));
		return a;
	}

	private void store(String num, String password, String area) {
		ContentValues v = new ContentValues();
		v.put("pro_num", num);
		v.put("pro_name", "Lamp " + num);
		v.put("pro_password", password);
		v.put("pro_area", area);
		app.getContentResolver().insert(CommonTable.DeviceInfo.CONTENT_URI, v);
	}

	@Test
	public void deviceListFiltersByRoomAndATapSwitchesTheDevice() throws Exception {
		ContentValues room = new ContentValues();
		room.put("room_name", "Kitchen");
		// Adding a room gives the title's picker a second entry: index 0 shows all devices, index
		// 1 the Kitchen room.
		app.getContentResolver().insert(CommonTable.RoomInfo.CONTENT_URI, room);
		store("0a0b0c0d", "1234", "Kitchen");
		MainAllOpenActivity a = entry();
		ListView list = a.findViewById(R.id.listview_close);
		click(a, R.id.title_more_type);
		pick(1);
		assertEquals("Kitchen", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Only the device stored in Kitchen passes the room filter.
		assertEquals(1, list.getAdapter().getCount());
		click(a, R.id.title_more_type);
		pick(0);
		// Back on the first entry, all five listed devices show again.
		assertEquals(5, list.getAdapter().getCount());

		click(a, R.id.title_more_type);
		pick(1);
		// Tapping the only Kitchen row sends the switch command. The wait needs both the module's
		// device on and the row's onoff at "true", so the screen must also take in the reply.
		list.performItemClick(null, 0, 0);
		waitFor(() -> module.device("0a0b0c0d").on && "true".equals(((Map<?, ?>) a.mListData.get(0)).get("onoff")));
	}

	@Test
	public void theListPollsItsDevicesAndPromptsWhenTheModuleIsGone() throws Exception {
		ContentValues con = new ContentValues();
		con.put("pro_con", "true");
		// Marks both devices as connected; the module knows no 00000109, so polling has to turn
		// its con to "false", while 00000108 is reported on.
		app.getContentResolver().update(CommonTable.DeviceInfo.CONTENT_URI, con, "pro_num in (?, ?)", new String[] { "00000108", "00000109" });
		module.device("00000108").on = true;
		MainAllOpenActivity a = entry();
		click(a, R.id.title_more_type);
		pick(0);
		// Robolectric only records startService calls, so each service the screen started is
		// created here from its class name to run its polling.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
		}
		waitFor(() -> a.mListData.stream().anyMatch(r -> r.get("num").equals("00000108") && r.get("onoff").equals("true"))
				&& a.mListData.stream().anyMatch(r -> r.get("num").equals("00000109") && r.get("con").equals("false")));
		// Kept so the wait below can see a newer dialog appear once the module stops.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		module.stop();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The newer dialog is the lost-link prompt, not the room picker.
		assertEquals("连接中断 !", shadowOf(prompt).getMessage());
		confirm(); // retry
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		// the prompt stopped both services: their threads end
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("LocalService")));
	}

	@Test
	public void addDeviceWithoutPasswordTakesTheOneTheModuleReturns() throws Exception {
		entry();
		click(open(MainAllCloseActivity.class, null), R.id.bnt_global_add); // the list's Add opens the add screen
		AddNewDeviceActivity a = open(AddNewDeviceActivity.class, null);
		type(a, R.id.edit_add_num, "0a0b0c0e");
		type(a, R.id.edit_add_name, "Fan");
		click(a, R.id.bnt_global_finish);
		confirm();
		confirm(); // "no password: a new device?"
		// The stored fields are split by "|": the name, the password 4321 that the module
		// returned, an empty area and a last flag.
		waitFor(() -> devices("0a0b0c0e").equals("Fan|4321||false;"));
	}

	@Test
	public void aReadThatHoldsOnlyTheEchoedStatusQueryAsksAgain() throws Exception {
		module.device("00000108").on = true;
		entry();
		// the 128 bytes read when the module echoed the status query of 00000108 and sent nothing after it
		char[] rest = new char[256 - 22];
		Arrays.fill(rest, '0');
		// The read goes in the "data" extra of UPDATE_DATABASE_ACITON; 00000108 shows as on only
		// after the app asks the module again and stores the answer.
		app.sendBroadcast(new Intent(ConstData.UPDATE_DATABASE_ACITON).putExtra("data", "13fe0000010811110002e6" + new String(rest)));
		waitFor(() -> "true".equals(ConstData.GET_GLOBAL_DATA_ITEM_BY_NUM("00000108").get("pro_onoff")));
	}

	@Test
	public void editingThePasswordChangesItOnTheModule() throws Exception {
		entry();
		// Opened on device row "1", whose record is that of 00000108, as the checks below show.
		EditDeviceInfoActivity e = open(EditDeviceInfoActivity.class, "1");
		type(e, R.id.edit_device_password1, "2222");
		type(e, R.id.edit_device_password2, "2223");
		click(e, R.id.bnt_global_finish);
		confirm();
		assertFalse(e.isFinishing()); // the mismatch is shown and the edits stay on the screen
		// Nothing was stored: the password is still 1111.
		assertEquals("108|1111|全部|false;", devices("00000108"));
		e = open(EditDeviceInfoActivity.class, "1");
		type(e, R.id.edit_device_password1, "2222");
		type(e, R.id.edit_device_password2, "2222");
		click(e, R.id.bnt_global_finish);
		confirm();
		// A matching pair is stored at once, while the module gets the change later, hence the
		// wait.
		assertEquals("108|2222|全部|false;", devices("00000108"));
		waitFor(() -> module.device("00000108").password.equals("2222"));
	}

	@Test
	public void dimmerAndBrightnessTestScreensSetTheLevel() throws Exception {
		store("01020304", "5678", "全部");
		entry();
		SeekBarActivity s = Robolectric.buildActivity(SeekBarActivity.class,
				new Intent(app, SeekBarActivity.class).putExtra("id", "6").putExtra("progrss", "1e")).setup().get();
		SeekBar bar = s.findViewById(R.id.seekBar1_special);
		assertEquals(30, bar.getProgress());
		slide(bar, 40);
		waitFor(() -> module.device("01020304").level == 40);

		ProgressTestActivity p = open(ProgressTestActivity.class, null);
		slide(p.findViewById(R.id.seekBar1_test), 25);
		// The test screen, opened with no device, sets 00000300, the other dimmer.
		waitFor(() -> module.device("00000300").level == 25);
	}

	private static void slide(SeekBar bar, int progress) {
		// Replays a drag through the bar's own listener (start, move, stop), so code that acts
		// when the touch stops runs with the new progress.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onStopTrackingTouch(bar);
	}

	@Test
	public void aShakeSwitchesTheSyncedDevicesWhenTheSettingIsOn() throws Exception {
		ContentValues syn = new ContentValues();
		syn.put("pro_syn", "true");
		// Only 00000108 is marked for sync, so a shake may switch it but not the dimmer 00000300.
		app.getContentResolver().update(CommonTable.DeviceInfo.CONTENT_URI, syn, "pro_num = ?", new String[] { "00000108" });
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Gives Robolectric's sensor manager an accelerometer, so getDefaultSensor finds one for
		// the app to register with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Ticking the sync box in settings turns shaking on before the entry screen opens.
		click(open(MainSettingActivity.class, null), R.id.setting_checkbox_syn);
		MainAllOpenActivity a = entry();
		click(a, R.id.title_more_type);
		pick(0);
		// A still reading first, then a strong one of 300 on every axis 100 ms later.
		shake(sensors, 0);
		Thread.sleep(100);
		shake(sensors, 300);
		waitFor(() -> module.device("00000108").on);
		// The dimmer that is not synced must stay off.
		assertEquals(false, module.device("00000300").on);
	}

	private static void shake(SensorManager sensors, float v) {
		// Delivers one reading, with the same value on all three axes, to every registered
		// listener.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { v, v, v }).build());
	}

	/**
	 * Builds the text of a module request with the fixed MCU "00" and random "02", ready to be
	 * queued for a runner or service to send.
	 */
	private static String request(String command, String id, String password) {
		NetworkManager m = new NetworkManager();
		m.setCommand(command);
		m.setId(id);
		m.setPwd(password);
		m.setMcu("00");
		m.setRandom("02");
		return m.getRequstString();
	}

	private static boolean noThreadRuns(String name) {
		// True once no live thread has the name anywhere in its stack, so the threads running that
		// code have ended.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(name));
	}

	/** A module on 127.0.0.1:8082 that sends a frame on each link and after each frame it gets; counts the links the app closes. */
	private static ServerSocket frameSender(AtomicInteger closed) throws IOException {
		ServerSocket server = new ServerSocket(8082, 50, InetAddress.getByName("127.0.0.1"));
		// Eleven bytes, the same length the serving loop below reads.
		byte[] frame = { 0x21, (byte) 0xfe, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket link = server.accept();
					Thread serve = new Thread(() -> {
						try (Socket l = link) {
							l.getOutputStream().write(frame);
							// Answers each read with one more frame; read returns -1 when the app
							// closes its end, which ends the loop and counts the close.
							while (l.getInputStream().read(new byte[11]) > 0)
								l.getOutputStream().write(frame);
							closed.incrementAndGet();
						} catch (IOException e) {
						}
					});
					// Daemon threads do not keep the JVM running after the tests.
					serve.setDaemon(true);
					serve.start();
				}
			} catch (IOException stopped) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	@Test
	public void theRequestRunnerAndBothPollingServicesCloseEachLink() throws Exception {
		// A static flag of LocalService, set before the service is created; it stays set for later
		// tests.
		LocalService.requestCircleFlag = true;
		AtomicInteger closed = new AtomicInteger();
		try (ServerSocket server = frameSender(closed)) {
			// Every link in this test goes to frameSender's port; finally restores 8080 for the
			// tests after it.
			ConstData.PORT = 8082;
			// One status request is queued for the runner to send over its own link.
			ConstData.REQUEST_SPECIAL_LIST.add(request("get_status", "0a0b0c0d", "1234"));
			new CommonRequestRunnerble(value -> {
			}).start();
			// The runner's link must be closed after its single exchange, before the services
			// start.
			waitFor(() -> closed.get() == 1);

			ServiceController<LocalService> polling = Robolectric.buildService(LocalService.class).create();
			waitFor(() -> closed.get() == 2); // one link a pass
			polling.destroy();

			ServiceController<LocalServiceAllMesage> listener = Robolectric.buildService(LocalServiceAllMesage.class).create();
			waitFor(() -> closed.get() >= 4); // one link a second
			listener.destroy();
		} finally {
			ConstData.PORT = 8080;
		}
	}

	@Test
	public void theLegacyServicesEndTheirThreadsWhenDestroyed() throws Exception {
		LocalService.requestCircleFlag = true;
		// Cleared so the wait below passes only once a service sets it again.
		ConstData.WIFI_CONNECT = false;
		ServiceController<LocalService> polling = Robolectric.buildService(LocalService.class).create();
		ServiceController<LocalServiceAllMesage> listener = Robolectric.buildService(LocalServiceAllMesage.class).create();
		ServiceController<LocalService2> clock = Robolectric.buildService(LocalService2.class).create();
		waitFor(() -> ConstData.WIFI_CONNECT); // the listener waits on its link
		polling.destroy();
		listener.destroy();
		clock.destroy();
		// Each service's thread must end after destroy, leaving no thread with LocalService in its
		// stack.
		waitFor(() -> noThreadRuns("LocalService"));
	}

	@Test
	public void theClockSenderSendsARequestQueuedAfterItStarted() throws Exception {
		ServiceController<LocalService2> clock = Robolectric.buildService(LocalService2.class).create();
		Thread.sleep(1000); // the sender has found its queue empty
		ConstData.REQUEST_COMMAN_LIST_CLOCK.add(request("on", "0a0b0c0d", "1234"));
		// The request reaches the module only if the sender keeps reading its queue after once
		// finding it empty.
		waitFor(() -> module.device("0a0b0c0d").on);
		clock.destroy();
	}

	@Test
	public void everyLogFileWritesThroughOneStream() {
		// The constructor without arguments and the named one must share the static fileOutput, so
		// the second keeps the stream the first opened.
		new LogFile();
		FileOutputStream first = LogFile.fileOutput;
		assertNotNull(first);
		new LogFile("NetworkManager");
		assertSame(first, LogFile.fileOutput);
	}
}
