package com.mivilin.joinme.factory;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.iface.IAudioOnly;
import com.mivilin.joinme.iface.IBackPressed;
import com.mivilin.joinme.iface.IJoinMeBarButtonPressed;
import com.mivilin.joinme.iface.IJoinMeFragmentSetter;
import com.mivilin.joinme.iface.IJoinMeGoogleAnalytics;

/**
 * JoinMeFactory for dependency injection
 *
 */
public class JoinMeFactory {
	/**
	 * Every object this factory creates is bound to this activity.
	 */
	private JoinMeFragmentActivity JMA;
	
	public JoinMeFactory(JoinMeFragmentActivity JMA) {
		this.JMA = JMA;
	}
	
	/**
	 * get a new BackPressed, tablet or phone variant
	 */
	public IBackPressed getBackPressed() {
		// Each call builds a new object. The tablet or phone variant follows JMA.isTablet() at the
		// time of the call.
		return JMA.isTablet()? new BackPressedOnTablet(JMA) : new BackPressed(JMA);
	}	
	
	/**
	 * get a new JoinMeFragmentSetter, tablet or phone variant
	 */
	public IJoinMeFragmentSetter getJoinMeFragmentSetter() {
		return JMA.isTablet()? new JoinMeFragmentSetterOnTablet(JMA) : new JoinMeFragmentSetter(JMA);
	}

	/**
	 * creates a new JoinMeBarBtnPressed
	 */
	public IJoinMeBarButtonPressed getJoinMeBarButtonPressed() {
		return JMA.isTablet()? new JoinMeBarButtonPressedOnTablet(JMA) : new JoinMeBarButtonPressed(JMA);
	}
	
	/**
	 * get a new Audio Only facade
	 */
	public IAudioOnly getAudioOnly() {
		// The same class is used on tablet and phone.
		return new AudioOnly(JMA);
	}

	/**
	 * google analytics facade
	 */
	public IJoinMeGoogleAnalytics getJoinMeGoogleAnalytics(){
		return new JoinMeGoogleAnalytics(JMA);
	}
}
