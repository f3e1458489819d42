/*
 * Builds a new Home2JoinFragment each time navigateToFragment has to create the join screen. The
 * one INSTANCE is shared by all callers.
 */
package com.mivilin.joinme.home.home2;

import androidx.fragment.app.Fragment;

import com.mivilin.joinme.Lambda;

import kotlin.jvm.functions.Function0;

final class JoinFragmentFactory extends Lambda<Fragment> implements Function0<Fragment> {
    public static final JoinFragmentFactory INSTANCE = new JoinFragmentFactory();

    JoinFragmentFactory() {
        super(0);
    }

    @Override
    public final Fragment invoke() {
        return Home2JoinFragment.Companion.newInstance();
    }
}
