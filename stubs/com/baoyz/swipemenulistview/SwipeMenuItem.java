// Stand-in for the swipe-menu list library com.baoyz.swipemenulistview (not served by any registry here):
// our own small replacement, written from its callers. One button of a row's swipe menu: background, width, icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIcon() {
		return icon;
	}
}
