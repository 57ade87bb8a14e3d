/*
 * Finds a module on the local Wi‑Fi network over UDP, points the TCP client at it, and links
 * screens, the socket layer and the in‑memory device list. Discovery runs on a background thread:
 * it turns the phone's Wi‑Fi address into a subnet broadcast address and sends a probe. The sender
 * of a matching reply becomes Const.SOCKET_SERVER before TCPClient is initialized. Command methods
 * either hand off to DeviceData, most of them on a new thread per call, or pack an Intent and call
 * SocketService.onStartCommand directly. The set* methods update the entry with the given ID in
 * the shared BaseVolume.currentDeviceList, save device type changes through DeviceDataDao, and
 * return false when no entry matches.
 */
package com.selrelio.smsmaster.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.selrelio.smsmaster.base.BaseApplication;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.network.NetworkRequestParamter;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.socket.SocketThreadManager;
import com.selrelio.smsmaster.socket.TCPClient;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

public class BusinessOperate {

    /**
     * Destination port of the discovery probe; the reply is read on whatever local port the socket
     * was bound to when it was created.
     */
    private final int DEFAULT_PORT = 988;
    /**
     * Created by the first discovery thread that needs it and reused by later calls; it is never
     * closed here, so every probe and reply after the first go through the same local port.
     */
    private DatagramSocket udpSocket;
    /**
     * Saves the deviceType column when a set* method changes a device's type, keyed by device ID.
     */
    private DeviceDataDao mDeviceDataDao;

    /**
     * BaseApplication's instance must already exist, because the DAO is built from its application
     * context.
     */
    public BusinessOperate() {
        mDeviceDataDao = new DeviceDataDao(BaseApplication.getInstance()
                .getApplicationContext());
    }

    // find the service ip
    public void sendUdpCommand(final Context context,
                               final Handler handler) {

        // The network calls run on a thread of their own rather than the caller's; on Android,
        // socket I/O on the main thread would throw. Each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null when Wi‑Fi reports no address; then nothing is sent and the thread ends
                // without telling the Handler.
                String udpIP = getUdpServiceIP(context);

                if (udpIP != null) {
                    DatagramPacket dataPacket;
                    InetAddress broadcastAddr;
                    byte[] data;
                    byte[] dataReceive;
                    DatagramPacket packetReceive;
                    try {
                        if (udpSocket == null) {
                            udpSocket = new DatagramSocket();
                        }
                        broadcastAddr = InetAddress.getByName(udpIP);
                        // The probe is the three bytes of "HLK", sent as one datagram to port 988
                        // on the subnet broadcast address.
                        data = "HLK".getBytes("utf8");
                        dataPacket = new DatagramPacket(data, data.length,
                                broadcastAddr, DEFAULT_PORT);
                        udpSocket.send(dataPacket);

                        // Only one reply is read, into a 256‑byte buffer. A longer datagram is cut
                        // to 256 bytes, and any other module answering the same broadcast is
                        // ignored.
                        dataReceive = new byte[256];
                        packetReceive = new DatagramPacket(dataReceive, dataReceive.length);
                        // Waits at most 2000 ms. A timeout throws SocketTimeoutException, which is
                        // an IOException, so it lands in the catch below and no server is set.
                        udpSocket.setSoTimeout(2000);
                        udpSocket.receive(packetReceive);
                        // Only the received length is decoded, with the platform default charset,
                        // so leftover buffer bytes are not part of the text.
                        String udpresult = new String(packetReceive.getData(),
                                packetReceive.getOffset(), packetReceive.getLength());
                        // The server address comes from the reply's sender, not from its payload.
                        String ip = packetReceive.getAddress()
                                .getHostAddress();
                        // A reply that does not start with "HLK-RM" is dropped, and discovery ends
                        // without a retry.
                        if (udpresult.startsWith("HLK-RM")) {
                            creatSocket(ip, context, handler);
                        }
                    } catch (IOException e) {
                        // Failures in resolving, sending and receiving are only logged; the
                        // Handler gets no message.
                        Log.e("UDP", "UDP异常：" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    // create socket
    private void creatSocket(String ipService, Context context, Handler handler) {
        // Reconnects only when the address differs from the stored one. A second reply from the
        // same module does nothing, not even the refresh broadcast. Const.SOCKET_SERVER must be
        // non-null here. The shared address is updated before TCPClient is initialized.
        if (!Const.SOCKET_SERVER
                .equals(ipService)) {
            Const.SOCKET_SERVER = ipService;
            // start tcp socket service
            try {
                // A failure here is only printed; the device‑number request or the refresh
                // broadcast still follows.
                TCPClient.instance().initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When BaseVolume.McuNumber is "00", a device‑number request goes out over the socket
            // instead of the refresh broadcast. McuNumber must be non-null, since equals is called
            // on it.
            if (BaseVolume.McuNumber.equals("00")) {
                getMCUNumber(handler);
            } else {
                // send refresh ui broadcast
                Intent intent = new Intent("ACTION_ALL_DEVICE_REFRESH");
                // The broadcast carries only the action string, no extras, so receivers reload
                // from their own state.
                context.sendBroadcast(intent);
            }
        }
    }

    private void getMCUNumber(Handler handler) {
        // Builds a request with fixed id, password, MCU and random fields. Its toString() hex text
        // is turned into bytes and queued through SocketThreadManager together with the Handler.
        NetworkRequestParamter requestParamter = new NetworkRequestParamter();
        requestParamter.setId("00000000");
        requestParamter.setPwd("0000");
        requestParamter.setMcu("00");
        requestParamter.setRandom("02");
        requestParamter
                .setCommand(ProtocolSocket.REQUEST_COMMAND_GET_DEVICE_NUM);
        byte[] sendBytes = NetworkUtils.hexStringToBytes(requestParamter
                .toString());
        SocketThreadManager.sharedInstance().sendMsg(
                sendBytes, handler);
    }

    // get the ip of phone
    private String getIP(Context context) {
        // Returns null when getIpAddress() is 0, for example when Wi‑Fi is not connected.
        WifiManager wifiService = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        int wifiAd = wifiinfo.getIpAddress();
        return wifiAd == 0 ? null : intToIp(wifiAd);
    }

    // build the broadcast address from the phone ip
    private String getUdpServiceIP(Context context) {
        String udpServiceIP = "";
        String ip = getIP(context);
        if (ip != null) {
            // A loopback address has no broadcast: the empty string resolves to loopback itself.
            if (ip != null && !ip.startsWith("127.")) {
                String strarray[] = ip.split("\\.");
                for (int i = 0; i < strarray.length - 1; i++) {
                    udpServiceIP += strarray[i] + ".";
                }
                udpServiceIP += "255";
            }
            return udpServiceIP;
        }
        // Reached only when ip is null, so null is returned and the caller skips sending.
        return ip;
    }

    // convert int to string
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    // got data of device to blind open
    public void blindOpen(DeviceData device, Handler handler) {
        // The handler is attached to the device before its blind runnable is driven. This method
        // and the two below run on the caller's thread.
        device.setMhandler(handler);
        device.getmBlindRunnable().blindOpen();
    }

    // got data of device to blind stop
    public void blindStop(DeviceData device, Handler handler) {
        device.setMhandler(handler);
        device.getmBlindRunnable().blindStop();
    }

    // got data of device to blind close
    public void blindClose(DeviceData device, Handler handler) {
        device.setMhandler(handler);
        device.getmBlindRunnable().blindClose();
    }

    // adjust the light value
    public void ajustChange(DeviceData device, Handler handler, int lightValue) {
        // Parses the minimum‑brightness command code as hex, adds lightValue and encodes the sum
        // again. If the code were "20" (32), lightValue 10 gives 42, sent as "2a". toHexString
        // gives lowercase with no leading zero, so a sum below 16 yields a single character.
        int commandV = Integer.valueOf(ProtocolSocket.REQUEST_COMMAND_ADJUST_LIGHT_MIN, 16) + lightValue;
        String conmmand = Integer.toHexString(commandV);
        // Runs on the caller's thread, unlike sendCommmand below.
        device.sendCommand(handler, conmmand);
    }

    // send the command
    public void sendCommmand(final String cmd, final DeviceData device,
                             final Handler handler) {

        // Each call starts a new thread, so commands sent one after another may reach DeviceData
        // in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.sendCommand(handler, cmd);
            }
        }).start();
    }

    // send the command
    public void sendNewCommmand(final String cmd, final String data,
                                final DeviceData device, final Handler handler) {

        // Same one‑thread‑per‑call pattern as sendCommmand, passing the extra data string through
        // to DeviceData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.sendNewCommand(handler, cmd, data);
            }
        }).start();
    }

    // send retrieve command
    public void sendRetrieveCommmand(final String cmd, final String data,
                                     final DeviceData device, final Handler handler) {

        // Same pattern again; ordering between concurrent calls is not guaranteed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.sendRetrieveCommand(handler, cmd, data);
            }
        }).start();
    }

    // set the light value
    public Boolean setAjustLightVaule(String deviceID, int value) {
        // Linear search of the shared list, and only the first entry with this ID is changed.
        // Online state and device type are not touched. Returns true for any match, even if the
        // value was already equal, and false only for an unknown ID.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                BaseVolume.currentDeviceList.get(i).setLightValue(value);
                isResult = true;
                break;
            }

        }
        return isResult;

    }

    // set the lock open state
    public Boolean setDeviceIsOpen(String deviceID, boolean isOpen) {
        // Three cases once the ID is found. An offline device goes online, takes isOpen and the
        // lock type, and returns true. An online device of another type takes isOpen and the lock
        // type, and returns true. An online lock returns true only if its open state flips. The
        // type is written to the database only when it differed.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i).isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setOpen(isOpen);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_LOCK.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_LOCK.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_LOCK.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);

                    }

                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_LOCK.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setOpen(isOpen);
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_LOCK.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_LOCK.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                        isResult = true;
                    } else {
                        if (BaseVolume.currentDeviceList.get(i).isOpen() != isOpen) {
                            BaseVolume.currentDeviceList.get(i).setOpen(
                                    isOpen);
                            isResult = true;
                        }

                    }

                }
                break;
            }

        }
        return isResult;

    }

    // set device isn't online
    public boolean setDeviceOffLine(String deviceID) {
        // True only when the device goes from online to offline. An unknown ID, or a device that
        // is already offline, gives false.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (BaseVolume.currentDeviceList.get(i).isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(false);
                    isResult = true;
                }
                break;
            }

        }
        return isResult;

    }

    /**
     * An offline device is marked online with the new light state and returns true. An online
     * device returns true only if its light state flips. The device type is never changed here.
     */
    public boolean setLightOn(String deviceID, boolean isOpen) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {

                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setLightUp(
                            isOpen);
                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i)
                            .isLightUp() != isOpen) {
                        isResult = true;
                        BaseVolume.currentDeviceList.get(i).setLightUp(
                                isOpen);
                    }

                }
                break;
            }

        }
        return isResult;

    }

    /**
     * Marks the device online and gives it the five‑in‑one switch type, saving the type only if it
     * differed. Returns true for any matching ID, even when nothing changed.
     */
    public Boolean set12PinSwitchOn(String deviceID) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Switch.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Switch.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }

                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Switch.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Switch.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                }
                break;
            }

        }
        return isResult;

    }

    /**
     * Same rules as set12PinSwitchOn with the five‑in‑one rolling type: true for any matching ID,
     * false only when the ID is unknown.
     */
    public Boolean set12PinRoller(String deviceID) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                }
                break;
            }

        }
        return isResult;

    }

    /**
     * Same rules again with the five‑in‑one retractable type; the database is written only when
     * the stored type differed.
     */
    public Boolean set12PinRetractable(String deviceID) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;

                }
                break;
            }

        }
        return isResult;

    }

    /**
     * A lightValue of -1 leaves the brightness alone. An offline device goes online and takes
     * isOpen, the value unless it is -1, and the adjustable‑light type; it returns true. An online
     * device changes only on a real brightness change, meaning not -1 and different from the
     * stored value; only then are isOpen and the type updated too. So an on/off report with the
     * same value, or with -1, returns false and leaves isLightUp as it was.
     */
    public Boolean setAdjustableLightOn(String deviceID, boolean isOpen, int lightValue) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setLightUp(isOpen);
                    if (lightValue != -1) {
                        BaseVolume.currentDeviceList.get(i).setLightValue(
                                lightValue);
                    }
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_LIGHT_adjust.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_LIGHT_adjust.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i)
                            .getLightValue() != lightValue && lightValue != -1) {
                        if (lightValue != -1) {
                            BaseVolume.currentDeviceList.get(i).setLightValue(
                                    lightValue);
                        }

                        BaseVolume.currentDeviceList.get(i).setLightUp(isOpen);
                        if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
                            BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_LIGHT_adjust.getDeviceType());
                            ContentValues cValues = new ContentValues();
                            cValues.put("deviceType", DeviceType.DEVICE_LIGHT_adjust.getDeviceType());
                            mDeviceDataDao.updateParameter(cValues, deviceID);
                        }
                        isResult = true;
                    }

                }
                break;
            }

        }
        return isResult;
    }

    /**
     * Same rules as setAdjustableLightOn, but with the five‑in‑one adjustable type. For an online
     * device storing 40, a call with 40 returns false. A call with 55 stores 55 and isOpen and
     * returns true.
     */
    public Boolean set12PinAdjustableLightOn(String deviceID, boolean isOpen, int lightValue) {
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setLightUp(isOpen);
                    if (lightValue != -1) {
                        BaseVolume.currentDeviceList.get(i).setLightValue(
                                lightValue);
                    }
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i)
                            .getLightValue() != lightValue && lightValue != -1) {
                        if (lightValue != -1) {
                            BaseVolume.currentDeviceList.get(i).setLightValue(
                                    lightValue);
                        }
                        BaseVolume.currentDeviceList.get(i).setLightUp(isOpen);
                        if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()) {
                            BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType());
                            ContentValues cValues = new ContentValues();
                            cValues.put("deviceType", DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType());
                            mDeviceDataDao.updateParameter(cValues, deviceID);
                        }
                        isResult = true;
                    }

                }
                break;
            }

        }
        return isResult;
    }

    // set the water switch state
    public Boolean setWaterSwitchState(String deviceID, boolean State) {
        // Mirrors setDeviceIsOpen, with the moving flag as the state and the water‑switch type. An
        // online water switch returns true only if the flag flips.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setMoveing(
                            State);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Water_Switch.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Water_Switch.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Water_Switch.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);

                    }

                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Water_Switch.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setMoveing(
                                State);
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Water_Switch.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Water_Switch.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                        isResult = true;
                    } else {
                        if (BaseVolume.currentDeviceList.get(i).isMoveing() != State) {
                            BaseVolume.currentDeviceList.get(i).setMoveing(
                                    State);
                            isResult = true;

                        }
                    }

                }
                break;
            }

        }
        return isResult;
    }

    // set the curetain state
    public Boolean setCurtainState(String deviceID, boolean State) {
        // Same three cases as setWaterSwitchState, with the curtain type. The type change is saved
        // through the DAO only when the stored type differed.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i)
                        .isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    BaseVolume.currentDeviceList.get(i).setMoveing(
                            State);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_CURTAIN.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_CURTAIN.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_CURTAIN.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }

                    isResult = true;
                } else {
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_CURTAIN.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setMoveing(
                                State);
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_CURTAIN.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_CURTAIN.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                        isResult = true;
                    } else {
                        if (BaseVolume.currentDeviceList.get(i).isMoveing() != State) {
                            BaseVolume.currentDeviceList.get(i).setMoveing(
                                    State);
                            isResult = true;
                        }
                    }


                }
                break;
            }

        }
        return isResult;

    }

    // set the curtain state is moveing
    public Boolean setCurtainOperateState(String deviceID) {
        // Does not check or change online state or type. Returns true only when the moving flag
        // goes from false to true, so a repeated call returns false.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {

                if (!BaseVolume.currentDeviceList.get(i)
                        .isMoveing()) {
                    BaseVolume.currentDeviceList.get(i).setMoveing(
                            true);
                    isResult = true;

                }

                break;
            }

        }
        return isResult;
    }

    // set the curtain state is stop
    public Boolean setCurtainStopState(String deviceID) {
        // For a matching device, the flag is cleared and its blind runnable is stopped if it still
        // reports moving. The runnable must be non-null. Returns true for any matching ID.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                BaseVolume.currentDeviceList.get(i).setMoveing(false);
                if (BaseVolume.currentDeviceList.get(i).getmBlindRunnable().getIsMoveing()) {
                    BaseVolume.currentDeviceList.get(i).getmBlindRunnable().blindStop();
                }
                isResult = true;
                break;
            }

        }
        return isResult;
    }

    // set water switch type
    public Boolean setWaterSwitchType(String deviceID) {
        // Acts only on an offline device, which goes online with the water‑switch type. An online
        // device is left as it is, even if its type differs, and false is returned.
        boolean isResult = false;
        for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
            if (BaseVolume.currentDeviceList.get(i)
                    .getDeviceID().equals(deviceID)) {
                if (!BaseVolume.currentDeviceList.get(i).isOnLine()) {
                    BaseVolume.currentDeviceList.get(i).setOnLine(true);
                    if (BaseVolume.currentDeviceList.get(i).getDeviceType() != DeviceType.DEVICE_Water_Switch.getDeviceType()) {
                        BaseVolume.currentDeviceList.get(i).setDeviceType(DeviceType.DEVICE_Water_Switch.getDeviceType());
                        ContentValues cValues = new ContentValues();
                        cValues.put("deviceType", DeviceType.DEVICE_Water_Switch.getDeviceType());
                        mDeviceDataDao.updateParameter(cValues, deviceID);
                    }
                    isResult = true;
                }
                break;
            }

        }
        return isResult;

    }

    // send command
    public void sendCommand(SocketService socketService, String command, DeviceData device) {
        // onStartCommand is called directly on the service object, so it runs synchronously on the
        // caller's thread rather than through startService. Flags and startId are both passed as
        // 0.
        Intent intent = new Intent();
        intent.putExtra("COMMAND_TAG", command);
        intent.putExtra("DEVICE_TAG", device);
        intent.putExtra("ACTION", "ACTION_SEND_COMMAND");
        socketService.onStartCommand(intent, 0, 0);
    }

    // refresh the array list
    public void deviceArraysRefresh(SocketService socketService) {
        // Skipped while Const.SOCKET_SERVER is empty, so no status request is built before a
        // server address has been stored.
        if (!Const.SOCKET_SERVER
                .equals("")) {
            Intent intent = new Intent();
            intent.putExtra("COMMAND_TAG",
                    ProtocolSocket.REQUEST_COMMAND_GET_STATUS);
            intent.putExtra("ACTION",
                    "ACTION_REFRESH_COMMAND");
            socketService.onStartCommand(intent, 0, 0);
        }

    }

    // refresh the device
    public void deviceRefresh(SocketService socketService, DeviceData device) {
        // Same direct call as sendCommand, with the device under "DEVICE_DATA" and no command
        // code.
        Intent intent = new Intent();
        intent.putExtra("DEVICE_DATA", device);
        intent.putExtra("ACTION",
                "ACTION_REFRESH_DEVICE_COMMAND");
        socketService.onStartCommand(intent, 0, 0);
    }

    // send the password change command
    public void sendPswdChangeCommand(final DeviceData device,
                                      final Handler handler, final String pswd) {
        // Runs on a new thread per call, like the other asynchronous senders; DeviceData receives
        // the Handler along with the new password.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.sendPswdChangeCommand(handler, pswd);
            }
        }).start();
    }

    // get the sub string
    public static String getSubString(String requestStr, int start, int end) {
        // Throws StringIndexOutOfBoundsException if start or end falls outside requestStr or if
        // start is greater than end.
        return requestStr.substring(start, end);
    }

    // get mcu
    public static String getMcu(String requestStr) {
        // Keeps the first 16 characters of the request, drops the rest and appends
        // BaseVolume.McuNumber. requestStr must have at least 16 characters.
        return getSubString(requestStr, 0, 16) + BaseVolume.McuNumber;
    }

    // get the ramdom
    public String getRandom() {
        String random;
        // Seeded from the clock, so two calls in the same millisecond give the same result. The
        // first draw only picks a branch; the result comes from a second draw in 0..98.
        Random rand = new Random(System.currentTimeMillis());
        if (rand.nextInt(99) < 10) {
            random = String.valueOf(rand.nextInt(99)) + "1";
        } else {
            random = String.valueOf(rand.nextInt(99));
        }
        // Forces exactly two characters. A one‑digit 7 becomes "71". In the first branch, 5 with
        // "1" appended gives "51", while 57 gives "571", which is cut to "57".
        if (random.length() < 2) {
            random = random + "1";
        } else if (random.length() > 2) {
            random = random.substring(0, 2);
        }
        return random;
    }

    // get xor
    public static String getXor(String request) {
        // The hex string is parsed twice, once to copy the bytes and once for NetworkUtils.GetXOR.
        // The returned byte is appended after the copy and everything is encoded again, so the
        // result is one byte longer than the input.
        byte[] requestByte = NetworkUtils.hexStringToBytes(request);
        byte xor = NetworkUtils.GetXOR(NetworkUtils
                .hexStringToBytes(request));
        byte[] withXor = new byte[requestByte.length + 1];
        for (int i = 0; i < requestByte.length; i++) {
            withXor[i] = requestByte[i];
        }
        withXor[requestByte.length] = xor;
        return NetworkUtils.bytesToHexString(withXor);
    }

    // get the version of the app
    public static String getVersion(Context context) {
        String string;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            String version = info.versionName;
            // A null versionName yields "Vnull". Any exception, for example the package not being
            // found, yields "ERROR".
            string = "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            string = "ERROR";
        }
        return string;

    }

}
