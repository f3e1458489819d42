/*
 * Bottom sheet that lets the user choose how meeting audio is handled: connect or hang up VoIP,
 * toggle speakerphone, mute or unmute the speaker, or dial in by phone. The constructor records
 * whether VoIP and phone dial-in are available in the current session. setupDialog then inflates
 * the themed sheet, sets icons from the VoIP controller's audio route, wires each row to a
 * controller or activity call, and hides the rows that do not apply. Each row logs an analytics
 * event and dismisses the sheet, and the connect and phone rows hand off to the hosting activity
 * with the theme stored in the arguments.
 */
package com.mivilin.joinme.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.VoipController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.audio.pstn.PstnAudioState;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.ViewUtils;

public class AudioSelectorFragment extends BottomSheetDialogFragment {
    /**
     * Taken from the app controller at construction. Every speaker, mute and hangup action, and
     * the connected, speaker and mute checks in setupDialog, go through it.
     */
    private VoipController audioController;
    /**
     * Both flags stay false when there is no session, which hides every VoIP row and the phone
     * row.
     */
    private boolean pstnAvailable = false;
    private boolean voipAvailable = false;

    /**
     * Dismisses the fragment once the sheet reaches the hidden state, so the fragment closes
     * together with its sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(final View bottomSheet, final int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(final View bottomSheet, final float slideOffset) {
        }
    };

    /**
     * Availability is computed once, when the object is built, and is not refreshed before the
     * sheet is shown. Phone dial-in counts as available when PSTN is enabled or not limited. VoIP
     * needs to be enabled, with no active phone call, and neither blocked nor restricted.
     */
    public AudioSelectorFragment() {
        this.audioController = AppServices.getAppController().getVoipController();

        final Session session = AppServices.getAppController().getSession();
        if (session != null) {
            final PstnAudioState pstnAudioState = session.getPstnAudioState();
            pstnAvailable = session.isPstnEnabled() || !session.isPstnLimited();
            voipAvailable = session.isVoipEnabled() && !pstnAudioState.isPhoneCallActive() && !session.isVoipBlocked()
                    && !session.isVoipRestricted();
        }
    }

    /**
     * Stores the theme in the arguments. getUiTheme reads it back, and both handlers that hand off
     * to the activity pass it on.
     */
    public static AudioSelectorFragment newInstance(final Theme theme) {
        final AudioSelectorFragment dialogFragment = new AudioSelectorFragment();
        final Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Needs the arguments set by newInstance; a fragment created any other way has none to read.
     */
    private Theme getUiTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @SuppressLint({"InflateParams", "RestrictedApi"})
    @Override
    public void setupDialog(final Dialog dialog, final int style) {
        super.setupDialog(dialog, style);

        final Context contextThemeWrapper = ThemeUtils.createThemedContext(getActivity(), getUiTheme());
        final LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        final View contentView = inflater.inflate(R.layout.audio_sheet, null, false);
        dialog.setContentView(contentView);

        // The content view's parent is the bottom sheet container, and its CoordinatorLayout
        // params carry the BottomSheetBehavior. That parent exists only after setContentView, so
        // this lookup must follow it.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent())
                .getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Makes the sheet non-hideable and opens it fully expanded. If the container has no
        // BottomSheetBehavior, these settings and the hide callback are skipped.
        if ((behavior != null) && (behavior instanceof BottomSheetBehavior)) {
            final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        ViewUtils.tintImage((ImageView) contentView.findViewById(R.id.turn_on_speaker_icon), Color.BLACK);
        ViewUtils.tintImage((ImageView) contentView.findViewById(R.id.turn_off_speaker_icon), Color.BLACK);
        ViewUtils.tintImage((ImageView) contentView.findViewById(R.id.call_via_voip_icon), Color.BLACK);
        ViewUtils.tintImage((ImageView) contentView.findViewById(R.id.call_voip_hangup_icon), Color.BLACK);
        ViewUtils.tintImage((ImageView) contentView.findViewById(R.id.call_by_phone_icon), Color.BLACK);

        final ImageView muteSpeakerIcon = contentView.findViewById(R.id.mute_speaker_icon);
        final ImageView unmuteSpeakerIcon = contentView.findViewById(R.id.unmute_speaker_icon);

        // The mute and unmute icons depend on the controller's current audio route. For example,
        // route 3 gives the Bluetooth drawable for unmute, while mute gets the disabled-speaker
        // drawable.
        muteSpeakerIcon.setImageResource(getMuteIconRes(audioController.getAudioRoute()));
        ViewUtils.tintImage(muteSpeakerIcon, Color.BLACK);
        unmuteSpeakerIcon.setImageResource(getUnmuteIconRes(audioController.getAudioRoute()));
        ViewUtils.tintImage(unmuteSpeakerIcon, Color.BLACK);

        final View turnOnSpeaker = contentView.findViewById(R.id.turn_on_speaker);
        final View turnOffSpeaker = contentView.findViewById(R.id.turn_off_speaker);
        final View muteSpeaker = contentView.findViewById(R.id.mute_speaker);
        final View unmuteSpeaker = contentView.findViewById(R.id.unmute_speaker);
        final View callViaVoip = contentView.findViewById(R.id.call_via_voip);
        final View callViaVoipHangup = contentView.findViewById(R.id.call_voip_hangup);
        final View callByPhone = contentView.findViewById(R.id.call_by_phone);

        // Each speaker and mute row changes controller state directly, logs its event under the
        // audio_selector category and closes the sheet.
        turnOnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getAnalytics().trackEvent("audio_selector", "speaker_phone_on");
                audioController.enableSpeakerphone();
                dismiss();
            }
        });

        turnOffSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getAnalytics().trackEvent("audio_selector", "speaker_phone_off");
                audioController.disableSpeakerphone();
                dismiss();
            }
        });

        muteSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getAnalytics().trackEvent("audio_selector", "voip_speaker_mute");
                audioController.setSpeakerMuted(true);
                dismiss();
            }
        });

        unmuteSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getAnalytics().trackEvent("audio_selector", "voip_speaker_unmute");
                audioController.setSpeakerMuted(false);
                dismiss();
            }
        });

        // Connect and phone dial-in close the sheet first and then ask the hosting activity, which
        // must be a JoinMeActivity, to start the flow with this sheet's theme.
        callViaVoip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_CLICK_CONNECT);
                AppServices.getAnalytics().trackEvent("audio_selector", "voip_connect");
                dismiss();
                ((JoinMeActivity) getActivity()).connectVoip(getUiTheme());
            }
        });

        // Hangup goes through the controller rather than the activity, and the feature tracker and
        // analytics are updated before the disconnect.
        callViaVoipHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_CLICK_DISCONNECT);
                AppServices.getAnalytics().trackEvent("audio_selector", "voip_disconnect");
                audioController.disconnect();
                dismiss();
            }
        });

        callByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_CLICK_PSTN);
                AppServices.getAnalytics().trackEvent("audio_selector", "call_by_phone");
                dismiss();
                ((JoinMeActivity) getActivity()).callByPhone(getUiTheme());
            }
        });

        // We show either the connect or disconnect button not both
        if (audioController.isConnected()) {
            // Example: when connected with speakerphone on and the speaker not muted, the visible
            // rows are hang up, speaker off and mute, plus phone dial-in if it is available.
            callViaVoip.setVisibility(View.GONE);
            callViaVoipHangup.setVisibility(View.VISIBLE);

            // Reflect current values for speaker options
            if (audioController.isSpeakerphoneOn()) {
                turnOnSpeaker.setVisibility(View.GONE);
                turnOffSpeaker.setVisibility(View.VISIBLE);
            } else {
                turnOnSpeaker.setVisibility(View.VISIBLE);
                turnOffSpeaker.setVisibility(View.GONE);
            }

            if (audioController.isSpeakerMuted()) {
                muteSpeaker.setVisibility(View.GONE);
                unmuteSpeaker.setVisibility(View.VISIBLE);
            } else {
                muteSpeaker.setVisibility(View.VISIBLE);
                unmuteSpeaker.setVisibility(View.GONE);
            }
        } else {
            // While not connected, only the connect row is offered; the speaker and mute rows are
            // shown only during a connected call.
            callViaVoip.setVisibility(View.VISIBLE);
            callViaVoipHangup.setVisibility(View.GONE);

            turnOnSpeaker.setVisibility(View.GONE);
            turnOffSpeaker.setVisibility(View.GONE);
            muteSpeaker.setVisibility(View.GONE);
            unmuteSpeaker.setVisibility(View.GONE);
        }

        // Runs after the connection-based choice so it overrides it. With VoIP unavailable, every
        // VoIP, speaker and mute row is hidden even during a connected call, which leaves at most
        // the phone row.
        if (!voipAvailable) {
            callViaVoip.setVisibility(View.GONE);
            callViaVoipHangup.setVisibility(View.GONE);

            turnOnSpeaker.setVisibility(View.GONE);
            turnOffSpeaker.setVisibility(View.GONE);

            muteSpeaker.setVisibility(View.GONE);
            unmuteSpeaker.setVisibility(View.GONE);
        }

        if (!pstnAvailable) {
            callByPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the sheet counts as another screen view.
        AppServices.getAnalytics().trackScreen("audio_selector");
    }

    /**
     * Returns the disabled-speaker drawable for every route value, so the mute icon does not
     * change with the route.
     */
    private int getMuteIconRes(final int audioRouting) {
        switch (audioRouting) {
            case 0:
            case 1:
            case 2:
            case 3:
                return R.drawable.ic_speaker_disabled_white_24dp;
            default:
                return R.drawable.ic_speaker_disabled_white_24dp;
        }
    }

    /**
     * Maps route values 0 to 3 to the telephone, speaker, headphones and Bluetooth drawables; any
     * other value falls back to the speaker drawable.
     */
    private int getUnmuteIconRes(final int audioRouting) {
        switch (audioRouting) {
            case 0:
                return R.drawable.ic_telephone_audio_on_white_24dp;
            case 1:
                return R.drawable.ic_speaker_on_white_24dp;
            case 2:
                return R.drawable.ic_headphones_on_white_24dp;
            case 3:
                return R.drawable.ic_bluetooth_audio_on_white_24dp;
            default:
                return R.drawable.ic_speaker_on_white_24dp;
        }
    }
}
