/*
 * Keeps ConstData.WIFI_CONNECT in step with Wi-Fi by asking WifiManager for the current state on
 * each broadcast, instead of reading the state from the intent. The disabled state clears the
 * flag, and the enabled state sets it from the network-info extra, true only for CONNECTED.
 * Disabling, enabling and unknown only log, leaving the flag as it was.
 */
package com.selrelio.smsmaster.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.utils.LogFile;

public class WifiChangeReciver extends BroadcastReceiver {
	LogFile mLogFile = new LogFile("WifiChangeReciver");
	Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		log("onReceive");
		mContext = context;
		// getWifiState() is called separately for the log and for the switch, so the two can
		// differ if Wi-Fi changes between the calls.
		WifiManager mWifiMng = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		log("WIFI状态 = " + mWifiMng.getWifiState());
		switch (mWifiMng.getWifiState()){
		case WifiManager.WIFI_STATE_DISABLED:
			log("WifiManager.WIFI_STATE_DISABLED");
			ConstData.WIFI_CONNECT = false;
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			log("WifiManager.WIFI_STATE_DISABLING");
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			log("WifiManager.WIFI_STATE_ENABLED");
			Parcelable parcelableExtra = intent
	        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Without the network-info extra, an enabled state leaves WIFI_CONNECT unchanged.
			if (null != parcelableExtra) {
			    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
			    NetworkInfo.State state = networkInfo.getState();
			    boolean isConnected = state == NetworkInfo.State.CONNECTED;
			    if(isConnected){
			    	log("WifiManager is connect");
			    	ConstData.WIFI_CONNECT = true;	
			    }else{
			    	ConstData.WIFI_CONNECT = false;
			    	log("WifiManager is not connect");
			    }
			}
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			log("WifiManager.WIFI_STATE_ENABLING");
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			log("WifiManager.WIFI_STATE_UNKNOWN");
			break;
		}
	}
	
	public void log(String value){
		mLogFile.writeToFile(value);
	}

}
