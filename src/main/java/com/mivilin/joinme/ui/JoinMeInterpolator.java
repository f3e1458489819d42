/*
 * Animation time curve that hands each progress value to one of three stock interpolators by
 * range: linear below 0.2, accelerate-decelerate from 0.2 up to 1, and anticipate-overshoot with
 * tension 1.0 for 1 and above.
 */
package com.mivilin.joinme.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class JoinMeInterpolator implements Interpolator {

	private float timeDivider = 0.2f;
	private float timeDivider2 = 1f;
	AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	LinearInterpolator linearInterpolator = new LinearInterpolator();
	AnticipateOvershootInterpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator(1.0f);

	@Override
	public float getInterpolation(float input) {

		// Example: 0.1 returns 0.1 from the linear curve, and 0.5 returns 0.5 from the
		// accelerate-decelerate curve cos((t + 1)π)/2 + 0.5.
		return input < timeDivider ? (linearInterpolator.getInterpolation(input)) : (input >= timeDivider && input < timeDivider2) ? accelerateDecelerateInterpolator
				.getInterpolation(input) : anticipateOvershootInterpolator.getInterpolation(input);
	}
}
