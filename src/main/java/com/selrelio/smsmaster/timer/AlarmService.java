package com.selrelio.smsmaster.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selrelio.smsmaster.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Started by AlarmServiceBroadcastReciever: arms the AlarmManager for the next active timers of the
 * timerinfo table (all due at the same minute), so that AlarmAlertBroadcastReciever gets them as the
 * list in the extra "alarm" when they are due.
 * A timer with no repeat days is due at its next "HH:mm" on any day.
 */
public class AlarmService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DatabaseHelper.init(this);
		ArrayList<Alarm> next = new ArrayList<Alarm>();
		long nextTime = Long.MAX_VALUE;
		for (Alarm alarm : DatabaseHelper.getAll()) {
			if (alarm.getAlarmActive()) {
				long time = dueTime(alarm, System.currentTimeMillis());
				if (time < nextTime) {
					nextTime = time;
					next.clear();
				}
				if (time == nextTime) {
					next.add(alarm);
				}
			}
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alert = new Intent(this, AlarmAlertBroadcastReciever.class);
		if (!next.isEmpty()) {
			alert.putExtra("alarm", next);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alert,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (!next.isEmpty()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** The first moment after now at the alarm's "HH:mm" that falls on one of its days. */
	static long dueTime(Alarm alarm, long now) {
		String[] hm = alarm.getAlarmTimeString().trim().split(":");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		Alarm.Day[] days = alarm.getDays();
		for (int i = 0; days != null && days.length > 0 && i < 7 && !isOn(days, c); i++) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}

	private static boolean isOn(Alarm.Day[] days, Calendar c) {
		String name = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
		for (Alarm.Day day : days) {
			if (day.name().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
