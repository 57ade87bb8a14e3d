/*
 * Sends one command string to one device and reports to a Handler: onPreExecute posts BEGINNING,
 * doInBackground sends the command through DeviceData.sendCommand only while TCPClient reports a
 * connection, and onPostExecute turns its Boolean into OK or ERROR.
 */
package com.selrelio.smsmaster.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.socket.TCPClient;

public class AsyncSendcommandTask extends BaseAsynctask {

	protected Handler handler = null;

	private String conmmand;
	private DeviceData device;

	public static final int BEGINNING = 0;
	public static final int ERROR = -1;
	public static final int OK = 1;

	public AsyncSendcommandTask(Handler _handler, Context mContext) {
		super();
		handler = _handler;
	}

	/* 此处为异步处理区 */
	@Override
	protected Boolean doInBackground(Object... param) {
		// Expects param[0] to be the DeviceData and param[1] the command string, such as one of
		// the ProtocolSocket codes; other types fail the casts with ClassCastException.
		device = (DeviceData) param[0];
		conmmand = (String) param[1];
		// If the client is not connected or the device is null, nothing is sent and the task
		// returns false, so the handler receives ERROR.
		if (TCPClient.instance().isConnect() && device != null) 
		{

			device.sendCommand(handler, conmmand);
			return true;
		}

		return false;
	}

	// 后台处理完成后，调用此函数，显示处理结果
	@Override
	protected void onPostExecute(Object isResult) {
		super.onPostExecute(isResult);
		Message resultMessage = new Message();
		// A true result gives what = OK (1) and false gives ERROR (-1).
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
