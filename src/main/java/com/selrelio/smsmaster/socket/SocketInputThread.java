/*
 * Reads module replies from the shared TCP selector on a background thread, keeps them as hex
 * text, cuts them into frames and acts on each one. Each frame is checked against
 * SocketThreadManager's pending message: an echo of that message pauses sending, any other frame
 * in the same command set puts the pending message back at the head of the queue, and the rest may
 * answer it and go to doResponse, which also sends sending back to CanSendData. doResponse updates
 * device records through BusinessOperate and announces results with app broadcasts, some of them
 * after a Timer delay. The received buffer and lightValue carry state between reads and frames,
 * and BaseVolume.McuNumber and BaseVolume.currentDeviceList are shared with other code.
 */
package com.selrelio.smsmaster.socket;

import android.content.Intent;
import android.util.Log;

import com.selrelio.smsmaster.base.BaseApplication;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.socket.SocketThreadManager.MobileStatuesEnum;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SocketInputThread extends Thread {
	/**
	 * Each setter's boolean result goes into isResh in doResponse, which chooses between the
	 * success broadcast and the error broadcast at its end.
	 */
	private BusinessOperate mBusinessOperate = new BusinessOperate();
	/**
	 * Written by setStart from another thread and read in the loop here; volatile, so the loop
	 * sees the change.
	 */
	private volatile boolean isStart = true;
	 /**
	  * Brightness taken from an adjust-light reply frame (command value 112..212 mapped to
	  * 0..100); -1 means none pending, consumed once by doResponse.
	  */
	 private int lightValue = -1;
	
	/**
	 * Setting false stops run only after the current readSocket call returns, because select()
	 * blocks while the link is up.
	 */
	public void setStart(boolean isStart){
		this.isStart=isStart;

	}
	 /**
	  * Two hex characters per byte that has not been parsed yet; it is kept across reads, so a
	  * frame split over several 64-byte reads is joined again here.
	  */
	 private String received = "";
		
	@Override
	public void run() {
		// Each pass calls readSocket. That call returns on an I/O error, on a closed selector or
		// when select() reports no keys, and the next pass fetches the selector again.
		while(isStart){		
			//网络可用时才读取socket
			if (NetManager.instance().isNetworkConnected()) {
				if (!TCPClient.instance().isConnect()) {//socket未连接时稍等再读取
		            	try {
	                        Thread.sleep(80);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
		            }
				readSocket();
			}
		
		}
	}
	
	public void readSocket() {

		// The selector is fetched anew on each call; while it is null this pass reads nothing.
		Selector selector = TCPClient.instance().getSelector();
		if(selector!=null){
		try {
			// A select() that returns 0 (woken with nothing ready) ends this loop and hands
			// control back to run.
			while (selector.select() > 0) {//select()做阻塞读
                // 这里当select()退出阻塞时，说明selector中的allKeys感兴趣的事件准备好了
            	Set keys = selector.selectedKeys();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					SelectionKey sk = (SelectionKey) it.next();
					if (sk.isReadable()) { // 检查该事件是否是一个 读 事件
						// 取得处理读事件的客户端
						SocketChannel sc = (SocketChannel) sk.channel();
						// At most 64 bytes are taken per read, which is why frames are put
						// together in received rather than in this buffer.
						ByteBuffer buffer = ByteBuffer.allocate(64);
						try {
							// A return of -1 at end of stream means the module closed the link: the
							// channel is closed, which cancels its key; the buffer is empty and
							// nothing is appended.
							if (sc.read(buffer) < 0) {// 读信息
								sc.close();
							}
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						}
						buffer.flip();

						try {
							// After flip the limit equals the bytes read, so data is empty after
							// end of stream and received is left as it was.
							byte[] data = new byte[buffer.limit()];
							buffer.get(data, 0, buffer.limit());
							String receivedNew = NetworkUtils
									.bytesToHexString(data);
							received += receivedNew;

							Log.e("socket通讯", "接收数据：" + receivedNew);
							// 22 hex characters are 11 bytes, the shortest frame, so a shorter
							// tail waits for the next read.
							while (received.length() >= 22) {
								String respCmd = received.substring(0, 2);// 应答类型
								// value is the first byte as 0..255, e.g. "9e" gives 158; a
								// non-hex pair throws and ends in the catch below.
								int value = Integer.valueOf(respCmd, 16);// 应答类型的数值
								String respPTag = received.substring(2, 4);// 帧头
								if (respCmd.startsWith("aaa")) {
									Log.e("异常数据", "异常数据" + respCmd);
								}
								// Byte 1 must be 0xfe to mark a frame; otherwise one byte is
								// dropped in the else branch below to resynchronise.
								if (respPTag.equals("fe")) {// 开头
									// Converted before the frame is cut out of received, so index
									// 0 and index 9 of validData are this frame's own first and
									// tenth bytes.
									byte[] validData = NetworkUtils
											.hexStringToBytes(received);
									String receivedString;

									// received中剩余的长度不足一帧时跳出循环

									if (respCmd.equals("d8")
											|| respCmd.equals("d9")
											|| respCmd.equals("da")
											|| respCmd.equals("db")
											|| respCmd.equals("dc")
											|| respCmd.equals("dd")
											|| respCmd.equals("de")
											|| respCmd.equals("df")) {//12pin 读取数据
										// Commands d8 to df use 19-byte frames (38 hex
										// characters); break keeps the partial frame in received
										// until more bytes arrive.
										if (received.length() < 38) {
											Log.e("socket通讯", "数据不足38");
											break;//跳出循环，循环的话会死循环
										}
										receivedString = received.substring(0,
												38);// 收到的数据第一帧
										received = received.substring(38);
									} else {//其他
										if (received.length() < 22) {
											Log.e("socket通讯", "数据不足22");
											break;//跳出循环，循环的话会死循环
										}
										receivedString = received.substring(0,
												22);// 收到的数据第一帧
										received = received.substring(22);
									}
									Log.e("socket通讯", "有效数据：" + receivedString);

									// 广播类型：
									if (respCmd.equals("11")
											|| respCmd.equals("12")
											|| respCmd.equals("13")
											|| respCmd.equals("14")
											|| respCmd.equals("15")
											|| respCmd.equals("31")
											|| respCmd.equals("32")
											|| respCmd.equals("51")
											|| respCmd.equals("e1")
											|| respCmd.equals("f1")
											|| respCmd.equals("f3")
											||(112<=value && 212>=value)//调整灯
											|| respCmd.equals("d8")
											|| respCmd.equals("da")
											|| respCmd.equals("dc")
											|| respCmd.equals("de")) {
										// 调整灯改变灯的强弱
										 if(112 <= value && 212>=value){
											// E.g. command byte 158 stores 46, which a later
											// adjust-light reply in doResponse applies and then
											// resets.
											lightValue = value-112;
										 }
										MsgEntity pendingMsg = SocketThreadManager.sharedInstance().getPendingMsg();
										// An echo is a frame whose hex text is exactly the hex of
										// the pending message's bytes.
										if(pendingMsg!=null&&NetworkUtils.bytesToHexString(pendingMsg.getBytes()).equals(receivedString)){
											
											SocketThreadManager.sharedInstance().setMobileStatues(MobileStatuesEnum.MobileStatues_WaitingRecvSelfData);
											
											// Continues the frame loop, so the requeue below is not reached
											// and sending stays paused.
											continue;
										}
										// A different frame from this set while a message is
										// pending: it is requeued at index 0 so it goes out first
										// when sending resumes.
										if(pendingMsg!=null){
											
											//把pendingMsg重新放入到data中，用循环去发送
											
											SocketThreadManager.sharedInstance().addMsg(pendingMsg,0);
											
											//pendingMsg清空
											
											SocketThreadManager.sharedInstance().setPendingMsg(null);
											
											Log.e("socket通信发送：", "33333333333333333333333333333333333333");
										}
										
										// Sending stays paused after this; only a frame that takes
										// the other branch sets CanSendData again.
										SocketThreadManager.sharedInstance().setMobileStatues(MobileStatuesEnum.MobileStatues_WaitingRecvSelfData);
																				
									} else {
										// May be null here, e.g. for a report the module sends on its
										// own; the frame then still changes the state below.
										MsgEntity pendingMsg = SocketThreadManager.sharedInstance().getPendingMsg();
											// 正常数据
											String mcuNumber = receivedString.substring(16,18);
											/*获取MCU的编号*/
											if(respCmd.equals(ProtocolSocket.REQUEST_COMMAND_GET_DEVICE_NUM_RESPONSE)&&BaseVolume.McuNumber.equals("00")){

												// The first device-number reply while McuNumber is
												// still "00" takes byte 8 as this MCU's id; later
												// replies of that type go through the matching
												// below.
												SocketThreadManager.sharedInstance().setPendingMsg(null);
												
												mcuNumber= receivedString.substring(16,18);
												BaseVolume.McuNumber = mcuNumber; 
												Log.e("本机ID", "本机ID:"+BaseVolume.McuNumber+"");
												// Tells listeners to reload the device list once the
												// id is known.
												Intent i = new Intent(
														"ACTION_ALL_DEVICE_REFRESH");
												BaseApplication.getInstance().getApplicationContext()
														.sendBroadcast(i);
											}else{
												// Frames for another MCU id, or with no message pending,
												// go to doResponse with matched=false, so e.g. a timer
												// query is not reported as successful. A 61 reply holds
												// the new password where the MCU id goes, and answers
												// our 51 all the same.
												if(pendingMsg!=null&&(mcuNumber.equals(BaseVolume.McuNumber)||97 == validData[0])){
													
													// The pending message's byte 9 is compared with the
													// frame's byte 9.
													byte[] cmdDataBuffer = pendingMsg.getBytes();

													
													// A frame also counts as matched when its first byte
													// is 36 or 97. Without a match the pending message
													// stays set and sending still resumes below, so it
													// waits for a later frame.
													if(validData[9]==cmdDataBuffer[9]||36 == validData[0]||97 == validData[0]){
														doResponse(receivedString,true);
														SocketThreadManager.sharedInstance().setPendingMsg(null);
									
													}
								}
								else{
									doResponse(receivedString,false);
												
											}
									}

									// Every frame in this branch, matched or not, returns the
									// state to CanSendData and restarts queued sending.
									SocketThreadManager.sharedInstance().setMobileStatues(MobileStatuesEnum.MobileStatues_CanSendData);
									SocketThreadManager.sharedInstance().StartSendMsg();
								}

								} else {
									received = received.substring(2);
								}
							}

						} catch (Exception e) {
							// Any exception while parsing a frame or in doResponse drops the
							// pending message and resumes sending, so the queue keeps moving.
							SocketThreadManager.sharedInstance().setPendingMsg(null);
							SocketThreadManager.sharedInstance().setMobileStatues(MobileStatuesEnum.MobileStatues_CanSendData);
							SocketThreadManager.sharedInstance().StartSendMsg();
							e.printStackTrace();
						}
						// 为下一次读取作准备
						buffer.clear();

						// 将这条指令从keys中删除
						try {
							//先修改兴趣爱好，必要时删除
							sk.interestOps(SelectionKey.OP_READ);
							// The selector never clears its selected-key set by itself, so a
							// handled key is removed here; a key cancelled by the close above
							// throws CancelledKeyException instead.
							selector.selectedKeys().remove(sk);
						} catch (CancelledKeyException ex) {
							ex.printStackTrace();
						}
					}
				}
			}

		} catch (IOException e) {
			// Ends this call; run calls readSocket again on its next pass.
			e.printStackTrace();
		} catch (ClosedSelectorException e) {

		}
		}
	}
	
	/**
	 * Hex layout: [0,2) command, [4,12) device id, [12,14) result code, [14,16) value; matched is
	 * true only when the frame matched the pending command.
	 */
	private void doResponse(String receivedString,boolean matched){
		String respCmd = receivedString.substring(0, 2);//应答类型
		// Set by the BusinessOperate setters in the branches below; it picks the broadcast sent at
		// the end.
		Boolean isResh = false;//是否需要通知刷新

		String deviceID = receivedString.substring(4, 12);//设备ID
		
		String result = receivedString.substring(12, 14);//执行结果

		Intent i;
		if (respCmd.equals(ProtocolSocket.REQUEST_COMMAND_CHANGE_KEY_RESPONSE)){
			
			i = new Intent(BaseVolume.DEVICE_PASSWD_CHANGER);
			// setPackage limits delivery to this app.
			i.setPackage(BaseApplication.getInstance().getApplicationContext().getPackageName());
			if(result.equals("01")){
				i.putExtra("RESULT_STATE", true);
				// On success the new password is bytes 8 and 9 (hex characters 16 to 20).
				String pswdNew = receivedString.substring(16,20);
				i.putExtra("DEVICE_NEW_PSWD", pswdNew);		
			}else if(result.equals("02")){
				i.putExtra("RESULT_STATE", false);
				isResh = mBusinessOperate.setDeviceOffLine(deviceID);
			}
			BaseApplication.getInstance().getApplicationContext().sendBroadcast(i);
			
		}else if (respCmd.equals(ProtocolSocket.REQUEST_COMMAND_ON_RESPONSE)){

			if (result.equals("02")) {
				isResh = mBusinessOperate.setDeviceOffLine(deviceID);
            }else if(result.equals("01")){
            	// In an on-command reply, result 01 marks the light on.
            	isResh = mBusinessOperate.setLightOn(deviceID, true);
            }else if(result.equals("a1")){
            	isResh = mBusinessOperate.setDeviceIsOpen(deviceID, true);
            	 // A new Timer thread per "a1" reply marks the device closed again after 3 s, then ends.
            	 Timer timer = new Timer();
            	 timer.schedule(new TimerTask() {
      			@Override
      			public void run() {
      				boolean isResh = mBusinessOperate.setDeviceIsOpen(deviceID, false);
      				if(isResh){
          				Intent i = new Intent(BaseVolume.DEVICE_CONTROL_RESPONSE);
          				BaseApplication.getInstance().getApplicationContext().sendBroadcast(i);
      				}
      				// Cancelling ends the Timer's thread after its single run.
      				timer.cancel();
      				}	
      			}, 3000);	
            }else if(result.equals("a0")){
            	isResh = mBusinessOperate.setDeviceIsOpen(deviceID, false);
            }
			
		}else if (respCmd.equals(ProtocolSocket.REQUEST_COMMAND_OFF_RESPONSE)){
			if (result.equals("02")) {
				isResh = mBusinessOperate.setDeviceOffLine(deviceID);
            }else if(result.equals("01")){
            	isResh = mBusinessOperate.setLightOn(deviceID, false);
            }
			
		}else if (respCmd.equals(ProtocolSocket.REQUEST_COMMAND_GET_STATUS_RESPONSE)){
		
			if (result.equals("02")) {
				isResh = mBusinessOperate.setDeviceOffLine(deviceID);
			}else if(result.equals("01")){
				// In a status reply the codes are reversed: 01 marks the light off and 00 marks it
				// on.
				isResh = mBusinessOperate.setLightOn(deviceID, false);
			}else if(result.equals("00")){
				isResh = mBusinessOperate.setLightOn(deviceID, true);
			}else if(result.equals("80")){
				// The value byte is the brightness, e.g. "32" gives 50; this local hides the
				// lightValue field.
				int lightValue = Integer.parseInt(receivedString.substring(14, 16), 16);
				isResh = mBusinessOperate.setAdjustableLightOn(deviceID, true, lightValue);
			}else if(result.equals("81")){
				int lightValue = Integer.parseInt(receivedString.substring(14, 16), 16);
				isResh = mBusinessOperate.setAdjustableLightOn(deviceID, false, lightValue);
			}else if(result.equals("91")){
				isResh = mBusinessOperate.setCurtainState(deviceID, true);
			}else if(result.equals("90")){
				isResh = mBusinessOperate.setCurtainState(deviceID, false);
			}else if(result.equals("a1")){
				isResh = mBusinessOperate.setDeviceIsOpen(deviceID, true);
			}else if(result.equals("a0")){
				isResh = mBusinessOperate.setDeviceIsOpen(deviceID, false);
			}else if (result.equals("de")) {
				int lightValue = Integer.parseInt(receivedString.substring(14, 16), 16);
				isResh = mBusinessOperate.set12PinAdjustableLightOn(deviceID, true, lightValue);
			}else if (result.equals("df")) {
				isResh = mBusinessOperate.set12PinSwitchOn(deviceID);
            }else if (result.equals("d5")) {
            	isResh = mBusinessOperate.set12PinRoller(deviceID);
            }else if (result.equals("d6")) {
            	isResh = mBusinessOperate.set12PinRetractable(deviceID);
            }else if (result.equals("d7")) {
            	isResh = mBusinessOperate.setWaterSwitchType(deviceID);
            }
	        }else if ((respCmd.equals(ProtocolSocket.REQUEST_COMMAND_BLIND_OPEN_RESPONSE) || respCmd.equals(ProtocolSocket.REQUEST_COMMAND_BLIND_CLOSE_RESPONSE))){

	        	isResh = mBusinessOperate.setCurtainOperateState(deviceID);
	        }else if ((respCmd.equals(ProtocolSocket.REQUEST_COMMAND_BLIND_STOP_RESPONSE))){

            	isResh = mBusinessOperate.setCurtainStopState(deviceID);
	        }else if (respCmd.equals(ProtocolSocket.REQUEST_COMMAND_ADJUST_LIGHT_RESPONSE)){
	        	if (result.equals("02")) {
	    			isResh = mBusinessOperate.setDeviceOffLine(deviceID);
                }else if(result.equals("01")){
                	// Applies the brightness stored from an earlier frame in the 112 to 212 range;
                	// -1 means none, and it is used only once.
                	if(lightValue != -1){
                	isResh = mBusinessOperate.setAjustLightVaule(deviceID,lightValue);
                	lightValue = -1;
                	}
                }
	        }else if (respCmd .equals( ProtocolSocket.REQUEST_COMMAND_RELOAD_DEVICE_RESPONSE)) {
	        	
	        	// With matched false, e.g. a frame for another MCU id, no timer success is
	        	// broadcast.
	        	if (result.equals("01") && matched) {
	            	Intent i1 = new Intent("DEVICE_QUERY_TIMER_SUCCEED");
	            	// The whole frame in hex is passed on for the receiver to parse.
	            	i1.putExtra("statue", receivedString);
					BaseApplication.getInstance().getApplicationContext()
					.sendBroadcast(i1);
	            	Intent i11 = new Intent("DEVICE_SET_TIMER_SUCCEED");
					BaseApplication.getInstance().getApplicationContext()
							.sendBroadcast(i11);
            	}else if (result.equals("02")) {
        			isResh = mBusinessOperate.setDeviceOffLine(deviceID);
                 	Intent i11 = new Intent("DEVICE_SET_TIMER_ERROR");
    				BaseApplication.getInstance().getApplicationContext()
    						.sendBroadcast(i11);
                }
			
            } else if (respCmd .equals( ProtocolSocket.REQUEST_COMMAND_TIME_DEVICE_RESPONSE)) {
            	if (result.equals("01")) {
            	    	Intent i1 = new Intent("DEVICE_SET_TIMES_SUCCEED");
    					BaseApplication.getInstance().getApplicationContext()
    							.sendBroadcast(i1);
            		
            	}else if (result.equals("02")) {
            		Log.e("校准时间结果", "校准失败！");
            	}
        	}else if (respCmd .equals( ProtocolSocket.REQUEST_COMMAND_CURTAIN_DEVICE_RESPONSE)) {
            	if (result.equals("01")) {
            		// Byte 10 holds the control code and byte 11 the duration, so the frame must
            		// hold at least 24 hex characters.
            		String sControl = receivedString.substring(20,22);
            		String sTime = receivedString.substring(22,24);

                	if (sControl.equals("c0") || sControl.equals("c1")) {
                		
                		boolean isWaterSwitch = false;
                		// Finds out whether this device id belongs to a water switch in the
                		// current device list.
                		for(int i1=0;i1<BaseVolume.currentDeviceList.size();i1++){
                			if(BaseVolume.currentDeviceList.get(i1).getDeviceID().equals(deviceID)){
                				if(BaseVolume.currentDeviceList.get(i1).getDeviceType()==DeviceType.DEVICE_Water_Switch
                						.getDeviceType()){
                					isWaterSwitch = true;
                				}
                			}
                		}
                		
                		if(isWaterSwitch){
                			isResh = mBusinessOperate.setWaterSwitchState(deviceID, true);	
                		}else{
                			isResh = mBusinessOperate.setCurtainState(deviceID, true);
                		}

                		DeviceData tempDevice = null; 
                		for(int i1=0;i1<BaseVolume.currentDeviceList.size();i1++){//查找在线列表中
                			if(BaseVolume.currentDeviceList.get(i1).getDeviceID().equals(deviceID)){
                				tempDevice = BaseVolume.currentDeviceList.get(i1);
                				break;
                			}
                		}
                		if(tempDevice !=null){
	                		// Cancelling the old timer first makes a repeated open restart the
	                		// countdown instead of running two.
	                		if(tempDevice.getTimer()!=null){//如果之前有定时器存在，先清除
	                			tempDevice.getTimer().cancel();
	                			Log.e("定时器测试", "关闭定时器");
	                			tempDevice.setTimer(null);
	                		}
	                		// A water switch keeps no timer; a curtain gets a new one.
	                		tempDevice.setTimer(isWaterSwitch ? null : new Timer());//存在定时器
	                		if(!isWaterSwitch){//如果不是水阀，说明是窗帘，则开启定时器
	                			Log.e("定时器测试", "不是水阀，说明是窗帘，则开启定时器");                		
	                			final Timer timer = tempDevice.getTimer();
			            		// Fires after (duration + 1) seconds, e.g. byte "09" gives 10000
			            		// ms. It then marks the curtain closed and broadcasts if the state
			            		// changed.
			            		timer.schedule(new TimerTask() {
			            			@Override
			            			public void run() {
			    						for(int i=0;i<BaseVolume.currentDeviceList.size();i++){
			    							if(BaseVolume.currentDeviceList.get(i).getDeviceID().equals(deviceID)){
			    								if(BaseVolume.currentDeviceList.get(i).getDeviceType()==DeviceType.DEVICE_Water_Switch
			    										.getDeviceType()){
			    								}
			    							}
			    						}
			    						
			    						boolean isResh = mBusinessOperate.setCurtainState(deviceID, false);//窗帘数据处理
			    						if(isResh){
			    		    				Intent i = new Intent(BaseVolume.DEVICE_CONTROL_RESPONSE);
			    		    				BaseApplication.getInstance().getApplicationContext().sendBroadcast(i);
			    						}
			    						timer.cancel();
			                		}
			            		}, (((Integer.parseInt(sTime, 16) + 1)))*1000);
                			}
                		}
                		
                		
                	}else if (sControl.equals("82")) {
                		
                		boolean isWaterSwitch = false;
                		for(int i1=0;i1<BaseVolume.currentDeviceList.size();i1++){
                			if(BaseVolume.currentDeviceList.get(i1).getDeviceID().equals(deviceID)){
                				if(BaseVolume.currentDeviceList.get(i1).getDeviceType()==DeviceType.DEVICE_Water_Switch
                						.getDeviceType()){
                					isWaterSwitch = true;
                				}
                			}
                		}
                		
                		if(isWaterSwitch){
                			isResh = mBusinessOperate.setWaterSwitchState(deviceID,false);
                		}else{
                			isResh = mBusinessOperate.setCurtainState(deviceID, false);
                		}
                   
                	}

            	}else if (result.equals("02")) {
        			isResh = mBusinessOperate.setDeviceOffLine(deviceID);
        		}
        	}else if (respCmd .equals( ProtocolSocket.REQUEST_COMMAND_RETRIEVE_PWD)) {

        	    	Intent i1 = new Intent(BaseVolume.DEVICE_RETRIEVE_PWD);
        	    	i1.setPackage(BaseApplication.getInstance().getApplicationContext().getPackageName());
        	    	// Result "02" means failure; any other result is a success, and the password
        	    	// is read from hex characters 12 to 16, which covers the result and value
        	    	// bytes.
        	    	if(result.substring(0, 2).equals("02")){
        	    		i1.putExtra(BaseVolume.RETRIEVE_STATE, false);
        	    	}else{
        	    		i1.putExtra(BaseVolume.RETRIEVE_STATE, true);
    					i1.putExtra("DEVICE_NEW_PSWD", receivedString.substring(12
    							,16));
        	    	}
					BaseApplication.getInstance().getApplicationContext()
							.sendBroadcast(i1);
            }else if(respCmd.equals("df")){//12pin命令应答
            	if (result.equals("01")) {
            		Intent i1 = new Intent("ACTION_12PIN_COMMAND_RESPONSE");
            		i1.putExtra(BaseVolume.DEVICE_ID, deviceID);
            		// Passes everything after byte 9 except the last byte, e.g. characters 20 to
            		// 36 of a 38-character frame.
            		String data = receivedString.substring(20, receivedString.length()-2);
            		i1.putExtra("DEVICE_DATA", data);
    				BaseApplication.getInstance().getApplicationContext()
    						.sendBroadcast(i1);
        		}else if (result.equals("02")) {
        			isResh = mBusinessOperate.setDeviceOffLine(deviceID);
            		Intent i1 = new Intent("ACTION_12PIN_COMMAND_RESPONSE_ERROR");
            		i1.putExtra(BaseVolume.DEVICE_ID, deviceID);
    				BaseApplication.getInstance().getApplicationContext()
    						.sendBroadcast(i1);
        		}
            }
		
		// Branches that only send their own broadcast leave isResh false, so they also end with
		// the error broadcast.
		if(isResh){
			Log.e("socket通信接收：", receivedString);
			i = new Intent(BaseVolume.DEVICE_CONTROL_RESPONSE);
			i.putExtra("deviceID", deviceID);
			BaseApplication.getInstance().getApplicationContext().sendBroadcast(i);
		}else{
			Log.e("socket通信接收：", "控制时显示设备离线，通知上层");
			i = new Intent(BaseVolume.DEVICE_CONTROL_RESPONSE_ERROR);
			i.putExtra("deviceID", deviceID);
			BaseApplication.getInstance().getApplicationContext().sendBroadcast(i);
		}
	}
}
