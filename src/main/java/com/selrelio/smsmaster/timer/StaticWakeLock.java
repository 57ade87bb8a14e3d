package com.selrelio.smsmaster.timer;

import android.content.Context;
import android.os.PowerManager;

/**
 * One process-wide wake lock that keeps the CPU awake while a due timer sends its command.
 */
public class StaticWakeLock {
	private static PowerManager.WakeLock wl = null;

	public static void lockOn(Context context) {
		if (wl == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "plugo:alarm");
		}
		wl.acquire(60 * 1000L);
	}
}
