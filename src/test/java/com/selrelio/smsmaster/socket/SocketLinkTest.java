/*
 * Runs the app's socket layer against local TCP servers. The first test goes through
 * ModuleHarness: status, on, off and dimmer commands change both the DeviceData objects and the
 * module's records, a wrong password leaves a device offline, and dropping Wi-Fi broadcasts
 * ACTION_ALL_DEVICE_OFFLINE. The second test plays the module with its own ServerSocket to push an
 * unrequested report and then close the link. The last two tests check Timer thread sharing across
 * MsgEntity objects and SocketClient's aa55 framing.
 */
package com.selrelio.smsmaster.socket;

import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {
	@Test
	public void appFindsModuleAndRepliesChangeTheDevices() throws Exception {
		DeviceData lamp = new DeviceData("0a0b0c0d", "Lamp", "1234", "Home", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 0);
		DeviceData dimmer = new DeviceData("01020304", "Dimmer", "5678", "Home", DeviceType.DEVICE_LIGHT_adjust.getDeviceType(), 0, 0, 0);
		// The module is started with password 4321 for this id, so the app's "1111" cannot be
		// accepted.
		DeviceData wrongPassword = new DeviceData("05060708", "Fan", "1111", "Home", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1);
		// currentDeviceList is static and outlives a test, so each test sets it again before
		// connecting.
		BaseVolume.currentDeviceList = new ArrayList<>(Arrays.asList(lamp, dimmer, wrongPassword));
		ModuleHarness h = ModuleHarness.start("0a0b0c0d:1234:switch", "01020304:5678:dimmer", "05060708:4321:switch");
		try {
			// The harness has connected, so the server is loopback and the MCU number is no longer
			// "00".
			assertEquals("127.0.0.1", Const.SOCKET_SERVER);
			assertEquals("01", BaseVolume.McuNumber);
			BusinessOperate operate = new BusinessOperate();

			operate.sendCommand(h.service, ProtocolSocket.REQUEST_COMMAND_GET_STATUS, lamp);
			waitFor(lamp::isOnLine);
			assertFalse(lamp.isLightUp());
			operate.sendCommand(h.service, ProtocolSocket.REQUEST_COMMAND_ON, lamp);
			waitFor(lamp::isLightUp);
			assertTrue(h.module.device("0a0b0c0d").on);
			operate.sendCommand(h.service, ProtocolSocket.REQUEST_COMMAND_OFF, lamp);
			waitFor(() -> !lamp.isLightUp());
			assertFalse(h.module.device("0a0b0c0d").on);

			Intent level = new Intent();
			level.putExtra(BaseVolume.ACTION, BaseVolume.ACTION_AJUST_LIGHT_OPERATE_CHANGE);
			level.putExtra(BaseVolume.DEVICE_TAG, dimmer);
			level.putExtra(BaseVolume.COMMAND_TAG, 40);
			// The dimmer level goes in as a service start intent with a level extra of 40, not
			// through sendCommand.
			h.service.onStartCommand(level, 0, 0);
			waitFor(() -> dimmer.getLightValue() == 40);
			assertEquals(40, h.module.device("01020304").level);

			operate.sendCommand(h.service, ProtocolSocket.REQUEST_COMMAND_GET_STATUS, wrongPassword);
			waitFor(() -> !wrongPassword.isOnLine());

			h.wifi(false);
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> BaseVolume.ACTION_ALL_DEVICE_OFFLINE.equals(i.getAction())));
			// Losing Wi-Fi resets the MCU number to "00", the value the harness treats as not
			// linked.
			assertEquals("00", BaseVolume.McuNumber);
		} finally {
			h.stop();
		}
	}

	/** The module (a socket of this test) reports with nothing in flight, then closes the link; a send after that returns. */
	@Test
	public void moduleReportsUnaskedThenClosesTheLink() throws Exception {
		DeviceData lamp = new DeviceData("0a0b0c0d", "Lamp", "1234", "Home", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 0);
		BaseVolume.currentDeviceList = new ArrayList<>(Arrays.asList(lamp));
		// Without the harness, Wi-Fi, server address and MCU number are set by hand and reset in
		// the finally block.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Const.SOCKET_SERVER = "127.0.0.1";
		BaseVolume.McuNumber = "01";
		try (ServerSocket module = new ServerSocket()) {
			// Reuse lets the bind on the fixed Const.SOCKET_PORT succeed while an earlier test's
			// socket on that port may still be closing.
			module.setReuseAddress(true);
			module.bind(new InetSocketAddress("127.0.0.1", Const.SOCKET_PORT));
			TCPClient.instance().initialize();
			Socket link = module.accept();
			SocketThreadManager.sharedInstance();
			// status 00 (online and on) for this phone's MCU, with no request in flight
			link.getOutputStream().write(NetworkUtils.hexStringToBytes("23fe0a0b0c0d00000177ab"));
			waitFor(() -> lamp.isOnLine() && lamp.isLightUp());

			link.close();
			waitFor(() -> !TCPClient.instance().isConnect());
			// The send runs on its own daemon thread so a blocked send cannot hang the test or the
			// JVM; a join of 3 s then decides the result.
			Thread send = new Thread(() -> lamp.sendCommand(null, ProtocolSocket.REQUEST_COMMAND_OFF));
			send.setDaemon(true);
			send.start();
			send.join(3000);
			assertFalse("a send on the closed link must return", send.isAlive());
		} finally {
			SocketThreadManager.releaseInstance();
			TCPClient.instance().getSelector().close();
			Const.SOCKET_SERVER = "";
			BaseVolume.McuNumber = "00";
		}
	}

	@Test
	public void requestsShareOneTimerThread() {
		// java.util.Timer names its threads "Timer-" plus a number, so the count shows whether
		// each MsgEntity starts its own timer thread.
		long before = timerThreads();
		List<MsgEntity> requests = new ArrayList<>(); // held, as the send queue holds them
		for (int n = 0; n < 5; n++)
			requests.add(new MsgEntity(new byte[11], null));
		assertTrue(timerThreads() <= before + 1);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
	}

	/** SocketClient, the aa55-framed client: a valid frame reaches readMsg, and readMsg still answers after closeSocket. */
	@Test
	public void socketClientHandsFramesToReadMsg() throws Exception {
		// Port 0 picks a free loopback port with a backlog of one, so nothing clashes with the
		// fixed module port.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			SocketClient client = new SocketClient("127.0.0.1", server.getLocalPort());
			try (Socket link = server.accept()) {
				link.getOutputStream().write(NetworkUtils.hexStringToBytes("aa550301020303"));
				// readMsg is polled until it returns the hex of the whole frame that was written.
				waitFor(() -> client.readMsg().equals("aa550301020303"));
				client.closeSocket();
				// After closeSocket, readMsg still returns the last frame read.
				assertEquals("aa550301020303", client.readMsg());
			}
		}
	}
}
