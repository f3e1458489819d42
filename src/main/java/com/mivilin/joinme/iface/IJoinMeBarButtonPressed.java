/*
 * Callback contract for the exit, people, phone and chat buttons of a JoinMeBar; all but exit also
 * receive a toggle flag.
 */
package com.mivilin.joinme.iface;

import com.mivilin.joinme.ui.view.JoinMeBar;

public interface IJoinMeBarButtonPressed
{
	public void onExitPressed(JoinMeBar source);
	
	public void onPeoplePressed(JoinMeBar source, boolean toggle);
	
	public void onPhonePressed(JoinMeBar source, boolean toggle);
	
	public void onChatPressed(JoinMeBar source, boolean toggle);
}
