/*
 * Sends analytics events through Google Analytics trackers, creating one Tracker per TrackerName
 * on first use and caching it in mTrackers. trackEvent always reports through the app tracker.
 */
package com.mivilin.joinme.factory;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.iface.IJoinMeGoogleAnalytics;

import java.util.HashMap;

public class JoinMeGoogleAnalytics implements IJoinMeGoogleAnalytics {
	
	private JoinMeFragmentActivity mActivity = null;
	
	public enum TrackerName {
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER,
	}
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	public JoinMeGoogleAnalytics(JoinMeFragmentActivity activity) {
		mActivity = activity;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		Tracker t = analytics.newTracker("UA-00000000-0");
	}
	
	
	/**
	 * Synchronized so that two callers cannot both create a tracker for the same key; every key is
	 * given a tracker for the same property ID.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {

	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
	      Tracker t = analytics.newTracker("UA-00000000-0");
	      
	      mTrackers.put(trackerId,t);
	    }
	    return mTrackers.get(trackerId);
	}

	@Override
	public void trackEvent(String category, String label, String action, int value) {
		
		Tracker t = getTracker(TrackerName.APP_TRACKER);

		// The parameters arrive in the order category, label, action, but the builder sets them as
		// category, action, label.
		t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
		
	}
}
