/*
 * Shows the home flow's child screens in the home2Container view through one FragmentManager,
 * which is all the state it keeps. The landing screen is shown by emptying the back stack and
 * swapping in the landing fragment with no animation and no back stack entry. The join, start and
 * must-login screens go through navigateToFragment. It returns to a screen already present by
 * popping back to it, or else clears the stack and pushes a new screen with slide animations.
 * handleBack lets the visible child take the back press first, then pops one entry, and returns
 * false once the stack is empty.
 */
package com.mivilin.joinme.home.home2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivilin.joinme.FragmentUtils;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Validatable;

import kotlin.jvm.functions.Function0;

public final class FragmentHomeNavigator implements HomeNavigator {
    private final FragmentManager fragmentManager;

    /**
     * Pending transactions run first so the immediate pop sees every entry. A null name with flag
     * 1 (POP_BACK_STACK_INCLUSIVE) pops the whole stack.
     */
    private final void clearBackStack() {
        this.fragmentManager.executePendingTransactions();
        this.fragmentManager.popBackStackImmediate(null, 1);
    }

    private final void navigateToFragment(String str, Function0<? extends Fragment> function0) {
        // A fragment with this tag is already present. Popping to its entry with flag 0 keeps that
        // entry on top and drops the screens above it, and the factory is not called.
        if (this.fragmentManager.findFragmentByTag(str) != null) {
            this.fragmentManager.popBackStack(str, 0);
            return;
        }
        // Otherwise the whole stack is cleared first, so the new screen is pushed onto an empty
        // stack and not on top of the previous screen.
        this.fragmentManager.popBackStack(null, 1);
        replaceFragment(function0.invoke(), str);
    }

    private final void replaceFragment(Fragment fragment, String str) {
        FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
        // New screens enter from the right going forward. The last two animations play when this
        // entry is popped.
        beginTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        beginTransaction.replace(R.id.home2Container, fragment, str);
        // Naming the back stack entry after the fragment tag lets navigateToFragment later pop
        // back to it by that name.
        beginTransaction.addToBackStack(str);
        beginTransaction.commit();
    }

    private final void replaceFragmentWithoutAnimation(Fragment fragment, String str) {
        FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
        // Transition 0 is TRANSIT_NONE. With no addToBackStack, the landing screen is the base
        // under every pushed entry.
        beginTransaction.setTransition(0);
        beginTransaction.replace(R.id.home2Container, fragment, str);
        beginTransaction.commit();
    }

    public FragmentHomeNavigator(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean handleBack() {
        Fragment findFragmentById = this.fragmentManager.findFragmentById(R.id.home2Container);
        // A visible child that implements Validatable and returns true from isValid takes the back
        // press itself, and nothing is popped.
        if ((findFragmentById instanceof Validatable) && findFragmentById.isVisible() && ((Validatable) findFragmentById).isValid()) {
            return true;
        }
        if (this.fragmentManager.getBackStackEntryCount() <= 0) {
            return false;
        }
        this.fragmentManager.popBackStack();
        return true;
    }

    @Override
    public void showLanding() {
        clearBackStack();
        Fragment findFragmentByTag = (Home2LandingFragment) FragmentUtils.findFragmentByTag(this.fragmentManager, "Home2LandingFragment");
        if (findFragmentByTag == null) {
            findFragmentByTag = Home2LandingFragment.Factory.create();
        }
        if (!findFragmentByTag.isVisible()) {
            replaceFragmentWithoutAnimation(findFragmentByTag, "Home2LandingFragment");
        }
    }

    @Override
    public void showMustLogin() {
        navigateToFragment("Home2MustLoginFragment", MustLoginFragmentFactory.INSTANCE);
    }

    @Override
    public void showJoin() {
        navigateToFragment("Home2JoinFragment", JoinFragmentFactory.INSTANCE);
    }

    @Override
    public void showStart() {
        navigateToFragment("Home2StartFragment", StartFragmentFactory.INSTANCE);
    }
}
