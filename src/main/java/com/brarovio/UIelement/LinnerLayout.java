/*
 * A LinearLayout subclass that adds nothing beyond the one-Context constructor.
 */
package com.brarovio.UIelement;

import android.content.Context;
import android.widget.LinearLayout;

public class LinnerLayout extends LinearLayout {

	public LinnerLayout(Context mContext) {

		super(mContext);
	}

}
