/*
 * Turns any broadcast it receives into a start of AlarmService. AlarmAlertBroadcastReciever sends
 * it on every alarm so the service is started again.
 */
package com.selrelio.smsmaster.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrelio.smsmaster.utils.LOG;

public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.LOG("AlarmServiceBroadcastReciever  onReceive()");
		Intent mathAlarmServiceIntent = new Intent(context, AlarmService.class);
		context.startService(mathAlarmServiceIntent);
	}

}
