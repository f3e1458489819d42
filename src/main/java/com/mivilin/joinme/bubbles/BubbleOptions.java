/*
 * Holds one bubble's immutable display settings, built through Builder. The fields are public and
 * final, so a change means building a new instance: copyFrom loads every field of an existing one,
 * the setters override selected fields, and build snapshots the builder into a new object. Any
 * field left unset keeps the Java default, false or 0.
 */
package com.mivilin.joinme.bubbles;

public class BubbleOptions {

    public final int peerId;
    public final boolean visible;
    public final boolean screenShare;
    public final boolean selfPeer;
    public final boolean presenter;
    /**
     * Packed ARGB color int, such as those produced by Color.rgb.
     */
    public final int color;
    public final boolean showSelfVideo;

    private BubbleOptions(Builder builder) {
        peerId = builder.peerId;
        visible = builder.visible;
        screenShare = builder.screenShare;
        selfPeer = builder.selfPeer;
        presenter = builder.presenter;
        color = builder.color;
        showSelfVideo = builder.showSelfVideo;
    }

    /**
     * A builder can be reused; build copies its current values, so later setter calls don't change
     * objects already built.
     */
    public static final class Builder {
        private int peerId;
        private boolean visible;
        private boolean screenShare;
        private boolean selfPeer;
        private boolean presenter;
        private int color;
        private boolean showSelfVideo;

        public BubbleOptions build() {
            return new BubbleOptions(this);
        }

        /**
         * Copies all seven fields, so copyFrom followed by a single setter changes just that one
         * field.
         */
        public Builder copyFrom(BubbleOptions options) {
            peerId = options.peerId;
            visible = options.visible;
            screenShare = options.screenShare;
            selfPeer = options.selfPeer;
            presenter = options.presenter;
            color = options.color;
            showSelfVideo = options.showSelfVideo;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setPresenter(boolean presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder setSelfPeer(boolean selfPeer) {
            this.selfPeer = selfPeer;
            return this;
        }

        public Builder setScreenShare(boolean screenShare) {
            this.screenShare = screenShare;
            return this;
        }

        public Builder setShowSelfVideo(boolean showSelfVideo) {
            this.showSelfVideo = showSelfVideo;
            return this;
        }

        public Builder setPeerId(int peerId) {
            this.peerId = peerId;
            return this;
        }
    }
}
