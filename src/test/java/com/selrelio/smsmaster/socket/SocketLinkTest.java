package com.selrelio.smsmaster.socket;

import static com.selrelio.smsmaster.testutil.ModuleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.testutil.ModuleHarness;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {
	@Test
	public void appFindsModuleAndRepliesChangeTheDevices() throws Exception {
		DeviceData lamp = new DeviceData("0a0b0c0d", "Lamp", "1234", "Home", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 0);
		DeviceData dimmer = new DeviceData("01020304", "Dimmer", "5678", "Home", DeviceType.DEVICE_LIGHT_adjust.getDeviceType(), 0, 0, 0);
		DeviceData wrongPassword = new DeviceData("05060708", "Fan", "1111", "Home", DeviceType.DEVICE_LIGHT.getDeviceType(), 0, 0, 1);
		BaseVolume.currentDeviceList = new ArrayList<>(Arrays.asList(lamp, dimmer, wrongPassword));
		ModuleHarness h = ModuleHarness.start("0a0b0c0d:1234:switch", "01020304:5678:dimmer", "05060708:4321:switch");
		try {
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
			h.service.onStartCommand(level, 0, 0);
			waitFor(() -> dimmer.getLightValue() == 40);
			assertEquals(40, h.module.device("01020304").level);

			operate.sendCommand(h.service, ProtocolSocket.REQUEST_COMMAND_GET_STATUS, wrongPassword);
			waitFor(() -> !wrongPassword.isOnLine());

			h.wifi(false);
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> BaseVolume.ACTION_ALL_DEVICE_OFFLINE.equals(i.getAction())));
			assertEquals("00", BaseVolume.McuNumber);
		} finally {
			h.stop();
		}
	}
}
