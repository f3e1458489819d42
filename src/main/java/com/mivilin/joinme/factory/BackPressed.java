/*
 * Decides what the back key does, based on which fragment is visible and on the app state.
 * Depending on the case it moves to another fragment, sends the task to the background, exits the
 * session, or returns true so the caller runs its default back handling. onBackPressed checks
 * screens in a fixed priority order and stops at the first match. The protected per-screen helpers
 * are hooks a subclass can override, and their return values become onBackPressed's result.
 */
package com.mivilin.joinme.factory;

import android.os.Bundle;

import com.mivilin.joinme.AppState;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.fragment.AudioOnlyNumbersFragment;
import com.mivilin.joinme.fragment.CLSLoginFragment;
import com.mivilin.joinme.fragment.CallInSettingsFragment;
import com.mivilin.joinme.fragment.ChatFragment;
import com.mivilin.joinme.fragment.ConferenceFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.FirstTimeUserFragment;
import com.mivilin.joinme.fragment.HomeScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment.InterruptScreen;
import com.mivilin.joinme.fragment.LockedMeetingFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.fragment.PhoneFragment;
import com.mivilin.joinme.fragment.PhoneNumbersFragment;
import com.mivilin.joinme.fragment.SendCallInSettingsFragment;
import com.mivilin.joinme.fragment.subscription.SubscriptionFragment;
import com.mivilin.joinme.iface.IBackPressed;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.util.LMIFormattedText;

public class BackPressed implements IBackPressed
{
	protected JoinMeFragmentActivity joinMeFragmentActivity;

    public BackPressed(JoinMeFragmentActivity joinMeFragmentActivity)
    {
        this.joinMeFragmentActivity = joinMeFragmentActivity;
    }

    public JoinMeFragmentActivity getJMActivity()
    {
        return joinMeFragmentActivity;
    }

    /**
     * Leaving the CLS login always returns to the home screen with no error and suppresses default
     * back handling.
     */
    protected boolean backPressedOnCLSScreen()
    {
        joinMeFragmentActivity.setHomeScreenFragment(EErrorCode.NoError);
        return false;
    }

    protected boolean backPressedOnHomeScreen()
    {
        // moveTaskToBack(true) sends the whole task to the background without finishing the
        // activity, so the session keeps running.
        joinMeFragmentActivity.moveTaskToBack(true);
        return false;
    }

    protected boolean backPressedOnDisplayScreen()
    {
        joinMeFragmentActivity.moveTaskToBack(true);
        return false;
    }

    /**
     * Waiting for a presenter or a finished meeting exits the session, and paused sharing
     * backgrounds the app; only other interrupt modes return true for default back handling.
     */
    protected boolean backPressedOnInterruptScreen(InterruptScreenFragment interruptScreenFragment)
    {
        boolean preformBackOperation = false;
        if(interruptScreenFragment.getInterruptMode() == InterruptScreen.WAITING_FOR_PRESENTER || interruptScreenFragment.getInterruptMode() == InterruptScreen.MEETING_IS_OVER)
        {
            AppGlobals.getCommon().opExitSession();
        }
        else
        {
            if(interruptScreenFragment.getInterruptMode() == InterruptScreen.SHARING_PAUSED)
            {
                joinMeFragmentActivity.moveTaskToBack(true);
            }
            else
            {
                preformBackOperation = true;
            }
        }

        return preformBackOperation;
    }

    @Override
    public boolean onBackPressed()
    {
        boolean preformBackOperation = false;

        boolean isAudioStepVisible = false;

        // The display screen is checked before any other fragment is looked up and always decides
        // the result.
        if (DisplayScreenFragment.isFragmentVisible(joinMeFragmentActivity))
        {
            preformBackOperation = backPressedOnDisplayScreen();
            return preformBackOperation;
        }

        ConferenceFragment conferenceFragment = ConferenceFragment.find(joinMeFragmentActivity);
        PhoneFragment phoneFragment = PhoneFragment.find(joinMeFragmentActivity);
        PhoneNumbersFragment phoneNumbersFragment = PhoneNumbersFragment.find(joinMeFragmentActivity);
        ChatFragment chatFragment = ChatFragment.find(joinMeFragmentActivity);
        PeopleFragment peopleFragment = PeopleFragment.find(joinMeFragmentActivity);

        // Because && binds tighter than ||, the subwindow check applies only to the phone
        // fragment. A visible chat or people fragment enters this branch on its own.
        if (joinMeFragmentActivity.getJMFragmentSetter().isSubwindowVisible() && phoneFragment != null && phoneFragment.isVisible() || chatFragment != null
                && chatFragment.isVisible() || peopleFragment != null && peopleFragment.isVisible())
        {
            // Outside the viewing state nothing happens here, and control falls through to the
            // later checks.
            if (joinMeFragmentActivity.getAppState() == AppState.APPSTATE_VIEWING)
            {
                joinMeFragmentActivity.setDisplayScreenFragment();
                return preformBackOperation;
            }
        }
        else
        {
            if (phoneFragment != null && phoneFragment.isVisible())
            {
                // With VoIP on a shared line, back goes from the phone screen to the conference
                // screen; otherwise it goes to the waiting screen or the display screen, depending
                // on state.
                if (getJMActivity().getVoIPManager().isVoIPEnabled() && !JoinMeService.getSession().isOwnConferenceLine())
                {
                    getJMActivity().setConferenceFragment(null, false);
                }
                else
                {
                    if (getJMActivity().getAppState() == AppState.APPSTATE_WATING_FOR_PRESENTER)
                    {
                        joinMeFragmentActivity.setInterruptScreenFragment(InterruptScreen.WAITING_FOR_PRESENTER);
                    }
                    else
                    {
                        joinMeFragmentActivity.setDisplayScreenFragment();
                    }
                }

                return preformBackOperation;
            }
            else
            {
                // The phone-numbers list steps back to the phone screen.
                if (phoneNumbersFragment != null && phoneNumbersFragment.isVisible())
                {
                    joinMeFragmentActivity.setPhoneScreenFragment(null, false);
                    return preformBackOperation;
                }
            }
        }

        // The conference screen is reachable only with VoIP on a shared line, so that is checked
        // together with its visibility.
        if (getJMActivity().getVoIPManager().isVoIPEnabled() && !JoinMeService.getSession().isOwnConferenceLine() && conferenceFragment != null && conferenceFragment.isVisible())
        {
            if (getJMActivity().getAppState() == AppState.APPSTATE_WATING_FOR_PRESENTER)
            {
                joinMeFragmentActivity.setInterruptScreenFragment(InterruptScreen.WAITING_FOR_PRESENTER);
            }
            else
            {
                joinMeFragmentActivity.setDisplayScreenFragment();
            }

            return false;
        }

        AudioOnlyNumbersFragment audioOnlyNumbersFragment = AudioOnlyNumbersFragment.find(joinMeFragmentActivity);
        // Goes back to call-in settings without returning early; isAudioStepVisible then skips the
        // remaining checks, and the method returns false.
        if (audioOnlyNumbersFragment != null && audioOnlyNumbersFragment.isVisible())
        {
            Bundle bundle = new Bundle();
            bundle.putString("callinuser", joinMeFragmentActivity.getAudioOnly().getAccount().getEmailAddress());
            // Always uses the formatted fixed viewer code, even on an own conference line, unlike
            // AudioOnly.showCallInSettings.
            bundle.putString("callinaccess",  new LMIFormattedText().getFormattedConferenceId(joinMeFragmentActivity.getAudioOnly().getFixedViewerCode()));

            joinMeFragmentActivity.setCallInSettingsFragment(bundle);
            isAudioStepVisible = true;
        }

        /* back from Send email invitation UI */
        SendCallInSettingsFragment sendCallInSettings = SendCallInSettingsFragment.find(joinMeFragmentActivity);
        // Skipped when the numbers screen already matched, so call-in settings is opened at most
        // once per key press.
        if (!isAudioStepVisible && sendCallInSettings != null && sendCallInSettings.isVisible())
        {
            Bundle bundle = new Bundle();
            bundle.putString("callinuser", joinMeFragmentActivity.getAudioOnly().getAccount().getEmailAddress());
            bundle.putString("callinaccess", new LMIFormattedText().getFormattedConferenceId(joinMeFragmentActivity.getAudioOnly().getFixedViewerCode()));

            joinMeFragmentActivity.setCallInSettingsFragment(bundle);
            isAudioStepVisible = true;
        }

        if (!isAudioStepVisible)
        {
        	InterruptScreenFragment interruptScreenFragment = InterruptScreenFragment.find(joinMeFragmentActivity);
            if (interruptScreenFragment != null && interruptScreenFragment.isVisible())
            {
                preformBackOperation = backPressedOnInterruptScreen(interruptScreenFragment);
                return preformBackOperation;
            }

            LockedMeetingFragment lockedMeetingFragment = LockedMeetingFragment.find(joinMeFragmentActivity);
            if (lockedMeetingFragment != null && lockedMeetingFragment.isVisible())
            {
                // Back on a locked meeting leaves the session entirely.
                AppGlobals.getCommon().opExitSession();
                return false;
            }
            
            CLSLoginFragment clsLoginFragment = CLSLoginFragment.find(joinMeFragmentActivity);
            if (clsLoginFragment != null && clsLoginFragment.isVisible())
            {
                preformBackOperation = backPressedOnCLSScreen();
                return preformBackOperation;
            }

            FirstTimeUserFragment firstTimeUserFragment = FirstTimeUserFragment.find(joinMeFragmentActivity);
            CallInSettingsFragment callInSettingsFragment = CallInSettingsFragment.find(joinMeFragmentActivity);
            SubscriptionFragment subscriptionFragment = SubscriptionFragment.find(joinMeFragmentActivity);
            if ((firstTimeUserFragment != null && firstTimeUserFragment.isVisible()) ||
                (callInSettingsFragment != null && callInSettingsFragment.isVisible()) ||
                (subscriptionFragment != null && subscriptionFragment.isVisible()))
            {
                // The state is reset to no remote window before the home screen is shown, so these
                // setup screens leave no call-in state behind.
                joinMeFragmentActivity.changeAppState(AppState.APPSTATE_NO_REMOTE_WINDOW);
                joinMeFragmentActivity.setHomeScreenFragment(EErrorCode.NoError);
                return false;
            }

            HomeScreenFragment homeScreenFragment = HomeScreenFragment.find(joinMeFragmentActivity);
            if (homeScreenFragment != null && homeScreenFragment.isVisible())
            {
                // The base helper returns false, so the method ends here; only an override that
                // returns true lets the home screen fall through to default back handling.
                if (!backPressedOnHomeScreen())
                {
                    return false;
                }
            }

            // Reached when no recognised screen is visible, or when an overridden home-screen
            // helper returns true; the caller then performs its default back action.
            preformBackOperation = true;
        }

        return preformBackOperation;
    }

}
