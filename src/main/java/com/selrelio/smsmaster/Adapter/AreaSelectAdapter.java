package com.selrelio.smsmaster.Adapter;

import android.content.Context;

import com.selrelio.smsmaster.activity.PeriodDialog;
import com.selrelio.smsmaster.data.AreaData;

import java.util.List;

/**
 * Rows of area names with the current area ticked: PeriodDialog's adapter under the name
 * view.AreaSelectWindow uses.
 */
public class AreaSelectAdapter extends PeriodDialog.PeriodAdApter {

	public AreaSelectAdapter(List<AreaData> mList, Context context,
			String currentArea) {
		super(context, mList, currentArea);
	}
}
