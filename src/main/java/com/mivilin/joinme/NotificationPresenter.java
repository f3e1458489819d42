/*
 * Turns app events into on-screen messages. addNotification drops events that the current
 * session's host or owner role does not allow, and maps each event type to a localized string. It
 * then shows a Snackbar on the view's top coordinator, or a Toast when no view is set or the event
 * is a system notification. Chat events go through a three-state machine, so the first received
 * message shows its text and later ones collapse into a single "new messages" notice until
 * resetChatState or reset returns the state to NONE. setView, setListener and setChatSuppressed
 * store state that later addNotification calls read, and the Snackbar action forwards clicks to
 * the listener.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.chat.ChatManager;
import com.mivilin.joinme.chat.ChatMessage;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NotificationPresenter implements EventDispatcher {
    public static final Companion Companion = new Companion(null);
    private static final Logger LOG = LoggerFactory.getLogger(NotificationPresenter.class);

    private final Context context;

    /**
     * Null until setView is called; while it is null, every notification is shown as a Toast.
     */
    private NotificationView notificationView;
    /**
     * May be null, in which case a click on the Snackbar action does nothing.
     */
    private NotificationListener listener;
    private ChatState chatState;

    /**
     * When true, chat events are dropped before the state machine runs, so chatState is left
     * unchanged.
     */
    private boolean chatSuppressed;

    /**
     * NONE means no chat notice has been shown since the last reset, FIRST_CHAT means one
     * message's text was shown, and MORE_CHAT means the combined notice was shown and further chat
     * events are ignored.
     */
    private enum ChatState {
        NONE, FIRST_CHAT, MORE_CHAT
    }

    public NotificationPresenter(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.chatState = ChatState.NONE;
    }

    /**
     * Target of the chat Snackbar action. It checks the listener at click time, so a listener set
     * after the Snackbar appeared still receives the click.
     */
    private static final void onSnackbarAction(NotificationPresenter this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.listener != null) {
            NotificationListener notificationListener = this$0.listener;
            Intrinsics.checkNotNull(notificationListener);
            notificationListener.onSnackbarAction();
        }
    }

    /**
     * Produces "recipient@sender: text" using peer names resolved from the message IDs. A null
     * message yields an empty string.
     */
    private final String formatNotificationText(Context context, ChatMessage chatMessage) {
        return (chatMessage == null) ? "" : PhoneTextUtils.getPeerName(context, chatMessage.getRecipientId()) + "@" +
                PhoneTextUtils.getPeerName(context, chatMessage.getSenderId()) +
                ": " + chatMessage.getText();
    }

    /**
     * Returns null when no view has been set, and addNotification treats that as the signal to use
     * a Toast.
     */
    private final View getCurrentView() {
        View view = null;
        NotificationView notificationView = this.notificationView;
        if (notificationView != null) {
            view = notificationView.getTopCoordinator();
        }
        return view;
    }

    /**
     * Determines whether the notification applies to the current session.
     */
    private final boolean isNotificationValid(AppEvent data) {
        // Without an app instance, every event is rejected, including those types that are
        // otherwise always allowed.
        AppController app = AppGlobals.getApp();
        if (app == null) {
            return false;
        }
        MeetingSession session2 = app.getSession2();

        boolean isHost = false;
        boolean isOwner = false;
        if (session2 != null) {
            isHost = session2.isHost();
        }
        if (session2 != null) {
            isOwner = session2.isOwner();
        }

        // When there is no session, both flags stay false, so owner-only and host-only events are
        // dropped while every other type passes through the default branch.
        switch (data.getType()) {
            case RECORDING_START_OWNER_OWN_CONFERENCE_LINE:
            case RECORDING_FINISHED:
                return isOwner;

            case PEER_LEFT:
            case PEER_JOINED:
            case HOST_MEETING_IS_FULL:
            case FIRST_PEER:
            case LOCK_MEETING:
            case UNLOCK_MEETING:
                return isHost;

            default:
                return true;
        }
    }

    @Override
    public void resetChatState() {
        // Clears only the chat state; chatSuppressed and the view are kept.
        chatState = ChatState.NONE;
    }

    @Override
    public void setView(NotificationView view) {
        this.notificationView = view;
    }

    @Override
    public void setChatSuppressed(boolean suppressed) {
        this.chatSuppressed = suppressed;
    }

    @Override
    public void addNotification(AppEvent data) {
        String message;
        boolean systemNotification;
        Intrinsics.checkNotNullParameter(data, "data");

        LOG.info("addNotification: data: " + data.getType().name());

        if (!isNotificationValid(data)) {
            LOG.info("addNotification: notificationData is invalid");
            return;
        }

        // Every type starts with no message and no action. A branch that leaves message null
        // results in nothing being shown.
        systemNotification = false;
        String actionName = null;
        View.OnClickListener actionCallback = null;
        message = null;

        // The view is read once, so the chat text choice and the final Toast-or-Snackbar choice
        // both see the same view.
        View currentView = getCurrentView();

        MeetingSession session;
        // The session may be null here; only the chat branch checks it before use.
        AppController app = AppGlobals.getApp();
        if (app != null) {
            session = app.getSession2();
        } else {
            session = null;
        }

        switch (data.getType()) {
            case RECORDING_START_OWNER_OWN_CONFERENCE_LINE:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECORDING_START_OWNER_OWN_CONFERENCE_LINE);
                break;

            case RECORDING_START_CLIENT:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECORDING_START_CLIENT);
                break;

            case RECORDING_START_OWNER:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECORDING_START_OWNER);
                break;

            case RECORDING_START_AUDIO_ERROR:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECORDING_START_AUDIO_ERROR);
                break;

            case RECORDING_FINISHED:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECORDING_FINISHED);
                break;

            case RECORDING_FAILED_TO_START:
                message = context.getString(R.string.HOST_RECORDING_SERVICE_UNAVAILABLE);
                break;

            case RECORDING_SERVICE_ERROR:
                message = context.getString(R.string.HOST_RECORDING_STOPPED);
                break;

            case CHAT:
                if (chatSuppressed) {
                    return;
                }

                if (session == null) {
                    LOG.info("addNotification: can't show chat notification: invalid session");
                    return;
                }

                ChatManager chat = session.getChat();
                Intrinsics.checkNotNullExpressionValue(chat, "session.chat");
                // The state machine is driven by this count of received messages, not by the
                // message carried in the event.
                int chatCount = chat.getReceivedCount();

                // A count of zero means nothing to report, and the state is left unchanged.
                if (chatCount == 0) {
                    return;
                } else if (chatState == ChatState.MORE_CHAT) {
                    return;
                } else if (chatState == ChatState.NONE && chatCount == 1) {
                    chatState = ChatState.FIRST_CHAT;
                    message = currentView == null
                            ? context.getString(R.string.CLIENT_STATUS_NEW_MESSAGE)
                            : formatNotificationText(this.context, data.getChatMessage());
                } else if (chatState != ChatState.FIRST_CHAT && chatCount <= 1) {
                    return;
                } else {
                    // Reached from FIRST_CHAT with any positive count, or from NONE with a count
                    // of two or more. For example, counts 1, 2 and 3 with no reset show the text,
                    // then the combined notice, and the third event is dropped.
                    message = PhoneTextUtils.getFormattedString(this.context, R.string.CLIENT_STATUS_NEW_MESSAGES);
                    chatState = ChatState.MORE_CHAT;
                }
                // Only chat events set an action, so only chat Snackbars get a button that calls
                // the listener.
                actionName = context.getString(R.string.HOST_CHAT_MENUITEM);
                actionCallback = it -> onSnackbarAction(NotificationPresenter.this, it);
                break;

            case SYSTEM_CHAT:
                message = data.getText();
                break;

            case FEATURE_NOT_ENABLED:
                message = context.getString(R.string.FEATURE_SET_DISABLED_FEATURE);
                break;

            case ACTIVE_PRO_REQUIRED:
                message = context.getString(R.string.ANDROID_FEATURE_REQUIES_ACTIVE_PRO);
                break;

            case PEER_LEFT:
                message = PhoneTextUtils.getFormattedString(context,
                        R.string.COMMON_NOTIFICATION_PEER_LEFT, PhoneTextUtils.getPeerName(this.context, data.getPeer()));
                break;

            case PEER_JOINED:
                message = PhoneTextUtils.getFormattedString(context,
                        R.string.COMMON_NOTIFICATION_PEER_JOINED, PhoneTextUtils.getPeerName(this.context, data.getPeer()));
                break;

            case RECONNECTED:
                // A reconnect message is shown only when no view is set. systemNotification marks
                // it for the Toast path.
                if (currentView == null) {
                    message = context.getString(R.string.COMMON_NOTIFICATION_RECONNECTED_VIEWER);
                    systemNotification = true;
                }
                break;

            case RECONNECTED_SCREEN_BEING_SHARED:
                if (currentView == null) {
                    message = context.getString(R.string.COMMON_NOTIFICATION_RECONNECTED_SCREEN_SHARING);
                    systemNotification = true;
                }
                break;

            case RECONNECTING_CLIENT_SITE:
                message = context.getString(R.string.COMMON_NOTIFICATION_RECONNECTING_CLIENT_SITE);
                break;

            case ANNOTATION_ENABLED:
                message = context.getString(R.string.COMMON_NOTIFICATION_ANNOTATION_ENABLED);
                break;

            case ANNOTATION_DISABLED:
                message = context.getString(R.string.COMMON_NOTIFICATION_ANNOTATION_DISABLED);
                break;

            case LOCK_MEETING:
                message = context.getString(R.string.COMMON_NOTIFICATION_LOCK_MEETING);
                break;

            case UNLOCK_MEETING:
                message = context.getString(R.string.COMMON_NOTIFICATION_UNLOCK_MEETING);
                break;

            case HOST_MEETING_IS_FULL:
                message = context.getString(R.string.CLIENT_MEETING_IS_FULL_IOS);
                break;

            case FIRST_PEER:
                message = context.getString(R.string.COMMON_NOTIFICATION_FIRST_PEER);
                break;

            case PRESENTER_SWITCH_CHANGED:
                message = PhoneTextUtils.getFormattedString(context, R.string.COMMON_NOTIFICATION_PRESENTER_SWITCH_CHANGED,
                        PhoneTextUtils.getPeerName(this.context, data.getPeer()));
                break;

            case PRESENTER_SWITCH_HOST_CLIENT_DECLINED_TITLE:
                message = PhoneTextUtils.getFormattedString(context, R.string.COMMON_PRESENTER_SWITCH_HOST_CLIENT_DECLINED_TITLE,
                        PhoneTextUtils.getPeerName(this.context, data.getPeer()));
                break;

            case PRESENTER_SWITCH_CLIENT_REQUESTED_BY_CLIENT_DECLINED_TITLE:
                message = PhoneTextUtils.getFormattedString(context, R.string.COMMON_PRESENTER_SWITCH_CLIENT_REQUESTED_BY_CLIENT_DECLINED_TITLE,
                        PhoneTextUtils.getPeerName(this.context, data.getPeer()));
                break;

            case SCREENSHARE_STARTED_PRESENTER:
                message = context.getString(R.string.COMMON_NOTIFICATION_SHARE_START_HOST);
                break;

            case SCREENSHARE_STARTED_PRESENTER_WITH_VIDEO:
                message = context.getString(R.string.TOAST_SHARE_STARTED_VIDEO_STOPPED);
                break;

            case SCREENSHARE_PAUSED_PRESENTER:
                message = context.getString(R.string.ANDROID_SCREEN_SHARE_STOPPED);
                break;

            case SCREENSHARE_STARTED_VIEWER:
                message = context.getString(R.string.COMMON_NOTIFICATION_SHARE_START_CLIENT);
                break;

            case SCREENSHARE_PAUSED_VIEWER:
                message = context.getString(R.string.COMMON_NOTIFICATION_SHARE_STOP_CLIENT);
                break;

            case MEETING_IS_OVER:
                message = context.getString(R.string.CLIENT_BACKGROUND_MEETING_IS_OVER_NOTIFICATION_IOS);
                break;

            case VOIP_RECONNECT_STARTED:
                message = context.getString(R.string.HOST_VOIP_RECONNECT_STARTED);
                break;

            case VOIP_RECONNECT_FAILED:
                message = context.getString(R.string.HOST_VOIP_RECONNECT_FAILED);
                break;

            case VOIP_RECONNECT_SERVICE_UNAVAILABLE:
                message = context.getString(R.string.HOST_RECORDING_SERVICE_UNAVAILABLE);
                break;

            case IMAGE_UPLOAD_NOT_SUPPORTED_FILE_TYPE:
                message = context.getString(R.string.PERSONAL_BACKGROUND_ERROR_INVALID_IMAGE);
                break;

            case IMAGE_UPLOAD_IMAGE_TOO_LARGE:
                message = context.getString(R.string.PERSONAL_BACKGROUND_ERROR_TOO_BIG_IMAGE);
                break;

            case IMAGE_UPLOAD_IN_PROGRESS:
                message = context.getString(R.string.COMMON_STATUS_MESSAGE_UPLOADING);
                break;

            case IMAGE_UPLOAD_FAILED:

                // The failure text comes from the event itself rather than from resources.
                message = data.getText();
                break;

            case MEDIA_VIDEO_LIMIT_REACHED:
                AppController app1 = AppGlobals.getApp();

                MeetingSession session2;
                if (app1 != null) {
                    session2 = app1.getSession2();
                } else {
                    session2 = null;
                }
                // When there is no session, or the peer is not found, message stays null and
                // nothing is shown.
                if (session2 == null) {
                    break;
                }
                SPeer speer = session2.getPeers().findPeer(data.getPeer());
                if (speer == null) {
                    break;
                }
                // The self peer gets the viewer wording, and any other peer gets the presenter
                // wording.
                if (speer.isSelfPeer()) {
                    message = context.getString(R.string.ANDROID_VIEWER_MEDIA_LIMIT_REACHED_NOTIFICATION);
                } else {
                    message = context.getString(R.string.ANDROID_PRESENTER_MEDIA_LIMIT_REACHED_NOTIFICATION);
                }
                break;

            case PROFILE_UPDATE_FAILED:
                message = context.getString(R.string.PROFILE_UPDATE_ERROR);
                break;

        }

        if (message != null) {
            // systemNotification forces a Toast even when a view exists.
            if (currentView == null || systemNotification) {
                LOG.info("addNotification: showing Toast notification");
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            } else {
                LOG.info("addNotification: showing Snackbar notification");
                // The duration 0 is Snackbar.LENGTH_LONG in the Material library.
                Snackbar snackbar = Snackbar.make(currentView, message, 0);
                Intrinsics.checkNotNullExpressionValue(snackbar, "make(snackbarParent, text, Snackbar.LENGTH_LONG)");

                ThemeUtils.styleSnackbar(snackbar, ThemeUtils.currentRole());

                // Both the label and the callback must be set; this happens only on the chat path.
                if (actionName != null && actionCallback != null) {
                    snackbar.setAction(actionName, actionCallback);
                }
                snackbar.show();
            }
        }
    }

    @Override
    public void setListener(NotificationListener element) {
        this.listener = element;
    }

    @Override
    public void reset() {
        // Performs the same chat-state reset as resetChatState.
        chatState = ChatState.NONE;
    }

    /**
     * Holds no members; the public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
