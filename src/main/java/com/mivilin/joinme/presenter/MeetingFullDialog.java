/*
 * Shows a dialog telling the user that a meeting is full, with a message chosen by the signed-in
 * account. When the account reports isMah, the message contains a tappable link phrase. Tapping it
 * records an analytics event and opens a web page through a chooser. Otherwise a plain
 * upgrade-contact string is shown. Pressing OK records another event, and each resume records a
 * screen view.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.LinkSpan;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

/**
 * Dialog which lets the user know that a meeting is full.
 */
public class MeetingFullDialog extends ThemedDialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(MeetingFullDialog.class);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");
        // One themed context serves both the inflation and the builder, so the custom view and the
        // dialog frame share the theme from getDialogTheme.
        final Context context = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        final View dialogContent = LayoutInflater.from(context).inflate(
                R.layout.meeting_is_full_dialog, null);
        TextView update = (TextView) dialogContent.findViewById(R.id.meeting_is_full_update);
        // A null account, for example when no one is signed in, takes the else branch and gets the
        // plain message.
        SAccount account = AppServices.sessionManager().getAccount();
        if (account != null && account.isMah()) {
            final String link = context.getString(
                    R.string.HOST_NOTIFICATION_GO_PRO_TO_INVITE_LINK);
            String fullText = StringUtil.format(context, R.string.HOST_NOTIFICATION_GO_PRO_TO_INVITE,
                    new String[]{link});
            // The span is placed by searching the formatted text, so the format must contain the
            // link text. indexOf finds its first occurrence, which means an earlier repeat of the
            // same words would receive the link.
            int linkStartIndex = fullText.indexOf(link);
            // The end index is exclusive. For example, a link of 9 characters starting at index 12
            // gives a span covering indexes 12 through 20.
            int linkEndIndex = linkStartIndex + link.length();

            Spannable updateText = new SpannableString(fullText);
            updateText.setSpan(new LinkSpan(context) {
                @Override
                public void onClick(View widget) {
                    AppServices.analytics().trackEvent("meeting_full_dialog", "meeting_full_see_plans");
                    final String pricePageUrl = "https://vendor.example/pricing";
                    final String[] packages =
                            new String[]{"com.mivilin.joinme"};
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pricePageUrl));
                    // The app's own package is excluded from the chooser, so the VIEW intent is
                    // offered only to other apps.
                    Intent chooser = IntentUtils.createChooserExcluding(context, intent, packages);
                    // If no activity can handle the chooser, a warning is logged and the user sees
                    // nothing happen.
                    if (!IntentUtils.startActivityIfResolvable(context, chooser)) {
                        LOG.warn("onClick: Intent does not resolve to at least one Activity");
                    }
                }
            }, linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the LinkSpan, and the
            // link would not respond.
            update.setMovementMethod(LinkMovementMethod.getInstance());
            update.setText(updateText);
        } else {
            update.setText(R.string.HOST_NOTIFICATION_CONTACT_MAH_TO_UPGRADE);
        }

        // Passing false to customView means the content is not wrapped in a scroll view by the
        // builder.
        return new MaterialDialog.Builder(context).cancelable(true)
                .customView(dialogContent, false)
                .positiveText(R.string.COMMON_BUTTON_OK)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppServices.analytics().trackEvent("meeting_full_dialog", "meeting_full_ok");
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking the screen in onResume counts every return to the foreground, not only the
        // first creation.
        AppServices.analytics().trackScreen("meeting_full_dialog");
    }
}
