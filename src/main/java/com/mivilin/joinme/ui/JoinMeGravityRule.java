/*
 * Holds one RelativeLayout rule, a verb and its anchor, and adds it to a view's layout params.
 * Without an anchor it uses -1, RelativeLayout.TRUE, for verbs that only switch a rule on.
 */
package com.mivilin.joinme.ui;

import android.widget.RelativeLayout;

public class JoinMeGravityRule {

	public static final String TAG = "JoinMeGravityRule";
	private int mVerb;
	private int mAnchor;

	JoinMeGravityRule(int verb) {

		mVerb = verb;
		mAnchor = -1;
	}

	JoinMeGravityRule(int verb, int anchor) {

		mVerb = verb;
		mAnchor = anchor;
	}

	public int getVerb() {

		return mVerb;
	}

	public int getAnchor() {

		return mAnchor;
	}

	public void apply(RelativeLayout.LayoutParams layoutParams) {

		layoutParams.addRule(mVerb, mAnchor);
	}
}
