/*
 * Builds a new Home2MustLoginFragment each time navigateToFragment has to create the must-login
 * screen. The one shared INSTANCE is used for every call.
 */
package com.mivilin.joinme.home.home2;

import androidx.fragment.app.Fragment;

import com.mivilin.joinme.Lambda;

import kotlin.jvm.functions.Function0;

final class MustLoginFragmentFactory extends Lambda<Fragment> implements Function0<Fragment> {
    public static final MustLoginFragmentFactory INSTANCE = new MustLoginFragmentFactory();

    MustLoginFragmentFactory() {
        super(0);
    }

    @Override
    public final Fragment invoke() {
        return Home2MustLoginFragment.Factory.create();
    }
}
