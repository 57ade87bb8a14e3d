/*
 * Shows a focusable 600-by-600 popup listing the given areas, with the current area passed to the
 * adapter. Tapping a row always closes the popup, but only when a listener is registered does it
 * mark that row's area name as selected in the adapter and report the row position. Register the
 * listener before the user can tap, or taps only dismiss.
 */
package com.selrelio.smsmaster.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrelio.smsmaster.Adapter.AreaSelectAdapter;
import com.selrelio.smsmaster.data.AreaData;
import com.ws.wifi.plugo.R;

import java.util.List;

public class AreaSelectWindow extends PopupWindow implements
		View.OnClickListener {
	private OnPopupWindowClickListener listener;
	private AreaSelectAdapter adapter = null;

	public AreaSelectWindow(final List<AreaData> mList, Context context,
			String currentArea) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.area_select_window, null);
		setContentView(view);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setHeight(600);
		setWidth(600);

		ListView listView = (ListView) view.findViewById(R.id.areas_list);
		adapter = new AreaSelectAdapter(mList, context, currentArea);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// The selection is keyed by area name, taken from the same list the adapter
					// was built from, so positions match.
					adapter.setSelectIndex(mList.get(position).getAreaName());
					listener.onPopupWindowItemClick(position);
				}

			}
		});

	}

	public void onClick(View v) {

	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		this.listener = listener;
	}

	public interface OnPopupWindowClickListener {
		abstract void onPopupWindowItemClick(int position);
	}
}
