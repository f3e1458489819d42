/*
 * Moves between pre-onboarding pages by swapping PreOnboardingFragment instances in the fragment
 * container through the given FragmentManager. The second and third pages slide in and are pushed
 * on the back stack under the page's name, so back navigation returns to the previous page.
 * Showing the first page instead empties the back stack and replaces the container without
 * recording the change, which makes that page the root again.
 */
package com.mivilin.joinme.preonboarding;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivilin.joinme.R;

import org.jetbrains.annotations.NotNull;

public final class PreOnboardingFragmentNavigator implements PreOnboardingNavigator {
    private final FragmentManager fragmentManager;

    public PreOnboardingFragmentNavigator(@NotNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private final void popBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private final void showPageWithAnimation(PreOnboardingFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are, in order: enter, exit, and then enter and exit for the reverse
        // transition when the entry is popped.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragmentContainer, fragment);
        // Enum toString gives the constant name, for example "ShareAnything".
        transaction.addToBackStack(fragment.getPage().toString());
        transaction.commit();
    }

    private final void replacePage(PreOnboardingFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    @Override
    public void showShareAnything() {
        PreOnboardingFragment fragment = PreOnboardingFragment.Companion.newInstance(PreOnboardingPage.ShareAnything);
        showPageWithAnimation(fragment);
    }

    @Override
    public void showMeetingOnTheGo() {
        // The pop is issued before the replace, so the first page ends up with an empty back stack
        // beneath it.
        popBackStack();
        PreOnboardingFragment fragment = PreOnboardingFragment.Companion.newInstance(PreOnboardingPage.MeetingOnTheGo);
        replacePage(fragment);
    }

    @Override
    public void showContinueYourMeeting() {
        PreOnboardingFragment fragment = PreOnboardingFragment.Companion.newInstance(PreOnboardingPage.ContinueYourMeeting);
        showPageWithAnimation(fragment);
    }
}
