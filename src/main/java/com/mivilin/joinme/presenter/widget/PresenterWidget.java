/*
 * A floating widget shown while presenting that reflects recording, reconnecting, mute and
 * unread-chat state through a pulsing background, an overlay and a single indicator icon. After
 * construction it reveals itself. When the reveal animation ends, it subscribes to audio changes
 * and local broadcasts, reads the initial state from the meeting session and announces that
 * presenting has started. Each event updates a pending state set and keeps the previous set as a
 * snapshot; updateViewStates then redraws from both, with reconnecting taking priority over mute,
 * and mute over chat. hideWidget unsubscribes, animates the widget out, releases the drawables and
 * starts StartupActivity again.
 */
package com.mivilin.joinme.presenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.Callback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.LoadingDrawable;
import com.mivilin.joinme.StatusPulseDrawable;
import com.mivilin.joinme.OverlayDrawable;
import com.mivilin.joinme.AppEvent;
import com.mivilin.joinme.startup.StartupActivity;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ImageTintUtils;
import com.mivilin.joinme.util.AnimationUtils2;

import java.util.Arrays;
import java.util.EnumSet;

@TargetApi(21)
public class PresenterWidget extends RelativeLayout implements Callback {
    private static final Logger LOG = LoggerFactory.getLogger(PresenterWidget.class);
    /**
     * Registered only after the reveal finishes, and unregistered in hideWidget.
     */
    private final BroadcastReceiver stateReceiver;
    private final Drawable chatIcon;
    private final Drawable micOffIcon;
    private final ImageView background;
    private final ImageView logo;
    private final ImageView overlay;
    private final ImageView notification;
    private final ImageView reconnectingIcon;
    private StatusPulseDrawable backgroundAnimation;
    private LoadingDrawable reconnectingAnimation;
    /**
     * Snapshot of pendingStates taken just before the most recent updateState; showIndicator
     * compares the two sets to decide whether to animate.
     */
    private EnumSet<PresenterState> activeStates = PresenterState.emptySet();
    /**
     * The current states, which drive the background, the indicator and getStateLabel.
     */
    private final EnumSet<PresenterState> pendingStates = PresenterState.emptySet();
    /**
     * Set by hideWidget; late broadcasts and a reveal that finishes after the hide check it and
     * return.
     */
    private boolean detached;

    public PresenterWidget(Context context) {
        super(context);

        detached = false;

        this.stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                LOG.debug("onReceive() called with:  intent = [" + i + "]");
                // Broadcasts already queued can still arrive after hideWidget, and they are
                // ignored.
                if (detached) {
                    return;
                }
                String action = i.getAction();
                switch (action) {
                    case "recordingChanged":
                        onRecordingStateChanged();
                        break;
                    case "chatReceived":
                        onChatReceived();
                        break;
                    case "reconnectingChanged":
                        onReconnectingChanged();
                        break;
                    default:
                        LOG.warn("Unknown action received in the PresenterWidget: "
                                + i.getAction());

                }
            }
        };

        // Renders the widget in a hardware layer, which suits the alpha and scale animations run
        // on it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setId(R.id.presenter_widget_container);
        LOG.info("PresenterWidget: Creating widget");
        LayoutInflater.from(context).inflate(R.layout.presenter_widget,
                this);

        background = (ImageView) findViewById(R.id.background);
        logo = (ImageView) findViewById(R.id.joinMeLogo);
        overlay = (ImageView) findViewById(R.id.overlay);
        notification = (ImageView) findViewById(R.id.notification);
        reconnectingIcon = (ImageView) findViewById(R.id.reconnecting);

        backgroundAnimation = new StatusPulseDrawable(context, 1000);
        background.setImageDrawable(backgroundAnimation);
        // Posted so that the reveal runs once the view is attached to a window.
        background.post(new Runnable() {
            @Override
            public void run() {
                revealWidget();
            }
        });

        overlay.setImageDrawable(
                new OverlayDrawable(
                        ContextCompat.getColor(context, R.color.gray_background_overlay_alpha_70),
                        1000));

        chatIcon = ContextCompat.getDrawable(context, R.drawable.ic_chat_white_24dp);

        Drawable micOrigIcon = ContextCompat.getDrawable(context, R.drawable.ic_mic_disabled_white_24dp);
        int red = ContextCompat.getColor(context, R.color.md_red_700);
        // The mic icon is tinted red once here and reused for every mute indication.
        micOffIcon = ImageTintUtils.tint(micOrigIcon, red);

        reconnectingAnimation = new LoadingDrawable(context, 1000);
    }

    /**
     * The indicator animates when the state was not in the previous snapshot. It also animates
     * when RECONNECTING or MUTED was just cleared while this state stayed set, so the icon returns
     * after a reconnect or unmute. A repeated event for a state already shown does nothing.
     */
    private void showIndicator(boolean startup, Drawable indicatorDrawable, PresenterState state) {
        // startup is true when the overlay is hidden, meaning no indicator is on screen yet.
        if (startup) {
            showIndicatorStartup(indicatorDrawable);
        } else if ((!activeStates.contains(state))
                || (activeStates.contains(PresenterState.MUTED) && !pendingStates.contains(PresenterState.MUTED))
                || (activeStates.contains(PresenterState.RECONNECTING)
                && (activeStates.contains(state) && pendingStates.contains(state)
                && !pendingStates.contains(PresenterState.RECONNECTING)))) {
            // For example, with MUTED and UNREAD_CHAT pending and MUTED just removed, activeStates
            // holds both while pendingStates holds only UNREAD_CHAT; the second clause matches,
            // and the chat icon animates in.
            if (reconnectingAnimation != null) {
                reconnectingAnimation.stop();
            }
            logo.clearColorFilter();
            notification.setImageDrawable(indicatorDrawable);
            notification.setVisibility(View.VISIBLE);
            reconnectingIcon.setVisibility(View.INVISIBLE);

            AnimationUtils2.animateScaleAndAlpha(
                    notification,
                    0.4f,
                    2.0f,
                    1.0f,
                    1.0f,
                    400,
                    null);
        }
    }

    private void showIndicatorStartup(Drawable indicatorDrawable) {
        if (reconnectingAnimation != null) {
            reconnectingAnimation.stop();
        }

        logo.clearColorFilter();

        // Unlike the non-startup path, this path also shows the overlay and animates the logo
        // alpha, the same steps the reconnecting path takes.
        overlay.setVisibility(View.VISIBLE);
        AnimationUtils2.animateAlpha(logo, 0.8f, null);
        notification.setImageDrawable(indicatorDrawable);
        notification.setVisibility(View.VISIBLE);
        reconnectingIcon.setVisibility(View.INVISIBLE);
        AnimationUtils2.animateScaleAndAlpha(
                notification,
                0.4f,
                2.0f,
                1.0f,
                1.0f,
                400,
                null);
    }

    private void initDefaultState() {
        LOG.debug("initDefaultState called");
        // Each state goes through updateState, so after several calls activeStates holds only the
        // set from before the last call; the single updateViewStates that follows then draws all
        // of them together.
        MeetingSession session = AppGlobals.requireApp().getMeetingSession();
        if (session != null) {
            if (session.isRecording()) {
                updateState(PresenterState.RECORDING, true);
            }
            if (session.isReconnecting()) {
                updateState(PresenterState.RECONNECTING, true);
            }
            if (session.getChat().getReceivedCount() > 0) {
                updateState(PresenterState.UNREAD_CHAT, true);
            }
            // Mute is shown at startup only when audio is also active, while onComplete reads
            // isMuted alone.
            if (AppGlobals.requireApp().getAudio().isMuted() && AppGlobals.requireApp().getAudio().isActive()) {
                updateState(PresenterState.MUTED, true);
            }
            updateViewStates();
        }
    }

    private void onChatReceived() {
        LOG.debug("onChatReceived called");
        updateState(PresenterState.UNREAD_CHAT, true);
        updateViewStates();
    }

    private void startReconnectingAnimation() {
        if (reconnectingIcon != null && reconnectingAnimation != null) {
            reconnectingIcon.setImageDrawable(reconnectingAnimation);
            reconnectingIcon.setScaleX(1.0f);
            reconnectingIcon.setScaleY(1.0f);
            reconnectingIcon.setAlpha(1.0f);
            reconnectingAnimation.start();
        }
    }

    private void onReconnectingChanged() {
        LOG.debug("onReconnectingChanged called");
        MeetingSession session = AppGlobals.requireApp().getMeetingSession();
        // A missing session counts as not reconnecting, which clears the state.
        boolean reconnecting = (session == null) ? false : session.isReconnecting();
        updateState(PresenterState.RECONNECTING, reconnecting);
        updateViewStates();
    }

    private void onRecordingStateChanged() {
        LOG.debug("onRecordingStateChanged called");
        MeetingSession session = AppGlobals.requireApp().getMeetingSession();
        boolean recording = (session == null) ? false : session.isRecording();
        updateState(PresenterState.RECORDING, recording);
        updateViewStates();
    }

    private void onWidgetRevealed() {
        if (detached) {
            return;
        }
        // Listeners are attached only once the reveal has finished, and are skipped if the widget
        // was hidden during the reveal.
        AppGlobals.requireApp().getAudio().addListener(this);
        AppGlobals.getBroadcastManager().registerReceiver(stateReceiver,
                ReceiverHelper.createFilter("recordingChanged", "chatReceived",
                        "reconnectingChanged"));

        initDefaultState();
        if (backgroundAnimation != null) {
            backgroundAnimation.start();
        }

        // Which start event is dispatched depends on whether video is connected at this moment.
        if (AppGlobals.requireApp().getVideo().isConnected()) {
            AppGlobals.getAppState()
                    .dispatch(
                            new AppEvent(
                                    AppEvent.AppEventType.SCREENSHARE_STARTED_PRESENTER_WITH_VIDEO));
        } else {
            AppGlobals.getAppState()
                    .dispatch(
                            new AppEvent(AppEvent.AppEventType.SCREENSHARE_STARTED_PRESENTER));
        }
    }

    private void updateState(PresenterState state, boolean enable) {
        // Copies before changing, so activeStates is the set as it stood before this call; for
        // example, pending {RECORDING} followed by updateState(UNREAD_CHAT, true) leaves active as
        // {RECORDING} and pending as {RECORDING, UNREAD_CHAT}. Adding a state already present, or
        // removing one that is absent, leaves pending unchanged but still refreshes the snapshot.
        activeStates = EnumSet.copyOf(pendingStates);
        if (enable) {
            pendingStates.add(state);
        } else {
            pendingStates.remove(state);
        }
    }

    private void launchStartup() {
        Intent intent = new Intent(getContext(), StartupActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // replaces whatever task already exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The action string marks this launch as coming from the widget.
        intent.setAction("trackLaunchFromPresenterWidget");
        getContext().startActivity(intent);
    }

    private void revealWidget() {
        // Reset before the reveal so that onWidgetRevealed does not return early.
        detached = false;
        AppGlobals.getAnalytics().logViewShown("presenter_widget");
        AnimationUtils2.animateReveal(this,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        LOG.info("onAnimationEnd: widget reveal animation end");
                        onWidgetRevealed();
                    }
                },
                0);
    }

    private void releaseResources() {
        if (backgroundAnimation != null) {
            backgroundAnimation.stop();
        }
        if (reconnectingAnimation != null) {
            reconnectingAnimation.stop();
        }

        // Nulled so that the null checks in updateViewStates and elsewhere skip these animations
        // after release.
        backgroundAnimation = null;
        reconnectingAnimation = null;

        background.setImageDrawable(null);
        logo.setImageDrawable(null);
        overlay.setImageDrawable(null);
        notification.setImageDrawable(null);
        reconnectingIcon.setImageDrawable(null);

        // Starting the startup screen is the last step of hiding the widget.
        launchStartup();
    }

    private void updateViewStates() {
        LOG.debug("updateViewStates called");

        if (backgroundAnimation != null) {
            // The background pulse is driven by the full current set, while the icon area shows
            // only the highest-priority state.
            backgroundAnimation.setStates(pendingStates);
        }

        // A visible overlay also marks that an indicator or the reconnecting icon is already on
        // screen.
        boolean isVisible = overlay.getVisibility() == View.VISIBLE;

        // With no states left, everything shown is animated out; if nothing was showing, there is
        // nothing to do.
        if (pendingStates.isEmpty()) {
            if (isVisible) {
                if (reconnectingAnimation != null) {
                    reconnectingAnimation.stop();
                }

                logo.clearColorFilter();
                AnimationUtils2.animateAlpha(logo, 1.0f, null);
                overlay.setVisibility(View.INVISIBLE);
                AnimationUtils2.animateScaleAndAlpha(notification,
                        1.0f,
                        1.0f,
                        0.0f,
                        2.0f,
                        400,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hidden only at the end so that the fade-out remains visible.
                                notification.setVisibility(View.INVISIBLE);
                            }
                        });
                AnimationUtils2.animateScaleAndAlpha(
                        reconnectingIcon,
                        1.0f,
                        1.0f,
                        0.0f,
                        2.0f,
                        400,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                reconnectingIcon.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        } else if (pendingStates.contains(PresenterState.RECONNECTING)) {
            // Reconnecting replaces the indicator with the animated reconnecting icon and applies
            // a color filter to the logo.
            if (isVisible) {
                ImageTintUtils.applyColorFilter(logo);
                notification.setVisibility(View.INVISIBLE);
                reconnectingIcon.setVisibility(View.VISIBLE);
                startReconnectingAnimation();
            } else {
                ImageTintUtils.applyColorFilter(logo);
                overlay.setVisibility(View.VISIBLE);
                reconnectingIcon.setVisibility(View.VISIBLE);
                // When no indicator was showing, the reconnecting animation starts only after the
                // logo alpha animation ends.
                AnimationUtils2.animateAlpha(logo,
                        0.8f,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                startReconnectingAnimation();
                            }
                        });
            }
        } else if (pendingStates.contains(PresenterState.MUTED)) {
            // This branch is reached only when RECONNECTING is absent; !isVisible selects the
            // startup path, which also brings in the overlay.
            showIndicator(!isVisible, micOffIcon, PresenterState.MUTED);
        } else if (pendingStates.contains(PresenterState.UNREAD_CHAT)) {
            showIndicator(!isVisible, chatIcon, PresenterState.UNREAD_CHAT);
        }
    }

    @Override
    public void onComplete() {
        AppController app = AppGlobals.getApp();
        if (app != null) {
            // Called back by the audio component this widget registered with; the mute state is
            // read again and applied, and a repeated value leaves pendingStates unchanged.
            updateState(PresenterState.MUTED, app.getAudio().isMuted());
            updateViewStates();
        }
    }

    public String getStateLabel() {
        // Yields "[]" when no state is set.
        return Arrays.toString(pendingStates.toArray());
    }

    public void hideWidget() {
        // Set first so that broadcasts still in flight during the hide animation are ignored.
        detached = true;
        AppGlobals.requireApp().getAudio().removeListener(this);
        AppGlobals.getBroadcastManager().unregisterReceiver(stateReceiver);
        AnimationUtils2.animateHide(this,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        LOG.info("onAnimationEnd: widget hide animation end");
                        releaseResources();
                    }
                });
    }
}
