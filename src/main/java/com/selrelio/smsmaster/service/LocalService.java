/*
 * Runs a background loop that sends queued hex requests through a NetworkBase and rebroadcasts
 * each reply. Requests come from two shared lists in ConstData: while REQUEST_SPECIAL_LIST has
 * entries the loop only waits, and otherwise it sends one entry of REQUEST_COMMON_LIST per pass,
 * walking the list with requestIndex and wrapping at its end. The pause after each pass depends on
 * flagCircle and the list size. Interrupted sleeps are only logged, and the loop ends when
 * requestCircleFlag is cleared or onDestroy runs.
 */
package com.selrelio.smsmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.database.DataBaseManager;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.utils.LogFile;

public class LocalService extends Service {

	public DataBaseManager mDataBaseManager;

	public LogFile mLogFile = new LogFile();
	private IBinder binder = new LocalBinder();

	/**
	 * These flags are static, so every instance sees them. requestCircleFlag also keeps the
	 * LocalServiceAllMesage loop running.
	 */
	public static boolean requestFlag = true;
	public static boolean requestCircleFlag = true;
	public static boolean recevieResult = true;

	/**
	 * Position of the next REQUEST_COMMON_LIST entry to send; reset to zero after the last entry
	 * or when a send throws.
	 */
	public int requestIndex = 0;

	/**
	 * Counts passes that find REQUEST_SPECIAL_LIST non-empty; it is reset only when it passes 20,
	 * so counts carry over between separate bursts.
	 */
	public int commonSleepIndex = 0;

	/**
	 * True after a pass sent the last entry of the list; it keeps its value through passes that
	 * send nothing.
	 */
	public boolean flagCircle = false;

	// Set in onDestroy; ends this instance's polling thread.
	private volatile boolean destroyed = false;


	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	public class LocalBinder extends Binder {
		LocalService getService() {

			return LocalService.this;
		}
	}

	@Override
	public void onCreate() {
		mLogFile.writeToFile("LocalService onCreate");
		// 开启一个线程循环发送请求
		new Thread(new Runnable() {

			@Override
			public void run() {
				do {

					// A fresh NetworkBase is built on every pass and closed at its end. Each reply is
					// rebroadcast under UPDATE_DATABASE_ACITON with the raw value in the "data" extra.
					NetworkBase mNetworkBase = new NetworkBase(new NetworkBase.GetResponse() {

						@Override
						public void response(String value) {
							// 发送广播
							mLogFile.writeToFile("response data = " + value);
							Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
							intent.putExtra("data", value);
							sendBroadcast(intent);
						}
					});

					if (ConstData.REQUEST_SPECIAL_LIST.size() > 0) {

						mLogFile.writeToFile("ConstData.REQUEST_SPECIAL_LIST.size() = " + ConstData.REQUEST_SPECIAL_LIST.size());
						commonSleepIndex++;

						// On the 21st counted pass the special list is cleared and the counter
						// restarts, so entries left in it hold back common requests for at most 21
						// passes.
						if (commonSleepIndex > 20) {
							commonSleepIndex = 0;
							mLogFile.writeToFile("LocalService ConstData.REQUEST_SPECIAL_LIST.clear");
							ConstData.REQUEST_SPECIAL_LIST.clear();
						}
						try {

							mLogFile.writeToFile("LocalService ConstData.REQUEST_SPECIAL_LIST.size()>0  sleep .......");
							Thread.sleep(ConstData.RESPONSE_DELAY * 5);
						} catch (InterruptedException e) {

							mLogFile.writeToFile("LocalService error 1" + e.getMessage());
						}

					} else {

						try {
							if (ConstData.REQUEST_COMMON_LIST.size() > 0) {

								mLogFile.writeToFile(ConstData.REQUEST_COMMON_LIST.get(requestIndex));
								mLogFile.writeToFile("ConstData.REQUEST_COMMON_LIST.size()xxx = " + ConstData.REQUEST_COMMON_LIST.size());

								mNetworkBase.request(NetworkUtils.hexStringToBytes(ConstData.REQUEST_COMMON_LIST.get(requestIndex)));
								requestIndex++;

								// Example: with three entries, indexes 0 and 1 leave flagCircle
								// false, and index 2 wraps to 0 and sets it true.
								if (requestIndex > ConstData.REQUEST_COMMON_LIST.size() - 1) {
									requestIndex = 0;

									flagCircle = true;

								} else {

									flagCircle = false;
								}
							}

						} catch (Exception error) {
							mLogFile.writeToFile("LocalService error 2" + error.getMessage());
							// If the list shrank so that requestIndex is past its end, get throws
							// and the walk restarts at index 0.
							requestIndex = 0;

						}

					}
					mNetworkBase.close();

					try {

						// A full cycle waits RESPONSE_COMMON_DELAY, and between entries of a
						// longer list the wait is RESPONSE_DELAY; after a send, a one-entry list
						// always wraps, so it also takes the else branch.
						if (!flagCircle) {

							if (ConstData.REQUEST_COMMON_LIST.size() == 1) {

								mLogFile.writeToFile("LocalService sleep ConstData.RESPONSE_COMMON_DELAY");
								Thread.sleep(ConstData.RESPONSE_COMMON_DELAY);
							} else {

								mLogFile.writeToFile("LocalService sleep ConstData.RESPONSE_DELAY");

								Thread.sleep(ConstData.RESPONSE_DELAY);
							}

						}

						else {

							mLogFile.writeToFile("LocalService sleep ConstData.RESPONSE_COMMON_DELAY");

							Thread.sleep(ConstData.RESPONSE_COMMON_DELAY);

						}

					} catch (InterruptedException e) {
						e.printStackTrace();
						mLogFile.writeToFile("LocalService error 3" + e.getMessage());

					}

					// With both lists empty, an extra RESPONSE_COMMON_DELAY is added on top of the
					// pause above.
					if (ConstData.REQUEST_COMMON_LIST.size() == 0 && ConstData.REQUEST_SPECIAL_LIST.size() == 0) {
						try {

							mLogFile.writeToFile("LocalService sleep all commond is emply");

							Thread.sleep(ConstData.RESPONSE_COMMON_DELAY);

						} catch (InterruptedException e) {
							e.printStackTrace();

							mLogFile.writeToFile("LocalService error 4" + e.getMessage());
						}

					}

				} while (requestCircleFlag && !destroyed);
			}

		}).start();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		mLogFile.writeToFile("LocalService onStart");

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLogFile.writeToFile("LocalService onStartCommand");
		// START_STICKY asks the system to recreate the service after its process is killed; each
		// new instance starts its own loop in onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mLogFile.writeToFile("LocalService onDestroy");
		destroyed = true;
		super.onDestroy();
	}

}
