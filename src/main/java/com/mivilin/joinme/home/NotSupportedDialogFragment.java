/*
 * Shows a non-cancelable notice that screen sharing is unavailable on this device, choosing its
 * wording by whether ChromeOsChecker reports Chrome OS. onCreateDialog inflates a custom layout in
 * the presenter theme and starts endlessly repeating animations on the phone image and its shadow.
 * It also sets a font on two headings and turns the supported-devices line into a
 * SeeDevicesLinkSpan link. The positive button records an analytics event and dismisses, and
 * onResume records a screen view.
 */
package com.mivilin.joinme.home;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.dialog.ModalDialogFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.Easing;
import com.mivilin.joinme.EasingInterpolator;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.FontHelper;
import com.mivilin.joinme.util.ChromeOsChecker;
import com.mivilin.joinme.util.DimensUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.HashMap;

public final class NotSupportedDialogFragment extends ModalDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Logs through the static class logger, reached via the nested Companion.
        Companion.loggerOf(this.Companion).debug("onCreateDialog called");
        Context dialogContext = ThemeUtils.wrapContext((android.content.Context) getActivity(), Theme.PRESENTER);
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        // cancelable(false) stops back presses and outside taps from closing the dialog, so only
        // the positive button closes it, and its callback also dismisses the fragment.
        MaterialDialog.Builder dialogBuilder = (new MaterialDialog.Builder(dialogContext))
                .positiveText(R.string.ONBOARDING_GUIDE_PAGER_GOT_IT_BUTTON).cancelable(false).autoDismiss(true).onPositive(new MaterialDialog.
                        SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                                AppServices.getAnalyticsTracker().trackEvent("android_4_not_supported_dialog", "not_supported_got_it");
                                NotSupportedDialogFragment.this.dismiss();
                            }
                        });

        // Setup view
        View view = inflater.inflate(R.layout.home_not_supported, null);
        TextView reason = view.findViewById(R.id.not_supported_reason);
        TextView reasonDetails = view.findViewById(R.id.not_supported_reason_details);
        // On Chrome OS the reason and details lines use the Chrome OS strings; on any other device
        // the generic strings are used.
        if (ChromeOsChecker.isChromeOs(dialogContext)) {
            reason.setText(R.string.SCREEN_SHARE_UNAVAILABLE_CHROME_OS);
            reasonDetails.setText(R.string.SCREEN_SHARE_CHROME_OS);
        } else {
            reason.setText(R.string.SCREEN_SHARE_CANT_COMPUTE);
            reasonDetails.setText(R.string.SCREEN_SHARE_ANDROID_4);
        }

        ImageView sadPhone = view.findViewById(R.id.sad_phone);
        ImageView sadPhoneShadow = view.findViewById(R.id.sad_phone_shadow);
        // Moves the phone image down from 0 to 5 dp, converted to pixels for this display, over
        // 1500 ms per pass.
        ObjectAnimator sadPhoneAnimator = ObjectAnimator.ofFloat(sadPhone, "translationY", 0.0F, DimensUtils.dpToPx((Context) dialogContext, 5.0F));
        sadPhoneAnimator.setInterpolator((android.animation.TimeInterpolator)(new EasingInterpolator(Easing.CUBIC_IN_OUT)));
        // A repeat count of -1 repeats forever and repeat mode 2 reverses each pass, so the image
        // bobs down and back up without end.
        sadPhoneAnimator.setRepeatCount(-1);
        sadPhoneAnimator.setRepeatMode(2);
        sadPhoneAnimator.setDuration(1500L);
        sadPhoneAnimator.start();

        // Given one value, the animator runs scaleX from its current value to 0.95. It uses the
        // same easing, duration and repeat settings as the phone, so shadow and phone stay in
        // step.
        ObjectAnimator sadPhoneShadowAnimator = ObjectAnimator.ofFloat(sadPhoneShadow, "scaleX", 0.95F);
        sadPhoneShadowAnimator.setInterpolator((android.animation.TimeInterpolator)(new EasingInterpolator(Easing.CUBIC_IN_OUT)));
        sadPhoneShadowAnimator.setRepeatCount(-1);
        sadPhoneShadowAnimator.setRepeatMode(2);
        sadPhoneShadowAnimator.setDuration(1500L);
        sadPhoneShadowAnimator.start();

        // Both headings use the Rubik-Black font.
        FontHelper.Companion.applyFont(view.findViewById(R.id.screen_share), "Rubik-Black");
        FontHelper.Companion.applyFont(view.findViewById(R.id.not_supported_reason), "Rubik-Black");

        TextView supportedDevices = view.findViewById(R.id.supported_devices);
        String linkText = dialogContext.getString(R.string.SCREEN_SHARE_SUPPORTED_DEVICES);
        SpannableString spannableLink = new SpannableString(linkText);
        // The span covers the whole supported-devices text, so a tap anywhere on it runs
        // SeeDevicesLinkSpan; 0x12 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        spannableLink.setSpan(new SeeDevicesLinkSpan(dialogContext, dialogContext),0, linkText.length(), 0x12);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        supportedDevices.setMovementMethod(LinkMovementMethod.getInstance());
        supportedDevices.setText((CharSequence)spannableLink);

        // Present dialog
        dialogBuilder.customView(view, false);
        // The false passed to customView keeps the custom view out of a scroll wrapper.
        MaterialDialog materialDialog   = dialogBuilder.build();
        return (Dialog) materialDialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("android_4_not_supported_dialog");
    }

    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Also used by SeeDevicesLinkSpan, which logs its warnings here.
     */
    private final static Logger LOG = LoggerFactory.getLogger(NotSupportedDialogFragment.class);

    public static final Logger getLogger() {
        return LOG;
    }

    public static final class Companion {
        /**
         * Returns the class logger for the given Companion; the argument is only used to reach
         * getLogger.
         */
        public static final Logger loggerOf(NotSupportedDialogFragment.Companion $receiver) {
            return $receiver.getLogger();
        }

        private final Logger getLogger() {
            return NotSupportedDialogFragment.getLogger();
        }

        private Companion() {

        }
    }

    public static final NotSupportedDialogFragment.Companion Companion = new NotSupportedDialogFragment.Companion();


}
