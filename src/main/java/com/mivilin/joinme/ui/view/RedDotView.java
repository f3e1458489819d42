/*
 * Inflates a dock image with an indicator and starts a pulsing animation on the indicator when
 * built from XML outside edit mode. The public dock and indicator fields stay null in edit mode
 * and when the three-argument constructor is used.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivilin.joinme.R;

/*
*
* Class to represent the red circle on the dock icon
*
*/
public class RedDotView extends RelativeLayout {
	public static final String TAG = "RedDotView";
	
	public ImageView dock = null;
	public ImageView indicator = null;

	public RedDotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RedDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.reddot, this);
		}

		//Don't bind views or start the animation in edit mode
		if (!isInEditMode()) {
			dock = (ImageView) findViewById(R.id.reddock);
			indicator = (ImageView) findViewById(R.id.redindicator);
			// The animation is loaded and started once, at construction, and is not restarted
			// here.
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.pulsing);
			indicator.startAnimation(myFadeInAnimation);
		}
	}

}
