/*
 * Stops an expired beta build at startup. onCreate finishes at once unless ExpiryUtils reports the
 * app as expired and gives an expiry date. Otherwise it shows a splash whose message names that
 * date and ends with the upgrade button title as a link that opens the store. The message is
 * revealed with an animation half a second later.
 */
package com.mivilin.joinme.startup;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.util.AnimationUtils2;
import com.mivilin.joinme.util.ExpiryUtils;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.OrientationUtils;
import com.mivilin.joinme.util.ThemedLinkSpan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpiredAppActivity extends AppCompatActivity {
    private static final Logger log = LoggerFactory.getLogger(ExpiredAppActivity.class);
    private TextView errorTextView;
    private Date expiryDate;

    private void clearErrorTextFocus() {
        AnimationUtils2.revealShowCentered(errorTextView, null);
    }

    private void showExpiredMessage() {
        View root = this.findViewById(R.id.splashRoot);
        // The pattern gives two-digit month, two-digit day and four-digit year, with the default
        // locale.
        SimpleDateFormat expDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String btnTitle = getApplicationContext().getString(R.string.UPGRADE_SHOULD_INSTALL_NOTIFICATION_BUTTON_TITLE);
        String expMsgText = String.format("This beta app expired on %s. %s", expDateFormat.format(expiryDate), btnTitle);
        // The link covers the button title. indexOf finds its first occurrence in the message, so
        // a title 10 characters long starting at index 40 makes a span from 40 up to 50.
        int titleStartIdx = expMsgText.indexOf(btnTitle);
        int titleEndIdx = titleStartIdx + btnTitle.length();
        SpannableString expMsgSpannable = new SpannableString(expMsgText);
        expMsgSpannable.setSpan(new ThemedLinkSpan(getApplicationContext()) {
            @Override
            public void onClick(View widget) {
                IntentUtils.openStore(ExpiredAppActivity.this);
            }
        }, titleStartIdx, titleEndIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorTextView = root.findViewById(R.id.errorText);
        // Without LinkMovementMethod the clickable span would show but taps on it would not reach
        // onClick.
        errorTextView.setMovementMethod(LinkMovementMethod.getInstance());
        errorTextView.setText(expMsgSpannable);
        // The reveal animation is posted on the root view to start 500 ms later.
        root.postDelayed(this::clearErrorTextFocus, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("onCreate called");

        expiryDate = ExpiryUtils.getExpiryDate();
        // A missing date also finishes, because showExpiredMessage has to format it.
        if (!ExpiryUtils.isExpired() || expiryDate == null) {
            finish();
            return;
        }

        setContentView(R.layout.expired_splash);
        OrientationUtils.lockPortraitIfPhone(this);
        showExpiredMessage();
    }
}
