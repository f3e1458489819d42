package com.mivilin.joinme;

/**
 * Another name of generic.BaseFragment.
 */
public class BaseFragment extends com.mivilin.joinme.generic.BaseFragment {
}
