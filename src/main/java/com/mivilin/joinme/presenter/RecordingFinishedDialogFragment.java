/*
 * Builds the dialog shown after a recording is processed. The text has a clickable My Meetings
 * link, which logs an event and requests an authenticated My Meetings URL for
 * MyMeetingsUrlCallback to open. The checkbox saves its state to settings on every toggle through
 * DontShowAgainListener. OK goes to OkButtonListener, which reads the same checkbox only for
 * analytics. The dialog can be cancelled, which skips the OK event. onResume logs the screen, and
 * onDestroyView clears the view cache after the superclass has run.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StringsKt;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.AuthenticatedUrlOp;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.mivilin.joinme.util.LinkSpan;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

/**
 * Dialog presented after recording has been processed
 */
public final class RecordingFinishedDialogFragment extends ModalDialogFragment {

    // ///////////////////////////////////////////////////////////////////////
    // Constants
    // ///////////////////////////////////////////////////////////////////////

    private static final Logger logger = LoggerFactory.getLogger(RecordingFinishedDialogFragment.class);

    /**
     * The single Companion exposes the private logger to the fragment.
     */
    public static final Companion companion = new Companion();

    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        private Logger getLoggerInstance() {
            // Returns the shared static logger rather than creating another one.
            return RecordingFinishedDialogFragment.logger;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // DialogFragment overrides
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        companion.getLoggerInstance().debug("onCreateDialog called");

        // The theme comes from ModalDialogFragment.getDialogTheme, and the inflater below uses
        // this same wrapped context.
        final Context contextThemeWrapper = ThemeUtils.wrapContext(this.getActivity(), this.getDialogTheme());

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

        final LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        final View recordingView = inflater.inflate(R.layout.recording_dialog, null);

        // Set up the links
        final String myMeetings = this.getString(R.string.HOST_MY_MEETINGS);

        // The localized My Meetings label is substituted into the sentence so the link text can be
        // located in it.
        final String findIt = StringUtil.formatString(this.getActivity(),
                R.string.HOST_RECORDING_PROCESS_DIALOG_LABEL2, new String[]{myMeetings});

        final int startFindIt = StringsKt.a((CharSequence) findIt, myMeetings, 0, false, 6, null);
        // The link spans myMeetings.length() characters from startFindIt. For example, a start of
        // 20 and a length of 11 give the range 20 to 31, with 31 exclusive.
        final int endFindIt = startFindIt + myMeetings.length();

        final Spannable spFindIt = new SpannableString(findIt);
        final Context ctx3 = this.getActivity();
        // The span is built with the raw activity, not the themed wrapper used for the layout.
        spFindIt.setSpan(new LinkSpan((Context) ctx3) {
            @Override
            public void onClick(View widget) {
                AppServices.getAnalyticsTracker().trackEvent("recording_finished_dialog", "my_meetings");
                // A new AuthenticatedUrlOp is created for each click, and the URL arrives later
                // through the shared callback.
                new AuthenticatedUrlOp().getAuthenticatedUrl(EAuthURLType.MyMeetings, MyMeetingsUrlCallback.INSTANCE);
            }
        }, startFindIt, endFindIt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView myMeetingsView = recordingView.findViewById(ViewIds.id.recordingMyMeetings);
        // Without LinkMovementMethod the span is drawn, but taps never reach LinkSpan.onClick.
        myMeetingsView.setMovementMethod(LinkMovementMethod.getInstance());
        myMeetingsView.setText(spFindIt);

        final CheckBox checkBox = recordingView.findViewById(ViewIds.id.recordingDialogCheckBox);
        // One shared stateless listener serves every dialog instance.
        checkBox.setOnCheckedChangeListener(DontShowAgainListener.INSTANCE);

        checkBox.setText(StringsKt.a(checkBox.getText().toString()));

        // OkButtonListener gets the same inflated view, so it reads the checkbox set up above.
        final MaterialDialog dialog = builder.cancelable(true).customView(recordingView, false).positiveText(R.string.COMMON_BUTTON_OK).onPositive(new OkButtonListener(recordingView)).build();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("recording_finished_dialog");
    }


    // ///////////////////////////////////////////////////////////////////////
    // ModalDialogFragment overrides
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public void clearViewCache() {
        // Clearing is skipped when no cache map has been created.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so cached entries are dropped once the dialog's views
        // are released.
        this.clearViewCache();
    }


}
