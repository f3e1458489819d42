/*
 * Sets up a menu item's action view with an optional click listener, a long-click toast that shows
 * the item's title below the toolbar, a numeric badge shown only for counts above zero, and a
 * badge icon. Nothing happens without a context, a menu item or an action view. The action view
 * must contain the menu_badge and menu_badge_icon views.
 */
package com.mivilin.joinme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilin.joinme.R;
import com.mivilin.joinme.util.DisplayUtils;

import java.util.Locale;

public class MenuItemBadge
{

    public static void setupMenuItem(final Context context,
            final View.OnClickListener listener,
            int badgeIcon,
            final MenuItem menuItem, int badgeValue)
    {
        if(menuItem == null || context == null) {
            return;
        }

        final View actionView = menuItem.getActionView();
        if (actionView != null)
        {
            if (listener != null)
            {
                actionView.setOnClickListener(listener);
            }
            actionView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @SuppressLint("RtlHardcoded")
                @Override public boolean onLongClick(View v)
                {
                    int[] screenLoc = new int[2];
                    v.getLocationOnScreen(screenLoc);
                    final float toolbarHeight = context.getResources().getDimension(
                            R.dimen.toolbar_md_height);
                    Toast tooltip = Toast.makeText(context, menuItem.getTitle(),
                            Toast.LENGTH_SHORT);
                    // The toast is placed from the top-left corner: x is the view's left edge on
                    // screen minus 72 dp, and y is the toolbar height. For example, a view at x
                    // 900 on a 3x screen gives x 684.
                    tooltip.setGravity(Gravity.TOP | Gravity.LEFT, screenLoc[0] - DisplayUtils.dpToPx(context, 72.0F),
                            (int)toolbarHeight);
                    tooltip.show();
                    return true;
                }
            });
            TextView txtBadge = (TextView) actionView.findViewById(R.id.menu_badge);
            if(badgeValue > 0) {
                txtBadge.setVisibility(View.VISIBLE);
                // Locale.US keeps the digits ASCII whatever the device locale is.
                txtBadge.setText(String.format(Locale.US, "%d", badgeValue));
            } else {
                txtBadge.setVisibility(View.GONE);
            }

            ImageView imgBadge = actionView.findViewById(R.id.menu_badge_icon);
            imgBadge.setImageResource(badgeIcon);
            imgBadge.requestLayout();
        }
    }

}
