/*
 * Builds styled text by appending colored, optionally resized runs, and splits conference codes
 * with dashes.
 */
package com.mivilin.joinme.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class LMIFormattedText extends SpannableStringBuilder
{
	public void append(String text, int color)
	{
		// The length before appending marks where the new run starts, so each span covers only the
		// added text.
		int bpos = length();
		append(text);
		setSpan(new ForegroundColorSpan(color), bpos, length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public void append(String text, int color, float relativetextsize)
	{
		int bpos = length();
		append(text);
		setSpan(new ForegroundColorSpan(color), bpos, length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		setSpan(new RelativeSizeSpan(relativetextsize), bpos, length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public String getFormattedConferenceId(String codeString)
	{
		// insert '-' separators at positions 3, 7, 15, ...
		int i = 3;
		while (i < codeString.length())
		{
			codeString = insert(codeString, "-", i);
			// i becomes 2i+1 and counts the dashes already inserted. For example, "123456789" gets
			// a dash at 3, giving "123-456789", then at 7, giving "123-456-789"; 15 then exceeds
			// the length and the loop stops.
			i += i + 1;
		}
		return codeString;
	}

	private String insert(String s1, String s2, int pos)
	{
		String s1Begin =  s1.substring(0, pos);
		String s1End =  s1.substring(pos);

		return s1Begin + s2 + s1End;
	}
}
