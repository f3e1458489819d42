/*
 * Adds empty checks and a Bundle round trip through the IJoinMeState methods: saveState writes
 * five values under the STATE_ keys and restoreState reads them back, so a bundle given to
 * restoreState is expected to come from saveState.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivilin.joinme.iface.IJoinMeState;

// EditText that can save and restore its state (text, hint, focus, cursor, enabled) in a Bundle
public class JoinMeEditText extends EditText implements IJoinMeState {
	public static final String TAG = "JoinMeEditText";
	public static final String STATE_TEXT = "text";
	public static final String STATE_HINT = "hint";
	public static final String STATE_FOCUS = "focus";
	public static final String STATE_CURSOR_POS = "cursorpos";
	public static final String STATE_ENABLED = "enabled";

	public JoinMeEditText(Context context) {
		super(context);
	}

	public JoinMeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In layout previews without a text attribute, shows placeholder text so the field is not
		// blank.
		if (this.isInEditMode())
		{
			int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
					"text", 0); //"0" - this is the default value returned when the attribute is missing
			if(resourceId==0)
				this.setText("sample edit");
		}
	}
	
	public void setEmpty() {
		setText("");
	}
	
	public boolean isEmpty() {
		return (getText().length() == 0);
	}
	
	@Override
	public void restoreState(Bundle inState) {
		// Missing keys read back as null for text and hint, false for the flags and 0 for the
		// cursor.
		setText(inState.getString(STATE_TEXT));
		setHint(inState.getString(STATE_HINT));

		boolean bIsEnabled = inState.getBoolean(STATE_ENABLED);
		setEnabled(bIsEnabled);
		
		// A disabled field drops focus and its cursor is not restored.
		if (!bIsEnabled) 
		{
			clearFocus();
		}
		else
		{
			if (inState.getBoolean(STATE_FOCUS)) 
				requestFocus();
	
			// Only the saved selection end is restored, as a single caret, so a saved range from 2
			// to 5 comes back as a caret at 5.
			Integer cursorPos = inState.getInt(STATE_CURSOR_POS);
			setSelection(cursorPos); // default is at the beginning
		}
	}
	
	@Override
	public void saveState(Bundle outState) {
		outState.putString(STATE_TEXT, getText().toString());
		// A null hint is saved as an empty string, so restoring gives an empty hint rather than
		// none.
		if (getHint() instanceof CharSequence) {
			outState.putString(STATE_HINT, getHint().toString());
		} else {
			outState.putString(STATE_HINT, "");
		}
		outState.putBoolean(STATE_FOCUS, isFocused());
		outState.putInt(STATE_CURSOR_POS, getSelectionEnd());
		outState.putBoolean(STATE_ENABLED, isEnabled());
	}
}
