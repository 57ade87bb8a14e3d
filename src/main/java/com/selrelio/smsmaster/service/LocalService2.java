/*
 * Sends queued requests one at a time from a background thread and rebroadcasts each reply under
 * UPDATE_DATABASE_ACITON with the value in the "data" extra. Each pass takes the first entry of
 * ConstData.REQUEST_COMMAN_LIST_CLOCK, converts it from hex, sends it through a new NetworkBase,
 * removes it and closes the connection, then waits RESPONSE_DELAY.
 */
package com.selrelio.smsmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.utils.LOG;

public class LocalService2 extends Service {

	private IBinder binder = new LocalBinder();

	public int requestIndex = 0;

	// Set in onDestroy; ends this instance's sender thread.
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	public class LocalBinder extends Binder {
		LocalService2 getService() {
			return LocalService2.this;
		}
	}

	@Override
	public void onCreate() {
		// 开启一个线程依次发送定时队列中的请求
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The thread runs while the service lives, so requests queued later are sent too.
				do {

					if (ConstData.REQUEST_COMMAN_LIST_CLOCK.size() > 0) {

						NetworkBase mNetworkBase = new NetworkBase(new NetworkBase.GetResponse() {

							@Override
							public void response(String value) {
								// 发送广播
								LOG.LOG("LocalService2 response()");

								Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
								intent.putExtra("data", value);
								sendBroadcast(intent);
							}
						});

						LOG.LOG("LocalService2 request()");

						// Entries are taken oldest first and removed only after request returns;
						// with three entries queued, sending them spans at least three
						// RESPONSE_DELAY waits.
						mNetworkBase.request(NetworkUtils.hexStringToBytes(ConstData.REQUEST_COMMAN_LIST_CLOCK.get(0)));
						ConstData.REQUEST_COMMAN_LIST_CLOCK.remove(0);
						mNetworkBase.close();
					}
					try {
						// The wait runs on every pass, even with an empty list, so the list is
						// checked once per RESPONSE_DELAY.
						Thread.sleep(ConstData.RESPONSE_DELAY);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} while (!destroyed);
			}

		}).start();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LOG.LOG("LocalService2 onStart");

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.LOG("LocalService2 onStartCommand");
		// START_STICKY asks the system to recreate the service after its process is killed;
		// onCreate then starts a new sender thread.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LOG.LOG("LocalService2 onDestroy");
		destroyed = true;
		super.onDestroy();
	}

}
