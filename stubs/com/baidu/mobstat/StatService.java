// Stand-in for the outside analytics library the legacy screens call: it keeps, per screen, how
// often it was shown and how long it stayed in front, and writes each visit to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {
	private static final Map<String, Long> resumedAt = new HashMap<String, Long>();
	private static final Map<String, long[]> visits = new HashMap<String, long[]>();

	public static synchronized void onResume(Context context) {
		resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = resumedAt.remove(page);
		if (start == null) {
			return;
		}
		long[] v = visits.get(page);
		if (v == null) {
			visits.put(page, v = new long[2]);
		}
		v[0]++;
		v[1] += SystemClock.elapsedRealtime() - start;
		Log.i("StatService", page + ": visits " + v[0] + ", " + v[1] + " ms in front");
	}
}
