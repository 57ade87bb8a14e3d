/*
 * Checks once a second whether the server at ConstData.IP and PORT can be reached, and keeps
 * ConstData.WIFI_CONNECT and WIFI_BUSY up to date. Each pass opens a new socket in connect, reads
 * one reply in getResponse and closes the socket. A reply whose MCU id differs from
 * ConstData.MCU_STRING sets WIFI_BUSY by whether its command is among the busy commands. A failed
 * connection clears WIFI_CONNECT and broadcasts a fixed string of zeros under
 * UPDATE_DATABASE_ACITON.
 */
package com.selrelio.smsmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.NetworkDefine;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.utils.LogFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LocalServiceAllMesage extends Service {

	public LogFile mLogFile = new LogFile();

	private IBinder binder = new LocalBinder();

	NetworkManager mNetworkManager = new NetworkManager();
	Socket mSocket;
	// Set in onDestroy; ends this instance's polling thread.
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	public class LocalBinder extends Binder {
		LocalServiceAllMesage getService() {

			return LocalServiceAllMesage.this;
		}
	}

	@Override
	public void onCreate() {
		log("LocalServiceAllMesage onCreate");
		// 开启一个线程每秒运行一次查询
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Every second a new socket is opened, a single read is attempted and the socket
				// is closed. The loop runs while LocalService.requestCircleFlag is true and the
				// service is not destroyed.
				do {
					try {

						connect();

						getResponse();
						mSocket.close();
						// The sleep comes after close, so an IOException from close skips it and
						// the next pass starts at once.
						Thread.sleep(1000);
					} catch (InterruptedException | IOException e) {

						e.printStackTrace();

						log("LocalServiceAllMesage " + e.getMessage());
					}

				} while (LocalService.requestCircleFlag && !destroyed);
			}

		}).start();

		super.onCreate();
	}

	/**
	 * Errors from the name lookup or the 2500 ms connect timeout are only logged, which leaves
	 * mSocket unconnected so that getResponse takes its not-connected branch.
	 */
	private void connect() {
		try {
			mSocket = new Socket();
			InetAddress ia = InetAddress.getByName(ConstData.IP);
			InetSocketAddress remoteAddr = new InetSocketAddress(ia, ConstData.PORT);
			mSocket.connect(remoteAddr, 2500);

		} catch (Exception e) {

			log("LocalServiceAllMesage " + e.getMessage());
		}

	}

	/**
	 * 获得服务器返回
	 */
	public void getResponse() {

		if (mSocket.isConnected()) {
			ConstData.WIFI_CONNECT = true;
			log("LocalServiceAllMesage is connect");
			try {

				InputStream nis = mSocket.getInputStream();
				byte[] buffer = new byte[192];
				// The read waits for up to 192 bytes; any bytes of the new array it does not fill
				// stay zero.
				int read = nis.read(buffer, 0, 192); // This is blocking
				while (read < 0) { // Did we get some data, or an end of stream?
					byte[] tempdata = new byte[read];
					System.arraycopy(buffer, 0, tempdata, 0, read);
					log("doInBackground: Got some data: " + tempdata.toString());
					read = nis.read(buffer, 0, 192);
				}
				// The whole 192-byte buffer is converted, not just the bytes read, and
				// setResponseStringNoSub takes that hex string for the MCU id and command lookups
				// below.
				String response = NetworkUtils.bytesToHexString(buffer);

				mNetworkManager.setResponseStringNoSub(response);

				// When the reply's MCU id equals ConstData.MCU_STRING, WIFI_BUSY keeps its last
				// value.
				if (!ConstData.MCU_STRING.equals(mNetworkManager.getResponseMcuId())) {

					log("LocalServiceAllMesage is current phone command");
					// 是否是长时间指令
					for (int i = 0; i < NetworkDefine.REQUSTE_COMMAND_SET_BUSY.length; i++) {
						// 是否正在运行
						if (mNetworkManager.getResponseCommand().equals(NetworkDefine.REQUSTE_COMMAND_SET_BUSY[i][1])) {
							// Column 1 of each REQUSTE_COMMAND_SET_BUSY row is compared with the
							// reply command; the first match sets the flag and returns, and if no
							// row matches the flag is cleared below.
							ConstData.WIFI_BUSY = true;
							log("LocalServiceAllMesage busy is true ");
					
							return;
						}

						
					}

						
					log("LocalServiceAllMesage busy is false ");
					ConstData.WIFI_BUSY = false;

				} else {
					log("LocalServiceAllMesage is not current phone command");
					
				}
			} catch (Exception e) {

				log("LocalServiceAllMesage + " + e.getMessage());

			}
		} else {
			log("LocalServiceAllMesage is not connect");
			ConstData.WIFI_CONNECT = false;

			// 提交广播
			Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
			intent.putExtra("data", "00000000000000000000000000000000000000000000");
			sendBroadcast(intent);

		}

	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Closing the socket ends a read that is still waiting.
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			log("LocalServiceAllMesage " + e.getMessage());
		}
		super.onDestroy();
	}

	private void log(String message) {

		mLogFile.writeToFile(message);
	}

}
