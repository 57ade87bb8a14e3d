/*
 * Lists the editable settings of devices: ID, name, password, area and type, plus either a shake
 * toggle or, for curtains, a control time. Row taps open dialogs. Name, area, shake and control
 * time changes are written through DeviceDataDao.updateParameter, keyed by device ID, and then
 * announced by a DEVICE_DATA_UPDATA broadcast that carries the saved current area. Password
 * changes and password retrieval go to the parent activity instead. The type value picks the host,
 * either a single device on DeviceEditActivity or an area list on DeviceManagerActivity, and
 * decides whether an edit updates the item in memory or reloads the list by area.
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
import com.selrelio.smsmaster.activity.DeviceManagerActivity;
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

public class DeviceManagerAdapter extends BaseAdapter {

    private List<DeviceData> mList;
    private LayoutInflater inflater;
    private Context mContext;
    private BaseActivity parentActivity;
    /**
     * Host on DeviceManagerActivity, where the list holds the devices of one area.
     */
    public static final int TYPE_DEVICE_MANMAGER = 0;
    /**
     * Host on DeviceEditActivity, where the list holds a single device at index 0.
     */
    public static final int TYPE_DEVICE_EDIT = 1;
    /**
     * Fixed at construction; it selects the activity cast and the refresh path in the listeners.
     */
    private int type;
    private DeviceDataDao mDeviceDataDao;
    private AreaDataDao mAreaDataDao;

    /**
     * 构造函数
     */
    public DeviceManagerAdapter(List<DeviceData> pList,BaseActivity pmContext,int type) {
        // Holds the caller's list reference; later reloads replace it.
        mList = pList;
        parentActivity=pmContext;
        mContext = parentActivity;
        inflater = LayoutInflater.from(mContext);
        mDeviceDataDao=new DeviceDataDao(parentActivity);
        mAreaDataDao=new AreaDataDao(mContext);
        this.type=type;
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
        // Row id is simply the position.
        return position;
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void setData(List<DeviceData> list){
        mList=list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceData data = mList.get(position);
        ViewHolder holder;
        // A new row stores its views in a ViewHolder tag, and a recycled row reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_manager, null);
            holder.deviceID = (TextView) convertView.findViewById(R.id.deviceID);
            holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            holder.devicePswd = (TextView) convertView.findViewById(R.id.devicePswd);
            holder.areaName = (TextView) convertView.findViewById(R.id.areaName);
            holder.deviceType = (TextView) convertView.findViewById(R.id.deviceType);
            holder.sharkEnable = (ToggleButton) convertView.findViewById(R.id.sharkEnable);
            holder.controlTime = (TextView) convertView.findViewById(R.id.controlTimerValue);
            holder.l2= (RelativeLayout) convertView.findViewById(R.id.l2);
            holder.l3= (RelativeLayout) convertView.findViewById(R.id.l3);
            holder.l4= (RelativeLayout) convertView.findViewById(R.id.l4);
            holder.sharkLayout = (RelativeLayout) convertView.findViewById(R.id.sharkEnableLayout);
            holder.coutronTimeLayout = (RelativeLayout) convertView.findViewById(R.id.controlTimeLayout);
            holder.retrievePwd=(RelativeLayout) convertView.findViewById(R.id.retrievePwd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are attached again on every bind so they capture this row's position and data.
        holder.l2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The rename dialog opens filled with the current name.
                String defaultName=mList.get(position).getDeviceName();
                String title=(String) mContext.getResources().getText(R.string.add_device_hint_name);
                AreaAddWindow areaAddDialog = new AreaAddWindow(mContext, R.style.Dialogstyle, title, new AreaAddWindow.PeriodListener()  {
                    
                    @Override
                    public void refreshListener(String newDeviceName) {
                        // The new name is set in memory, saved, shown by a redraw and then
                        // broadcast.
                        mList.get(position).setDeviceName(newDeviceName);
                        ContentValues cValues=new ContentValues();
                        cValues.put("deviceName", newDeviceName);
                        DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
                        notifyDataSetChanged();
                        deviceUpdate();
                    }
                },defaultName);
                areaAddDialog.show();
            }
        });

        holder.l3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String defaultName = mList.get(position).getDevicePaswd();
                String title = (String) mContext.getResources().getText(R.string.add_device_hint_password1);
                AreaAddWindow areaAddDialog = new AreaAddWindow(mContext, R.style.Dialogstyle, title, new AreaAddWindow.PeriodListener()  {
                    
                    @Override
                    public void refreshListener(String newDeviceName) {
                        // An unchanged password ends here without saving or notifying.
                        if(newDeviceName.equals(mList.get(position).getDevicePaswd())){
                            return;
                        }else{
                            if(type==TYPE_DEVICE_EDIT){
                                // The edit screen has only one device, so only the new password is
                                // passed; the manager screen also gets the position.
                                DeviceEditActivity temp=(DeviceEditActivity) parentActivity;
                                temp.devicePasswdChange(newDeviceName);
                            }else if(type==TYPE_DEVICE_MANMAGER){
                                DeviceManagerActivity temp=(DeviceManagerActivity) parentActivity;
                                temp.devicePasswdChange(position,newDeviceName);
                            }
                        }
                    }
                },defaultName);
                areaAddDialog.show();
            }
        });

        holder.l4.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // Every stored area is offered; the highlighted one comes from preferences and
               // falls back to the localized default area name.
               List<AreaData> areas= mAreaDataDao.queryAreasData();
               String defuetArea=(String) mContext.getResources().getText(R.string.default_area);
               String currentArea=PreferencesUtil.getPreferenceStringData(mContext, BaseVolume.LAST_AREA_NAME_SAVE,defuetArea);
               PeriodDialog periodDialog=new PeriodDialog(mContext, areas, currentArea,R.style.Dialogstyle, new PeriodDialog.PeriodListener() {
                @Override
                public void refreshListener(String currentName) {
                    ContentValues cValues=new ContentValues();
                    cValues.put("areaName", currentName);
                    DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
                    if(type==TYPE_DEVICE_EDIT){
                        // Index 0 is the single device of the edit screen.
                        mList.get(0).setAreaName(currentName);
                        notifyDataSetChanged();
                     }else if(type==TYPE_DEVICE_MANMAGER){
                         // The reload uses currentArea, the preference value read when the dialog
                         // opened, not the newly chosen name.
                         mList=mDeviceDataDao.queryDatasByArea(currentArea);
                         setData(mList);
                     }
                    deviceUpdate();
                }
            });
               periodDialog.show();
            }
        });
        
        // This listener is set before setChecked runs further down, so binding a recycled row
        // fires it; the row's DeviceData takes the flag too, so a redraw writes back what was set.
        holder.sharkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state is stored as the BaseVolume yes/no shake constants.
                ContentValues cValues=new ContentValues();
                cValues.put("shakeEnable", isChecked?BaseVolume.SHAKE_ENABLE_YES:BaseVolume.SHAKE_ENABLE_NO);
                DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
                mList.get(position).setShakeEnable(isChecked?BaseVolume.SHAKE_ENABLE_YES:BaseVolume.SHAKE_ENABLE_NO);
                deviceUpdate();
            }
        });
        // A final copy lets the anonymous listener reach this row's holder.
        final ViewHolder holder2=holder; 
        holder.sharkLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // Tapping the surrounding layout flips the toggle, which triggers the checked
               // listener and so the save.
               boolean checked=!holder2.sharkEnable.isChecked();
               holder2.sharkEnable.setChecked(checked);
            }
        });
        
        holder.coutronTimeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog starts at the control time of the data bound to this row.
                int currentSelect=data.getControlTime();
                BlindTimerSelectWindow periodDialog=new BlindTimerSelectWindow(mContext, currentSelect,R.style.Dialogstyle, new BlindTimerSelectWindow.PeriodListener() {
                    @Override
                    public void refreshListener(int currentSelect) {
                        ContentValues cValues=new ContentValues();
                        cValues.put("controlTime", currentSelect);
                        DeviceDataDao.updateParameter(cValues,mList.get(position).getDeviceID());
                         // The edit screen holds this one device, so it is updated in memory; the
                         // manager screen reloads the list by this device's area so the saved
                         // control time shows on redraw.
                         if(type==TYPE_DEVICE_EDIT){
                             mList.get(0).setControlTime(currentSelect);
                             notifyDataSetChanged();
                         }else{
                             // The reload uses the area of the device as bound, so the list shows
                             // that area's devices from the database.
                             mList=mDeviceDataDao.queryDatasByArea(data.getAreaName());
                             setData(mList);
                         }
                         deviceUpdate();
                    }
                });
                periodDialog.show();
            }
        });
        holder.retrievePwd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // The cast assumes the manager screen, or the edit screen that extends it.
               DeviceManagerActivity temp=(DeviceManagerActivity) parentActivity;
               temp.deviceRetrievePasswd(position);
                
            }
        });
        // Text is set on every bind because recycled rows still hold the previous device's values.
        holder.deviceID.setText(data.getDeviceID());
        holder.deviceName.setText(data.getDeviceName());
        holder.devicePswd.setText(data.getDevicePaswd());
        holder.areaName.setText(data.getAreaName());
        // Type codes map to labels; a code that matches none leaves the recycled view's old label.
        if(data.getDeviceType()==DeviceType.DEVICE_LIGHT.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getText(R.string.common_light));
        }else if(data.getDeviceType()==DeviceType.DEVICE_LIGHT_adjust.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getText(R.string.dimmable));
        }else if(data.getDeviceType()==DeviceType.DEVICE_CURTAIN.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getText(R.string.curtain));
        }else if(data.getDeviceType()==DeviceType.DEVICE_LOCK.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getText(R.string.lock));
        }else if(data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getString(R.string.five_in_one_switch));
        }else if(data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getString(R.string.five_in_one_adjustable_light));
        }else if(data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getString(R.string.shang_xia_juan));
        }else if(data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getString(R.string.zuo_you_shen));
        }else if(data.getDeviceType()==DeviceType.DEVICE_Water_Switch.getDeviceType()){
            holder.deviceType.setText(mContext.getResources().getString(R.string.shui_fa));
        }
       
        // Curtains show the control time in place of the shake toggle; their toggle is not set, so
        // it keeps the recycled state.
        if (data.getDeviceType()==DeviceType.DEVICE_CURTAIN.getDeviceType()) {
            Log.e("窗帘定时", "窗帘定时："+ data.getControlTime());
            // The value is split by 60; for example 135 shows as 2 followed by str_fen, then 15
            // followed by str_miao.
            String timer = data.getControlTime() / 60 + mContext.getString(R.string.str_fen)
                    + data.getControlTime() % 60 + mContext.getString(R.string.str_miao);
            holder.controlTime.setText(timer);
            holder.sharkLayout.setVisibility(View.GONE);
            holder.coutronTimeLayout.setVisibility(View.VISIBLE);
            holder.coutronTimeLayout.setEnabled(true);

        }else {
            holder.sharkLayout.setVisibility(View.VISIBLE);
            holder.coutronTimeLayout.setVisibility(View.GONE);
            if (data.getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES) {
                holder.sharkEnable.setChecked(true);
            } else {
                holder.sharkEnable.setChecked(false);
            }
        }

        // The five-in-one types hide the shake row that the branch above made visible, although
        // their toggle state has still been set.
        if(data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()||data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()||data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()||data.getDeviceType()==DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()){
            holder.sharkLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView deviceID;
        public TextView deviceName;
        public TextView devicePswd;
        public TextView areaName;
        public TextView deviceType;
        public ToggleButton sharkEnable;
        public TextView controlTime;
        public RelativeLayout l2;
        public RelativeLayout l3;
        public RelativeLayout l4;
        public RelativeLayout retrievePwd;
        public RelativeLayout sharkLayout;
        public RelativeLayout coutronTimeLayout;
    }
    
    /**
     * Does the same as setData: it replaces the list and redraws.
     */
    public void  setDataChanged( List<DeviceData> list){
        mList=list;
        notifyDataSetChanged();
    }
    
    /**
     * Broadcasts that device data changed, with the area name saved in preferences, or the default
     * area name if none is saved.
     */
    private void deviceUpdate(){
        Intent intent=new Intent(BaseVolume.DEVICE_DATA_UPDATA);
        String defuetArea=(String) mContext.getResources().getText(R.string.default_area);
        String currentArea=PreferencesUtil.getPreferenceStringData(mContext, BaseVolume.LAST_AREA_NAME_SAVE,defuetArea);
        intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);
        mContext.sendBroadcast(intent);
    }

}
