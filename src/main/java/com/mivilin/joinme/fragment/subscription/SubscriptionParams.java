package com.mivilin.joinme.fragment.subscription;

/**
 * Holds the title and the user's e-mail address that SubscriptionView.updateView shows.
 */
public class SubscriptionParams {
    private String mTitle = null;
    private String mUser = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public String getTitle () {
        return mTitle;
    }

    public void setTitle ( String title ) {
        mTitle = title;
    }

    public String getUser () {
        return mUser;
    }

    public void setUser ( String user ) {
        mUser = user;
    }
}
