/*
 * Drives a blind by repeating an open or close command every 500 ms on the Handler's thread until
 * a time limit passes, then sending a stop command. blindOpen and blindClose post the matching
 * Runnable only when the DeviceData reports it is not moving; each run sends once, adds 0.5 to
 * longTime and posts itself again. blindStop cancels both Runnables, sends
 * REQUEST_COMMAND_BLIND_STOP and resets longTime to zero.
 */
package com.selrelio.smsmaster.protocol;

import android.os.Handler;
import android.util.Log;

import com.selrelio.smsmaster.data.DeviceData;

public class BlindRunnable {

	public static int BLIND_OPERATE_OPEN = 0;
	public static int BLIND_OPERATE_CLOSE = 1;
	public static int BLIND_OPERATE_STOP = 2;

	private Handler handler;
	private DeviceData device;
	/**
	 * Seconds elapsed in the current run, shared by the open and close Runnables; steps of 0.5 are
	 * exact in float, so the comparison with the limit is exact.
	 */
	private float longTime = 0.0f;
	private BusinessOperate mBusinessOperate = new BusinessOperate();

	private Boolean isMoveing = false;

	public BlindRunnable(Handler _handler,  DeviceData _device) {
		handler = _handler;
		device = _device;
	}

	public void blindOpen() {
		if (device.isMoveing() == false) {
			handler.post(blindOpenRunnable);
		}
	}

	public void blindClose() {
		if (device.isMoveing() == false) {
			handler.post(blindCloseRunnable);
		}
	}

	public void blindStop() {
		handler.removeCallbacks(blindOpenRunnable);
		handler.removeCallbacks(blindCloseRunnable);

		String command = ProtocolSocket.REQUEST_COMMAND_BLIND_STOP;
		mBusinessOperate.sendCommmand(command, device, handler);
		longTime = 0.0f;

		isMoveing = false;
	}

	Runnable blindOpenRunnable = new Runnable() {

		@Override
		public void run() {
			// The limit is (controlTime + 1) * 5 seconds: with controlTime 0 it is 5, so open is
			// sent at longTime 0, 0.5, ... 5.0 (eleven times) and the run at 5.5 calls blindStop.
			int timer = (device.getControlTime()+1)*5;
            
			Log.e("窗帘测试", "窗帘定时时长：" + timer + "S");
			if (longTime > timer) {

				Log.e("窗帘测试", "窗帘打开停止");
				blindStop();
			} else {
				String command = ProtocolSocket.REQUEST_COMMAND_BLIND_OPEN;
				Log.e("窗帘测试", "窗帘打开:" + longTime);
				mBusinessOperate.sendCommmand(command, device, handler);
				longTime += 0.5;
				handler.postDelayed(this, 500);

				isMoveing = true;

			}

		}

	};

	Runnable blindCloseRunnable = new Runnable() {

		@Override
		public void run() {
			int timer = (device.getControlTime()+1)*5;
			Log.e("窗帘测试", "窗帘定时时长：" + timer + "S");
			if (longTime > (device.getControlTime()+1) * 5) {
				Log.e("窗帘测试", "窗帘关闭停止");
				blindStop();
			} else {
				Log.e("窗帘测试", "窗帘关闭:" + longTime);

				String command = ProtocolSocket.REQUEST_COMMAND_BLIND_CLOSE;
				mBusinessOperate.sendCommmand(command, device, handler);
				longTime += 0.5;
				handler.postDelayed(this, 500);
				isMoveing = true;
			}
		}
	};

	/**
	 * @return isMoveing
	 */
	public Boolean getIsMoveing() {
		return isMoveing;
	}

	/**
	 * @param isMoveing
	 *            要设置的 isMoveing
	 */
	public void setIsMoveing(Boolean isMoveing) {
		this.isMoveing = isMoveing;
	}

}
