/*
 * Packets that do not start with 0x51 are rebuilt through BusinessOperate's XOR encoding, then
 * queued together with the Handler that asked for them. StartSendMsg moves the queue head into
 * pendingMsg and writes it through TCPClient. That slot stays set until doTimeOut matches it or
 * clearMsgList empties everything, and mobileStatues decides whether StartSendMsg may send at all.
 * sharedInstance builds the instance lazily and starts its SocketInputThread on that first call.
 */
package com.selrelio.smsmaster.socket;

import android.os.Handler;
import android.util.Log;

import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.protocol.BusinessOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton that queues outgoing packets and sends one at a time, holding the
 * in-flight one in pendingMsg.
 */
public class SocketThreadManager {
	protected static final String TAG = "\u93ba\u30e6\u6579\u93c1\u7248\u5d41";
	private static SocketThreadManager s_SocketManager = null;
	private BusinessOperate mBusinessOperate = new BusinessOperate();
	TCPClient mClient;
	private SocketInputThread mInputThread = null;
	static final long READ_GAP = 100;
	/**
	 * Collections.synchronizedList makes single add, get and remove calls atomic; StartSendMsg is
	 * synchronized for the combined check-send-remove.
	 */
	private List<MsgEntity> sendMsgList;
	/**
	 * The packet now on the wire; null means the slot is free.
	 */
	private MsgEntity pendingMsg;
	private MobileStatuesEnum mobileStatues;
	protected boolean isCanSendCommand = true;

	private SocketThreadManager() {
		this.mInputThread = new SocketInputThread();
		this.sendMsgList = Collections
				.synchronizedList(new ArrayList<MsgEntity>());
		this.mobileStatues = MobileStatuesEnum.MobileStatues_Unconected;
	}

	/**
	 * After releaseInstance, the next call builds a new instance with a new input thread.
	 */
	public static SocketThreadManager sharedInstance() {
		if (s_SocketManager == null) {
			s_SocketManager = new SocketThreadManager();
			s_SocketManager.startThreads();
		}
		return s_SocketManager;
	}

	private void startThreads() {
		mInputThread.start();
		mInputThread.setStart(true);
	}

	public void stopThreads() {
		mInputThread.setStart(false);
	}

	/**
	 * Stops the input thread through setStart(false) and drops the reference.
	 */
	public static void releaseInstance() {
		if (null != s_SocketManager) {
			s_SocketManager.stopThreads();
			s_SocketManager = null;
		}
	}

	/*---------------------------------------------------------------------------
	 * 参数：buffer[in] - 发送数据,该数据非异或过
	 *      handler[in] – 发送命令的来源
	 ---------------------------------------------------------------------------*/
	public void sendMsg(byte[] buffer, Handler handler) {
		byte[] bytesSend = buffer;
		// The hex string has two characters per byte. A 10- or 11-byte packet (20 or 22
		// characters) is re-encoded from the MCU part and a random value only. For longer ones the
		// 16 characters before the last byte are kept as the tail, e.g. 30 bytes give 60
		// characters and the tail is characters 42 to 57.
		if (buffer[0] != 0x51) {// 发送异或后的数据包
			String requestStr = NetworkUtils.bytesToHexString(buffer);
			String xored = null;
			if (requestStr.length() != 22 && requestStr.length() != 20) {
				String tail = requestStr.substring(
						requestStr.length() - 18, requestStr.length() - 2);
				xored = BusinessOperate.getXor(BusinessOperate
						.getMcu(requestStr) + mBusinessOperate.getRandom()
						+ tail);
				// The log splits the packet into byte 9, bytes 10 to 13, and the rest.
				Log.e("发送指令", requestStr.substring(18, 20) + "  " + requestStr.substring(20, 28) + "  " + requestStr.substring(28));
			} else {
				xored = BusinessOperate.getXor(BusinessOperate
						.getMcu(requestStr) + mBusinessOperate.getRandom());
			}
			bytesSend = NetworkUtils.hexStringToBytes(xored);
		}

		// The packet is queued with its source handler, and a send is tried at once.
		MsgEntity msg = new MsgEntity(bytesSend, handler);
		this.sendMsgList.add(msg);
		StartSendMsg();
	}

	/*---------------------------------------------------------------------------
	 * 参数：msg[in] - 发送数据
	 * 返回值：boolean msg为null返回false，发送成功返回true，发送失败抛出异常
	 ---------------------------------------------------------------------------*/
	public boolean sendMsg(byte[] msg) throws Exception {
		if (msg == null) {
			return false;
		}
		try {
			TCPClient.instance().sendMsg(msg);
		} catch (Exception e) {
			throw e;
		}
		return true;
	}

	public boolean isCommandExist(byte[] buffer) {
		return false;
	}

	public boolean isCanRefreshTimer() {
		return true;
	}

	/**
	 * Resets to CanSendData as well, so the next StartSendMsg proceeds even if the status was a
	 * waiting one.
	 */
	public void clearMsgList() {
		this.sendMsgList.clear();
		this.pendingMsg = null;
		this.mobileStatues = MobileStatuesEnum.MobileStatues_CanSendData;

	}

	public void setCanSendCommand(boolean isDo) {
		this.isCanSendCommand = isDo;
	}

	/**
	 * A message still queued is just removed. Otherwise, if it matches the in-flight packet by hex
	 * content, the slot is freed and sending is allowed again. Queued packets are not sent here;
	 * they wait for the next StartSendMsg.
	 */
	public void doTimeOut(MsgEntity msgEntity) {
		if (this.sendMsgList.contains(msgEntity)) {
			this.sendMsgList.remove(msgEntity);
			Log.e("socket超时：：：：","11111111111111111111111111111111111111");
		} else {
			if (this.pendingMsg != null) {
				String currentRequestStr = NetworkUtils
						.bytesToHexString(this.pendingMsg.getBytes());
				String timeOutResquest = NetworkUtils.bytesToHexString(msgEntity
						.getBytes());
				if (currentRequestStr.equals(timeOutResquest)) {
					pendingMsg = null;
					mobileStatues = MobileStatuesEnum.MobileStatues_CanSendData;
				}
			}
		}
	}

	public MsgEntity getPendingMsg() {
		return pendingMsg;
	}

	public void setMobileStatues(MobileStatuesEnum statues) {
		mobileStatues = statues;
	}

	/**
	 * Index 0 puts the message at the front; any other index appends it, e.g. index 3 still goes
	 * to the end.
	 */
	public void addMsg(MsgEntity msg, int index) {
		if (index == 0) {
			sendMsgList.add(0, msg);
		} else {
			sendMsgList.add(msg);
		}
	}

	public void setPendingMsg(MsgEntity msg) {
		pendingMsg = msg;
	}

	public synchronized void StartSendMsg() {
		// Any other status, such as a waiting state set through setMobileStatues, leaves the queue
		// untouched.
		if (mobileStatues != MobileStatuesEnum.MobileStatues_CanSendData
				&& mobileStatues != MobileStatuesEnum.MobileStatues_Unconected) {
			return;
		} else {
			// The loop ends once a send succeeds and leaves pendingMsg set, so only one
			// packet is in flight at a time.
			while (sendMsgList.size() > 0 && pendingMsg == null) {
				try {
					// The head is only read here and is removed once sendMsg has returned without
					// throwing.
					pendingMsg = sendMsgList.get(0);

					String requestStr = NetworkUtils
							.bytesToHexString(this.pendingMsg.getBytes());
					Log.e("socket通信", "发送数据：" + requestStr);

					sendMsg(pendingMsg.getBytes());
					sendMsgList.remove(0);
				} catch (Exception e) {
					// On failure the slot is cleared and the head stays queued; the loop ends, so
					// the next StartSendMsg retries it instead of spinning while sending fails.
					this.pendingMsg = null;
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * StartSendMsg sends only in the first two states; the others hold the queue until
	 * clearMsgList, or a matching doTimeOut, sets CanSendData.
	 */
	enum MobileStatuesEnum {
		MobileStatues_Unconected, MobileStatues_CanSendData, MobileStatues_TrySendData, MobileStatues_WaitingRecvSelfData, MobileStatues_WaitingRecvOtherData, MobileStatues_WaitingReloadDevice_Other, MobileStatues_WaitingReloadDevice_Self
	}
}
