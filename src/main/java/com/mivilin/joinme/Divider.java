package com.mivilin.joinme;

import android.graphics.drawable.Drawable;

import com.mivilin.joinme.ui.view.OrientedDividerDecoration;

/**
 * Puts one drawable around list items. The flags choose where: LEADING_FIRST before the first
 * item, TRAILING after every item; 3 gives both.
 */
public class Divider implements OrientedDividerDecoration.DividerProvider {

    private static final int LEADING_FIRST = 1;
    private static final int TRAILING = 2;

    private final Drawable divider;
    private final int flags;

    public Divider(Drawable divider, int flags) {
        this.divider = divider;
        this.flags = flags;
    }

    @Override
    public Drawable getLeadingDivider(int itemCount, int position) {
        return (flags & LEADING_FIRST) != 0 && position == 0 ? divider : null;
    }

    @Override
    public Drawable getTrailingDivider(int itemCount, int position) {
        return (flags & TRAILING) != 0 && position >= 0 ? divider : null;
    }
}
