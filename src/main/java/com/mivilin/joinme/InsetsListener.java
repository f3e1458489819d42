package com.mivilin.joinme;

import android.view.View;
import android.view.WindowInsets;

/** Receives window insets for a view. */
public interface InsetsListener {
	/**
	 * @param view The view
	 * @param insets The insets
	 */
	WindowInsets applyInsets(View view, WindowInsets insets);
}
