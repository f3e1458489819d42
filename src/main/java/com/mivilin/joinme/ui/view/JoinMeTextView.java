package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JoinMeTextView extends TextView{
	public static final String TAG = "JoinMeTextView";

	public JoinMeTextView(Context context) {
		super(context);
	}

	/*
	 * In edit mode, if text attribute is not available, default to "sample text"
	 */
	public JoinMeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			// 0 is the default returned when android:text is absent or is not a resource
			// reference.
			int resourceIdText = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
			if (resourceIdText == 0) {
				setText("sample text");
			}
		}
	}
	
	//Does nothing
	public void setChecked(boolean checked) {
		
	}
	
}
