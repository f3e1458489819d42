/*
 * Wraps SubsamplingScaleImageView with helpers that hand it a bitmap together with a view state,
 * convert image rectangles to view coordinates, and send a tap on the view to the display
 * fragment.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.ui.subscaleview.ImageSource;
import com.mivilin.joinme.ui.subscaleview.ImageViewState;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;

/*
*
* The shared screen on the display and chat screens: a zoomable image view whose tap shows or
* hides the bar of the display screen.
*
*/
public class ScaleImageView extends SubsamplingScaleImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap, ImageViewState state) {
		// The bitmap goes in as an ImageSource, so the superclass loads it with the given state.
		setImage(ImageSource.bitmap(bitmap), state);
	}

	public boolean isImageReady() {
		return m0();
	}

	public RectF sourceToViewRect(RectF sourceRect) {
		Rect source = new Rect();
		// roundOut widens to whole pixels, so 1.2 to 3.7 becomes 1 to 4 and the source area never
		// shrinks.
		sourceRect.roundOut(source);
		return new RectF(I0(source, new Rect()));
	}

	public void setDisplayFragment(final DisplayScreenFragment displayFragment) {
		// Replaces any earlier click listener, and the listener keeps the fragment as long as the
		// view keeps the listener.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayFragment.showOrHideJoinMeBar();
			}
		});
	}
}
