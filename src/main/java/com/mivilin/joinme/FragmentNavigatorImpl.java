/*
 * Implements MeetingView by turning each navigation request into an operation on the one
 * FragmentManager given at construction. Full screens go through replaceFragment, which records a
 * back-stack entry, or through replaceFragmentNoBackStack. The viewer, presenter and home screens
 * first clear the whole back stack and then reuse a fragment already registered under their tag.
 * Dialogs go through showDialog, which suppresses a duplicate while one with the same tag is
 * visible, while attachFragment shows its modal dialog directly. updateReconnecting manages a
 * second container, swapping between a reconnecting fragment and a blank placeholder of the same
 * size.
 */
package com.mivilin.joinme;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivilin.joinme.chat.ChatFragment;
import com.mivilin.joinme.chat.RecipientDialog;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.generic.BlankFragment;
import com.mivilin.joinme.hardtrial.PayWallFragment;
import com.mivilin.joinme.home.EditPurlDialogFragment;
import com.mivilin.joinme.home.LoginFragment;
import com.mivilin.joinme.home.SubscriptionRequiredDialogFragment;
import com.mivilin.joinme.home.SuggestReviewDialog;
import com.mivilin.joinme.home.TrialEndDialog;
import com.mivilin.joinme.home.TrialIntroDialog;
import com.mivilin.joinme.home.UpdateRequiredDialog2;
import com.mivilin.joinme.home.home2.Home2Fragment;
import com.mivilin.joinme.meetings.EditMeetingFragment;
import com.mivilin.joinme.meetings.MeetingDetailsFragment;
import com.mivilin.joinme.meetings.MeetingsFragment;
import com.mivilin.joinme.meetings.PhoneNumbersDialogFragment;
import com.mivilin.joinme.meetings.PhoneNumbersListener;
import com.mivilin.joinme.people.PeopleFragment;
import com.mivilin.joinme.people.RemovePeerDialog;
import com.mivilin.joinme.presenter.PassPresenterDialog;
import com.mivilin.joinme.presenter.PresenterCallbacks;
import com.mivilin.joinme.presenter.PresenterFragment;
import com.mivilin.joinme.presenter.PresenterPrivacyDialog;
import com.mivilin.joinme.profile.AvatarSheetFragment;
import com.mivilin.joinme.profile.ProfileFragment;
import com.mivilin.joinme.profile.SetNameDialog;
import com.mivilin.joinme.pstnline.PstnLineNumbersDialog;
import com.mivilin.joinme.session.ExitDialogFragment;
import com.mivilin.joinme.session.ReconnectingFragment;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.video.VideoDisabledDialog;
import com.mivilin.joinme.video.VideoPreviewDialog;
import com.mivilin.joinme.viewer.ViewerFragment;

import java.util.ArrayList;

/**
 * Screens are placed in fragmentContainer, except in updateReconnecting, which uses
 * reconnectingContainer. Dialogs are found again by their tag.
 */
public final class FragmentNavigatorImpl implements MeetingView {

    /**
     * Root view of the hosting layout, used only by getTopCoordinator to look up the coordinator
     * view.
     */
    private final View rootView;
    /**
     * Every transaction, tag lookup and dialog in this class goes through this manager, so
     * popBackStack clears whatever back stack it holds.
     */
    private final FragmentManager fragmentManager;

    public FragmentNavigatorImpl(View rootView, @NonNull FragmentManager fragmentManager) {
        this.rootView = rootView;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so screens pushed by
     * replaceFragment (profile, people, chat, meetings and the rest) are dropped before
     * showViewer, showHome or showPresenter installs its base screen. The pop is queued like a
     * transaction, so it runs before the commits those methods make afterwards.
     */
    private void popBackStack() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used for secondary screens such as profile, people, meetings, chat and login. The back-stack
     * entry is named after the tag, so pressing back reverses this replace and restores the
     * fragment that fragmentContainer held before.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        // Only this helper calls addToBackStack() with the tag. replaceFragmentNoBackStack is otherwise
        // identical.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Used only for the viewer and presenter screens. With no back-stack entry, back cannot undo
     * them into whatever fragmentContainer held before.
     */
    private void replaceFragmentNoBackStack(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.commit();
    }

    private void showDialog(DialogFragment dialog, String tag) {
        // A new dialog is skipped only while a fragment with the same tag is visible; a hidden or
        // absent one lets a new instance be shown. Some tags are shared across methods:
        // "PstnNumbersFragment" by showPstnNumbers and showPstnLineNumbers, and "TrialIntroDialogFragment" by
        // showTrialIntro and showTrialEnd. While one of those dialogs is visible, it blocks the other.
        Fragment fragment = FragmentUtils.findFragment(fragmentManager, tag);
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        // show() registers the dialog under this tag, which is what the visibility check above
        // finds on the next call with the same tag.
        dialog.show(fragmentManager, tag);
    }

    @Override
    public void showViewer() {
        // Clearing the back stack first means that returning to the viewer discards any screens
        // stacked on top of it.
        popBackStack();
        ViewerFragment fragment =
                (ViewerFragment) FragmentUtils.findFragment(fragmentManager, "ViewerFragment");
        // A ViewerFragment already registered under this tag is reused rather than recreated. A
        // new one is built only when none is found.
        if (fragment == null) {
            fragment = ViewerFragment.Companion.create();
        }
        // An already visible viewer gets no transaction, so a second showViewer in a row only
        // performs the back-stack pop.
        if (!fragment.isVisible()) {
            replaceFragmentNoBackStack(fragment, "ViewerFragment");
        }
    }

    @Override
    public void showLiteFeatureWarning() {
        showDialog(LiteFeatureWarningDialog.Companion.create(),
                   "FeatureWarningDialogFragment");
    }

    @Override
    public void showPstnNumbers(@NonNull Theme theme) {
        showDialog(PstnLineNumbersDialog.Companion.newInstance(), "PstnNumbersFragment");
    }

    @Override
    public void showPayWall(boolean notExpired) {
        // notExpired is passed straight to the paywall's factory. The paywall is a back-stack
        // screen, so back leaves it.
        replaceFragment(PayWallFragment.companion.newInstance(notExpired), "PayWallFragment");
    }

    @Override
    public void showPassPresenter(@NonNull Theme theme) {
        PassPresenterDialog dialog = PassPresenterDialog.newInstance(theme);

        showDialog(dialog, "PassPresenterDialogFragment");
    }

    @Override
    public void showProfile() {
        replaceFragment(ProfileFragment.Factory.create(), "ProfileFragment");
    }

    @Override
    public void showHome() {
        popBackStack();
        int transition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        boolean home2 = false;
        // Only the "HomeFragment" tag is looked up. When nothing is registered under it, a
        // Home2Fragment is created and stored under that same tag, so the next call finds and
        // reuses it.
        Fragment fragment = FragmentUtils.findFragment(fragmentManager, "HomeFragment");
        if (fragment == null) {
            fragment = Home2Fragment.Companion.create();
            home2 = true;
        }
        // A home fragment that is already visible causes no transaction. One that exists but is
        // not visible is placed again with TRANSIT_FRAGMENT_OPEN. No back-stack entry is added, so
        // home stays at the base of the stack.
        if (!fragment.isVisible()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A newly created home fragment is shown without a transition.
            transaction.setTransition(home2 ? 0 : transition);
            transaction.replace(R.id.fragmentContainer, fragment, "HomeFragment");
            transaction.commit();
        }
    }

    @Override
    public void showPeople(@NonNull Theme theme) {
        replaceFragment(PeopleFragment.FACTORY.create(theme), "PeopleFragment");
    }

    @Override
    public void showRemovePeer(@NonNull Theme theme, @NonNull String peerName, int peerId) {
        RemovePeerDialog dialog = RemovePeerDialog.newInstance(theme, peerName, peerId);

        showDialog(dialog, "RemovePeerConfirmationFragment");
    }

    @Override
    public void showBrowserUpdate() {
        showDialog(UpdateRequiredDialog2.Companion.create(), "ChromeUpdateDialogFragment");
    }

    @Override
    public void showLogin(String loginUrl, String resultPath) {
        replaceFragment(LoginFragment.Companion.newInstance(loginUrl, resultPath), "LoginFragment");
    }

    @Override
    public void showLogoutConfirm(String email) {
        LogoutConfirmDialog dialog = LogoutConfirmDialog.newInstance(email);

        showDialog(dialog, "LogoutConfirmationFragment");
    }

    @Override
    public void showPstnLineNumbers() {
        showDialog(PstnLineNumbersDialog.Companion.newInstance(), "PstnNumbersFragment");
    }

    @Override
    public void showMeetingEditor(int meetingId) {
        // meetingId goes to the editor's factory. No existing editor is looked up, so each call
        // pushes a fresh instance onto the back stack.
        replaceFragment(EditMeetingFragment.factory.create(meetingId), "EditMeetingFragment");
    }

    @Override
    public void showReportProblem() {
        showDialog(LogZipDialogFragment.Companion.createFragment(), "ReportErrorFragment");
    }

    @Override
    public void showSendCallInDetails(@NonNull Theme theme) {
        AudioOnlyNumbersDialog dialog = AudioOnlyNumbersDialog.newInstance(theme);

        showDialog(dialog, "SendCallInDetailsFragment");
    }

    @Override
    public ThemedDialogFragment getFragment() {
        // Returns the dialog that attachFragment registered under "ModalDialogFragment", or null
        // when none is registered. The cast would throw if a fragment of another type held that
        // tag.
        return (ThemedDialogFragment) FragmentUtils.findFragment(fragmentManager,
                                                                 "ModalDialogFragment");
    }

    @Override
    public void showAudioSelector(@NonNull Theme theme) {
        AudioSelectorDialog dialog = AudioSelectorDialog.newInstance(theme);

        showDialog(dialog, "AudioSelectorFragment");
    }

    @Override
    public void queryExitSession(@NonNull Theme theme) {
        showDialog(ExitDialogFragment.Companion.newInstance(theme), "ExitDialogFragment");
    }

    @Override
    public boolean handleBack() {
        // Only the fragment currently in fragmentContainer is consulted; dialogs and
        // reconnectingContainer are ignored.
        Fragment f = fragmentManager.findFragmentById(R.id.fragmentContainer);
        // Returns true only when all three conditions hold: the fragment implements Validatable,
        // is visible, and reports isValid(). An empty container gives null, which fails
        // instanceof, so the result is false.
        return f instanceof Validatable && f.isVisible() && ((Validatable) f).isValid();
    }

    @Override
    public void showVideoPreview(@NonNull Theme theme) {
        VideoPreviewDialog dialog = VideoPreviewDialog.newInstance(theme);

        showDialog(dialog, "VideoPreviewFragment");
    }

    @Override
    public void showAvatarSelector(@NonNull Theme theme) {
        showDialog(AvatarSheetFragment.Companion.newInstance(theme), "AvatarSheetFragment");
    }

    @Override
    public void showSuggestReview() {
        showDialog(SuggestReviewDialog.Companion.create(), "ReviewDialogFragment");
    }

    @Override
    public void updateReconnecting(boolean running, @NonNull Theme theme) {
        // Only reconnectingContainer is inspected and changed; fragmentContainer and dialogs are
        // left untouched.
        Fragment reconnecting = fragmentManager.findFragmentById(R.id.reconnectingContainer);
        // showing is true when the container holds anything other than a ReconnectingFragment,
        // including nothing or the blank placeholder. The branches below therefore act only on a
        // change of state, and repeated calls with the same running value commit nothing.
        boolean showing = !(reconnecting instanceof ReconnectingFragment);

        // Running, and no reconnecting fragment is in place: a new one slides up into the
        // container.
        if (running && showing) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slidein_up, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.reconnectingContainer,
                          ReconnectingFragment.newInstance(theme));
            transaction.commit();
        } else if (!running && !showing) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slideout_down);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            // The blank placeholder takes the outgoing fragment's view width and height, so the
            // container keeps its size during the slide-out. In this branch reconnecting is a
            // ReconnectingFragment and therefore not null.
            transaction.replace(R.id.reconnectingContainer, BlankFragment.companion.newInstance(
                    (reconnecting != null ? reconnecting.getView() : null).getWidth(),
                    (reconnecting != null ? reconnecting.getView() : null).getHeight()));
            transaction.commit();
        }
    }

    @Override
    public void showMeetings() {
        replaceFragment(MeetingsFragment.Companion.newInstance(), "MeetingsFragment");
    }

    @Override
    public void showMeetingDetails(int meetingId) {
        replaceFragment(MeetingDetailsFragment.factory.newInstance(meetingId),
                        "MeetingDetailsFragment");
    }

    @Override
    public void showPresenter() {
        popBackStack();
        // Same reuse rule as showViewer, applied to PresenterFragment.
        PresenterFragment fragment = (PresenterFragment) FragmentUtils.findFragment(
                fragmentManager, "PresenterFragment");
        if (fragment == null) {
            fragment = PresenterFragment.Factory.create();
        }
        if (!fragment.isVisible()) {
            replaceFragmentNoBackStack(fragment, "PresenterFragment");
        }
    }

    @Override
    public void showDialInNumbers(@NonNull PhoneNumbersListener listener,
                                   @NonNull ArrayList<Integer> phoneNumberIds) {
        // The listener and id list go straight into the new dialog. If a dialog under this tag is
        // already visible, they are dropped and the existing dialog stays.
        showDialog(PhoneNumbersDialogFragment.Companion.newInstance(listener, phoneNumberIds),
                   "MeetingPhoneNumbersFragment");
    }

    @Override
    public void showSessionFeatureWarning() {
        showDialog(FeatureWarningDialog.Companion.create(), "SessionFeatureWarningDialogFragment");
    }

    @Override
    public void showVideoDisabled(@NonNull Theme theme) {
        VideoDisabledDialog dialog = VideoDisabledDialog.newInstance(theme);

        showDialog(dialog, "VideoDisabledDialogFragment");
    }

    @Override
    public void showSettings() {
        HomeSettingsFragment fragment = HomeSettingsFragment.newInstance();

        replaceFragment(fragment, "SettingsFragment");
    }

    @Override
    public void showSetName(@NonNull Theme theme) {
        showDialog(SetNameDialog.factory.newInstance(theme), "SetNameFragment");
    }

    @Override
    public void showSubscriptionRequired(@NonNull Theme theme, int type, boolean showCancel) {
        showDialog(
                SubscriptionRequiredDialogFragment.Companion.newInstance(
                        theme,
                        type,
                        showCancel),
                "SubscriptionRequiredFragment");
    }

    @Override
    public void showTrialIntro() {
        showDialog(TrialIntroDialog.Companion.create(), "TrialIntroDialogFragment");
    }

    @Override
    public void showPrivacyWarningDialog(@NonNull PresenterCallbacks listener) {
        PresenterPrivacyDialog dialog = PresenterPrivacyDialog.newInstance(listener);

        showDialog(dialog, "PRIVACY");
    }

    @Override
    public void showChatRecipients(@NonNull Theme theme) {
        showDialog(RecipientDialog.factory.newInstance(theme), "ChatRecipientsFragment");
    }

    @Override
    public void showPersonalBackgroundPicker(@NonNull Theme theme) {
        PersonalBgSheetDialog dialog = PersonalBgSheetDialog.newInstance(theme);

        showDialog(dialog, "PersonalBGPickerSheet");
    }

    @Override
    public void showSatisfactionSurvey() {
        replaceFragment(SatisfactionSurveyFragment.Companion.create(), "NpsFragment");
    }

    @Override
    public void attachFragment(@NonNull ThemedDialogFragment fragment) {
        // Unlike the other dialogs, this bypasses showDialog, so a new modal is shown even while
        // one under "ModalDialogFragment" is visible. getFragment looks it up by the same tag.
        fragment.show(fragmentManager, "ModalDialogFragment");
    }

    @Override
    public void showTrialEnd(@NonNull String purl) {
        showDialog(TrialEndDialog.Companion.create(purl), "TrialIntroDialogFragment");
    }

    @Override
    public void showInternationalCallWarning(@NonNull String callString, String countryIso) {
        InternationalCallDialogFragment dialog = InternationalCallDialogFragment.newInstance(callString, countryIso);

        showDialog(dialog, "WarnInternationalCallFragment");
    }

    @Override
    public void showChat(@NonNull Theme theme) {
        replaceFragment(ChatFragment.Companion.create(theme), "ChatFragment");
    }

    @Override
    public void showEditPurl(@NonNull Theme theme) {
        EditPurlDialogFragment.Companion companion = EditPurlDialogFragment.Companion;
        // The tag comes from the companion's TAG rather than a literal, so duplicate suppression
        // depends on that value.
        showDialog(companion.newInstance(theme), companion.getTAG());
    }

    @Override
    public View getTopCoordinator() {
        // Looked up on every call rather than cached. findViewById returns null if the root view
        // has no view with this id.
        return rootView.findViewById(R.id.topCoordinator);
    }

    @Override
    public void showPstn(@NonNull Theme theme) {
        PstnDialogFragment fragment = PstnDialogFragment.newInstance(theme);

        showDialog(fragment, "PstnFragment");
    }
}
