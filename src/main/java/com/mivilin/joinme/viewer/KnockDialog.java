/*
 * Shows the knock-to-join dialog, where a viewer enters a name and asks to be let into the
 * meeting. Every knocking state change goes through updateState, which reshapes the same dialog
 * for the current state or closes it on UNLOCKED. updateState runs on creation, on start and on
 * each knockingStateChanged broadcast received while started. The single positive button is routed
 * by handleState: in the first-knock and denied states it sends a knock with the typed name, and
 * in the do-not-disturb and full states it ends the meeting. The first knock is also sent
 * automatically once, and that flag is kept across recreation.
 */
package com.mivilin.joinme.viewer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.TextValidator;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.MeetingStatus;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;
import com.mivilin.joinme.util.KeyboardUtils;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;

public class KnockDialog extends ThemedDialogFragment {
    private static final Logger log = LoggerFactory.getLogger(KnockDialog.class);
    /**
     * The application object, used for the knocking state, account, session, stored full name and
     * ending the meeting; set in onCreate.
     */
    private AppController knockingController;

    private MaterialDialog dialog;
    /**
     * Takes focus away from the name field after a knock or when editing stops.
     */
    private View focusEater;
    private TextInputLayout nameWrapper;
    private KeyboardAwareEditText nameEdit;
    private View progressContainer;
    private View knockButton;
    /**
     * True once the automatic first knock has been sent; saved under AUTO_KNOCK_DONE so a
     * recreated dialog does not knock again.
     */
    private boolean autoKnockDone;

    /**
     * Any broadcast it receives refreshes the whole dialog; the filter registered in onStart
     * limits it to knockingStateChanged.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    /**
     * Stores the typed text as the user's full name, then sends the knock with that same text.
     * Without the edit field, nothing is sent.
     */
    private void doKnock() {
        log.debug("doKnocking called");
        if (nameEdit != null) {
            String name = nameEdit.getText().toString();
            knockingController.setFullName(name);
            AppGlobals.getCommon().opKnock(name);
        }
    }

    /**
     * Trims and splits the text into two name parts, but only the first part's length is checked,
     * by PhoneTextUtils.isValidLength.
     */
    private static boolean isNameValid(CharSequence name) {
        return PhoneTextUtils.isValidLength(PhoneTextUtils.splitFullName(name.toString().trim()).first);
    }

    /**
     * Hides the keyboard and moves focus to focusEater before knocking, so the field no longer
     * holds focus while the request is pending.
     */
    private void knock() {
        log.debug("knock called");
        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_VIEWER_WINDOW_CLICK_KNOCK);
        KeyboardUtils.hideKeyboard(getActivity(), nameEdit);
        if (focusEater != null) {
            focusEater.requestFocus();
        }
        doKnock();
    }

    /**
     * Reads the live state rather than the button label, so a click in any other state, such as
     * waiting or reconnecting, does nothing. The dialog is built with autoDismiss off, so it stays
     * open in that case. In the do-not-disturb and full states it dismisses first, then ends the
     * meeting.
     */
    private void handleState() {
        switch (knockingController.getKnockingState2()) {
            case FIRST_ENTRY_DENIED:
            case FIRST_KNOCK: {
                knock();
                break;
            }
            case DO_NOT_DISTURB:
            case IS_FULL: {
                dismiss();
                knockingController.endMeeting();
                break;
            }
        }
    }

    private void showDoNotDisturb() {
        log.debug("onDoNotDisturb called");
        // Hides the name field and knock controls and relabels the button as leave; handleState
        // ends the meeting when it is pressed.
        if (dialog == null || knockButton == null || nameWrapper == null || progressContainer == null) {
            return;
        }
        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_VIEWER_WINDOW_SHOW_DO_NOT_DISTURB);
        knockButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        nameWrapper.setVisibility(View.GONE);
        dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_ENTRY_DENIED_PLEASE_DO_NOT_DISTURB);
        dialog.setActionButton(DialogAction.POSITIVE, R.string.IOS_LEAVE_MEETING);
    }

    /**
     * Re-enables editing so the name can be corrected, and relabels the button as knock-again,
     * which handleState routes to knock.
     */
    private void showFirstEntryDenied() {
        log.debug("onFirstEntryDenied called");
        if (dialog == null || knockButton == null || nameEdit == null || progressContainer == null) {
            return;
        }
        // Knocking again is possible only with a valid name.
        knockButton.setEnabled(isNameValid(nameEdit.getText()));
        nameEdit.setEnabled(true);
        dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_ENTRY_DENIED_PC);
        dialog.setActionButton(DialogAction.POSITIVE, R.string.CLIENT_KNOCKING_SCREEN_KNOCK_AGAIN_MOBILE);
        nameEdit.setEnabled(true);
        knockButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    private void showFirstKnock() {
        log.debug("onFirstKnock called");
        // The view updates need the views, but the automatic knock runs regardless. For example,
        // updateState from onCreateDialog and again from onStart may both see FIRST_KNOCK, but
        // only the first sends a knock, because autoKnockDone then blocks repeats, including after
        // recreation.
        if (dialog != null && knockButton != null && nameEdit != null) {
            knockButton.setEnabled(isNameValid(nameEdit.getText()));
            nameEdit.setEnabled(true);
            String title = PhoneTextUtils.capitalize(getString(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN));
            dialog.setTitle(title == null ? "" : title);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN_IOS);
        }
        if (!autoKnockDone) {
            knock();
            autoKnockDone = true;
        }
    }

    /**
     * Locks the name and swaps the button for the progress view while the knock waits for an
     * answer.
     */
    private void showKnockInProgress() {
        log.debug("onKnockInProgress called");
        if (dialog == null || knockButton == null || nameEdit == null || progressContainer == null) {
            return;
        }
        nameEdit.setEnabled(false);
        dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_WAITING_TO_BE_ADMITTED_WITHOUT_DOTS);
        knockButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The button is re-enabled because it now means leave, which handleState turns into ending the
     * meeting; the name stays locked.
     */
    private void showMeetingFull() {
        log.debug("onMeetingIsFull called");
        if (dialog == null || knockButton == null || nameEdit == null) {
            return;
        }

        dialog.setTitle(R.string.CLIENT_MEETING_IS_FULL_SCREEN);
        dialog.setActionButton(DialogAction.POSITIVE, R.string.IOS_LEAVE_MEETING);
        knockButton.setEnabled(true);
        nameEdit.setEnabled(false);
    }

    /**
     * Only disables input; the title and button label keep the text of the previous state.
     */
    private void showReconnecting() {
        log.debug("onReconnecting called");
        if (dialog == null || knockButton == null || nameEdit == null) {
            return;
        }
        knockButton.setEnabled(false);
        nameEdit.setEnabled(false);
    }

    /**
     * Clears the keyboard and focus before dismissing, the same way knock does.
     */
    private void dismissOnUnlocked() {
        KeyboardUtils.hideKeyboard(getActivity(), nameEdit);
        if (focusEater != null) {
            focusEater.requestFocus();
        }
        dismiss();
    }

    /**
     * Prefers the profile's self name and falls back to a default name built from the session's
     * self peer. With no account or no session the field is left as it is.
     */
    private void fillSelfName() {
        SAccount account = knockingController.getAccount();
        MeetingSession meetingSession = knockingController.getSession2();
        if (account == null || meetingSession == null) {
            return;
        }

        String name = account.getProfile().getSelfName();
        if (TextUtils.isEmpty(name)) {
            SPeer selfPeer = meetingSession.getPeers().getSelf();
            if (selfPeer != null) {
                name = PhoneTextUtils.getDefaultPeerName(getContext(), selfPeer);
            }
        }
        if (nameEdit != null) {
            nameEdit.setText(name);
        }
    }

    private void updateState() {
        // Dispatches on the controller's current state, and unknown values are only logged.
        // UNLOCKED closes the dialog instead of updating it.
        MeetingStatus state = knockingController.getKnockingState2();
        log.debug(String.format("Updated state: %s", state.name()));

        switch (knockingController.getKnockingState2()) {
            case KNOCKED_IN:
                showKnockInProgress();
                break;
            case UNLOCKED:
                dismissOnUnlocked();
                break;
            case FIRST_ENTRY_DENIED:
                showFirstEntryDenied();
                break;
            case DO_NOT_DISTURB:
                showDoNotDisturb();
                break;
            case IS_FULL:
                showMeetingFull();
                break;
            case RECONNECTING:
                showReconnecting();
                break;
            case FIRST_KNOCK:
                showFirstKnock();
                break;
            default:
                log.warn("Unknown knocking state received! Value " + knockingController.getKnockingState2());
        }
    }

    /**
     * If the dialog is cancelled, the meeting is ended as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        knockingController.endMeeting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate called");

        knockingController = AppGlobals.requireApp();
        if (savedInstanceState != null) {
            autoKnockDone = savedInstanceState.getBoolean("AUTO_KNOCK_DONE", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.info("onCreateDialog called");

        Context context = ThemeUtils.wrapWithRole(getActivity(), getDialogTheme());

        String title = PhoneTextUtils.capitalize(getString(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN));
        // autoDismiss(false) keeps the dialog open after a positive click, so the same button can
        // be pressed again as its meaning changes with the state.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title == null ? "" : title)
                .positiveText(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN_IOS)
                .cancelable(false)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        handleState();
                    }
                });

        View content = LayoutInflater.from(context).inflate(R.layout.viewer_knock_dialog, null);
        builder.customView(content, false);
        dialog = builder.build();

        progressContainer = content.findViewById(R.id.progress_container);
        focusEater = content.findViewById(R.id.eat_focus);
        if (dialog != null) {
            // The positive action button doubles as the knock button; the show methods change its
            // label, visibility and enabled state.
            knockButton = dialog.getActionButton(DialogAction.POSITIVE);
        }
        nameWrapper = content.findViewById(R.id.peerNameWrapper);
        nameEdit = content.findViewById(R.id.peerNameEdit);
        if (nameEdit != null) {
            nameEdit.setStopEditListener(new KeyboardAwareEditText.StopEditListener() {
                @Override
                public void onStopEdit(KeyboardAwareEditText editText) {
                    if (focusEater != null) {
                        focusEater.requestFocus();
                    }
                }
            });
            // Limits each name part to 30 characters and normalises spacing while typing.
            nameEdit.addTextChangedListener(new PeerNameWatcher(30));
            // TextValidator is given the knock button and uses isNameValid as its rule for the
            // typed text.
            nameEdit.addTextChangedListener(new TextValidator(knockButton) {
                @Override
                public boolean isValid(Editable text) {
                    return isNameValid(text);
                }
            });
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, next and done actions knock, as does a key-down event (Enter), while
                    // the name is valid.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)
                            || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                        if (isNameValid(v.getText())) {
                            KnockDialog.this.knock();
                        }
                        // The action is consumed even when the name is invalid, so nothing else
                        // reacts to it.
                        return true;
                    }
                    return false;
                }
            });
        }

        // On recreation the restored field text is kept, not overwritten by the profile name.
        if (savedInstanceState == null) {
            fillSelfName();
        }

        // Applies the current state as soon as the views exist, before the receiver registered in
        // onStart takes over.
        updateState();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("knocking_dialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppGlobals.getBroadcastManager().unregisterReceiver(stateReceiver);
        // Persists the auto-knock flag so onCreate can restore it.
        outState.putBoolean("AUTO_KNOCK_DONE", autoKnockDone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        log.info("onStart called");
        // Registration is paired with onStop; the updateState right after it picks up any change
        // missed while stopped.
        AppGlobals.getBroadcastManager().registerReceiver(stateReceiver,
                ReceiverHelper.createIntentFilter("knockingStateChanged"));
        updateState();
    }

    @Override
    public void onStop() {
        log.info("onStop called");
        AppGlobals.getBroadcastManager().unregisterReceiver(stateReceiver);
        super.onStop();
    }
}
