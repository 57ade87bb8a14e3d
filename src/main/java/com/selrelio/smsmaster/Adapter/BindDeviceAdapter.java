/*
 * Fills a list with one row per BindDevice, showing the bound device's name and area, a type icon,
 * and an on/off switch image chosen from the binding's action string. For each row, getView looks
 * the device up in the database by its ID, opening and closing a DeviceDataDao on every call. Taps
 * on the icon and on the switch image are passed back to the hosting SceneEditActivity, so the
 * Context given to the constructor must be that activity. updateList swaps in a new list and
 * redraws.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.SceneEditActivity;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceAdapter extends BaseAdapter {
	private List<BindDevice> list = new ArrayList<BindDevice>();
	private Context con;
	
	/**
	 * Shared by all rows and reassigned on every getView call; each row's own holder is kept in
	 * its view's tag.
	 */
	private ViewHolder holder;
	/**
	 * Also reassigned per getView call, and read only within that call.
	 */
	private BindDevice bindDevice = null;
	
	public BindDeviceAdapter(Context c ,List<BindDevice> list){
		con = c;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int posi) {
		return list.get(posi);
	}

	@Override
	public long getItemId(int posi) {
		return posi;
	}
	
	public void updateList(List<BindDevice> li){
		this.list = li;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view == null){
			view = LayoutInflater.from(con).inflate(R.layout.item_bind_device, null);
			holder = new ViewHolder();
			holder.m_tvName   = (TextView) view.findViewById(R.id.tvName);
			holder.m_tvArea   = (TextView) view.findViewById(R.id.tvArea);
			holder.m_imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
			holder.m_imgSwitch = (ImageView) view.findViewById(R.id.imgSwitch);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// The row's binding comes straight from the list by position, so position must be below
		// getCount().
		bindDevice = list.get(position);
		
		// An action equal to "1" shows the on image; any other value, including an empty string,
		// shows the off image.
		if(bindDevice.getAction().equals("1")){
			holder.m_imgSwitch.setImageResource(R.drawable.slip_on);
		}else{
			holder.m_imgSwitch.setImageResource(R.drawable.slip_off);
		}
	
		// A DAO is opened and closed for each row drawn, so scrolling costs one database lookup
		// per row that is bound.
		DeviceDataDao deviceDao = new DeviceDataDao(con);
		DeviceData device = deviceDao.featchDeviceByID(list.get(position).getDeviceID());
		deviceDao.closeDb();
		
		// Deleting a device deletes its bindings too (MainActivity.deviceDelete), so each bound
		// device is found here.
		holder.m_tvName.setText(device.getDeviceName());
		holder.m_tvArea.setText(device.getAreaName());
		
		// The type icon goes into the view named imgDelete, which is also the delete button below.
		// A type not matched by this chain keeps whatever image the recycled view last showed.
		if (device.getDeviceType() == DeviceType.DEVICE_LIGHT.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.switch_on);
		} else if (device.getDeviceType() == DeviceType.DEVICE_LIGHT_adjust.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.light_on);
		} else if (device.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.chuangl_on);
		} else if (device.getDeviceType() == DeviceType.DEVICE_LOCK.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.lock);
		} else if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.rollerdoor);
		} else if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.retractable);
		} else if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.mutswitchopen);
		} else if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()) {
			holder.m_imgDelete.setImageResource(R.drawable.multlightonline);
		}
		
		// Listeners are attached again on each bind, so a recycled view acts on the position it
		// now shows.
		holder.m_imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SceneEditActivity) con).deleteBindDevice(list.get(position));
			}
		});
		
		holder.m_imgSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SceneEditActivity sceneEdit = (SceneEditActivity) con;
				sceneEdit.changeSwitch(list.get(position));
			}
		});
		
		return view;
	}

	/**
	 * Caches the four row views so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView m_tvName;
		private TextView m_tvArea;
		private ImageView m_imgDelete;
		private ImageView m_imgSwitch;
	}

}
