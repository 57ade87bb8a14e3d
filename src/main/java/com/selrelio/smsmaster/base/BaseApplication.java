/*
 * Application subclass that keeps a static reference to itself, set in onCreate, plus a start flag
 * other code can read and change.
 */
package com.selrelio.smsmaster.base;

import android.app.Application;

public class BaseApplication extends Application{
	private static BaseApplication mInstance = null; 
	private boolean isStart = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Only the first instance created is stored. getInstance returns null until onCreate has
		// run.
		if(mInstance == null) {
			mInstance = this;
		}
	}
	
	public static BaseApplication getInstance(){
		return mInstance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
	
}
