package com.selrelio.smsmaster.activity;

import android.content.Context;

import com.selrelio.smsmaster.data.AreaData;

import java.util.List;

/**
 * The area picker the screens open: PeriodDialog under the name they use, with a listener of its
 * own name.
 */
public class AreaSelectMain extends PeriodDialog {

	public AreaSelectMain(Context context, List<AreaData> list,
			String currentArea, int theme, PeriodListener listener) {
		super(context, list, currentArea, theme, listener);
	}

	public interface PeriodListener extends PeriodDialog.PeriodListener {
	}
}
