package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelio.smsmaster.data.AreaData;
import com.ws.wifi.plugo.R;

import java.util.List;

/**
 * Rows of area names with the current area ticked, as PeriodDialog.PeriodAdApter draws them.
 */
public class AreaSelectAdapter extends BaseAdapter {

	private List<AreaData> mList;
	private Context context;
	private String currentArea;

	public AreaSelectAdapter(List<AreaData> mList, Context context,
			String currentArea) {
		this.mList = mList;
		this.context = context;
		this.currentArea = currentArea;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AreaData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		AreaData data = mList.get(position);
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

	public void setSelectIndex(String area) {
		currentArea = area;
		notifyDataSetChanged();
	}
}
