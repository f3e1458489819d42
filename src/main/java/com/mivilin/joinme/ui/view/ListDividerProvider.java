package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A simple implementation of <i>OrientedDividerDecoration.DividerProvider</i> that places a trailing divider, loaded from a drawable resource, after the first item.
 */
public class ListDividerProvider implements OrientedDividerDecoration.DividerProvider {

    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    private final Drawable divider;

    /**
     * Loads the divider drawable.
     *
     * @param context context used to load the drawable
     * @param resDrawable drawable resource of the divider
     */
    public ListDividerProvider( Context context, int resDrawable ) {
        divider = ContextCompat.getDrawable( context, resDrawable );
    }

    @Override
    public Drawable getLeadingDivider( int itemCount, int position ) {
        return null;
    }

    @Override
    public Drawable getTrailingDivider( int itemCount, int position ) {
        // Only the item at position 0 gets a trailing divider. Empty lists and children at
        // NO_POSITION get none, and no leading divider is ever returned.
        return shouldDrawDivider( itemCount, position ) ? divider : null;
    }

    private boolean shouldDrawDivider( int itemCount, int position ) {
        return itemCount > 0 && position != RecyclerView.NO_POSITION && position == 0;
    }

}
