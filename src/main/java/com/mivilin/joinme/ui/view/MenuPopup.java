/*
 * Shows a menu resource as a drop-down PopupWindow, with an optional title above a list of its
 * items. inflateMenu builds the menu, and the title and click listener are simply stored. Each
 * showAsDropDown discards any open window and calls buildPopup. buildPopup inflates the layout,
 * wires the list to a MenuItemAdapter, and sizes both the list and the window to their measured
 * content. The popupWindow field is non-null only while a window exists, because dismiss and the
 * dismiss callback both clear it.
 */
package com.mivilin.joinme.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import androidx.appcompat.view.SupportMenuInflater;
import com.mivilin.joinme.R;

/**
 * Represents a simple popup menu with an optional header text.
 */
public class MenuPopup implements PopupWindow.OnDismissListener {

    /**
     * Null when no popup exists; a new window replaces it on each showAsDropDown.
     */
    private PopupWindow popupWindow;

    private final Context context;
    private String title;
    private PopupMenu.OnMenuItemClickListener clickListener;
    private Menu menu;

    /**
     * Creates a MenuPopup.
     *
     * @param context the context
     */
    public MenuPopup( Context context ) {
        this.context = context;
    }

    /**
     * Title and menu are read here at build time, so changes to either reach the screen only on
     * the next showAsDropDown.
     */
    private void buildPopup() {
        final LayoutInflater inflater = LayoutInflater.from( context );
        final View view = inflater.inflate( R.layout.popup_menu, null );
        final TextView titleTextView = view.findViewById( R.id.title );
        final View divider = view.findViewById( R.id.divider );
        // A null or empty title hides both the title and its divider, leaving only the list.
        if ( TextUtils.isEmpty( title ) ) {
            titleTextView.setVisibility( View.GONE );
            divider.setVisibility( View.GONE );
        } else {
            titleTextView.setText( title );
        }

        // The theme's popupMenuStyle attribute styles the window, including the background whose
        // padding is added to the size below.
        popupWindow = new PopupWindow( context, null, R.attr.popupMenuStyle );
        popupWindow.setOnDismissListener( this );

        final ListView list = view.findViewById( R.id.list );
        list.setAdapter( new MenuItemAdapter( context, menu ) );
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The adapter returns the MenuItem itself, so this cast holds.
                final MenuItem item = (MenuItem) parent.getAdapter().getItem( position );
                // The listener is read at click time. The popup closes after the listener returns,
                // and with no listener set a click leaves it open.
                if ( clickListener != null ) {
                    clickListener.onMenuItemClick( item );

                    dismiss();
                }
            }
        } );

        // Width of the title at its natural size, so the list is never narrower than the header;
        // zero when the title is hidden.
        final int textWidth;
        if ( titleTextView.getVisibility() == View.VISIBLE ) {
            titleTextView.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                                   View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
            textWidth = titleTextView.getMeasuredWidth();
        } else {
            textWidth = 0;
        }

        sizeListToContent( list, textWidth );

        popupWindow.setFocusable( true );
        popupWindow.setContentView( view );
        view.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        // Measuring with unbounded specs yields the content's natural size, now that the list has
        // fixed pixel dimensions.
        view.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                      View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

        // Example: content measuring 200 by 300 px, with 8 px of padding on every side, gives a
        // 216 by 316 px window.
        final Rect backgroundPadding = getBackgroundPadding( popupWindow );
        popupWindow.setWidth( view.getMeasuredWidth() + backgroundPadding.left + backgroundPadding.right );
        popupWindow.setHeight( view.getMeasuredHeight() + backgroundPadding.top + backgroundPadding.bottom );
    }

    /**
     * Only a nine-patch background reports padding; any other background, or none at all, yields
     * an all-zero rect.
     */
    private static Rect getBackgroundPadding( PopupWindow popupWindow ) {
        final Rect padding = new Rect();

        if ( popupWindow != null ) {
            final Drawable backgroundDrawable = popupWindow.getBackground();
            if ( backgroundDrawable instanceof NinePatchDrawable ) {
                backgroundDrawable.getPadding( padding );
            }
        }

        return padding;
    }

    /**
     * Gives the list explicit pixel dimensions equal to the natural size of all its rows, so the
     * enclosing content can wrap it.
     */
    private static void sizeListToContent( ListView list, int textWidth ) {
        final ListAdapter adapter = list.getAdapter();
        if ( adapter != null ) {
            int totalHeight = 0;
            // Width starts at 1. An empty list therefore gets width 1 and height 0, and textWidth
            // is not applied because the loop never runs.
            int totalWidth = 1;

            final int count = adapter.getCount();
            for ( int i = 0; i < count; i++ ) {
                // Each row is created fresh, with no convertView, only to be measured.
                final View listItem = adapter.getView( i, null, list );
                listItem.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                                  View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
                totalHeight += listItem.getMeasuredHeight();
                totalWidth = Math.max( totalWidth, listItem.getMeasuredWidth() );
                totalWidth = Math.max( totalWidth, textWidth );
            }

            // Dividers sit only between rows: three 48 px rows with 1 px dividers total 144 + 2 =
            // 146 px.
            final int dividerHeight = list.getDividerHeight() * Math.max( 0, count - 1 );
            totalHeight += dividerHeight;

            // Relies on the list already having layout params from the inflated layout.
            final ViewGroup.LayoutParams params = list.getLayoutParams();
            params.width = totalWidth;
            params.height = totalHeight;
            list.setLayoutParams( params );
            list.requestLayout();
        }
    }

    /**
     * Hides the menu if shown.
     */
    public void dismiss() {
        if ( popupWindow != null ) {
            popupWindow.dismiss();
            // Clearing the field makes repeated calls no-ops.
            popupWindow = null;
        }
    }

    /**
     * Gets the {@link Menu} - just after {@link #inflateMenu(int) inflating a menu}.
     *
     * @return the menu
     */
    public Menu getMenu() {
        return menu;
    }

    @SuppressLint( "RestrictedApi" )
    public void inflateMenu( int menuResourceId ) {
        // Each call replaces any previous menu with a new one that holds only this resource's
        // items.
        menu = new MenuBuilder( context );
        final SupportMenuInflater inflater = new SupportMenuInflater( context );
        inflater.inflate( menuResourceId, menu );
    }

    /**
     * Sets a listener called when a menu item is clicked
     *
     * @param listener callback
     */
    public void setMenuItemClickListener( PopupMenu.OnMenuItemClickListener listener ) {
        this.clickListener = listener;
    }

    /**
     * Sets the text shown on the top of the menu.
     *
     * @param title the title of the menu
     */
    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * Dismisses any existing window, builds a new one from the current title, menu and listener,
     * and anchors it below the given view.
     */
    public void showAsDropDown( View anchor ) {
        if ( popupWindow != null ) {
            // The old window's listener is removed first, so its dismissal does not call onDismiss
            // on this object.
            popupWindow.setOnDismissListener( null );
            popupWindow.dismiss();
        }
        buildPopup();
        if ( popupWindow != null ) {
            popupWindow.showAsDropDown( anchor );
        }
    }

    @Override
    public void onDismiss() {
        // Runs when the current window closes, including through dismiss(); the next
        // showAsDropDown builds a fresh window.
        popupWindow = null;
    }

}
