package com.mivilin.joinme.fragment.home;

/**
 * Callbacks that HomeView raises for join-field edits and help-button clicks, implemented by
 * HomeFragment.
 */
public interface HomeViewEventHandler {
    void joinEdited ( String joinCode );

    void showHelpFragment();
}
