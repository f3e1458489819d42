/*
 * Analytics implementation in which every method, from the state setters to the event, screen,
 * timing and value trackers, accepts its arguments and discards them, and it keeps no fields. It
 * can be passed anywhere an Analytics is expected when nothing should be recorded, and calls may
 * come in any order or not at all.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SAccount;

public class EmptyAccountListener implements Analytics {

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void trackEvent(String category, String msg) {

    }

    @Override
    public void trackMessage(int msg) {

    }

    @Override
    public void setAccount(SAccount account) {

    }

    @Override
    public void trackError(String error) {

    }

    @Override
    public void setDummy(boolean isDummy) {

    }

    @Override
    public void setFake(boolean fake) {

    }

    @Override
    public void trackActionWithValue(String action, String actionEvent, String legacy, int i) {

    }

    @Override
    public void trackAction(String action, String actionEvent, String legacy) {

    }

    @Override
    public void trackScreen(String screen) {

    }

    @Override
    public void trackTiming(String screenName, String category, String actionEvent, long value) {

    }

    @Override
    public void setAnonymous(boolean anonymous) {

    }

    @Override
    public void trackValue(int what) {

    }

    @Override
    public void setAuthenticated(boolean authenticated) {

    }
}
