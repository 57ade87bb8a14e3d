/*
 * Drains the shared ConstData.REQUEST_SPECIAL_LIST on its own thread over one NetworkBase
 * connection, which is opened when run() starts and closed once the loop ends. Each head entry is
 * a hex string that is logged, decoded to bytes, sent, and only then removed, with a 10 ms pause
 * before the next. An exception stops the loop, is logged, and leaves the current entry in the
 * list.
 */
package com.selrelio.smsmaster.network;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.utils.LogFile;

public class CommonRequestRunnerble extends Thread{
	public LogFile mLogFile = new LogFile();
	NetworkBase.GetResponse response;
	boolean isAddFirst = false;

	public CommonRequestRunnerble(NetworkBase.GetResponse getResponse){
		response = getResponse;
	}
	
	public CommonRequestRunnerble(NetworkBase.GetResponse getResponse,boolean addfirst){
		response = getResponse;
		isAddFirst = addfirst;
	}
	@Override
	public void run() {
		super.run();
		NetworkBase mNetworkBase = new NetworkBase(response) ;
		try {
			do {
				if(ConstData.REQUEST_SPECIAL_LIST.size() > 0){
					mLogFile.writeToFile(ConstData.REQUEST_SPECIAL_LIST.get(0));
					if(isAddFirst){
						mNetworkBase.request(NetworkUtils.hexStringToBytes(ConstData.REQUEST_SPECIAL_LIST.get(0)),isAddFirst);
					}else{
						mNetworkBase.request(NetworkUtils.hexStringToBytes(ConstData.REQUEST_SPECIAL_LIST.get(0)));
					}
					ConstData.REQUEST_SPECIAL_LIST.remove(0);
					try {
		
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			} while (ConstData.REQUEST_SPECIAL_LIST.size() > 0);
		} catch (Exception e) {
			mLogFile.writeToFile("LocalService erro" + e.getMessage());
		}
		mNetworkBase.close();
	}
}
