/*
 * Base class for the app's activities. When an activity stops, it checks whether the app's process
 * is still in the foreground and, if not, sends the "BACK_TO_BACKGROUND_INTENT" broadcast. It also
 * offers a short toast helper.
 */
package com.selrelio.smsmaster.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

public class BaseActivity extends Activity {
	@Override
	protected void onStop() {
		// When moving between the app's own screens, the next activity has usually resumed before
		// this onStop runs, so the process still counts as foreground and no broadcast goes out.
		super.onStop();
		if (!isAppOnForeground()) { // 应用切换到后台
			Intent intent = new Intent("BACK_TO_BACKGROUND_INTENT");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground, which makes onStop send the
		// background broadcast.
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

}
