package com.mivilin.joinme.iface;

/**
 * <p>A simple interface representing an event that back button was pressed by the user</p>
 * <b>Used to identify {@link androidx.fragment.app.Fragment fragment} instances can be closed by backbutton.</b>
 *
 */
public interface IBackPressed
{
	/**
	 *  checks backbutton event is consumed by the Fragment or not.
	 *   
	 * @return true if the event consumed by the Fragment
	 */
	public boolean onBackPressed();	
}
