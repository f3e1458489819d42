/*
 * Dialog options with int values, combined in a JoinMeFlagSet by JoinMeFragment and read by
 * JoinMeDialogFragment.
 */
package com.mivilin.joinme.ui;

public enum JoinMeDialogStyle {

	DEFAULT(0),
	CANCELLABLE(1 << 0), 
	OUTSIDE_CANCEL(3), 
	DIM_BEHIND(1 << 2), 
	LOW_PROFILE(1 << 3);

	private int mValue;

	private JoinMeDialogStyle(int value) {

		mValue = value;
	}

	public int getValue() {

		return mValue;
	}
}
