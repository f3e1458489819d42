/*
 * Changes menu items, one at a time or in bulk: checked, checkable, enabled and visible state, a
 * light-grey title, an action view's icon, and click handling for custom action views. Each bulk
 * method walks the items by index and returns at once for a null menu. bindActionViewClicks routes
 * taps on an action view back through the menu, so they reach the same handler as a normal item
 * selection.
 */
package com.mivilin.joinme.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivilin.joinme.R;

public class MenuUtils
{
	/**
	 * @param item menuitem to check, may be null
	 */
	public static boolean isCheckedAndCheckable(MenuItem item)
	{
		return item != null && item.isCheckable() && item.isChecked();
	}


	/**
	 * Sets the image of the icon inside the action view of a menu item.
	 *
	 * @param menu to look for dynamic menuitem (e.g. changes upon string loading)
	 * @param menuId of menu item
	 * @param resourceId of image to be used as action view's content
	 */
	public static void setActionIcon(Menu menu, int menuId, int resourceId)
	{
		// The item for menuId is used without a null check, so it has to exist in menu.
		final MenuItem menuItem = menu.findItem(menuId);

		final View actionView = menuItem.getActionView();
		if (actionView != null)
		{
			// Only an ImageView with id R.id.icon inside the action view is changed; any other
			// layout is left alone.
			final View icon = actionView.findViewById(R.id.icon);

			if (icon instanceof ImageView)
			{
				((ImageView) icon).setImageResource(resourceId);
			}
		}
	}


	public static void setCheckableChecked(MenuItem item, boolean isSelected)
	{
		if (item == null)
		{
			return;
		}
		// Deselecting only clears the checkable flag and leaves the checked flag as it was.
		if (isSelected)
		{
			item.setCheckable(true);
			item.setChecked(true);
		}
		else
		{
			item.setCheckable(false);
		}
	}


	public static void setAllCheckable(Menu menu, boolean isCheckable)
	{
		if (menu == null)
		{
			return;
		}
		for (int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setCheckable(isCheckable);
		}
	}


	public static void setAllChecked(Menu menu, boolean isChecked)
	{
		if (menu == null)
		{
			return;
		}
		for (int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setChecked(isChecked);
		}
	}


	public static void setAllEnabled(Menu menu, boolean enabled)
	{
		if (menu == null)
		{
			return;
		}
		for (int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setEnabled(enabled);
		}
	}

	public static void setGreyedOut(MenuItem item, boolean greyedOut)
	{
		if (item == null)
		{
			return;
		}
		// Greying makes the item checkable but unchecked, disables it and paints the title grey.
		// The false branch clears only the checkable flag, so the enabled state and the grey title
		// remain.
		if (greyedOut)
		{
			item.setCheckable(true);
			item.setChecked(false);
			item.setEnabled(false);

			greyTitle(item);
		}
		else
		{
			item.setCheckable(false);
		}
	}

	public static void greyTitle(MenuItem item)
	{
		if (item == null)
		{
			return;
		}

		final String str = item.getTitle().toString();
		// Only the plain text of the title is kept, so any earlier styling is replaced by one
		// light-grey span covering characters 0 to length.
		final SpannableString newTitle = new SpannableString(str);
		newTitle.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, newTitle.length(), 0);
		item.setTitle(newTitle);
	}


	public static void setAllVisible(Menu menu, boolean visible)
	{
		if (menu == null)
		{
			return;
		}
		for (int i = 0; i < menu.size(); i++)
		{
			menu.getItem(i).setVisible(visible);
		}
	}


	// Forwards clicks on the action view to the menu item and shows its title on long click
	public static void bindActionViewClicks(final Menu menu, final int itemId)
	{
		// The action view is looked up once; an item without one gets no listeners.
		final View actionView = menu.findItem(itemId).getActionView();
		if (actionView != null)
		{
			actionView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// performIdentifierAction dispatches as if the menu item itself were tapped,
					// so the custom action view triggers the usual item handling.
					menu.performIdentifierAction(itemId, 0);
				}
			});
			actionView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					// The title is read at long-click time, so later title changes are shown. The
					// toast sits at the top of the window, shifted right by a fifth of the window
					// width and down by 48 dp; a 1080 px wide window gives an x offset of 216 px.
					final int windowWidth = DisplayUtils.getWindowWidth(actionView.getContext());
					final Toast toast = Toast.makeText(actionView.getContext(), menu.findItem(itemId).getTitle(),
							Toast.LENGTH_SHORT);

					final int xOffset = windowWidth / 5;

					final int yOffset = DisplayUtils.dpToPx(actionView.getContext(), 48.0F);
					toast.setGravity(Gravity.TOP, xOffset, yOffset);
					toast.show();
					// Returning true consumes the long press, so no click is delivered after it.
					return true;
				}
			});
		}
	}
}
