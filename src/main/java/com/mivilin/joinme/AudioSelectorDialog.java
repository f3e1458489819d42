/*
 * Shows a bottom sheet of meeting audio actions: speakerphone on or off, speaker mute or unmute,
 * connecting or hanging up VoIP, and calling in by phone. The constructor reads the app-wide
 * session once to decide whether VoIP and phone dial-in are offered. setupDialog inflates the
 * sheet and wires each row to the call audio manager or the host activity. It then hides rows
 * according to the current call state and those two flags. Every row records an analytics event
 * and dismisses the sheet.
 */
package com.mivilin.joinme;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ImageTintUtils;
import com.mivilin.joinme.util.ThemeUtils;

public class AudioSelectorDialog extends BottomSheetDialogFragment {
    /**
     * Dismisses the fragment when the sheet reaches the hidden state, so the fragment follows the
     * sheet. Slide progress is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int i) {
            // 5: the sheet was hidden
            if (i == 5) {
                AudioSelectorDialog.this.dismiss();
            }
        }

        @Override
        public void onSlide(View view, float f) {
        }
    };
    /**
     * App-wide audio controller; its current output and call state decide both the icons and which
     * rows are shown.
     */
    private CallAudioManager callController;
    /**
     * Both flags default to false and are set only when a meeting session exists. With no session,
     * the phone row and all VoIP rows end up hidden.
     */
    private boolean pstnAvailable;
    private boolean voipAvailable;

    public AudioSelectorDialog() {
        // These values are read when the fragment object is built, including when the system
        // recreates it, so they reflect the session at that moment.
        callController = AppGlobals.requireApp().getCallAudioManager();
        MeetingSession meetingSession = AppGlobals.requireApp().getMeetingSession();
        if (meetingSession != null) {
            ConferenceState conferenceState = meetingSession.getConferenceState();
            // Phone dial-in is offered when PSTN is enabled or the session is not a lite one, so a
            // lite session needs PSTN enabled.
            this.pstnAvailable = meetingSession.isPstnEnabled() || !meetingSession.isLiteSession();
            // VoIP requires the feature to be enabled and the conference to be unlocked,
            // unfinished and not read-only. If any one of these fails, every VoIP row is hidden.
            this.voipAvailable = meetingSession.isVoipEnabled() && !conferenceState.isLocked() && !meetingSession.isFinished() && !meetingSession.isReadOnly();
        }
    }

    /**
     * Create instances through this method, because the theme travels in the arguments bundle,
     * which getUiTheme reads back and which is kept when the fragment is recreated.
     */
    public static AudioSelectorDialog newInstance(Theme theme) {
        AudioSelectorDialog audioSelectorDialog = new AudioSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME", theme);
        audioSelectorDialog.setArguments(bundle);
        return audioSelectorDialog;
    }

    private Theme getUiTheme() {
        // Fails if the fragment was created without arguments, since getArguments then returns
        // null.
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("audio_selector");
    }

    @Override
    @SuppressLint({"InflateParams", "RestrictedApi"})
    public void setupDialog(Dialog dialog, int i) {
        super.setupDialog(dialog, i);
        // Inflating through a context wrapped with the chosen theme styles the sheet for the
        // caller. The view has no parent yet, and setContentView attaches it.
        View inflate = LayoutInflater.from(ThemeUtils.wrapWithRole(getActivity(), getUiTheme())).inflate(R.layout.audio_sheet, null, false);
        dialog.setContentView(inflate);
        // The bottom-sheet behavior sits on the layout params of the view's parent, which exists
        // only after setContentView has placed the layout in the dialog's container.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) inflate.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(this.sheetCallback);
            // Hiding is disabled and the sheet is put straight into the expanded state (3), so it
            // opens fully and cannot be dragged away.
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(3);
        }
        // Every action icon gets the same fixed tint color.
        ImageTintUtils.tintImage((ImageView) inflate.findViewById(R.id.turn_on_speaker_icon), -16777216);
        ImageTintUtils.tintImage((ImageView) inflate.findViewById(R.id.turn_off_speaker_icon), -16777216);
        ImageTintUtils.tintImage((ImageView) inflate.findViewById(R.id.call_via_voip_icon), -16777216);
        ImageTintUtils.tintImage((ImageView) inflate.findViewById(R.id.call_voip_hangup_icon), -16777216);
        ImageTintUtils.tintImage((ImageView) inflate.findViewById(R.id.call_by_phone_icon), -16777216);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.mute_speaker_icon);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.unmute_speaker_icon);
        // The mute icon is the same drawable for every output, while the unmute icon follows the
        // current output through getSpeakerOnIcon.
        imageView.setImageResource(getSpeakerMutedIcon(this.callController.getCurrentOutput()));
        ImageTintUtils.tintImage(imageView, -16777216);
        imageView2.setImageResource(getSpeakerOnIcon(this.callController.getCurrentOutput()));
        ImageTintUtils.tintImage(imageView2, -16777216);
        View findViewById = inflate.findViewById(R.id.turn_on_speaker);
        View findViewById2 = inflate.findViewById(R.id.turn_off_speaker);
        View findViewById3 = inflate.findViewById(R.id.mute_speaker);
        View findViewById4 = inflate.findViewById(R.id.unmute_speaker);
        View findViewById5 = inflate.findViewById(R.id.call_via_voip);
        View findViewById6 = inflate.findViewById(R.id.call_voip_hangup);
        View findViewById7 = inflate.findViewById(R.id.call_by_phone);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.getAnalytics().trackEvent("audio_selector", "speaker_phone_on");
                AudioSelectorDialog.this.callController.turnOnSpeakerPhone();
                AudioSelectorDialog.this.dismiss();
            }
        });
        findViewById2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.getAnalytics().trackEvent("audio_selector", "speaker_phone_off");
                AudioSelectorDialog.this.callController.turnOffSpeakerPhone();
                AudioSelectorDialog.this.dismiss();
            }
        });
        findViewById3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.getAnalytics().trackEvent("audio_selector", "voip_speaker_mute");
                AudioSelectorDialog.this.callController.setSpeakerMuted(true);
                AudioSelectorDialog.this.dismiss();
            }
        });
        findViewById4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.getAnalytics().trackEvent("audio_selector", "voip_speaker_unmute");
                AudioSelectorDialog.this.callController.setSpeakerMuted(false);
                AudioSelectorDialog.this.dismiss();
            }
        });
        findViewById5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Session tracking records the connect request in addition to the analytics event.
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_CONNECT);
                AppGlobals.getAnalytics().trackEvent("audio_selector", "voip_connect");
                // After dismissing, this asks the host activity to start VoIP with the same theme.
                // The host must be a JoinMeActivity, or the cast fails.
                AudioSelectorDialog.this.dismiss();
                ((JoinMeActivity) AudioSelectorDialog.this.getActivity()).connectVoIP(AudioSelectorDialog.this.getUiTheme());
            }
        });
        findViewById6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hang-up goes through the audio controller rather than the activity.
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_DISCONNECT);
                AppGlobals.getAnalytics().trackEvent("audio_selector", "voip_disconnect");
                AudioSelectorDialog.this.callController.disconnect();
                AudioSelectorDialog.this.dismiss();
            }
        });
        findViewById7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_PSTN);
                AppGlobals.getAnalytics().trackEvent("audio_selector", "call_by_phone");
                // After dismissing, this opens the phone dial-in screen on the host activity with
                // the same theme; the same JoinMeActivity cast applies.
                AudioSelectorDialog.this.dismiss();
                ((JoinMeActivity) AudioSelectorDialog.this.getActivity()).showPstn(AudioSelectorDialog.this.getUiTheme());
            }
        });
        if (this.callController.isInCall()) {
            // During a call, the hang-up row replaces the connect row. Each speaker pair shows
            // only the action that changes the current state: with speakerphone on, only the
            // turn-off row appears; with the speaker muted, only the unmute row appears.
            findViewById5.setVisibility(View.GONE);
            findViewById6.setVisibility(View.VISIBLE);
            if (this.callController.isSpeakerphoneOn()) {
                findViewById.setVisibility(View.GONE);
                findViewById2.setVisibility(View.VISIBLE);
            } else {
                findViewById.setVisibility(View.VISIBLE);
                findViewById2.setVisibility(View.GONE);
            }
            if (this.callController.isSpeakerMuted()) {
                findViewById3.setVisibility(View.GONE);
                findViewById4.setVisibility(View.VISIBLE);
            } else {
                findViewById3.setVisibility(View.VISIBLE);
                findViewById4.setVisibility(View.GONE);
            }
        } else {
            // Outside a call, only the connect row of the VoIP group stays visible.
            findViewById5.setVisibility(View.VISIBLE);
            findViewById6.setVisibility(View.GONE);
            findViewById.setVisibility(View.GONE);
            findViewById2.setVisibility(View.GONE);
            findViewById3.setVisibility(View.GONE);
            findViewById4.setVisibility(View.GONE);
        }
        // This runs after the call-state branch so that it overrides it, hiding all six VoIP rows
        // whatever the call state. For example, during a call with speakerphone on and not muted,
        // the hang-up, turn-off and mute rows would be shown, but all of them vanish here. That
        // leaves only the phone row, if pstnAvailable is true.
        if (!this.voipAvailable) {
            findViewById5.setVisibility(View.GONE);
            findViewById6.setVisibility(View.GONE);
            findViewById.setVisibility(View.GONE);
            findViewById2.setVisibility(View.GONE);
            findViewById3.setVisibility(View.GONE);
            findViewById4.setVisibility(View.GONE);
        }
        if (!this.pstnAvailable) {
            findViewById7.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the output code to an icon: 0 gives the telephone drawable, 2 headphones, 3 Bluetooth,
     * and any other value the speaker drawable.
     */
    private int getSpeakerOnIcon(int i) {
        if (i == 0) {
            return R.drawable.ic_telephone_audio_on_white_24dp;
        }
        if (i == 2) {
            return R.drawable.ic_headphones_on_white_24dp;
        }
        if (i != 3) {
            return R.drawable.ic_speaker_on_white_24dp;
        }
        return R.drawable.ic_bluetooth_audio_on_white_24dp;
    }

    /**
     * Ignores its argument and returns one drawable for every output.
     */
    private int getSpeakerMutedIcon(int i) {
        return R.drawable.ic_speaker_disabled_white_24dp;
    }
}
