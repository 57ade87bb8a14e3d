/*
 * Handles a fired alarm broadcast: it first sends the broadcast that restarts the alarm service,
 * takes the wake lock, then builds one on/off request for each timer in the intent's "alarm" list,
 * looking up the device password by device number in the device table. Each request string goes
 * onto the shared static request list in ConstData, then a request runner is started whose
 * responses are rebroadcast as database-update intents, and LocalService2 is started last.
 */
package com.selrelio.smsmaster.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.database.CommonTable;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.service.LocalService2;
import com.selrelio.smsmaster.utils.LOG;

import java.util.ArrayList;

/**
 * Handles the scheduled alarm: re-arms the alarm service, then queues an on/off command for the
 * device of each timer the alarm carries.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.LOG("AlarmAlertBroadcastReciever onReceive()");
		// This goes through AlarmServiceBroadcastReciever, which starts AlarmService. It runs
		// before the extras are read, so it still happens if reading them throws.
		Intent mathAlarmServiceIntent = new Intent(context, AlarmServiceBroadcastReciever.class);
		context.sendBroadcast(mathAlarmServiceIntent, null);

		StaticWakeLock.lockOn(context);
		Bundle bundle = intent.getExtras();
		// Throws if the intent carries no extras or no "alarm" entry.
		// Every timer due at this minute, in one list.
		for (Alarm alarm : (ArrayList<Alarm>) bundle.getSerializable("alarm")) {
			LOG.LOG("AlarmAlertBroadcastReciever onReceive( )定时广播接收到!");
			// Only the exact string "true" means on. Any other value means off, and a null action
			// throws.
			boolean isOnOff = alarm.getAlarmAction().equals("true");
			NetworkManager mNetworkManager = new NetworkManager();
			if (isOnOff) {
				mNetworkManager.setCommand("on");
			} else {
				mNetworkManager.setCommand("off");
			}
			mNetworkManager.setId(alarm.getAlarmNumer());
			Cursor cursor = context.getContentResolver().query(CommonTable.DeviceInfo.CONTENT_URI,
					new String[] { CommonTable.DeviceInfo.PRODUCT_PASSWORD }, CommonTable.DeviceInfo.PRODUCT_NUM + " = ? ",
					new String[] { alarm.getAlarmNumer() }, null);
			// If several rows share the device number, the last password read wins. With no
			// matching row, no password is set.
			while (cursor.moveToNext()) {
				mNetworkManager.setPwd(cursor.getString(0));
			}
			cursor.close();
			mNetworkManager.setMcu("00");
			mNetworkManager.setRandom("02");

			// The same request string is added four times in a row to the shared static list.
			ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
			ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
			ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
			ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
		}

		// Each response is broadcast as a database update.
		CommonRequestRunnerble mCommonRequestRunnerble = new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String data) {
				Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				intent.putExtra("data", data);
				context.sendBroadcast(intent);

			}
		});
		// Started after the loop, so every request for this alarm is already on the list.
		mCommonRequestRunnerble.start();

		Intent updateService = new Intent(context,
				LocalService2.class);
		context.startService(updateService);

	}

}
