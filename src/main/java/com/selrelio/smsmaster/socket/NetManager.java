/*
 * Answers whether the device has a connected network, through one lazily made shared instance that
 * asks the application's ConnectivityManager.
 */
package com.selrelio.smsmaster.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrelio.smsmaster.base.BaseApplication;

/**
 * Tells whether the phone has a connected network, for the socket reader.
 */
public class NetManager {
	private static NetManager s_NetManager = null;

	public static synchronized NetManager instance() {
		if (s_NetManager == null) {
			s_NetManager = new NetManager();
		}
		return s_NetManager;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network, as when there is no network at all, counts as not connected.
		return info != null && info.isConnected();
	}
}
