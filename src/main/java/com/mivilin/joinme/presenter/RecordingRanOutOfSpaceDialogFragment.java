/*
 * Warns that recording storage is full. The storage service's name inside the message becomes a
 * link to its site. Get more space logs analytics and feature events, then opens a pricing page.
 * Cancel only logs. Both links go through openUrl, which builds a view intent restricted through
 * IntentUtils to two app packages. If no activity can handle the intent, it logs a warning instead
 * of failing. onResume logs the screen view.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.LinkSpan;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

public class RecordingRanOutOfSpaceDialogFragment extends ModalDialogFragment {

    // *************************************************************************
    // Members
    // *************************************************************************

    private final static Logger logger = LoggerFactory.getLogger(RecordingRanOutOfSpaceDialogFragment.class);

    // *************************************************************************
    // DialogFragment overrides
    // *************************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.debug("onCreateDialog called");
        // The service name is fetched separately so that it can be substituted into the message
        // and then located in it again.
        String cubby = this.getString(R.string.COMMON_CUBBY);
        String text = StringUtil.formatString(this.getActivity(), R.string.COMMON_RECORDING_IS_OUT_OF_SPACE_2, new String[]{cubby});

        // indexOf finds only the first occurrence, and the formatted text must contain the name,
        // or the start would be -1. For example, a 5-character name found at 12 gives a link over
        // 12 to 17, with 17 exclusive.
        int cubbyStart = text.indexOf(cubby);
        int cubbyEnd = cubbyStart + cubby.length();

        Spannable spannable = new SpannableString(text);
        // The link gets its own analytics action, cubby, separate from the button's get_more.
        spannable.setSpan(new LinkSpan(this.getActivity()) {
            @Override
            public void onClick(View widget) {
                AppServices.getAnalyticsTracker().trackEvent("recording_outofspace_dialog", "cubby");
                openUrl("https://www.cloud-storage.example");
            }
        }, cubbyStart, cubbyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog theme wraps the context only for the builder. The spannable was already
        // created against the raw activity.
        Context contextThemeWrapper = ThemeUtils.wrapContext(this.getActivity(), this.getDialogTheme());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);
        // Cancelable, so a back press or an outside tap closes the dialog without calling either
        // callback.
        builder.content(spannable)
                .cancelable(true)
                .positiveText(R.string.COMMON_GET_MORE_SPACE)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        AppServices.getAnalyticsTracker().trackEvent("recording_outofspace_dialog", "get_more");
                        AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_DIALOG_RECORDING_OUT_OF_SPACE_GET_MORE);
                        // Reuses the same helper as the link, with a different target page.
                        openUrl("https://www.cloud-storage.example/pricing");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        AppServices.getAnalyticsTracker().trackEvent("recording_outofspace_dialog", "recording_outofspace_cancel");
                        AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_DIALOG_RECORDING_OUT_OF_SPACE_CANCEL);
                    }
                });
        return builder.build();
    }

    private void openUrl(String url) {
        // These two package names are handed to IntentUtils.buildIntent along with the view
        // intent, and its result replaces the intent.
        String[] packages = {"com.mivilin.joinme", "com.mivilin.cubby"};
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent = IntentUtils.buildIntent(this.getActivity(), intent, packages);
        // startActivitySafely reports failure by returning false. That is the only sign that no
        // activity resolved, and it leads to a warning log.
        if (!IntentUtils.startActivitySafely(this.getActivity(), intent)) {
            logger.warn("showCubbySite: Intent does not resolve to at least one Activity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("recording_outofspace_dialog");
    }
}
