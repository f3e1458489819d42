/*
 * An immutable value naming what happened and carrying at most one payload: a peer number, a text
 * or a chat message. Each public constructor fills exactly one payload, or none, and leaves the
 * rest at -1 or null. BackgroundUploader, for instance, posts these with a type alone or with an
 * error text.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.chat.ChatMessage;

/**
 * An event to show the user as an in-app notification, with what its text needs: a peer id, a
 * text or a chat message.
 */
public final class AppEvent {

    /**
     * The type alone decides which notification is meant; which payload is set depends only on the
     * constructor used.
     */
    public enum AppEventType {
        ACTIVE_PRO_REQUIRED,
        ANNOTATION_DISABLED,
        ANNOTATION_ENABLED,
        CHAT,
        FEATURE_NOT_ENABLED,
        FIRST_PEER,
        HOST_MEETING_IS_FULL,
        IMAGE_UPLOAD_FAILED,
        IMAGE_UPLOAD_IMAGE_TOO_LARGE,
        IMAGE_UPLOAD_IN_PROGRESS,
        IMAGE_UPLOAD_NOT_SUPPORTED_FILE_TYPE,
        LOCK_MEETING,
        MEDIA_VIDEO_LIMIT_REACHED,
        MEETING_IS_OVER,
        PEER_JOINED,
        PEER_LEFT,
        PRESENTER_SWITCH_CHANGED,
        PRESENTER_SWITCH_CLIENT_REQUESTED_BY_CLIENT_DECLINED_TITLE,
        PRESENTER_SWITCH_HOST_CLIENT_DECLINED_TITLE,
        PROFILE_UPDATE_FAILED,
        RECONNECTED,
        RECONNECTED_SCREEN_BEING_SHARED,
        RECONNECTING_CLIENT_SITE,
        RECORDING_FAILED_TO_START,
        RECORDING_FINISHED,
        RECORDING_SERVICE_ERROR,
        RECORDING_START_AUDIO_ERROR,
        RECORDING_START_CLIENT,
        RECORDING_START_OWNER,
        RECORDING_START_OWNER_OWN_CONFERENCE_LINE,
        SCREENSHARE_PAUSED_PRESENTER,
        SCREENSHARE_PAUSED_VIEWER,
        SCREENSHARE_STARTED_PRESENTER,
        SCREENSHARE_STARTED_PRESENTER_WITH_VIDEO,
        SCREENSHARE_STARTED_VIEWER,
        SYSTEM_CHAT,
        UNLOCK_MEETING,
        VOIP_RECONNECT_FAILED,
        VOIP_RECONNECT_SERVICE_UNAVAILABLE,
        VOIP_RECONNECT_STARTED
    }

    private final AppEventType type;
    /**
     * -1 when the event names no peer.
     */
    private final int peer;
    /**
     * Null unless the event was built with the String constructor.
     */
    private final String text;
    private final ChatMessage chatMessage;

    /**
     * The only place the fields are assigned, so every instance keeps the defaults for the
     * payloads it was not given.
     */
    private AppEvent(AppEventType type, int peer, String text, ChatMessage chatMessage) {
        this.type = type;
        this.peer = peer;
        this.text = text;
        this.chatMessage = chatMessage;
    }

    public AppEvent(AppEventType type) {
        // No payload: the peer is -1 and both objects are null.
        this(type, -1, null, null);
    }

    public AppEvent(AppEventType type, int peer) {
        this(type, peer, null, null);
    }

    /**
     * For example, new AppEvent(IMAGE_UPLOAD_FAILED, "Too large") gives a peer of -1, that text
     * and no chat message. A bare null argument matches both this constructor and the ChatMessage
     * one, so the call needs a cast to compile.
     */
    public AppEvent(AppEventType type, String text) {
        this(type, -1, text, null);
    }

    public AppEvent(AppEventType type, ChatMessage chatMessage) {
        this(type, -1, null, chatMessage);
    }

    public AppEventType getType() {
        return type;
    }

    public int getPeer() {
        return peer;
    }

    public String getText() {
        return text;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
