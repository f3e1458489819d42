/*
 * Runs the onboarding screens as fragment transactions on the given FragmentManager, always
 * targeting R.id.fragmentContainer. Forward steps slide in and are pushed onto the back stack. The
 * name screen first empties the back stack and then becomes its bottom entry. The avatar chooser
 * opens as a dialog sheet in its own back-stack transaction.
 */
package com.mivilin.joinme.onboarding;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.profile.AvatarSheetFragment;
import com.mivilin.joinme.ui.Theme;

public final class FragmentOnboardingNavigator implements OnboardingNavigator {

    private final FragmentManager fragmentManager;

    public FragmentOnboardingNavigator(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.fragmentManager = fragmentManager;
    }

    // Clears the whole back stack
    private final void popBackStack() {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops every
        // entry, and the pop is queued rather than run at once.
        this.fragmentManager.popBackStack(null, 1);
    }

    private final Fragment findFragment(String tag) {
        return this.fragmentManager.findFragmentByTag(tag);
    }

    private final void replaceFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The first two animations slide leftward for a forward move; the last two run when back
        // pops this entry and slide the opposite way.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Replaces the container content with no animation and no back-stack entry, so back cannot
     * return to the fragment it removed.
     */
    private final void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.commit();
    }

    private final void showSheet(DialogFragment sheet, String tag) {
        Fragment fragment = this.findFragment(tag);
        // A sheet already visible under this tag is not shown a second time; the null-named
        // back-stack entry lets back dismiss the sheet.
        if (fragment == null || !fragment.isVisible()) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
            transaction.addToBackStack((String)null);
            sheet.show(transaction, tag);
        }
    }

    @Override
    public void showEditName() {
        popBackStack();
        addFragment(new EditNameFragment(), "EditNameFragment");
    }

    @Override
    public void showAvatarSheet() {
        AvatarSheetFragment sheet = AvatarSheetFragment.Companion.newInstance(Theme.BASE);
        showSheet(sheet, "AvatarSheetFragment");
    }

    @Override
    public void showMeetingPreferences() {
        replaceFragment(new MeetingPreferencesFragment(), "MeetingPreferencesFragment");
    }

    @Override
    public void showEditPurl() {
        replaceFragment(EditPurlFragment.Companion.create(), "EditPurlFragment");
    }

    @Override
    public void showAvatar() {
        replaceFragment(new AvatarFragment(), "AvatarFragment");
    }

}
