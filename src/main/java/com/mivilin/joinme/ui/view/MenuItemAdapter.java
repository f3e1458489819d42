/*
 * Adapts the visible items of an Android Menu for a ListView. It copies them once at construction,
 * so later changes to visibility are not picked up. Rows are inflated from a popup item layout and
 * reused through a view holder kept in each row's tag. Checkboxes are shown only when at least one
 * visible item is checkable.
 */
package com.mivilin.joinme.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.R;

import java.util.ArrayList;
import java.util.List;

final class MenuItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Visible menu items in menu order; every getter indexes into this list, not into the menu.
     */
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Set once any visible item is checkable, and then decides for every row whether the checkbox
     * column exists.
     */
    private boolean showCheckboxes;

    MenuItemAdapter( Context context, Menu menu ) {
        this.inflater = LayoutInflater.from( context );

        // A null menu leaves the list empty, so the adapter reports zero rows.
        if ( menu != null ) {
            for ( int i = 0; i < menu.size(); i++ ) {
                final MenuItem item = menu.getItem( i );
                if ( item.isVisible() ) {
                    items.add( item );
                    if ( item.isCheckable() ) {
                        this.showCheckboxes = true;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int position ) {
        return items.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return items.get( position ).getItemId();
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        MenuItemViewHolder viewHolder;
        final MenuItem menuItem = items.get( position );

        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.popup_menu_item, null );
            viewHolder = new MenuItemViewHolder();
            viewHolder.title = convertView.findViewById( R.id.title );
            viewHolder.icon = convertView.findViewById( R.id.icon );
            viewHolder.checkBox = convertView.findViewById( R.id.checkbox );
            convertView.setTag( viewHolder );
        } else {
            // A recycled row always carries a holder, because every newly inflated row is tagged
            // before it is returned.
            viewHolder = (MenuItemViewHolder) convertView.getTag();
        }

        if ( viewHolder.title != null ) {
            viewHolder.title.setText( menuItem.getTitle() );
        }

        // With no checkable items, the checkbox is removed from the layout entirely. Otherwise
        // non-checkable rows get INVISIBLE, so they keep the same space and their titles line up
        // with checkable rows.
        if ( !showCheckboxes ) {
            if ( viewHolder.checkBox != null ) {
                viewHolder.checkBox.setVisibility( View.GONE );
            }
        } else {
            if ( viewHolder.checkBox != null ) {
                viewHolder.checkBox.setVisibility( menuItem.isCheckable() ? View.VISIBLE : View.INVISIBLE );

                viewHolder.checkBox.setChecked( menuItem.isChecked() );
            }
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, and that answer follows
        // the menu item's own enabled flag.
        return false;
    }

    @Override
    public boolean isEnabled( int position ) {
        return items.get( position ).isEnabled();
    }

    private final class MenuItemViewHolder {

        ImageView icon;
        TextView title;
        CheckBox checkBox;

    }
}
