/*
 * Shows editable device rows for two screens, chosen by type: TYPE_DEVICE_EDIT, whose list holds
 * one device, and TYPE_DEVICE_MANMAGER, which lists the devices of an area. The name, area, shake
 * flag and curtain timer are edited through dialogs. Each edit writes only the changed column
 * through DeviceDataDao.updateParameter, keyed by device ID. It then updates or reloads the
 * in-memory list and calls deviceUpdate, which broadcasts so that other screens can refresh.
 * Password change and password retrieval are handed to the parent activity instead, which must
 * then be a DeviceEditActivity. Curtain rows show the timer row and hide the shake row; all other
 * types do the reverse.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.activity.AreaAddWindow;
import com.selrelio.smsmaster.activity.DeviceEditActivity;
import com.selrelio.smsmaster.activity.PeriodDialog;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.selrelio.smsmaster.view.BlindTimerSelectWindow;
import com.ws.wifi.plugo.R;

import java.util.List;

/**
 * 设备的适配器，管理设备和设备编辑所使用
 * 
 */
public class DeviceEditAdapter extends BaseAdapter {

	/**
	 * Mode values for type. The mode decides how area and timer edits refresh the list, and which
	 * devicePasswdChange overload the password dialog calls.
	 */
	public static final int TYPE_DEVICE_MANMAGER = 0;//管理
	public static final int TYPE_DEVICE_EDIT = 1;//编辑
	private List<DeviceData> mList;//展示的数据
	private LayoutInflater inflater;
	private Context mContext;//上下文
	private int type;//应用的类型
	
	/**
	 * Used only to reload an area's devices on the manager screen; column writes go through the
	 * static updateParameter instead.
	 */
	private DeviceDataDao mDeviceDataDao;//设备数据
	private AreaDataDao mAreaDataDao;//区域数据
	private BaseActivity parentActivity;//所在的界面
	
	/**
	 * pActivity serves as the Context for inflating rows, building the DAOs, and reading resources
	 * and preferences.
	 */
	public DeviceEditAdapter(List<DeviceData> mList ,BaseActivity pActivity ,int type){
		this.mList = mList;
		this.parentActivity = pActivity;
		mContext = parentActivity;
		inflater = LayoutInflater.from(mContext);
		mDeviceDataDao = new DeviceDataDao(parentActivity);
		mAreaDataDao = new AreaDataDao(mContext);
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DeviceData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<DeviceData> list){
		mList = list;
		//刷新数据
		notifyDataSetChanged();
	}
	

	/**
	 * Every call attaches all listeners again for the current position, so a recycled view edits
	 * the row it now shows. data is final so that the timer dialog can read it later.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//设备数据
		final DeviceData data = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.item_device_manager, null);

			//设备的的ID
			holder.deviceID = (TextView) convertView.findViewById(R.id.deviceID);
			//设备的名称
			holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
			//设备的密码
			holder.devicePswd = (TextView) convertView.findViewById(R.id.devicePswd);
			//设备的区域
			holder.areaName = (TextView) convertView.findViewById(R.id.areaName);
			//设备的类型
			holder.deviceType = (TextView) convertView.findViewById(R.id.deviceType);
			//设备的震动开关
			holder.sharkEnable = (ToggleButton) convertView.findViewById(R.id.sharkEnable);
			
			//窗帘的定时
			holder.controlTime = (TextView) convertView.findViewById(R.id.controlTimerValue);
			
			//重新设定设备的名称
			holder.l2 = (RelativeLayout) convertView.findViewById(R.id.l2);
			//重新设定设备的密码
			holder.l3 = (RelativeLayout) convertView.findViewById(R.id.l3);
			//重新设定设备的区域
			holder.l4 = (RelativeLayout) convertView.findViewById(R.id.l4);
			// These two rows swap visibility by device type at the end of getView.
			holder.sharkLayout = (RelativeLayout) convertView.findViewById(R.id.sharkEnableLayout);
			holder.coutronTimeLayout = (RelativeLayout) convertView.findViewById(R.id.controlTimeLayout);
			holder.retrievePwd = (RelativeLayout)convertView.findViewById(R.id.retrievePwd);
			//保存控件
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设定设备名称
		holder.l2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				//得到设备名称
				String defaultName = mList.get(position).getDeviceName();
				//设定名称提示
				String title = (String) mContext.getResources().getText(R.string.add_device_hint_name);
				//弹窗
				AreaAddWindow areaAddDialog = new AreaAddWindow(mContext, R.style.Dialogstyle, title,new AreaAddWindow.PeriodListener() {
							@Override
							public void refreshListener(String newName) {
								//设定设备名称
								mList.get(position).setDeviceName(newName);
								//修改数据
								ContentValues cValues = new ContentValues();
								// The new name is set on the in-memory DeviceData and in the
								// deviceName column before the list redraws and the broadcast goes
								// out.
								cValues.put("deviceName",newName);
								//设定数据
								DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
								//数据改变
								notifyDataSetChanged();
								//数据修改
								deviceUpdate();
							}

						}, defaultName);
				//弹窗显示
				areaAddDialog.show();
			}
		});

		holder.l3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				//得到设备密码
				String defaultName = mList.get(position).getDevicePaswd();
				//设定密码提醒
				String title = (String) mContext.getResources().getText(R.string.add_device_hint_password1);
				//显示弹窗
				AreaAddWindow areaAddDialog = new AreaAddWindow(mContext, R.style.Dialogstyle, title,
						new AreaAddWindow.PeriodListener() {
							@Override
							public void refreshListener(String newValue) {
								// If the value entered equals the current password, nothing
								// happens. Otherwise the value is passed to the activity: on its
								// own on the edit screen, or with the row position on the manager
								// screen. Nothing is written to the database here.
								if(newValue.equals(mList.get(position).getDevicePaswd())){
									//相同不改变
									return ;
								}
								//修改界面中的密码
								if(type == TYPE_DEVICE_EDIT){
									DeviceEditActivity temp = (DeviceEditActivity) parentActivity;
									temp.devicePasswdChange(newValue);
								}else if(type == TYPE_DEVICE_MANMAGER){
									DeviceEditActivity temp = (DeviceEditActivity) parentActivity;
									temp.devicePasswdChange(position ,newValue);
								}
							}

						}, defaultName);
				areaAddDialog.show();
			}
		});
		//区域
		holder.l4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				// The picker lists every stored area and starts on the area last saved in
				// preferences, or on the default area string when none is saved.
				List<AreaData> areas = mAreaDataDao.queryAreasData();
				String defaultArea = (String) mContext.getResources().getText(R.string.default_area);
				String currentArea = PreferencesUtil.getPreferenceStringData(mContext, BaseVolume.LAST_AREA_NAME_SAVE,defaultArea);

				PeriodDialog periodDialog = new PeriodDialog(mContext, areas,currentArea, R.style.Dialogstyle,
						new PeriodDialog.PeriodListener() {
							@Override
							public void refreshListener(String currentName) {
								//修改数据
								ContentValues cValues = new ContentValues();
								cValues.put("areaName",currentName);
								//修改区域
								DeviceDataDao.updateParameter(cValues ,mList.get(position).getDeviceID());
								// On the edit screen, index 0 is updated because the list holds
								// only that device. On the manager screen, the list is reloaded
								// for currentArea, the preference value read when the row was
								// tapped, not the newly chosen name. A device moved to another
								// area is therefore absent from the reloaded rows.
								if(type == TYPE_DEVICE_EDIT){
									//改变区域
									mList.get(0).setAreaName(currentName);
									//变量改变
									notifyDataSetChanged();
								}else if(type == TYPE_DEVICE_MANMAGER){
									mList = mDeviceDataDao.queryDatasByArea(currentArea);
									setData(mList);
								}
								//数据更新
								deviceUpdate();
							}
						});
				periodDialog.show();
			}
		});

		// This listener is attached before setChecked runs below, so filling the row from data
		// also fires it; the row's DeviceData takes the flag too, so a redraw keeps what was set.
		holder.sharkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked) {
				//修改震动
				ContentValues cValues = new ContentValues();
				// The flag is stored as BaseVolume.SHAKE_ENABLE_YES or SHAKE_ENABLE_NO in column
				// shakeEnable and copied to the row's DeviceData.
				cValues.put("shakeEnable", checked ? BaseVolume.SHAKE_ENABLE_YES : BaseVolume.SHAKE_ENABLE_NO);
				//修改数据
				DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
				mList.get(position).setShakeEnable(checked ? BaseVolume.SHAKE_ENABLE_YES : BaseVolume.SHAKE_ENABLE_NO);
				//数据更新
				deviceUpdate();
			}
		});
		
		//震动开关
		final ViewHolder holder2 = holder;
		// A tap anywhere on the shake row flips the toggle, and that change runs the listener
		// above. holder2 is a final copy so that the anonymous class can capture it.
		holder.sharkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !holder2.sharkEnable.isChecked();
				holder2.sharkEnable.setChecked(enable);
			}
		});
		
		//窗帘定时
		holder.coutronTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts on the timer value of the DeviceData captured when this row
				// was bound.
				int currentSelect = data.getControlTime();
				BlindTimerSelectWindow periodDialog = new BlindTimerSelectWindow(mContext, currentSelect, R.style.Dialogstyle,
						new BlindTimerSelectWindow.PeriodListener() {
							@Override
							public void refreshListener(int currentSelect) {
								//修改数据
								ContentValues cValues = new ContentValues();
								// The controlTime column takes the int value chosen in the dialog.
								cValues.put("controlTime",currentSelect);
								//修改定时
								DeviceDataDao.updateParameter(cValues ,mList.get(position).getDeviceID());
								
								// The edit screen holds this one device, so it is updated in memory;
								// the manager screen reloads the rows of the device's area.
								if(type == TYPE_DEVICE_EDIT){
									mList.get(0).setControlTime(currentSelect);
									notifyDataSetChanged();
								}else{
									// Unlike the area edit, this reloads by the device's own area
									// name, so the edited device stays among the rows.
									mList = mDeviceDataDao.queryDatasByArea(data.getAreaName());
									setData(mList);
								}
								
								//数据更新
								deviceUpdate();
							}
						});
				periodDialog.show();
			}
		});
		
		// Retrieval is delegated with the row position; the cast needs the parent to be a
		// DeviceEditActivity.
		holder.retrievePwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceEditActivity temp = (DeviceEditActivity) parentActivity;
				//找回设备密码
				temp.deviceRetrievePasswd(position);
			}
		});
		
		holder.deviceID.setText(data.getDeviceID());
		holder.deviceName.setText(data.getDeviceName());
		holder.devicePswd.setText(data.getDevicePaswd());
		holder.areaName.setText(data.getAreaName());
		
		//判断类型
		if (data.getDeviceType() == DeviceType.DEVICE_LIGHT.getDeviceType()) {
			//普通灯
			holder.deviceType.setText(mContext.getResources().getText(R.string.common_light));
		} else if (data.getDeviceType() == DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
			//调光灯
			holder.deviceType.setText(mContext.getResources().getText(R.string.dimmable));
		} else if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getText(R.string.curtain));
		} else if (data.getDeviceType() == DeviceType.DEVICE_LOCK.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getText(R.string.lock));
		} else if (data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getString(R.string.five_in_one_switch));
		} else if (data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getString(R.string.five_in_one_adjustable_light));
		} else if (data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getString(R.string.shang_xia_juan));
		} else if (data.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getString(R.string.zuo_you_shen));
		} else if (data.getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType()) {
			holder.deviceType.setText(mContext.getResources().getString(R.string.shui_fa));
		}
		
		// Curtain timers are shown as minutes and seconds with the localized unit strings. For
		// example, 125 gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
		if (data.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
			Log.e("窗帘定时","窗帘定时："+data.getControlTime());
			String timer = data.getControlTime() / 60 + mContext.getString(R.string.str_fen) + data.getControlTime() % 60 + mContext.getString(R.string.str_miao);
			holder.controlTime.setText(timer);
			holder.sharkLayout.setVisibility(View.GONE);
			holder.coutronTimeLayout.setVisibility(View.VISIBLE);
			holder.coutronTimeLayout.setEnabled(true);
		} else {
			// Only non-curtain rows set the toggle from the stored flag. A curtain row leaves its
			// hidden toggle in whatever state the recycled view had.
			holder.sharkLayout.setVisibility(View.VISIBLE);
			holder.coutronTimeLayout.setVisibility(View.GONE);
			//判断震动
			if (data.getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES) {
				//使能
				holder.sharkEnable.setChecked(true);
			} else {
				holder.sharkEnable.setChecked(false);
			}
		}
		//返回显示
		return convertView;
	}

	/**
	 * Has the same effect as setData: the list reference is replaced by assignment and the rows
	 * redraw.
	 */
	public void setDataChanged(List<DeviceData> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	//设备数据更新
	private void deviceUpdate(){
		// Sends DEVICE_DATA_UPDATA with the area last saved in preferences under
		// CURRENT_AREA_NAME, falling back to the default area string. Every edit in this adapter
		// that writes to the database calls this afterwards.
		Intent intent = new Intent(BaseVolume.DEVICE_DATA_UPDATA);
		String defaultArea = (String) mContext.getResources().getText(R.string.default_area);
		String currentArea = PreferencesUtil.getPreferenceStringData(mContext, BaseVolume.LAST_AREA_NAME_SAVE,defaultArea);
		intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Holds a row's views in its tag so that recycled rows skip findViewById. l2, l3, l4,
	 * sharkLayout, coutronTimeLayout and retrievePwd are the tap targets that open each edit.
	 */
	public final class ViewHolder {
		// ID
		public TextView deviceID;
		// 名称
		public TextView deviceName;
		// 密码
		public TextView devicePswd;
		// 区域名称
		public TextView areaName;
		// 设备类型
		public TextView deviceType;

		// 控制定时
		public TextView controlTime;

		// 震动开关
		public ToggleButton sharkEnable;
		// 名称
		public RelativeLayout l2;
		// 密码
		public RelativeLayout l3;
		// 区域
		public RelativeLayout l4;
		
		public RelativeLayout sharkLayout;
		public RelativeLayout coutronTimeLayout;
		
		public RelativeLayout retrievePwd;
	}
}
