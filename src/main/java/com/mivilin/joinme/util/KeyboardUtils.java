package com.mivilin.joinme.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Handle keyboard using InputManager of Android platform.
 */
public class KeyboardUtils
{
	/**
	 * Direct access to the soft keyboard
	 *
	 * @param focused The focused view to show the keyboard
	 */
	public static void showKeyboard(Context context, View focused)
	{
		if (focused == null)
		{
			return;
		}

		// The service comes from the application context, so a short-lived context passed in isn't
		// retained.
		final InputMethodManager imm =
				(InputMethodManager) context.getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(focused, 0);
		}
	}

	/**
	 * Direct access to the soft keyboard and closing input views.
	 *
	 * @param containingActivity If the token view is null there is no way to hide the keyboard but the containing
	 *                           activity to override it.
	 * @param token              The root view of the input field belongs to the keyboard.
	 */
	public static void hideKeyboard(Activity containingActivity, View token)
	{
		if (containingActivity == null)
		{
			return;
		}

		// Hiding needs an attached view's window token. A null or detached view falls through to
		// only changing the soft input mode.
		if (token != null && token.getWindowToken() != null)
		{
			final InputMethodManager imm =
					(InputMethodManager) token.getContext().getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
				Window window = containingActivity.getWindow();
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
		else
		{
			// ALWAYS_HIDDEN keeps the keyboard hidden even when the window regains focus later.
			Window window = containingActivity.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
}
