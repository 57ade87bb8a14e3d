/*
 * Asks every device in a given list for its status and reports progress to one Handler:
 * onPreExecute posts BEGINNING, doInBackground calls sendCommand with REQUEST_COMMAND_GET_STATUS
 * on each DeviceData, passing that Handler, and onPostExecute posts OK or ERROR from the returned
 * Boolean.
 */
package com.selrelio.smsmaster.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelio.smsmaster.data.DeviceData;

import java.util.List;

public class AsyncSendRefreshcommandTask extends BaseAsynctask {

	protected Handler handler = null;

	private List<DeviceData> deviceList;

	public static final int BEGINNING = 0;
	public static final int ERROR = -1;
	public static final int OK = 1;

	public AsyncSendRefreshcommandTask(Handler _handler, Context mContext) {
		super();
		handler = _handler;
	}

	/* 此处为异步处理区 */
	@Override
	protected Boolean doInBackground(Object... param) {
		// param[0] must be a non-null List<DeviceData>; an empty list sends nothing and still ends
		// in OK, because this method always returns true.
		deviceList = (List<DeviceData>) param[0];

		for (int i = 0; i < deviceList.size(); i++) {

			deviceList.get(i).sendCommand(handler, ProtocolSocket.REQUEST_COMMAND_GET_STATUS);

		}

		return true;
	}

	// 后台处理完成后，调用此函数，显示处理结果
	@Override
	protected void onPostExecute(Object isResult) {
		super.onPostExecute(isResult);
		Message resultMessage = new Message();
		boolean result = (Boolean) isResult;

		if (result) {
			resultMessage.what = OK;
		} else {
			resultMessage.what = ERROR;
		}
		handler.sendMessage(resultMessage);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Message m = new Message();
		m.what = BEGINNING;
		handler.sendMessage(m);
	}

}
