/*
 * Names placements, each pairing a Gravity value for windows, read by JoinMeDialogFragment, with
 * RelativeLayout rules for views. A static reset list gives every verb the two placements use an
 * anchor of 0, which RelativeLayout treats as no rule. Applying that list first therefore clears a
 * previous placement. getById maps a stored id back to its constant.
 */
package com.mivilin.joinme.ui;

import android.view.Gravity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public enum JoinMeGravity {

	/**
	 * Rules built with the one-argument constructor carry anchor -1, RelativeLayout.TRUE, which is
	 * what these parent-relative verbs expect.
	 */
	CENTER(0, Gravity.CENTER,
		new JoinMeGravityRule[] { new JoinMeGravityRule(RelativeLayout.CENTER_VERTICAL),
			new JoinMeGravityRule(RelativeLayout.CENTER_HORIZONTAL), }), BOTTOMRIGHT(1, Gravity.BOTTOM | Gravity.RIGHT,
		new JoinMeGravityRule[] { new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_BOTTOM), new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_RIGHT), });

	private int mGravityId;
	private int mGravity;
	private JoinMeGravityRule[] mRelativeLayoutRules;
	/**
	 * Filled by the static block, which runs after the enum constants are built.
	 */
	private static JoinMeGravityRule[] mResetRules = null;;

	static {
		List<JoinMeGravityRule> mRules = new ArrayList<JoinMeGravityRule>();
		mRules.add(new JoinMeGravityRule(RelativeLayout.CENTER_IN_PARENT, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.CENTER_VERTICAL, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.CENTER_HORIZONTAL, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_LEFT, 0));
		mRules.add(new JoinMeGravityRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0));

		mResetRules = mRules.toArray(new JoinMeGravityRule[0]);
	}

	private JoinMeGravity(int gravityId, int gravity, JoinMeGravityRule[] relativeLayoutRules) {

		mGravityId = gravityId;
		mGravity = gravity;
		mRelativeLayoutRules = relativeLayoutRules;
	}

	/**
	 * Example: applyResetRules followed by BOTTOMRIGHT.applyRules moves a view from the center to
	 * the bottom-right corner, with no CENTER_VERTICAL or CENTER_HORIZONTAL left over from CENTER.
	 */
	static public void applyResetRules(RelativeLayout.LayoutParams layoutParams) {

		applyRules(layoutParams, mResetRules);
	}

	/**
	 * Rules are applied in array order, and a later rule for the same verb replaces the earlier
	 * one.
	 */
	static public void applyRules(RelativeLayout.LayoutParams layoutParams, JoinMeGravityRule[] pResetRules) {

		for (JoinMeGravityRule aRule : pResetRules) {
			aRule.apply(layoutParams);
		}
	}

	public void applyRules(RelativeLayout.LayoutParams layoutParams) {

		applyRules(layoutParams, mRelativeLayoutRules);
	}

	public int getGravity() {

		return mGravity;
	}

	public JoinMeGravityRule[] getRelativeLayoutRules() {

		return mRelativeLayoutRules;
	}

	public int getGravityId() {

		return mGravityId;
	}

	/**
	 * Linear scan over the constants; an id with no match, e.g. 2, gives null.
	 */
	public static JoinMeGravity getById(int pGravityId) {

		JoinMeGravity aJoinMeGravity = null;
		for (JoinMeGravity aJoinMeGravity_ : JoinMeGravity.values()) {
			if (aJoinMeGravity_.getGravityId() == pGravityId) {
				aJoinMeGravity = aJoinMeGravity_;
				break;
			}
		}
		return aJoinMeGravity;
	}
}
