/*
 * Inflates a title layout into this LinearLayout and forwards setText to the JoinMeTextView inside
 * it, so callers can set the title without finding the child view.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilin.joinme.R;

public class JoinMeTitleView extends LinearLayout{
	private JoinMeTextView mTitle = null;


	public JoinMeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rc = null;
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			rc = layoutInflater.inflate(R.layout.fragmenttitle, this);
		}
		mTitle = (JoinMeTextView) rc.findViewById(R.id.title);
	}
	
	public void setText(String text) {
		mTitle.setText(text);
	}
}
