package com.mivilin.joinme.home.home2;

/**
 * The HomeNavigator that Home2Fragment holds until its child fragment manager can take screens:
 * every request is dropped and back is never consumed.
 */
public final class EmptyHomeNavigator implements HomeNavigator {
    public static final EmptyHomeNavigator INSTANCE = new EmptyHomeNavigator();

    private EmptyHomeNavigator() {
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void showJoin() {
    }

    @Override
    public void showLanding() {
    }

    @Override
    public void showMustLogin() {
    }

    @Override
    public void showStart() {
    }
}
