package com.mivilin.joinme.home.home2;

/**
 * HomeNavigator coordinates which screen should be shown inside home flow.
 */
public interface HomeNavigator {
    /**
     * Returns true when back was consumed; false leaves it to the caller.
     */
    boolean handleBack();

    void showJoin();

    void showLanding();

    void showMustLogin();

    void showStart();
}
