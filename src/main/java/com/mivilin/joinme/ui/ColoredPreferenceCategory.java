/*
 * Preference category whose title text is tinted with the theme's colorControlActivated attribute
 * each time its row is bound; the constructors only pass through to the matching superclass
 * constructors.
 */
package com.mivilin.joinme.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.mivilin.joinme.R;
import com.mivilin.joinme.util.ThemeUtils;

public class ColoredPreferenceCategory extends PreferenceCategory
{
    @TargetApi(21)
    public ColoredPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ColoredPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ColoredPreferenceCategory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ColoredPreferenceCategory(Context context)
    {
        super(context);
    }

    @Override public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);
        TextView title = (TextView)holder.findViewById(android.R.id.title);
        if (title != null)
        {
            // The color is resolved from the title view's own context, so it follows the theme
            // applied there; rows that have no title view are left unchanged.
            title.setTextColor(ThemeUtils.getThemeColor(title.getContext(),
                    R.attr.colorControlActivated));
        }
    }
}
