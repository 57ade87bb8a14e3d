/*
 * Builds an expandable list of areas, each expanding to its devices with their bind mark, type
 * icon, name and on/off action image. Groups come from groupList, and each group's children are
 * the list stored in deviceMap under that area's name. Row views are reused through holder objects
 * kept as view tags. Taps on a group's all/cancel buttons and on a device's switch image are
 * passed to the hosting AddSceneBindDevice, so the Context given here must be that activity.
 * updateGroupDevice swaps both data sources and invalidates the list.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.AddSceneBindDevice;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.ws.wifi.plugo.R;

import java.util.List;
import java.util.Map;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Group order follows this list's order, and its area names are the keys into deviceMap.
     */
    private List<AreaData> groupList = null;
    /**
     * Keyed by area name. An area with no entry shows as a group with no children.
     */
    private Map<String, List<DeviceData>> deviceMap = null;
    /**
     * Holders and the current group or device are kept in fields and overwritten on every
     * getGroupView or getChildView call.
     */
    private GroupHolder groupHolder;
    private ItemHolder itemHolder;
    private AreaData group = null;
    private DeviceData deviceInfo = null;

    public MyExpandableListViewAdapter(List<AreaData> groupList, Map<String, List<DeviceData>> deviceMap, Context context) {
        this.context = context;
        this.groupList = groupList;
        this.deviceMap = deviceMap;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int i = 0;
        // A missing map entry counts as zero children. For example, area "Hall" with no key in
        // deviceMap gives 0, and a two-device list under "Hall" gives 2.
        if (deviceMap.get(groupList.get(groupPosition).getAreaName()) != null) {
            i = deviceMap.get(groupList.get(groupPosition).getAreaName()).size();
        }
        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        DeviceData deviceInfo = null;
        // Returns null when the area has no entry. Otherwise childPosition must be within that
        // area's list.
        if (deviceMap.get(groupList.get(groupPosition).getAreaName()) != null) {
            deviceInfo = deviceMap.get(groupList.get(groupPosition).getAreaName()).get(childPosition);
        }
        return deviceInfo;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so after updateGroupDevice the same id can refer to a different
        // area or device.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Both references are replaced as given rather than copied, so later changes to these
     * collections show up on the next redraw.
     */
    public void updateGroupDevice(List<AreaData> groupList, Map<String, List<DeviceData>> deviceMap) {
        this.groupList = groupList;
        this.deviceMap = deviceMap;
        notifyDataSetInvalidated();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 初始化分组界面
        if (convertView == null) {
            // The layout is inflated without a parent, so the group view is built only once per
            // new view. Recycled views take the else branch and reuse their holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, null);
            groupHolder = new GroupHolder();
            groupHolder.txt = ((TextView) convertView.findViewById(R.id.txt));
            groupHolder.img = ((ImageView) convertView.findViewById(R.id.img));
            groupHolder.tvAllControl = ((TextView) convertView.findViewById(R.id.tvAllControl));
            groupHolder.tvCancelAllControl = ((TextView) convertView.findViewById(R.id.tvCancelAllControl));
            convertView.setTag(groupHolder);

        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // These keyed tags are stored apart from the holder set with setTag(Object), so they do
        // not overwrite it.
        convertView.setTag(R.id.img, -1);
        convertView.setTag(R.id.txt, groupPosition);
        group = groupList.get(groupPosition);

        // A collapsed group hides both bulk buttons, and only the arrow image shows its state.
        if (!isExpanded) {
            groupHolder.img.setBackgroundResource(R.drawable.img_san_close);
            groupHolder.tvAllControl.setVisibility(View.GONE);
            groupHolder.tvCancelAllControl.setVisibility(View.GONE);
        } else {
            // 展开的图标
            groupHolder.img.setBackgroundResource(R.drawable.img_san_open);
            // An expanded group with no devices, whether its entry is missing or empty, also hides
            // both buttons.
            if (deviceMap.get(groupList.get(groupPosition).getAreaName()) == null || deviceMap.get(groupList.get(groupPosition).getAreaName()).size() == 0) {
                groupHolder.tvCancelAllControl.setVisibility(View.GONE);
                groupHolder.tvAllControl.setVisibility(View.GONE);
            } else {
                List<DeviceData> deviceDataList = deviceMap.get(groupList.get(groupPosition).getAreaName());
                boolean IsAllControlShow = false;
                // The loop sets the flag if any device is not bound. For example, [bound, unbound]
                // shows the all-control button, while [bound, bound] shows only the cancel button.
                for (DeviceData data : deviceDataList) {
                    if (!data.isIsBindScene()) {
                        IsAllControlShow = true ;
                    }
                }
                if(IsAllControlShow){
                    groupHolder.tvAllControl.setVisibility(View.VISIBLE);
                    groupHolder.tvCancelAllControl.setVisibility(View.GONE);
                }else{
                    groupHolder.tvAllControl.setVisibility(View.GONE);
                    groupHolder.tvCancelAllControl.setVisibility(View.VISIBLE);
                }
            }
        }

        groupHolder.txt.setText(group.getAreaName());
        // The listener captures groupPosition but looks up the device list when clicked, so it
        // acts on whatever list that area has at that moment. true selects every device in the
        // group.
        groupHolder.tvAllControl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddSceneBindDevice sceneEdit = (AddSceneBindDevice) context;
                sceneEdit.updateActionByGroup(deviceMap.get(groupList.get(groupPosition).getAreaName()), true);
            }

        });
        //取消全控
        groupHolder.tvCancelAllControl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddSceneBindDevice sceneEdit = (AddSceneBindDevice) context;
                // false asks the activity to clear the whole group.
                sceneEdit.updateActionByGroup(deviceMap.get(groupList.get(groupPosition).getAreaName()), false);
            }
        });


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_adapter, null);
            itemHolder = new ItemHolder();
            itemHolder.m_imgSelect = (ImageView) convertView.findViewById(R.id.imgSelect);
            itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
            itemHolder.m_tvName = (TextView) convertView.findViewById(R.id.txt);
            itemHolder.m_imgSwitch = (ImageView) convertView.findViewById(R.id.imgSwitch);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // This assumes an entry exists for the area, which getChildrenCount ensures by reporting
        // zero children when it does not.
        deviceInfo = deviceMap.get(groupList.get(groupPosition).getAreaName()).get(childPosition);

        // INVISIBLE, not GONE, keeps the mark's space so names line up whether or not a device is
        // bound.
        if (deviceInfo.isIsBindScene()) {
            itemHolder.m_imgSelect.setVisibility(View.VISIBLE);
        } else {
            itemHolder.m_imgSelect.setVisibility(View.INVISIBLE);
        }

        // Types are compared by the int from each DeviceType constant. A type matching none of
        // these branches leaves the image as the inflated or recycled view already had it.
        if (deviceInfo.getDeviceType() == DeviceType.DEVICE_LIGHT.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.switch_on);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.light_on);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.chuangl_on);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_LOCK.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.lock);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.rollerdoor);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.retractable);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.mutswitchopen);
        } else if (deviceInfo.getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()) {
            itemHolder.img.setImageResource(R.drawable.multlightonline);
        }
        itemHolder.m_tvName.setText(deviceInfo.getDeviceName());
        // Only the exact string "1" counts as on, and any other value shows the off image. The
        // action string must be non-null because equals is called on it.
        if (deviceInfo.getStrActioin().equals("1"))
            itemHolder.m_imgSwitch.setImageResource(R.drawable.slip_on);
        else
            itemHolder.m_imgSwitch.setImageResource(R.drawable.slip_off);
        itemHolder.m_imgSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddSceneBindDevice sceneEdit = (AddSceneBindDevice) context;
                // The device is looked up again when tapped, so the activity gets the object
                // stored in deviceMap and not a copy held by the view.
                sceneEdit.updateAction(deviceMap.get(groupList.get(groupPosition).getAreaName()).get(childPosition));
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's child views so findViewById runs only when a row is first inflated.
     */
    class GroupHolder {
        public ImageView img;
        public TextView txt;
        public TextView tvAllControl;
        public TextView tvCancelAllControl;
    }

    /**
     * Same caching for device rows.
     */
    class ItemHolder {
        public ImageView img;
        public TextView m_tvName;
        public ImageView m_imgSwitch;
        public ImageView m_imgSelect;
    }
}
