/*
 * Explains that screen sharing is unavailable on this device, with one reason text for Chromebooks
 * and another for all other devices. The dialog is built from an inflated layout that holds a
 * bobbing phone image with a pulsing shadow, two headings set in a bundled font, and a fully
 * clickable hint. Clicking the hint opens a help page through a chooser that leaves out this app's
 * own package. The single button is the only way to close the dialog. Analytics records the screen
 * on each resume and an event for each click.
 */
package com.mivilin.joinme.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.dialog.ThemedDialogFragment;
import com.mivilin.joinme.EasingInterpolator;
import com.mivilin.joinme.EasingType;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.DisplayUtils;
import com.mivilin.joinme.util.FontUtils;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.ThemedLinkSpan;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NotSupportedDialog extends ThemedDialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(NotSupportedDialog.class);

    public NotSupportedDialog() {
    }

    public static final Logger getLog() {
        return LOG;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.info("onCreateDialog called");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // Always uses the presenter theme rather than the fragment's dialog theme.
        Context context = ThemeUtils.wrapWithRole(activity, Theme.PRESENTER);
        Intrinsics.checkNotNullExpressionValue(context, "getLightThemedContext(activity!!, Theme.PRESENTER)");

        LayoutInflater inflater = LayoutInflater.from(context);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
            .positiveText(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON)
                .cancelable(false)
                .autoDismiss(true)
                .onPositive((materialDialog, which) -> {
                    Intrinsics.checkNotNullParameter(materialDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(which, "<anonymous parameter 1>");
                    AppGlobals.getAnalytics().logEvent("android_4_not_supported_dialog", "not_supported_got_it");
                    dismiss(); });

        // Inflated with no parent, so the root's layout parameters are not applied; the view is
        // later handed to the builder as its custom view.
        View content = inflater.inflate(R.layout.home_not_supported, null);

        TextView reason = content.findViewById(R.id.not_supported_reason);
        TextView reasonDetails = content.findViewById(R.id.not_supported_reason_details);

        // Chromebooks get the ChromeOS texts; every other device gets the generic reason and
        // detail texts.
        if(DeviceUtils.isChromebook(context)) {
            reason.setText(R.string.SCREEN_SHARE_UNAVAILABLE_CHROME_OS);
            reasonDetails.setText(R.string.SCREEN_SHARE_CHROME_OS);
        }
        else {
            reason.setText(R.string.SCREEN_SHARE_CANT_COMPUTE);
            reasonDetails.setText(R.string.SCREEN_SHARE_ANDROID_4);
        }

        // Start "walking" animations of buddy
        ImageView sadPhone = content.findViewById(R.id.sad_phone);
        ImageView sadPhoneShadow = content.findViewById(R.id.sad_phone_shadow);

        // Moves the phone down from 0 to 5 dp and, in reverse mode, back again. Each leg takes
        // 1500 ms, so one full bob lasts 3 seconds, and it repeats forever.
        ObjectAnimator phoneTraveling = ObjectAnimator.ofFloat(sadPhone, "translationY",
            0f, DisplayUtils.dpToPx(context, 5f));
        phoneTraveling.setInterpolator(new EasingInterpolator(EasingType.CUBIC_IN_OUT));
        phoneTraveling.setRepeatCount(ValueAnimator.INFINITE);
        phoneTraveling.setRepeatMode(ValueAnimator.REVERSE);
        phoneTraveling.setDuration(1500L);
        phoneTraveling.start();

        // With only an end value given, the animator starts from the shadow's current scaleX and
        // narrows it to 0.95, then widens it back. It uses the same 1500 ms legs, so it stays in
        // step with the phone.
        ObjectAnimator shadowTraveling = ObjectAnimator.ofFloat(sadPhoneShadow, "scaleX", 0.95f);
        shadowTraveling.setInterpolator(new EasingInterpolator(EasingType.CUBIC_IN_OUT));
        shadowTraveling.setRepeatCount(ValueAnimator.INFINITE);
        shadowTraveling.setRepeatMode(ValueAnimator.REVERSE);
        shadowTraveling.setDuration(1500L);
        shadowTraveling.start();

        final FontUtils fontUtils = FontUtils.INSTANCE;
        fontUtils.applyFont(content.findViewById(R.id.screen_share), "Rubik-Black");
        fontUtils.applyFont(content.findViewById(R.id.not_supported_reason), "Rubik-Black");
        TextView supportedAndroidDevicesHint = content.findViewById(R.id.supported_devices);
        String supportedDevicesText = context
                .getString(R.string.SCREEN_SHARE_SUPPORTED_DEVICES);
        Intrinsics.checkNotNullExpressionValue(supportedDevicesText, "context.getString(R.stri\u2026_SHARE_SUPPORTED_DEVICES)");
        SpannableString supportedDevices = new SpannableString(supportedDevicesText);
        // The span covers the whole string, so every character of the hint acts as the link.
        supportedDevices.setSpan(new SupportedDevicesSpan(context),
                0, supportedDevicesText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps to the clickable span.
        supportedAndroidDevicesHint.setMovementMethod(LinkMovementMethod.getInstance());
        supportedAndroidDevicesHint.setText(supportedDevices);

        // Passing false keeps the custom view out of a wrapping scroll view.
        dialogBuilder.customView(content, false);

        MaterialDialog dialog = dialogBuilder.build();
        Intrinsics.checkNotNullExpressionValue(dialog, "dialogBuilder.build()");
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppGlobals.getAnalytics().logScreen("android_4_not_supported_dialog");
    }

    /**
     * A clickable span styled by ThemedLinkSpan. It keeps the context so that the click can build
     * and launch the chooser.
     */
    public static final class SupportedDevicesSpan extends ThemedLinkSpan {
        final Context context;

        SupportedDevicesSpan(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intrinsics.checkNotNullParameter(widget, "widget");
            AppGlobals.getAnalytics().logEvent("android_4_not_supported_dialog", "not_supported_see_devices");

            String ourAppPkgName = "com.mivilin.joinme";
            // The app's own package goes into the exclusion list, so the chooser does not offer
            // this app as a target.
            String[] ourApp = new String[] { ourAppPkgName };

            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setData(Uri.parse("https://help.example/article/system-requirements"));
            Intent chooser = IntentUtils2.createChooserExcludingSelf(context,
                    shareIntent, ourApp);
            // When the chooser cannot be started, the click only logs an error through the outer
            // class's logger.
            if (!IntentUtils2.startIfExported(context, chooser)) {
                getLog().error("onClick: Intent does not resolve to at least one Activity");
            }
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViews() {
        viewCache.clear();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public static final class Companion {
        private Companion() { }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
    public static final Companion Companion = new Companion(null);
}
