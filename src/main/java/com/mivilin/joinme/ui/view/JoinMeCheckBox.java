/*
 * Plain CheckBox subclass; both constructors only pass their arguments to CheckBox, and the
 * edit-mode check adds nothing.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class JoinMeCheckBox extends CheckBox {

	public static final String TAG = "JoinMeCheckBox";

	public JoinMeCheckBox(Context context)
	{
		super(context);
	}

	public JoinMeCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		if (this.isInEditMode())
		{
			
		}
	}
}
