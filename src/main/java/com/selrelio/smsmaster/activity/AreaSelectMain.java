package com.selrelio.smsmaster.activity;

import android.content.Context;

import com.selrelio.smsmaster.data.AreaData;

import java.util.List;

/**
 * The area picker the screens open to choose the area they show: PeriodDialog under the name they
 * use, with a listener of its own name; any area may be chosen, full or not.
 */
public class AreaSelectMain extends PeriodDialog {

	public AreaSelectMain(Context context, List<AreaData> list,
			String currentArea, int theme, PeriodListener listener) {
		super(context, list, currentArea, theme, listener);
		limitDevices = false;
	}

	public interface PeriodListener extends PeriodDialog.PeriodListener {
	}
}
