/*
 * Keeps a BubbleView in step with the meeting. It puts one bubble per media peer and removes
 * bubbles for peers that left, forwards video frames to the view, toggles a shared-screen bubble
 * and refreshes self bubbles when the camera changes. The constructor registers with the video
 * controller and for "peerUpdate" broadcasts, and release undoes both registrations. The view can
 * be attached, swapped or cleared at any time through setBubbleView; while it is null, peer
 * updates and shared-screen calls do nothing and frames are handed straight back.
 */
package com.mivilin.joinme.bubbles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.PeerList;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.ui.subscaleview.ImageSource;
import com.mivilin.joinme.ui.subscaleview.ImageViewState;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.video.FrameListener;
import com.mivilin.joinme.video.VideoController;
import com.mivilin.joinme.video.VideoStateListener;
import com.mivilin.joinme.viewer.ViewerGestureListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.webrtc.VideoRenderer;

public class BubblePresenter implements FrameListener, VideoStateListener {

    private static final Logger log = LoggerFactory.getLogger(BubblePresenter.class);

    /**
     * Highlight colors: orange for the presenter, green for the self peer, white for everyone
     * else.
     */
    private static final int DEFAULT_COLOR = Color.rgb(255, 255, 255);
    private static final int SELF_COLOR = Color.rgb(107, 224, 5);
    private static final int PRESENTER_COLOR = Color.rgb(255, 142, 0);
    private final boolean debugOverlay;
    /**
     * Read once at construction. Video needs Jelly Bean MR2 or newer plus the video preference;
     * without both, updatePeers returns at once and no peer bubbles are created.
     */
    private final boolean videoEnabled;
    final MeetingSession meetingSession;
    /**
     * Zoom and pan of the shared screen, saved by hideSharedScreen and passed to setImage on the
     * next showSharedScreen so the view reopens where it was left.
     */
    private ImageViewState sharedScreenState;

    private BubbleView bubbleView;
    private final BroadcastReceiver peerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.debug("onReceive() intent=" + intent);
            switch (intent.getAction()) {
                case "peerUpdate":
                    updatePeers();
                    break;
                default:
                    break;
            }
        }
    };

    private VideoController videoSource;

    public BubblePresenter(MeetingSession meetingSession) {
        this.meetingSession = meetingSession;
        AppController app = AppGlobals.requireApp();
        debugOverlay = app.getPreferences().getBubbleDebugOverlay();
        videoEnabled = app.isJellyBeanMr2OrNewer() && app.getPreferences().isVideoEnabled();
        videoSource = app.getVideoManager();
        videoSource.addListener(this);
        AppGlobals.getBroadcastManager().registerReceiver(peerUpdateReceiver, ReceiverHelper.createIntentFilter("peerUpdate"));
    }

    /**
     * Presenter is checked first, so a self peer who is also presenting gets the presenter color.
     */
    private int colorFor(SPeer peer) {
        if (peer.isPresenter()) {
            return PRESENTER_COLOR;
        }
        if (peer.isSelfPeer()) {
            return SELF_COLOR;
        }
        return DEFAULT_COLOR;
    }

    /**
     * Looks up the bubble with peer id -2 and its shared_screen child; returns null when there is
     * no view or no such bubble.
     */
    private SubsamplingScaleImageView findSharedScreenView() {
        if (bubbleView != null) {
            // the shared screen bubble uses peer id -2
            View sharedScreenBubble = bubbleView.getBubbleView(-2);
            if (sharedScreenBubble != null) {
                return (SubsamplingScaleImageView) sharedScreenBubble.findViewById(R.id.shared_screen);
            }
        }
        return null;
    }

    private boolean containsPeer(int peerId, Collection<SPeer> mediaPeers) {
        for (SPeer peer : mediaPeers) {
            if (peer.getPeerId() == peerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a bubble for every media peer, new or existing, then removes visible bubbles whose peer
     * is no longer listed. The shared-screen bubble is built without setVisible, so its visible
     * flag is false and this pass never removes it.
     */
    private void updatePeers() {
        if (!videoEnabled) {
            return;
        }
        if (bubbleView == null) {
            return;
        }
        PeerList peerList = meetingSession.getPeerList();
        Map<Integer, BubbleOptions> existingBubbles = bubbleView.getBubbles();
        List<SPeer> mediaPeers = peerList.getMediaPeers();
        log.info("updatePeers: " + mediaPeers.size() + " media peers");
        for (SPeer peer : mediaPeers) {
            BubbleOptions options =
                new BubbleOptions.Builder()
                    .setPeerId(peer.getPeerId())
                    .setVisible(true)
                    .setSelfPeer(peer.isSelfPeer())
                    .setPresenter(peer.isPresenter())
                    .setColor(colorFor(peer))
                    .setShowSelfVideo(peer.isSelfPeer() && videoSource.isFrontCameraSelected())
                    .build();
            bubbleView.putBubble(options);
        }
        for (BubbleOptions existingBubble : existingBubbles.values()) {
            if (existingBubble.visible && !containsPeer(existingBubble.peerId, mediaPeers)) {
                bubbleView.removeBubble(existingBubble.peerId);
            }
        }
    }

    @Override
    public void onFrame(VideoRenderer.I420Frame frame, int videoSourceId) {
        // Reads the field once, so the null check and the call use the same view even if release
        // or setBubbleView changes the field in between.
        FrameListener renderer = bubbleView;
        if (renderer != null) {
            renderer.onFrame(frame, videoSourceId);
        } else {
            // With no view, the frame goes straight back through renderFrameDone so it is not
            // held.
            VideoRenderer.renderFrameDone(frame);
        }
    }

    public void showSharedScreen() {
        if (bubbleView == null) {
            return;
        }
        // Builds the bubble only once; calling this again while the bubble is showing does
        // nothing.
        if (findSharedScreenView() == null) {
            bubbleView.putBubble(
                new BubbleOptions.Builder()
                    .setPeerId(-2)
                    .setScreenShare(true)
                    .setPresenter(true)
                    .setColor(PRESENTER_COLOR)
                    .build()
            );
            // Looked up again because the view exists only after putBubble. It is then attached to
            // the screen viewer, given the current bitmap with the saved state, and sent touches
            // through a gesture detector.
            SubsamplingScaleImageView imageView = findSharedScreenView();
            if (imageView != null) {
                meetingSession.getScreenViewer().setScaleImageView(imageView);
                Bitmap presenterScreen = meetingSession.getScreenViewer().getScreenRenderer().getScreenBitmap();
                if (presenterScreen != null) {
                    DeviceUtils.updateLayerType(imageView, presenterScreen.getWidth(), presenterScreen.getHeight());
                    imageView.setImage(ImageSource.bitmap(presenterScreen).m(), sharedScreenState);
                }
                GestureDetector gestureDetector = new GestureDetector(imageView.getContext(), new ViewerGestureListener());
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });
            }
        }
    }

    public void hideSharedScreen() {
        if (bubbleView == null) {
            return;
        }
        SubsamplingScaleImageView imageView = findSharedScreenView();
        if (imageView != null) {
            // State is captured before removal, while the view still exists.
            sharedScreenState = imageView.getState();
            bubbleView.removeBubble(-2);
            meetingSession.getScreenViewer().setScaleImageView(null);
        }
    }

    public void release() {
        // Clearing the view first makes later frames go to renderFrameDone and later peer updates
        // return early.
        bubbleView = null;
        videoSource.removeListener(this);
        AppGlobals.getBroadcastManager().unregisterReceiver(peerUpdateReceiver);
    }

    public void setBubbleView(BubbleView bubbleView) {
        this.bubbleView = bubbleView;
        if (bubbleView != null) {
            bubbleView.setDebugOverlayEnabled(debugOverlay);
            this.bubbleView.setBubbleInteractionListener(new BubbleEventTracker(AppGlobals.getAnalytics(), AppGlobals.getSessionTracker()));
        }
        // Also runs for a null view, where it returns at once; for a new view it fills in the
        // current peers.
        updatePeers();
    }

    @Override
    public void onStateChanged(int state) {
        // ignore
    }

    /**
     * Rebuilds every self bubble with copyFrom, changing only showSelfVideo to match the newly
     * selected camera.
     */
    @Override
    public void onCameraSelected(int cameraIdx) {
        if (bubbleView != null) {
            for (BubbleOptions bubbleOptions : bubbleView.getBubbles().values()) {
                if (bubbleOptions.selfPeer) {
                    bubbleView.putBubble(
                        new BubbleOptions.Builder()
                            .copyFrom(bubbleOptions)
                            .setShowSelfVideo(videoSource.isFrontCameraSelected())
                            .build()
                    );
                }
            }
        }
    }
}
