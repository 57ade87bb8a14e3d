/*
 * Binds a list of DeviceTimingData timers to rows that show name, number, on/off action, repeat
 * days, time and an enable toggle, and turns a toggle tap into a hex command string for the
 * hosting activity. getView fills a recycled row through ViewHolder and calls getRepeat, which
 * builds its label in the shared sRepet field. The toggle listener picks one of three encodings:
 * five-in-one rolling or retractable devices, any other main device (number -1), or child devices.
 * It pads the hour with getBinaryValue and finds the device with getDeviceByDeviceID.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.activity.ChildrenTimerManagerActivity;
import com.selrelio.smsmaster.activity.TimerManagerActivity;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.util.List;

public class DeviceTimingAdapter extends BaseAdapter{

	/**
	 * Backing rows, replaced wholesale by setList and read again by position when a toggle is
	 * tapped.
	 */
	private List<DeviceTimingData> list;
	private Context con;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it only means
	 * something during that call.
	 */
	private ViewHolder holder;
	/**
	 * Scratch text for the repeat label, built up by getRepeat and read right after it in getView.
	 */
	private String sRepet = "(";
	
	public DeviceTimingAdapter(List<DeviceTimingData> list, Context con) {
		this.list = list;
		this.con = con;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Swaps the list and redraws; later toggle taps read from the new list.
	 */
	public void setList(List<DeviceTimingData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.item_device_timing, null);
			holder = new ViewHolder();
			holder.m_tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.m_tvAction = (TextView)convertView.findViewById(R.id.tvAction);
			holder.m_tvRepet = (TextView)convertView.findViewById(R.id.tvRepet);
			holder.m_tvID = (TextView)convertView.findViewById(R.id.tvId);
			holder.m_togBtn = (ToggleButton)convertView.findViewById(R.id.btn_timing_enable);
			holder.m_tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			
			// The holder rides on the view's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset is needed because getRepeat only appends to sRepet; without it, labels from
		// earlier rows would pile up.
		sRepet = "(";
		final DeviceTimingData timing = list.get(position);
		if (list.get(position).getM_sNumber() == -1) {
			holder.m_tvName.setText(con.getResources().getText(R.string.item_str_device) + timing.getM_sName());
		} else {
			holder.m_tvName.setText(con.getResources().getText(R.string.item_str_device) + timing.getM_sName());
		}
		holder.m_tvID.setText(con.getResources().getText(R.string.item_str_num) + timing.getM_sId());
		// Any action other than exactly "On" shows the off text.
		if ("On".equals(timing.getM_sAction())) {
			holder.m_tvAction.setText(con.getResources().getText(R.string.timer_action_on));
		} else {
			holder.m_tvAction.setText(con.getResources().getText(R.string.timer_action_off));
		}
		getRepeat(timing.getM_sRepet());
		holder.m_tvRepet.setText(sRepet);
		
		// Only the string "1" counts as enabled; any other value leaves the toggle unchecked.
		if (timing.getM_iEnabled().equals("1")) {
			holder.m_togBtn.setChecked(true);
		} else {
			holder.m_togBtn.setChecked(false);
		}
		
		holder.m_togBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cmd = "";
				// Re-read at click time, so the command reflects whatever item sits at this
				// position in the current list.
				DeviceTimingData timing = list.get(position);
				// An empty server address shows only a toast and sends nothing.
				if(Const.SOCKET_SERVER.equals("")) {
					String netErrorText = (String) con.getResources().getText(R.string.net_error);
					Toast.makeText(con, netErrorText, Toast.LENGTH_SHORT).show();
				} else {
					if (list.get(position).getM_sNumber() == -1) {	//设备
						// Rolling and retractable five-in-one devices use their own layout: type,
						// repeat, flagged hour, minute, a zero action byte and three zero bytes.
						if (getDeviceByDeviceID(list.get(position).getM_sId()).getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType() || getDeviceByDeviceID(list.get(position).getM_sId()).getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
							String type,action,repet,hour,min,hourBits,hourb,time;
							if ("On".equals(timing.getM_sAction())) {
								type = "31";
							} else {
								type = "33";
							}
							repet = NetworkUtils.binaryString2hexString(timing.getM_sRepet());
							hour = timing.getM_sTime().split(":")[0];
							min = timing.getM_sTime().split(":")[1];
							// Time must be "H:M" with decimal parts, or split or Integer.valueOf
							// throws. The hour is padded to five bits, e.g. 7 gives "111", then
							// "00111".
							hourBits = getBinaryValue(Integer.toBinaryString(Integer.valueOf(hour)));
							if ("1".equals(timing.getM_iEnabled())) {	//开
								// Three prefix bits mark enabled ("100") or disabled ("110"); for
								// hour 7 enabled the string passed on is "10000111".
								hourb = NetworkUtils.binaryString2hexString("100" + hourBits);
							} else {	//关
								hourb = NetworkUtils.binaryString2hexString("110" + hourBits);
							}
							// Minute as two lowercase hex digits, e.g. 30 gives "1e".
							time = String.format("%02x", Integer.valueOf(min));
							action = "00";
							// The pieces join in fixed order and go to updateEnableBy12PIN with
							// the action and the matching device; con must be a
							// TimerManagerActivity, or the cast throws.
							cmd = type + repet + hourb + time + action + "000000";
							((TimerManagerActivity)con).updateEnableBy12PIN(cmd,timing.getM_sAction(),getDeviceByDeviceID(list.get(position).getM_sId()));
						} else {
							// Other main devices: prefix "80" when enabled and "81" when disabled,
							// then repeat, then hour and minute as two hex digits each, e.g.
							// "08:05" gives "0805". con must be a TimerManagerActivity for the
							// final call.
							String c = "";
							if ("1".equals(timing.getM_iEnabled())) { //开
								Log.e("\u93ba\u0443\u57d7\u6d63\u80ef\u5158", "\u934f\u62bd\u68f4\u6d63\u80ef\u5158");
								if ("On".equals(timing.getM_sAction())) {
									c = "80";
									c = c + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
									String h = timing.getM_sTime().split(":")[0];
									String m = timing.getM_sTime().split(":")[1];
									h = String.format("%02x", Integer.valueOf(h));
									m = String.format("%02x", Integer.valueOf(m));
									c = c + h + m;
									// An On timer puts its fields first and eight zeros after
									// them.
									cmd = c + "00000000";
								} else {
									c = "80";
									c = c + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
									String h = timing.getM_sTime().split(":")[0];
									String m = timing.getM_sTime().split(":")[1];
									h = String.format("%02x", Integer.valueOf(h));
									m = String.format("%02x", Integer.valueOf(m));
									c = c + h + m;
									// Same fields as the On case, placed after the zero padding
									// instead of before it.
									cmd = "00000000" + c;
								}
							} else { //关
								Log.e("\u93ba\u0443\u57d7\u6d63\u80ef\u5158", "\u93b5\u64b3\u7d11\u6d63\u80ef\u5158");
								if ("On".equals(timing.getM_sAction())) {
									c = "81";
									c = c + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
									String h = timing.getM_sTime().split(":")[0];
									String m = timing.getM_sTime().split(":")[1];
									h = String.format("%02x", Integer.valueOf(h));
									m = String.format("%02x", Integer.valueOf(m));
									c = c + h + m;
									cmd = c + "00000000";
								} else {
									c = "81";
									c = c + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
									String h = timing.getM_sTime().split(":")[0];
									String m = timing.getM_sTime().split(":")[1];
									h = String.format("%02x", Integer.valueOf(h));
									m = String.format("%02x", Integer.valueOf(m));
									c = c + h + m;
									cmd = "00000000" + c;
								}
							}
							((TimerManagerActivity)con).updateEnable(cmd,timing.getM_sId(),timing.getM_sAction());
						}
					} else {			//子设备
						// Child devices: the command starts with "3" and the child number, then
						// uses the same repeat and flagged-hour layout as the five-in-one case.
						// con must be a ChildrenTimerManagerActivity.
						String cmd2 = "";
						if ("1".equals(timing.getM_iEnabled())) { //开
							if("On".equals(timing.getM_sAction())) {
								cmd = "3" + timing.getM_sNumber();
								cmd = cmd + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
								String h = timing.getM_sTime().split(":")[0];
								String m = timing.getM_sTime().split(":")[1];
								String hb = getBinaryValue(Integer.toBinaryString(Integer.valueOf(h)));
								h = NetworkUtils.binaryString2hexString("100" + hb);
								m = String.format("%02x", Integer.valueOf(m));
								cmd = cmd + h + m;
								// On timer: fields first, then eight zeros.
								cmd = cmd + "00000000";
							} else {
								cmd = "3" + timing.getM_sNumber();
								cmd2 = NetworkUtils.binaryString2hexString(timing.getM_sRepet());
								String h = timing.getM_sTime().split(":")[0];
								String m = timing.getM_sTime().split(":")[1];
								String hb = getBinaryValue(Integer.toBinaryString(Integer.valueOf(h)));
								h = NetworkUtils.binaryString2hexString("100" + hb);
								m = String.format("%02x", Integer.valueOf(m));
								cmd2 = "00" + cmd2 + h + m;
								// Off timer: six zeros right after the header, then "00", repeat,
								// hour and minute, so the fields land in the later half.
								cmd = cmd + "000000" + cmd2;
							}
						} else { //关
							if("On".equals(timing.getM_sAction())) {
								cmd = "3" + timing.getM_sNumber();
								cmd = cmd + NetworkUtils.binaryString2hexString(timing.getM_sRepet());
								String h = timing.getM_sTime().split(":")[0];
								String m = timing.getM_sTime().split(":")[1];
								String hb = getBinaryValue(Integer.toBinaryString(Integer.valueOf(h)));
								// Disabled uses the "110" hour prefix instead of "100"; the rest
								// matches the enabled branch.
								h = NetworkUtils.binaryString2hexString("110" + hb);
								m = String.format("%02x", Integer.valueOf(m));
								cmd = cmd + h + m;
								cmd = cmd + "00000000";
							} else {
								cmd = "3" + timing.getM_sNumber();
								cmd2 = NetworkUtils.binaryString2hexString(timing.getM_sRepet());
								String h = timing.getM_sTime().split(":")[0];
								String m = timing.getM_sTime().split(":")[1];
								String hb = getBinaryValue(Integer.toBinaryString(Integer.valueOf(h)));
								h = NetworkUtils.binaryString2hexString("110" + hb);
								m = String.format("%02x", Integer.valueOf(m));
								cmd2 = "00" + cmd2 + h + m;
								cmd = cmd + "000000" + cmd2;
							}
						}
						((ChildrenTimerManagerActivity)con).updateEnable(cmd,timing.getM_sAction());
					}
				}
			}
		});
		holder.m_tvTime.setText(timing.getM_sTime());
		return convertView;
	}
	
	/**
	 * Caches a row's child views; each inflated row carries one as its tag.
	 */
	private class ViewHolder {
		private TextView m_tvName;
		private TextView m_tvAction;
		private TextView m_tvRepet;
		private TextView m_tvID;
		private TextView m_tvTime;
		private ToggleButton m_togBtn;
	}
	
	
	/**
	 * Reads the repeat string as flags. Index 0 adds the repeat label prefix, and indexes 1 to 7
	 * add the day names seven down to one. str needs at least eight characters or substring
	 * throws. E.g. "10000011" yields "(" + two + "," + one + ")" with the repeat label in front;
	 * no day set gives "()".
	 */
	private void getRepeat(String str) {
		if (str.substring(1, 2).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.seven) + ",";
		}
		if (str.substring(2, 3).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.six) + ",";
		}
		if (str.substring(3, 4).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.five) + ",";
		}
		if (str.substring(4, 5).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.four) + ",";
		}
		if (str.substring(5, 6).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.three) + ",";
		}
		if (str.substring(6, 7).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.two) + ",";
		}
		// substring(7) takes everything from index 7 on, so it matches only when exactly "1"
		// remains.
		if (str.substring(7).equals("1")) {
			sRepet = sRepet + con.getResources().getText(R.string.one) + ",";
		}
		// Drops the trailing comma left by the last day added.
		if (sRepet.substring(sRepet.length()-1).equals(",")) {
			sRepet = sRepet.substring(0, sRepet.length()-1);
		}
		sRepet = sRepet + ")";
		if (str.substring(0, 1).equals("1")) {
			sRepet = con.getResources().getText(R.string.item_str_repet) + sRepet;
		}
	}
	
	/**
	 * Left-pads a binary string with zeros to five digits, enough for hours 0 to 23 (23 is
	 * "10111"). Strings of five or more characters, and empty ones, come back unchanged.
	 */
	private String getBinaryValue(String num2){
		switch(num2.length()){
		case 1:
			num2 = "0000" + num2;
			break;
		case 2:
			num2="000"+num2;
			break;
		case 3:
			num2="00"+num2;
			break;
		case 4:
			num2="0"+num2;
			break;
		}
		return num2;
	}
	
	/**
	 * Linear search of the shared current device list by ID; returns the first match, or null if
	 * none matches.
	 */
	private DeviceData getDeviceByDeviceID(String deviceId) {
		DeviceData device = null;
		for(int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
			if(deviceId.equals(BaseVolume.currentDeviceList.get(i).getDeviceID())) {
				device = BaseVolume.currentDeviceList.get(i);
				break;
			}
		}
		return device;
	}
}
