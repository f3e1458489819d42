/*
 * Asks the user for a display name and knocks to be admitted to a meeting, in a modal dialog whose
 * button does not close it by itself. The content follows appManager.getKnockingState():
 * refreshKnockingState dispatches to one view method per state and runs on dialog creation, on
 * start and for each "knockingStateChanged" broadcast received between onStart and onStop. A knock
 * is sent from the positive button, from a keyboard action, or automatically once when the
 * first-knock state is shown; autoKnockDone, kept in the saved instance state, limits that
 * automatic knock to once across recreation. Leaving through the leave button or a cancel calls
 * leaveMeeting.
 */
package com.mivilin.joinme.viewer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.MeetingStatus;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.ValidatingTextWatcher;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;
import com.mivilin.joinme.util.IntentFilters;
import com.mivilin.joinme.util.KeyboardUtil;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

public class KnockingDialogFragment extends ModalDialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(KnockingDialogFragment.class);

    /**
     * Source of the knocking state, account and session; also stores the chosen peer name and
     * leaves the meeting.
     */
    private AppController appManager;

    private MaterialDialog dialog;
    private View progressContainer;
    private TextInputLayout peerNameWrapper;
    private KeyboardAwareEditText peerNameEdit;
    /**
     * Takes focus away from the name field after editing ends or a knock is sent.
     */
    private View eatFocusView;

    private View positiveButton;

    /**
     * Set once the automatic knock has been sent.
     */
    private boolean autoKnockDone = false;

    /**
     * Any broadcast re-renders the whole state; the filter admits only knocking state changes.
     */
    private final BroadcastReceiver knockingReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshKnockingState();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("onCreate called");
        appManager = AppServices.appController();
        if (savedInstanceState != null) {
            // Restoring the flag stops a recreated dialog from knocking a second time.
            autoKnockDone = savedInstanceState.getBoolean("AUTO_KNOCK_DONE", false);
        }
    }

    @Override public void onStart() {
        super.onStart();
        logger.debug("onStart called");
        AppServices.broadcasts()
                .register(knockingReceiver, IntentFilters.of("knockingStateChanged"));

        // Catches state changes that were missed while the fragment was stopped.
        refreshKnockingState();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        AppServices.broadcasts().unregister(knockingReceiver);
        outState.putBoolean("AUTO_KNOCK_DONE", autoKnockDone);
        super.onSaveInstanceState(outState);
    }

    @Override public void onStop() {
        logger.debug("onStop called");
        AppServices.broadcasts().unregister(knockingReceiver);
        super.onStop();
    }

    @Override public void onResume() {
        super.onResume();
        AppServices.analytics().trackScreen("knocking_dialog");
    }

    @Override public Dialog onCreateDialog(Bundle bundle) {
        logger.debug("onCreateDialog called");

        Context themedContext = ThemeUtils.createThemedContext(getActivity(), getUiTheme());

        String title = StringUtil.formatTitle(getString(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN));
        // A null formatted title becomes an empty string; back presses, outside touches and button
        // clicks never close the dialog by themselves.
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(themedContext).title(title == null ? "" : title)
                .positiveText(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN_IOS)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        handlePositiveAction();
                    }
                });

        LayoutInflater inflater = LayoutInflater.from(themedContext);
        View contentView = inflater.inflate(R.layout.viewer_knock_dialog, null);
        builder.customView(contentView, false);

        dialog = builder.build();

        progressContainer = contentView.findViewById(R.id.progress_container);
        eatFocusView = contentView.findViewById(R.id.eat_focus);

        if (dialog != null) {
            // The button must be fetched before the validating watcher below, which is built
            // around it.
            positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        }

        peerNameWrapper = (TextInputLayout) contentView.findViewById(R.id.peerNameWrapper);
        peerNameEdit = (KeyboardAwareEditText) contentView.findViewById(R.id.peerNameEdit);
        if (peerNameEdit != null) {
            peerNameEdit.setStopEditListener(new KeyboardAwareEditText.StopEditListener() {
                @Override public void onStopEdit(KeyboardAwareEditText editText) {
                    if (eatFocusView != null) {
                        eatFocusView.requestFocus();
                    }
                }
            });
            // Caps the name at 30 characters.
            peerNameEdit.addTextChangedListener(new MaxLengthTextWatcher(30));
            // Enables the button only while the trimmed, sanitized name passes isValidName, the
            // same rule as isNameValid.
            peerNameEdit.addTextChangedListener(new ValidatingTextWatcher(positiveButton) {
                @Override public boolean isValid(Editable s) {
                    return StringUtil.isValidName((String) StringUtil.sanitize(s.toString().trim()).first);
                }
            });
            peerNameEdit.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                            // Done, search and next actions trigger a knock, and so does any key
                            // event that is a key-down. The Enter key-up is consumed without a
                            // knock, and nothing is sent while the name is invalid.
                            if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH
                                    || i == EditorInfo.IME_ACTION_NEXT
                                    || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                    || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                        && isNameValid(view.getText())) {
                                    knock();
                                }
                                // Returning true consumes the event so the field takes no further
                                // action on it.
                                return true;
                            }
                            return false;
                        }
                    }
            );
        }

        // Prefills only on first creation, not when recreating from a saved bundle.
        if (bundle == null) {
            prefillName();
        }

        // Initial render; in the first-knock state this sends the automatic knock with the
        // prefilled name before the dialog is shown.
        refreshKnockingState();

        return dialog;
    }

    /**
     * Uses the profile's own name, falling back to the host's display name when it is empty;
     * without an account or session the field is left as is.
     */
    private void prefillName() {
        SAccount selfUser = appManager.getAccount();
        Session session = appManager.getSession();
        if (selfUser == null || session == null) {
            //we need account and session in order to query the default name
            return;
        }

        String defaultName = selfUser.getProfile().getSelfName();

        if (TextUtils.isEmpty(defaultName)) {
            SPeer host = session.getPeers().getHost();
            if (host != null) {
                defaultName = StringUtil.getDisplayName(getContext(), host);
            }
        }

        if (peerNameEdit != null) {
            // Setting the text runs the validating watcher, so a valid prefilled name enables the
            // button.
            peerNameEdit.setText(defaultName);
        }
    }

    private void refreshKnockingState() {
        MeetingStatus state = appManager.getKnockingState();
        logger.trace(String.format("Updated state: %s", state.name()));
        // Each known state maps to one view method; others are only logged.
        switch (appManager.getKnockingState()) {
            case FIRST_ENTRY_DENIED:
                showEntryDenied();
                break;
            case FIRST_KNOCK:
                showFirstKnock();
                break;
            case KNOCKED_IN:
                showKnockInProgress();
                break;
            case RECONNECTING:
                showReconnecting();
                break;
            case UNLOCKED:
                onUnlocked();
                break;
            case IS_FULL:
                showMeetingFull();
                break;
            case DO_NOT_DISTURB:
                showDoNotDisturb();
                break;
            default:
                logger.warn("Unknown knocking state received! Value "+appManager.getKnockingState());
                break;
        }
    }

    /**
     * The button leaves the meeting when it is full or in do-not-disturb, knocks in the
     * first-knock and denied states, and does nothing otherwise, e.g. while waiting to be
     * admitted.
     */
    private void handlePositiveAction() {
        switch (appManager.getKnockingState()) {
            case DO_NOT_DISTURB:
            case IS_FULL:
                // The dialog is dismissed before leaving the meeting.
                dismiss();
                appManager.leaveMeeting();
                break;
            case FIRST_KNOCK:
            case FIRST_ENTRY_DENIED:
                knock();
                break;
            default:
        }
    }

    private void knock() {
        logger.trace("knock called");
        AppServices.featureTracker().track(EFeatureTracking.FT_UI_VIEWER_WINDOW_CLICK_KNOCK);
        // Keyboard and focus are cleared before the knock goes out.
        KeyboardUtil.hideKeyboard(getActivity(), peerNameEdit);
        if (eatFocusView != null) {
            eatFocusView.requestFocus();
        }
        sendKnock();
    }

    private void sendKnock() {
        logger.trace("doKnocking called");
        if (peerNameEdit != null) {
            // The name is sent as typed, untrimmed; validity is checked only by the editor action
            // and through the button's enabled state, not here.
            String name = peerNameEdit.getText().toString();
            appManager.setPeerName(name);
            AppServices.engine().opKnock(name);
        }
    }

    private static boolean isNameValid(CharSequence s) {
        // The first element of the sanitize result is what gets validated, after trimming.
        return StringUtil.isValidName((String) StringUtil.sanitize(s.toString().trim()).first);
    }

    private void showKnockInProgress() {
        logger.trace("onKnockInProgress called");
        // Each view method leaves the views untouched when any view it needs is missing.
        if (dialog != null && positiveButton != null && peerNameEdit != null && progressContainer != null) {
            peerNameEdit.setEnabled(false);
            // While waiting, the field is locked, the button hidden and the progress shown.
            dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_WAITING_TO_BE_ADMITTED_WITHOUT_DOTS);
            positiveButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Admission closes the dialog after hiding the keyboard.
     */
    private void onUnlocked() {
        KeyboardUtil.hideKeyboard(getActivity(), peerNameEdit);
        if (eatFocusView != null) {
            eatFocusView.requestFocus();
        }
        dismiss();
    }

    private void showEntryDenied() {
        logger.trace("onFirstEntryDenied called");
        if (dialog != null && positiveButton != null && peerNameEdit != null  && progressContainer != null) {
            // The button is enabled only when the field holds a valid name.
            positiveButton.setEnabled(isNameValid(peerNameEdit.getText()));
            peerNameEdit.setEnabled(true);
            dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_ENTRY_DENIED_PC);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.CLIENT_KNOCKING_SCREEN_KNOCK_AGAIN_MOBILE);
            peerNameEdit.setEnabled(true);
            positiveButton.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void showFirstKnock() {
        logger.trace("onFirstKnock called");
        if (dialog != null && positiveButton != null && peerNameEdit != null) {
            positiveButton.setEnabled(isNameValid(peerNameEdit.getText()));
            peerNameEdit.setEnabled(true);
            String title = StringUtil.formatTitle(getString(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN));
            dialog.setTitle(title == null ? "" : title);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.CLIENT_KNOCKING_SCREEN_KNOCK_TO_JOIN_IOS);
        }
        // Runs even when the views are missing, and only once per dialog thanks to the saved flag.
        if (!autoKnockDone) {
            knock();
            autoKnockDone = true;
        }
    }

    private void showReconnecting() {
        logger.trace("onReconnecting called");
        if (dialog != null && positiveButton != null && peerNameEdit != null) {
            // Reconnecting disables both button and field and leaves the title and label as they
            // were.
            positiveButton.setEnabled(false);
            peerNameEdit.setEnabled(false);
        }
    }

    private void showMeetingFull() {
        logger.trace("onMeetingIsFull called");
        if (dialog != null && positiveButton != null && peerNameEdit != null) {
            // The button turns into leave, which handlePositiveAction maps to leaveMeeting for
            // this state.
            dialog.setTitle(R.string.CLIENT_MEETING_IS_FULL_SCREEN);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.IOS_LEAVE_MEETING);
            positiveButton.setEnabled(true);
            positiveButton.setVisibility(View.VISIBLE);
            peerNameEdit.setEnabled(false);
        }
    }

    private void showDoNotDisturb() {
        logger.trace("onDoNotDisturb called");
        // Do-not-disturb hides the name field, progress and button, and only the title is left to
        // explain the state.
        if (dialog != null && positiveButton != null && peerNameWrapper != null && progressContainer != null) {
            AppServices.featureTracker().track(EFeatureTracking.FT_UI_VIEWER_WINDOW_SHOW_DO_NOT_DISTURB);
            positiveButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            peerNameWrapper.setVisibility(View.GONE);
            dialog.setTitle(R.string.CLIENT_KNOCKING_SCREEN_ENTRY_DENIED_PLEASE_DO_NOT_DISTURB);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.IOS_LEAVE_MEETING);
        }
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Any cancel also leaves the meeting.
        appManager.leaveMeeting();
    }
}
