// Stand-in for the swipe-menu list library com.baoyz.swipemenulistview (not served by any registry here):
// our own small replacement, written from its callers. Fills the menu a swiped row shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
