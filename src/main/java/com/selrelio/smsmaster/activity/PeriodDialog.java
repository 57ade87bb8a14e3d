/*
 * Shows a dialog listing areas, with a mark on the current one. Tapping an area marks it, closes
 * the dialog and reports the area name to the listener, unless device limiting is on and that area
 * already holds ten devices. Confirm reports the area the dialog was opened with, and cancel only
 * closes. The list is built in code, and its height is set from the measured rows, shrunk when it
 * would take too much of the screen.
 */
package com.selrelio.smsmaster.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.ws.wifi.plugo.R;

import java.util.List;

public class PeriodDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button confirmBtn;
	private Button cancelBtn;
	private LinearLayout layout;
	private ListView listView;
	private PeriodAdApter adApter;
	private TextView dialog_title;
	/**
	 * Full display height in pixels, read in onCreate and used only to cap the list height.
	 */
	private int height;
	private PeriodListener listener;
	/**
	 * Name of the area most recently reported to the listener.
	 */
	private String period = "";
	private List<AreaData> mList;
	private DeviceDataDao mDeviceDataDao;
	private String currentArea;
	// Putting a device into an area keeps it at ten devices; a picker that only chooses the area
	// to show clears this.
	protected boolean limitDevices = true;

	/**
	 * This form leaves the listener null and uses the default dialog theme.
	 */
	public PeriodDialog(Context context, List<AreaData> list,
			String currentArea) {
		super(context);
		this.mList = list;
		this.currentArea = currentArea;
		this.context = context;
		mDeviceDataDao = new DeviceDataDao(context);
	}

	public PeriodDialog(Context context, List<AreaData> list,
			String currentArea, int theme, PeriodListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.mList = list;
		this.currentArea = currentArea;
		mDeviceDataDao = new DeviceDataDao(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		layout = (LinearLayout) findViewById(R.id.layout);
		// The list is added to the layout container in code. addView gives it the LayoutParams
		// that setListViewHeightBasedOnChildren later changes.
		listView = new ListView(context);
		layout.addView(listView);
		String title = (String) context.getResources().getText(
				R.string.area_choose);
		dialog_title.setText(title);
		adApter = new PeriodAdApter(context, mList, currentArea);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		listView.setAdapter(adApter);
		// Must follow setAdapter, because the method reads the adapter back from the list.
		setListViewHeightBasedOnChildren(listView);
		adApter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Queries the database on each tap for the current device count of the tapped
				// area.
				List<DeviceData> list = mDeviceDataDao.queryDatasByArea(mList.get(position).getAreaName());
				// 每个区域最多10个设备
				if(limitDevices && list.size() >= 10){
					Toast.makeText(context,
							"该区域设备数已达最大值", Toast.LENGTH_SHORT).show();
				}else{
					period = mList.get(position).getAreaName();
					adApter.setSelectIndex(period);
					adApter.notifyDataSetChanged();
					// Dismisses before calling the listener. The listener is null when the
					// three-argument constructor was used; that form only closes, here and on
					// confirm.
					dismiss();
					if (listener != null)
						listener.refreshListener(period);
				}
				
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			dismiss();
			// Reports the area the dialog was opened with, not a tapped one, since a tap already
			// closes the dialog.
			period = currentArea;
			if (listener != null)
				listener.refreshListener(period);
			break;
		default:
			break;
		}
	}

	public interface PeriodListener {
		void refreshListener(String currentName);
	}

	/**
	 * Each row shows an area name. The mark is visible only on the row whose name equals
	 * currentArea. getItem returns null, so callers read areas from their own list by position.
	 */
	public static class PeriodAdApter extends BaseAdapter {

		private List<AreaData> mList;
		private Context context;
		private String currentArea;

		public PeriodAdApter(Context context, List<AreaData> mList,
				String currentArea) {
			this.context = context;
			this.mList = mList;
			this.currentArea = currentArea;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			AreaData data = mList.get(position);
			// Inflates a row only when there is no recycled view. Otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_area_select, null);
				viewHolder.areaName = (TextView) convertView
						.findViewById(R.id.areaName);
				viewHolder.selectTag = (ImageView) convertView
						.findViewById(R.id.areaSelect);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.areaName.setText(data.getAreaName());
			// A null currentArea leaves every row unmarked.
			if ((currentArea != null) && currentArea.equals(data.getAreaName())) {
				viewHolder.selectTag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectTag.setVisibility(View.GONE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView areaName;
			public ImageView selectTag;
		}

		/**
		 * Selects by area name. It already calls notifyDataSetChanged, so callers need not call it
		 * again.
		 */
		public void setSelectIndex(String area) {
			currentArea = area;
			notifyDataSetChanged();
		}

	}

	/**
	 * Sums the row and divider heights as in the activity version. If the total exceeds 80% of the
	 * display height, it is set to 60%. Example: on a 2000 px display, 1700 px of rows is over
	 * 1600, so the list becomes 1200 px tall, while 1500 px is kept.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		PeriodAdApter listAdapter = (PeriodAdApter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		if (params.height > (height * 8 / 10)) {
			params.height = height * 6 / 10;
		}
		listView.setLayoutParams(params);
	}

}
