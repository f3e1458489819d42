package com.mivilin.joinme.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * Page scroller of the first-time-user pager: every page change takes PAGE_DURATION ms and follows
 * JoinMeInterpolator.
 */
public class FirstTimeUserPageScroller extends Scroller {

	private static final int PAGE_DURATION = 1000;

	public FirstTimeUserPageScroller(Context context) {
		super(context, new JoinMeInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, PAGE_DURATION);
	}
}
