/*
 * Shows the user's devices in a pick list and marks rows that cannot be chosen. A row is greyed
 * with a reason when the device is offline or its ID starts with "0". Otherwise it is white,
 * labelled online, and shows a check mark when the item's own select flag is set. setList and
 * setSelect replace state and redraw.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelio.smsmaster.data.DeviceData;
import com.ws.wifi.plugo.R;

import java.util.List;

public class DeviceTimingInfoAdapter extends BaseAdapter{
	private Context con;
	private List<DeviceData> list;
	private ViewHolder holder;
	/**
	 * Item bound most recently; reassigned on every getView call.
	 */
	private DeviceData device;
	/**
	 * Stored by setSelect, while getView decides the check mark from each item's isIsSelect flag.
	 */
	private int selectIndex = -1;

	public DeviceTimingInfoAdapter(List<DeviceData> list,Context con) {
		this.list = list;
		this.con = con;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelect(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}
	
	public void setList(List<DeviceData> li) {
		this.list = li;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.item_device_info, null);
			holder = new ViewHolder();
			holder.m_tvName = (TextView)convertView.findViewById(R.id.tvDeviceName);
			holder.m_tvState = (TextView)convertView.findViewById(R.id.tvDeviceNumber);
			holder.m_imgSelect = (ImageView)convertView.findViewById(R.id.imgSelect);
			holder.m_rlItem = (RelativeLayout)convertView.findViewById(R.id.rlItem);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		device = list.get(position);
		holder.m_tvName.setText(device.getDeviceName());
		// The offline test comes first, so an offline device reads as offline whatever its ID.
		if(device.isOnLine() == false) {
			holder.m_rlItem.setBackgroundColor(con.getResources().getColor(R.color.bright_foreground_light_disabled));
			holder.m_tvState.setText("(" + con.getResources().getText(R.string.no_online) + ")");
			holder.m_imgSelect.setVisibility(View.INVISIBLE);
		} else if(device.getDeviceID().substring(0,1).equals("0")) {
			holder.m_rlItem.setBackgroundColor(con.getResources().getColor(R.color.bright_foreground_light_disabled));
			holder.m_tvState.setText("(" + con.getResources().getText(R.string.not_support) + ")");
			holder.m_imgSelect.setVisibility(View.INVISIBLE);
		} else {
			holder.m_rlItem.setBackgroundColor(con.getResources().getColor(R.color.white));
			holder.m_tvState.setText("(" + con.getResources().getText(R.string.online) + ")");
			// Visibility is set in both cases because recycled rows keep their previous state.
			if (list.get(position).isIsSelect()) {
				holder.m_imgSelect.setVisibility(View.VISIBLE);
			} else {
				holder.m_imgSelect.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView m_tvName;
		private TextView m_tvState;
		private ImageView m_imgSelect;
		private RelativeLayout m_rlItem;
	}
}
