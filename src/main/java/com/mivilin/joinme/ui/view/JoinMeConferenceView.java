/*
 * Compound view that inflates a conference layout into itself and exposes its text label and
 * image, so callers can set the text, set the image's background or reach the ImageView directly.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivilin.joinme.R;

public class JoinMeConferenceView extends LinearLayout{
	private JoinMeTextView conferenceText = null;
	private ImageView conferenceImageView = null;

	public JoinMeConferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View container = null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
			container = inflater.inflate(R.layout.conferenceview, this);
		
		// inflate with this as root returns this layout, so the lookups search the freshly
		// attached children.
		conferenceText = (JoinMeTextView)container.findViewById(R.id.conferencetext);
		conferenceImageView = (ImageView)container.findViewById(R.id.conferenceimage);	
	}
	
	public void setText(String t) {
		conferenceText.setText(t);
	}
	
	/**
	 * Sets the background, not the image source, so any src drawable of the ImageView is drawn on
	 * top of it.
	 */
	public void setBackGround(Drawable drawable) {
		conferenceImageView.setBackground(drawable);
	}
	
	public ImageView getImageView() {
		return conferenceImageView;
	}
	
}
