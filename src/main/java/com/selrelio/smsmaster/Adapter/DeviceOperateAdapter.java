/*
 * Binds a list of DeviceData records to rows of a device-control list and sends taps on each row
 * back to MainActivity. getView builds a new row or reuses one through the ViewHolder stored in
 * its tag. It reads the shake preference, then chooses icons and shows or hides the button bar and
 * the seek bar by comparing the record's device type with DeviceType values. Each bind attaches
 * fresh listeners to the three buttons and the seek bar. A button tap calls a MainActivity control
 * method for that type, and releasing the seek bar sends a light level to the activity's socket
 * service. setDataChanged swaps the backing list and redraws.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.MainActivity;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.util.List;

/**
 * MainActivity does three jobs here: it is the inflater context, the source of the shake
 * preference and the receiver of every control call.
 */
public class DeviceOperateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Backing list, replaced wholesale by setDataChanged; the click handlers read it again through
	 * getmList at the moment of the tap.
	 */
	private List<DeviceData> mList = null;
	
	private MainActivity mainActivity;

	/**
	 * The list reference is stored as given, so later changes to that same list appear after
	 * notifyDataSetChanged.
	 */
	public DeviceOperateAdapter(List<DeviceData> list, MainActivity activity) {
		super();
		this.mList = list;
		this.mainActivity = activity;
		inflater = LayoutInflater.from(activity);

	}

	/**
	 * Caches a row's child views so a reused row skips findViewById; the holder is kept in the row
	 * view's tag.
	 */
	public final class ViewHolder {
		public TextView deviceName;
		public TextView deviceArea;
		public ImageView deviceImage;
		public ImageView signalTag;
		public ImageView shakeImage;
		public Button blindOpenBtn;
		public Button blindCloseBtn;
		public Button blindStopBtn;
		public LinearLayout blindLayout;
		public SeekBar seekBar;
	}

	@Override
	public int getCount() {
		// A null list here throws, so a list must be supplied before the adapter is attached to a
		// view.
		return mList.size();
	}

	@Override
	public DeviceData getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	public List<DeviceData> getmList() {
		return mList;
	}
	
	/**
	 * Every device type sets the same views, because a reused row still carries the images,
	 * visibility and backgrounds left by whichever device it showed before; any view a branch does
	 * not set keeps its old state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final DeviceData data = mList.get(position);
		// The shake setting defaults to true when it has never been saved. The shake badge appears
		// only when this setting and the record's own shake flag are both on.
		Boolean shark = PreferencesUtil.getPreferenceBoolenData(mainActivity, "SHAKE_ENABLE_TAG", true);
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are looked up once, then cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_device_control, null);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.deviceName);
			holder.deviceArea = (TextView) convertView
					.findViewById(R.id.deviceArea);
			holder.deviceImage = (ImageView) convertView
					.findViewById(R.id.deviceImage);
			holder.signalTag = (ImageView) convertView
					.findViewById(R.id.signalTag);
			holder.shakeImage = (ImageView) convertView
					.findViewById(R.id.shakeTag);
			holder.blindCloseBtn = (Button) convertView
					.findViewById(R.id.blindOpen);
			holder.blindOpenBtn = (Button) convertView
					.findViewById(R.id.blindClose);
			holder.blindStopBtn = (Button) convertView
					.findViewById(R.id.blindStop);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar_self);
			holder.blindLayout = (LinearLayout) convertView.findViewById(R.id.blindOperate);
				
			convertView.setTag(holder);

		} else {

			// A reused row gets its cached holder back, with no further view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Name and area are set before the type branches, so a device type with no matching branch
		// still shows its own text over the icons left from the row's previous device.
		holder.deviceName.setText(data.getDeviceName());
		holder.deviceArea.setText(data.getAreaName());
		// The layout's button backgrounds, which the door rows below replace on a recycled row.
		holder.blindCloseBtn.setBackgroundResource(R.drawable.blind_close);
		holder.blindOpenBtn.setBackgroundResource(R.drawable.blind_open);
		holder.blindStopBtn.setBackgroundResource(R.drawable.blind_stop);
		
		// For a plain light, the on or off icon depends on the lamp state only while the light is
		// online; an offline light always shows the off switch.
		if (data.getDeviceType() == DeviceType.DEVICE_LIGHT.getDeviceType()) {// 单灯

			if (data.isOnLine()) {// 设备是在线的

				if (data.isLightUp()) {// 灯是亮的
					holder.deviceImage.setImageResource(R.drawable.switch_on);

				} else { // 灯是灭的
					holder.deviceImage.setImageResource(R.drawable.switch_off);
				}
				holder.signalTag.setImageResource(R.drawable.good_connect);

			} else { // 设备不在线
				holder.signalTag.setImageResource(R.drawable.no_connect);

				holder.deviceImage.setImageResource(R.drawable.switch_off);
			}
			
			if(shark && data.getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES){
				
				holder.shakeImage.setVisibility(View.VISIBLE);
			} else{
				holder.shakeImage.setVisibility(View.GONE);
			}
			
			holder.blindLayout.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
		}
		
		// 调光
		else if (data.getDeviceType() == DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
			holder.blindLayout.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.VISIBLE);
			// The stored level is set first. An online light that is switched off then drops the
			// bar to 0 and locks it, so a level of 60 with the lamp off shows as 0.
			holder.seekBar.setProgress(data.getLightValue());
			if (data.isOnLine()) {// 设备是在线的,
				holder.seekBar.setEnabled(true);
				holder.signalTag.setImageResource(R.drawable.good_connect);
				if (data.isLightUp()) {
					holder.deviceImage.setImageResource(R.drawable.light_on);
				} else {
					holder.seekBar.setProgress(0);
					holder.seekBar.setEnabled(false);
					holder.deviceImage.setImageResource(R.drawable.light_off);
				}
			} else {// 设备不在线
				// An offline dimmer keeps its stored level on the bar but cannot be dragged.
				holder.seekBar.setEnabled(false);
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.switch_off);
			}
			
			if(shark && data.getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES){
				
				holder.shakeImage.setVisibility(View.VISIBLE);
			} else{
				holder.shakeImage.setVisibility(View.GONE);
			}
			
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.blindLayout.setVisibility(View.GONE);
		}
		
		// 窗帘   
		else if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN
				.getDeviceType()) {
			
			// For a curtain, only the stop button shows while it is moving; otherwise open and
			// close show. The shake badge is always hidden for curtains.
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.deviceName.setText(data.getDeviceName());
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.shakeImage.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			if(data.isMoveing()){
				
				holder.blindOpenBtn.setVisibility(View.GONE);
				holder.blindCloseBtn.setVisibility(View.GONE);
				holder.blindStopBtn.setVisibility(View.VISIBLE);
			}else
			{
				
				holder.blindOpenBtn.setVisibility(View.VISIBLE);
				holder.blindCloseBtn.setVisibility(View.VISIBLE);
				holder.blindStopBtn.setVisibility(View.GONE);
			}
			if(data.isOnLine()){
				holder.signalTag.setImageResource(R.drawable.good_connect);
				holder.deviceImage.setImageResource(R.drawable.chuangl_on);
			}else{
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.chuang_off);
			}
		}

		// 门锁
		else if (data.getDeviceType() == DeviceType.DEVICE_LOCK
				.getDeviceType()) {
			// For a lock, the open or closed icon depends on the lock state only while it is
			// online; an offline lock shows a neutral lock icon.
			if (data.isOnLine()) {// 设备是在线的
				
				
				if (data.isOpen()) {// 门锁开着
					holder.deviceImage.setImageResource(R.drawable.unlock);

				} else { // 门锁关着
					holder.deviceImage.setImageResource(R.drawable.lock);
				}
				holder.signalTag.setImageResource(R.drawable.good_connect);
				
			} else { // 设备不在线
				holder.signalTag.setImageResource(R.drawable.no_connect);			
				holder.deviceImage.setImageResource(R.drawable.lock_default);
			}
			
			if(shark && data.getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES){
				
				holder.shakeImage.setVisibility(View.VISIBLE);
			} else{
				holder.shakeImage.setVisibility(View.GONE);
			}
			
			holder.blindLayout.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
		}
		
		//卷帘门
		
		else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()){

			// For a rolling door, all three buttons show whatever the motion state, with
			// door-specific backgrounds. The reset above the branches puts the curtain backgrounds
			// back if this row is later reused for another type.
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.deviceName.setText(data.getDeviceName());
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.shakeImage.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.blindCloseBtn.setBackgroundResource(R.drawable.app_play_expand);
			holder.blindOpenBtn.setBackgroundResource(R.drawable.app_play_shrink);
			holder.blindStopBtn.setBackgroundResource(R.drawable.app_pause);
			
				holder.blindCloseBtn.setVisibility(View.VISIBLE);
				holder.blindOpenBtn.setVisibility(View.VISIBLE);
				holder.blindStopBtn.setVisibility(View.VISIBLE);
			if(data.isOnLine()){
				holder.signalTag.setImageResource(R.drawable.good_connect);
				holder.deviceImage.setImageResource(R.drawable.rollerdoor);
			}else{
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.rollerdoorclose);
			}
			
		
		}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()){
			
			// A retractable door is set up the same way as the rolling door but uses open and
			// close backgrounds. All three buttons show, and the icon depends only on whether it
			// is online.
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.deviceName.setText(data.getDeviceName());
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.shakeImage.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			
			holder.blindCloseBtn.setBackgroundResource(R.drawable.app_play_close);
			holder.blindOpenBtn.setBackgroundResource(R.drawable.app_play_open);
			holder.blindStopBtn.setBackgroundResource(R.drawable.app_pause);
			
				holder.blindCloseBtn.setVisibility(View.VISIBLE);
				holder.blindOpenBtn.setVisibility(View.VISIBLE);
				holder.blindStopBtn.setVisibility(View.VISIBLE);
			if(data.isOnLine()){
				holder.signalTag.setImageResource(R.drawable.good_connect);
				holder.deviceImage.setImageResource(R.drawable.retractable);
			}else{
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.retractableclose);
			}
			
		}
		// 多开开关
		else if (data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch
				.getDeviceType()) {
			// A multi-way switch has no inline controls; its icon depends only on whether it is
			// online.
			if (data.isOnLine()) {// 设备是在线的
				holder.deviceImage.setImageResource(R.drawable.mutswitchopen);
				holder.signalTag.setImageResource(R.drawable.good_connect);

			} else { // 设备不在线
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.mutswitchclose);
			}
			holder.shakeImage.setVisibility(View.GONE);
			holder.blindLayout.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
		}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType())
		{
			// A multi-light dimmer has no inline controls either; its icon depends only on whether
			// it is online.
			if (data.isOnLine()) {// 设备是在线的
				holder.deviceImage.setImageResource(R.drawable.multlightonline);
				holder.signalTag.setImageResource(R.drawable.good_connect);

			} else { // 设备不在线
				holder.signalTag.setImageResource(R.drawable.no_connect);
				holder.deviceImage.setImageResource(R.drawable.multlightoffline);
			}
			holder.shakeImage.setVisibility(View.GONE);
			holder.blindLayout.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
		}
		else if(data.getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType())
		{
			// A water valve uses only the open and stop buttons, swapped by the moving flag. When
			// the valve is offline both are hidden, so the row shows no control.
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.deviceName.setText(data.getDeviceName());
			holder.blindLayout.setVisibility(View.VISIBLE);
			holder.shakeImage.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			
				holder.blindCloseBtn.setVisibility(View.GONE);
				if(data.isMoveing()){
					holder.blindOpenBtn.setVisibility(View.GONE);
					holder.blindStopBtn.setVisibility(View.VISIBLE);
				}
				else {
					holder.blindOpenBtn.setVisibility(View.VISIBLE);
					holder.blindStopBtn.setVisibility(View.GONE);
				}
				if(data.isOnLine()){
					holder.signalTag.setImageResource(R.drawable.good_connect);
					holder.deviceImage.setImageResource(R.drawable.img_water_logo_online);
				}else{
					holder.signalTag.setImageResource(R.drawable.no_connect);
					holder.deviceImage.setImageResource(R.drawable.img_water_logo_offline);
					holder.blindOpenBtn.setVisibility(View.GONE);
					holder.blindStopBtn.setVisibility(View.GONE);
				}	
		}

		// The position is stored in each button's tag. Only the stop handler reads it back; the
		// open and close handlers use the position captured when the row was bound.
		holder.blindOpenBtn.setTag(position);
		holder.blindCloseBtn.setTag(position);
		holder.blindStopBtn.setTag(position);
		
		// 快捷窗帘开的操作
		holder.blindOpenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// The online check uses the record fetched from the current list at tap time,
					// while the type checks use the record captured at bind time. A tap on an
					// offline device, or on a type not listed, does nothing.
					DeviceData device = getmList().get(position);
					
					if (device.isOnLine()) {
						
						if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()){
							Log.e("DeviceOperateAdapter", "窗帘控制，开");
							mainActivity.blindOpearateStart(device);
						}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()){
							Log.e("DeviceOperateAdapter", "卷帘门控制，开");
							mainActivity.RollingDoorStart(device);
						}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()){
							Log.e("DeviceOperateAdapter", "伸缩门控制，开");
							mainActivity.RetractableDoorStart(device);
						}else if(data.getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType()){
							Log.e("DeviceOperateAdapter", "水阀控制，开");
							mainActivity.blindOpearateWaterOpen(device);
						}
							
						
					}
			}
				
		});
		
		//快捷窗帘关的操作
		holder.blindCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the curtain, rolling door and retractable door types are handled; any other
                // type ignores the tap.
                DeviceData device = getmList().get(position);

                if (device.isOnLine()) {
                	
                    if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
                        Log.e("DeviceOperateAdapter", "窗帘控制，关");
                        mainActivity.blindOpearateColse(device);
                    } else  if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()){
                    	Log.e("DeviceOperateAdapter", "卷帘门控制，关");
                		mainActivity.RollingDoorColse(device);
                	}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()){
                		Log.e("DeviceOperateAdapter", "伸缩门控制，关");
                		mainActivity.RetractableDoorColse(device);
                	}
                }
            }
        });
		
		// 快捷窗帘停的操作
		holder.blindStopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reads the position back from the tag set at bind time, shadowing the
                // captured position.
                int position = (Integer) v.getTag();

                DeviceData device = getmList().get(position);

                if (device.isOnLine()) {
                    if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
                        Log.e("DeviceOperateAdapter", "窗帘控制，暂停");
                        mainActivity.blindOpearateStop(device);
                    } else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()){
                		Log.e("DeviceOperateAdapter", "卷帘门控制，暂停");
                		mainActivity.RollingDoorStop(device);
                	}else if(data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()){
                		Log.e("DeviceOperateAdapter", "伸缩门控制，暂停");
                		mainActivity.RetractableDoorStop(device);
                	}else if(data.getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType()){
                		Log.e("DeviceOperateAdapter", "水阀控制，关");
                		mainActivity.blindOpearateWaterStop(device);
                	}

                }
            }
        });
		
		//调光灯控制
		holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			// Dragging sends nothing. Only the release in onStopTrackingTouch sends the final
			// level, which keeps one command per gesture.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser){				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){				
				// A release on an offline record sends nothing. The bar is disabled in that case
				// anyway, so this mostly guards against a stale record.
				if(data.isOnLine()){					
					ajustlightChange(data,seekBar.getProgress());			
				}				
			}			
		});		
	return convertView;
	}

	/**
	 * Replaces the list reference instead of merging, then notifyDataSetChanged makes the list
	 * view call getView again for the visible rows.
	 */
	public void setDataChanged(List<DeviceData> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	//调光灯值发生变化

	private void ajustlightChange(DeviceData mdev,int progress){

		
        // Packs the record, the progress value as the command and an action string into an Intent,
        // so DeviceData must be Serializable or Parcelable for putExtra. The intent is handed
        // straight to the socket service's onStartCommand with flags and startId of 0, instead of
        // going through startService. The call therefore runs synchronously on the thread that
        // released the seek bar.
        Intent intent = new Intent();
        intent.putExtra("DEVICE_TAG", mdev);
        intent.putExtra("COMMAND_TAG", progress);
        intent.putExtra("ACTION", "ACTION_AJUST_LIGHT_OPERATE_CHANGE");
        mainActivity.getSocketService().onStartCommand(intent, 0,0);
	}
}
