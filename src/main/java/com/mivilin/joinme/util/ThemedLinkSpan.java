/*
 * A link span that draws its text in the primary color of the presenter-role theme, without an
 * underline, and does nothing when clicked.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivilin.joinme.R;
import com.mivilin.joinme.ui.Theme;

public class ThemedLinkSpan extends ClickableSpan
{
	private final int color;

	public ThemedLinkSpan(Context context)
	{
		// The color is resolved once, here, so later theme changes do not affect an existing span.
		context = ThemeUtils.wrapWithRole(context, Theme.PRESENTER);
		color = ThemeUtils.getThemeColor(context, R.attr.colorPrimary);
	}

	@Override
	public void onClick(final View view)
	{

	}

	@Override
	public void updateDrawState(final TextPaint textPaint)
	{
		textPaint.setColor(color);
		textPaint.setUnderlineText(false);
	}
}
