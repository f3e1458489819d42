/*
 * Lets a fragment host a fake toast: it supplies the layout the toast appears in and receives the
 * notification type when the toast is clicked.
 */
package com.mivilin.joinme.ui;

import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.service.JoinMeNotificationType;

public interface NotificationFakeToastHost {
    
	public JoinMeFragmentActivity getJMActivity();
	public LinearLayout getToastHostLayout();
	public String getToastHostTag();

	public void onToastClick(JoinMeNotificationType notificationType);

}
