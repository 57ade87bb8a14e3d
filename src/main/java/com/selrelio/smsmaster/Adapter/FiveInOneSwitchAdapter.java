/*
 * Lists the child channels of one five-in-one device, drawing each as a switch or as a lamp with a
 * brightness slider. The parent's online state gates every row: an icon shows on only when the
 * parent is online and the child is open, and the slider is disabled while the parent is offline.
 * Timer taps and slider releases are passed to the hosting DeviceFiveInOneBySwitch activity with
 * the child item, so the context must be that activity or the casts throw.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.DeviceFiveInOneBySwitch;
import com.selrelio.smsmaster.data.ChildenDeviceInfo;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;

public class FiveInOneSwitchAdapter extends BaseAdapter { 
		private LayoutInflater inflater;
		private ArrayList<ChildenDeviceInfo> list;
		private Context context;
		private int deviceNumber = 5;
		/**
		 * Parent device whose online flag decides how every row is drawn.
		 */
		private DeviceData NowDevice;
		
		public FiveInOneSwitchAdapter(ArrayList<ChildenDeviceInfo> li,DeviceData Now,Context con){
			list=li;
			context=con;
			NowDevice=Now;
			inflater=LayoutInflater.from(con);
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

		/**
		 * Both values are swapped before the single redraw, so rows are drawn against the new list
		 * and the new online state together.
		 */
		public void UpdateChildenDeviceInfo(ArrayList<ChildenDeviceInfo> li,DeviceData Now)
		{
			this.list = li;
			this.NowDevice = Now;
			notifyDataSetChanged();
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	    	if (convertView == null) {
	    		holder = new ViewHolder();
	    		convertView = inflater.inflate(R.layout.item_five_in_one_switch,null);
                holder.imgDevice = (ImageView)convertView.findViewById(R.id.deviceImage);
                holder.tvName = (TextView)convertView.findViewById(R.id.deviceName);
                holder.imgTimer = (ImageView)convertView.findViewById(R.id.imgTimer);
                holder.seekbar_self = (SeekBar)convertView.findViewById(R.id.seekbar_self);
                convertView.setTag(holder);
	    	}else {
	    		holder = (ViewHolder)convertView.getTag();
	    	}
	    	
	    	holder.tvName.setText(list.get(position).getName(context));
	    	
	    	//当前设备是开关
	    	if(list.get(position).getType() == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType())
	    	{
	    		// Switches have no level, so the slider is hidden; both branches set visibility
	    		// because rows are recycled.
	    		holder.seekbar_self.setVisibility(View.GONE);
	    		if(NowDevice.isOnLine() && list.get(position).isOpen())
		    		holder.imgDevice.setImageResource(R.drawable.switch_on);
		    	else
		    		holder.imgDevice.setImageResource(R.drawable.switch_off);
	    	}
	    	else  //当前设备是灯
	    	{
	    		holder.seekbar_self.setVisibility(View.VISIBLE);
	    		if(NowDevice.isOnLine() && list.get(position).isOpen())
		    		holder.imgDevice.setImageResource(R.drawable.light_on);
		    	else
		    		holder.imgDevice.setImageResource(R.drawable.light_off);
	    		// The slider position comes from the child's stored value.
	    		holder.seekbar_self.setProgress(list.get(position).getValue());
	    	}
	    	
	    	if(NowDevice.isOnLine())
	    	{
	    		holder.seekbar_self.setEnabled(true);
	    	}
	    	else
	    	{
	    		holder.seekbar_self.setEnabled(false);
	    	}
	    	
	    	// Listeners are set on every bind so a recycled row acts on its current position, not
	    	// the one it was inflated for.
	    	holder.imgTimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceFiveInOneBySwitch d = (DeviceFiveInOneBySwitch)context;
					d.setDeviceTimer(list.get(position));
				}
			});
	    	
	    	holder.seekbar_self.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					DeviceFiveInOneBySwitch d = (DeviceFiveInOneBySwitch)context;
					d.setLightValue(list.get(position), seekBar.getProgress());
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
				}
			});
            return convertView;
		}
		
		 public final class ViewHolder{
			    public ImageView imgDevice;
			    public TextView tvName;
			    public ImageView imgTimer;
			    public SeekBar seekbar_self;
		   }

}
