package com.mivilin.joinme.iface;

import android.os.Bundle;

/**
 * This interface should be implemented by classes that care about store the
 * state of join.me.
 * 
 * 
 */
public interface IJoinMeState
{

	/**
	 * Saves the state of the object. You get a preallocated Bundle object as a
	 * parameter, where you can store the state.
	 * 
	 * @param state
	 *            The parameter where you save the state to.
	 */
	public void saveState(Bundle state);

	/**
	 * Restores the object from a bundle containing the data previously
	 * stored with a {@link #saveState(Bundle)} call.
	 * 
	 * @param state
	 *            The variable storing the previously stored state.
	 */
	public void restoreState(Bundle state);
}
