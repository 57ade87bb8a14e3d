/*
 * Binds a list of device rows, each a string map, into list item views that show name, area,
 * connection icon, switch image, brightness bar and delete button. Switch and delete clicks, and
 * the end of a brightness drag, go to the OperatingLisenter given at construction, carrying the
 * row position or the device number. What a row shows depends on the map's string flags, on the
 * shared LocalService.recevieResult and ConstData.WIFI_CONNECT values, and on the edit mode set
 * through setEditStatus. Edit mode is read only when a row is bound, so the list must be redrawn
 * before a change shows.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.device.model.DeviceInfoModel;
import com.selrelio.smsmaster.service.LocalService;
import com.selrelio.smsmaster.utils.LogFile;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter over device maps; rows keep no holder, so each bind looks up every view again and
 * attaches fresh listeners.
 */
public class DeviceListAdapter extends BaseAdapter{
    private Context mContext;
    private List<HashMap<String, String>> mList;
    private OperatingLisenter mOperatingLisenter;
    /**
     * Read in getView to decide whether delete buttons show.
     */
    public boolean mIsEditing = false;
    LogFile mLogFile = new LogFile();

    public DeviceListAdapter(Context context, List<HashMap<String, String>> list, OperatingLisenter mOperatingLisenter){
        mContext = context;
        this.mOperatingLisenter = mOperatingLisenter;
        mList = list;
    }

    @Override
    public int getCount(){
        return mList.size();
    }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    public void setEditStatus(boolean isEditing){
        this.mIsEditing = isEditing;
    }

    public boolean getEditStatus(){
        return mIsEditing;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        HashMap<String, String> map = new HashMap<String, String>();
        // A recycled row view is reused and a new one is inflated only when none is passed in.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.main_list_item, null);
        }
        ImageButton brightnessBtn = (ImageButton) convertView
                .findViewById(R.id.seekbarRelativeLayout);
        ImageButton switchBtn = (ImageButton) convertView
                .findViewById(R.id.switchbtn);
        ImageButton switchBtn2 = (ImageButton) convertView
                .findViewById(R.id.switchbtn2);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView area = (TextView) convertView.findViewById(R.id.area);
        SeekBar seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);
        // A maximum of 100 matches the 0 to 100 range that the level is checked against below.
        seekbar.setMax(100);
        ImageView connectFlag = (ImageView) convertView
                .findViewById(R.id.connectflag);
        Button delBtn = (Button) convertView.findViewById(R.id.delbtn);
        map = mList.get(position);
        // The seek bar listener carries the device number rather than the position, so brightness
        // reports name the device itself.
        seekbar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(map
                .get(DeviceInfoModel.NUM), mOperatingLisenter));
        // Switch and delete share one listener class, which tells them apart by view id.
        switchBtn.setOnClickListener(new BntClickEvent(position,
                mOperatingLisenter));
        delBtn.setOnClickListener(new BntClickEvent(position,
                mOperatingLisenter));
        // Child controls are made non-focusable so the list row itself can still take item clicks.
        switchBtn.setFocusable(false);
        switchBtn2.setFocusable(false);
        seekbar.setFocusable(false);
        brightnessBtn.setFocusable(false);
        String number = map.get(DeviceInfoModel.NUM);
        String aName = map.get(DeviceInfoModel.NAME);
        String aArea = map.get(DeviceInfoModel.AREA);
        String aOnOff = map.get(DeviceInfoModel.ONOFF);
        String aCon = map.get(DeviceInfoModel.CON);
        String aAdjust = map.get(DeviceInfoModel.ADJUST);
        String aLevel = map.get(DeviceInfoModel.LEVEL);
        String aSyn = map.get("syn");
        String aLightType = map.get("type");
        name.setText(aName);
        area.setText(aArea);
        // Each row map must hold syn, con, adjust and type values, since they are compared without
        // a null check.
        if(aSyn.equals("true")){
            switchBtn2.setVisibility(View.VISIBLE);
        }else{
            switchBtn2.setVisibility(View.INVISIBLE);
        }

        if (aCon.equals("true")){
            connectFlag.setImageResource(R.drawable.good_connect);
        }else{
            connectFlag.setImageResource(R.drawable.no_connect);
        }
        // The switch image set here may be replaced by the type branch below.
        if (aAdjust.equals("true")){
            seekbar.setVisibility(View.VISIBLE);
            switchBtn.setImageResource(R.drawable.light_on);
            // Progress is applied only once a result has been received; before that, or for a
            // level outside 0 to 100, the bar shows 0 as a new row does.
            seekbar.setProgress(0);
            if (LocalService.recevieResult){
                // level is stored as a hex string
                int progress = Integer.parseInt(aLevel, 16);
                log("progress = " + progress);
                // For example "64" parses to 100 and is applied, while "ff" parses to 255 and is
                // skipped, leaving the bar at 0.
                if (progress >= 0 && progress <= 100){
                    seekbar.setProgress(progress);
                }
            }
            brightnessBtn.setVisibility(View.VISIBLE);
        }else{
            seekbar.setVisibility(View.INVISIBLE);
            brightnessBtn.setVisibility(View.GONE);
        }
        // Only "onoff" and "light" are handled; other types keep the image from the adjust branch
        // or from the recycled view.
        if (aLightType.equals("onoff")){
            if (aOnOff.equals("true")){
                switchBtn.setImageResource(R.drawable.switch_on);
            }else{
                switchBtn.setImageResource(R.drawable.switch_off);
            }
        }else if (aLightType.equals("light")){
            if (aOnOff.equals("true")){
                seekbar.setEnabled(true);
                switchBtn.setImageResource(R.drawable.light_on);
            }else{
                switchBtn.setImageResource(R.drawable.light_off);
                seekbar.setEnabled(false);
                brightnessBtn.setVisibility(View.GONE);
            }
        }
        if(mIsEditing){
            delBtn.setVisibility(View.VISIBLE);
        }else{
            delBtn.setVisibility(View.GONE);
        }

        // This runs after every branch above, so the brightness button ends up hidden on every
        // row.
        brightnessBtn.setVisibility(View.GONE);

        // Likewise, the bar ends up disabled on every row whatever the on/off branch set.
        seekbar.setEnabled(false);

        // Without the WIFI flag, every row shows as disconnected and off, whatever state its map
        // holds.
        if(!ConstData.WIFI_CONNECT){
            seekbar.setVisibility(View.INVISIBLE);
            connectFlag.setImageResource(R.drawable.no_connect);
            if (aLightType.equals("onoff")){
                switchBtn.setImageResource(R.drawable.switch_off);
            }else if (aLightType.equals("light")){
                switchBtn.setImageResource(R.drawable.light_off);
            }
        }

        return convertView;
    }

    /**
     * Forwards a click to the listener using the row position captured at bind time.
     */
    class BntClickEvent implements View.OnClickListener{
        int index;
        OperatingLisenter mOperatingLisenter;

        public BntClickEvent(){
        }

        public BntClickEvent(int index, OperatingLisenter mOperatingLisenter){
            this.index = index;
            this.mOperatingLisenter = mOperatingLisenter;
        }

        @Override
        public void onClick(View v){
            switch (v.getId()){
            case R.id.switchbtn:
                // Passes true whatever the row's current state.
                mOperatingLisenter.switchLight(index, true);
                break;
            case R.id.delbtn:
                mOperatingLisenter.delete(index);
                break;
            }
        }
    }

    /**
     * Callbacks the host screen implements to carry out row actions.
     */
    public interface OperatingLisenter{
        void switchLight(int index, boolean onOff);

        void delete(int index);

        void adjustBrightness(String num, int brightness);
    }

    /**
     * Keeps the latest progress and reports it only when the drag ends, so a drag from 10 to 60
     * sends 60 once.
     */
    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
        OperatingLisenter mOperatingLisenter;
        String number;
        int progress;

        public MyOnSeekBarChangeListener(){

        }

        public MyOnSeekBarChangeListener(String number,
                OperatingLisenter mOperatingLisenter){
            this.number = number;
            this.mOperatingLisenter = mOperatingLisenter;
            progress = 0;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser){
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar){
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar){
            mOperatingLisenter.adjustBrightness(number, progress);
        }
    }
    /**
     * Writes to the log file, with the class name as a prefix.
     */
    public void log(String str){
        mLogFile.writeToFile("DeviceListAdapter  "+str);
    }
}
