/*
 * Shows four page indicator icons, inflated from a layout, and highlights the one for the current
 * page. The two-argument constructor binds the icons. setActivity hides the fourth icon unless
 * audio only is enabled on a phone. setPager then moves the focused background to the icon for the
 * page index.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;

/*
*
* Class to represent/update the pager control in the phone calling view
*
*/
public class JoinMePagerView extends LinearLayout{
	public static final String TAG = "JoinMePagerView";
	
	/**
	 * The four indicator icons are bound in the two-argument constructor; setPager indexes 0 to 3
	 * map to pager1 to pager4.
	 */
	ImageView pager1 = null;
	ImageView pager2 = null;
	ImageView pager3 = null;
	ImageView pager4 = null;

	public JoinMePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rc = null;
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			// Inflating with this as the root attaches the layout's children to this LinearLayout
			// and returns it, so the lookups below search those children.
			rc = layoutInflater.inflate(R.layout.joinmepagerview, this);
		}

		pager1 = (ImageView) rc.findViewById(R.id.pager_1);
		pager2 = (ImageView) rc.findViewById(R.id.pager_2);
		pager3 = (ImageView) rc.findViewById(R.id.pager_3);
		pager4 = (ImageView) rc.findViewById(R.id.pager_4);
	}
	
	public JoinMePagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/*
	 * Update the pager4 icon dependent on JoinMeFragmentActivity
	 */
	public void setActivity(JoinMeFragmentActivity activity) {
		//Hide the pager4 icon unless audio only is enabled on a phone
		if (!Config.isAudioOnlyEnabled || activity.isTablet()) {
			// GONE frees the icon's space so the others close up. Nothing here makes it visible
			// again, so a later call on a phone with audio only enabled does not bring it back.
			pager4.setVisibility(View.GONE);
		}
	}
	
	/*
	 * Set the icon for the relevant tab
	 */
	public void setPager(int pageType) {
		// Exactly one icon gets pager_focused for 0 to 3, and each case resets the other three, so
		// the result does not depend on the previous page. For example, setPager(2) focuses
		// pager3. Any other value, such as -1 or 4, leaves all four unfocused.
		switch (pageType) {
		case 0:
			pager1.setBackgroundResource(R.drawable.pager_focused);
			pager2.setBackgroundResource(R.drawable.pager);
			pager3.setBackgroundResource(R.drawable.pager);
			pager4.setBackgroundResource(R.drawable.pager);
			break;
		case 1:
			pager2.setBackgroundResource(R.drawable.pager_focused);
			pager1.setBackgroundResource(R.drawable.pager);
			pager3.setBackgroundResource(R.drawable.pager);
			pager4.setBackgroundResource(R.drawable.pager);
			break;
		case 2:
			pager3.setBackgroundResource(R.drawable.pager_focused);
			pager1.setBackgroundResource(R.drawable.pager);
			pager2.setBackgroundResource(R.drawable.pager);
			pager4.setBackgroundResource(R.drawable.pager);
			break;
		case 3:
			pager4.setBackgroundResource(R.drawable.pager_focused);
			pager1.setBackgroundResource(R.drawable.pager);
			pager2.setBackgroundResource(R.drawable.pager);
			pager3.setBackgroundResource(R.drawable.pager);
			break;
		default:
			pager1.setBackgroundResource(R.drawable.pager);
			pager2.setBackgroundResource(R.drawable.pager);
			pager3.setBackgroundResource(R.drawable.pager);
			pager4.setBackgroundResource(R.drawable.pager);
			break;
		}
	}
}
