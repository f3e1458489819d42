/*
 * Keeps a set of peer video and shared-screen bubbles keyed by peer id and animates them into
 * place. putBubble inflates a child view and tags it with ChildData, and removeBubble shrinks that
 * view and then removes it. layoutBubbles works out each child's target bounds and scale from the
 * padded area and the layout gravity. animateBubbles then moves each view there through
 * translation and scale, with the pivot at the top-left corner. One comparator sets both the slot
 * order and the drawing order. Listeners hear of count and fullscreen changes, frames go to
 * per-peer queues, and dragging a bubble to an edge or corner changes the gravity.
 */
package com.mivilin.joinme.bubbles;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.EasingInterpolator;
import com.mivilin.joinme.EasingType;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewUtils;
import com.mivilin.joinme.bubbles.BubbleLayoutHelper.BubblePosition;
import com.mivilin.joinme.ui.CircleClippable;
import com.mivilin.joinme.ui.Highlightable;
import com.mivilin.joinme.ui.Mirrorable;
import com.mivilin.joinme.ui.subscaleview.SubsamplingScaleImageView;
import com.mivilin.joinme.ui.videostreamview.VideoStreamView;
import com.mivilin.joinme.util.AppDebugUtils;
import com.mivilin.joinme.video.FrameListener;
import com.mivilin.joinme.video.FrameQueue;
import com.mivilin.joinme.video.FrameQueueRegistry;
import com.mivilin.joinme.video.FrameRateCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.VideoRenderer;

/**
 * A container that lays out and animates peer video and shared screen bubbles.
 */
public class BubbleView extends FrameLayout implements FrameListener {

    /**
     * Called only when hasFullScreenBubble flips, not on every setFullScreenId call.
     */
    public interface FullscreenListener {
      void onFullscreenChanged(boolean isFullscreen);
    }

    /**
     * Gets the number of bubble views after each add and each remove.
     */
    public interface BubbleCountListener {
        void onBubbleCountChanged(int count);
    }

    /**
     * Gets the options stored for the tapped bubble at the time of the tap.
     */
    public interface BubbleClickListener {
        void onBubbleClick(BubbleOptions bubble);
    }

    private static final Logger logger = LoggerFactory.getLogger(BubbleView.class);
    /**
     * The easing shared by the layout, padding, gravity and full-screen animations.
     */
    private static final TimeInterpolator defaultInterpolator = new EasingInterpolator(EasingType.QUAD_OUT);

    private FullscreenListener fullscreenListener;
    private BubbleCountListener bubbleCountListener;
    private BubbleClickListener bubbleClickListener;
    private BubbleInteractionListener interactionListener;

    /**
     * The edge or corner that small bubbles are arranged toward. It is saved with the instance
     * state and changes when a bubble is dragged.
     */
    private BubbleLayoutHelper.BubblePosition layoutGravity = BubbleLayoutHelper.BubblePosition.RIGHT;

    private final BubbleLayoutHelper layoutHelper;
    /**
     * Insets at the top and bottom that bound the area for small bubbles; full-screen bubbles
     * ignore them.
     */
    private int paddingTop, paddingBottom;
    /**
     * Both maps are keyed by peer id. removeBubble takes an entry out of both at once, while its
     * view stays a child until the exit animation finishes.
     */
    private final Map<Integer, BubbleOptions> bubbles = new HashMap<>();
    private final Map<Integer, View> bubbleViews = new HashMap<>();
    /**
     * Holds at most one animator per view; the old one is cancelled and dropped before a new one
     * is stored.
     */
    private final Map<View, Animator> animators = new HashMap<>();
    /**
     * This id may name a peer that has no bubble yet; that bubble is then created full screen when
     * it arrives. Until setFullScreenId is called, only a peer id of -2 would match.
     */
    private int fullScreenId = -2;
    /**
     * onFrame writes into these queues, and the VideoStreamViews built in putBubble are given
     * queues from the same registry.
     */
    private final FrameQueueRegistry frameQueues = new FrameQueueRegistry();
    private final BubbleDragListener dragListener = new BubbleDragListener();
    private boolean debugOverlayEnabled;
    /**
     * When false, each animator is ended straight after it starts, and new bubbles do not start
     * collapsed.
     */
    private boolean animationEnabled = true;
    /**
     * Tied to the looper of the thread that builds the view; it runs the coalesced reorder and the
     * debug overlay loop.
     */
    private final Handler handler = new Handler();

    /**
     * The last fullscreen state sent to the listener, kept so that only changes are reported.
     */
    private boolean fullScreenVisible;

    /**
     * Every constructor builds the layout helper and installs the drag listener in the same way.
     */
    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutHelper = new BubbleLayoutHelper(context);
        setupDragListener();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        layoutHelper = new BubbleLayoutHelper(context);
        setupDragListener();
    }

    public BubbleView(Context context) {
        super(context, null);
        layoutHelper = new BubbleLayoutHelper(context);
        setupDragListener();
    }

    /** Notify fullscreen state change to the listener. */
    private void updateFullscreenState() {
        boolean isFullscreen = hasFullScreenBubble();
        if (isFullscreen != fullScreenVisible) {
            fullScreenVisible = isFullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChanged(isFullscreen);
            }
        }
    }

    /**
     * Sets the target bounds and scale in each ChildData without moving anything. It does nothing
     * until this view is laid out, and skips any bubble not yet laid out, because the scale needs
     * its measured size.
     */
    private void layoutBubbles() {
        if (ViewUtils.isLaidOut(this)) {
            List<View> bubbles = new ArrayList<>(bubbleViews.values());
            // Sorting first hands out the slots in comparator order: shared screens, then pinned,
            // then muted, then by id, with full-screen bubbles last.
            Collections.sort(bubbles, bubbleComparator);

            List<RectF> rects = new ArrayList<>();
            for (View bubble : bubbles) {
                ChildData data = getChildData(bubble);
                // Each small bubble gets one empty rect, which arrangeBubbles fills in place;
                // full-screen bubbles take no slot.
                if (!data.fullScreen) {
                    rects.add(new RectF());
                }
            }
            RectF fullscreenRect = new RectF(0, 0, getWidth(), getHeight());
            RectF bubblesRect = new RectF(0, paddingTop, getWidth(), getHeight() - paddingBottom);
            layoutHelper.arrangeBubbles(bubblesRect, rects, layoutGravity);

            int i = 0;
            for (View bubble : bubbles) {
                ChildData data = getChildData(bubble);
                RectF bubbleRect;
                if (data.fullScreen) {
                    bubbleRect = fullscreenRect;
                } else {
                    // The index moves on only for small bubbles, so it stays matched to the list
                    // of rects.
                    bubbleRect = rects.get(i);
                    i++;
                }
                if (ViewUtils.isLaidOut(bubble)) {
                    float scaleX = bubbleRect.width() / bubble.getWidth();
                    float scaleY = bubbleRect.height() / bubble.getHeight();
                    // The larger ratio makes the view cover its rect and spill over on the other
                    // axis. Example: a 100×100 view in a 200×150 rect gives scaleX 2 and scaleY
                    // 1.5, so the scale is 2 and the bounds are 200×200.
                    data.scale = Math.max(scaleX, scaleY);
                    float bubbleWidth = bubble.getWidth() * data.scale;
                    float bubbleHeight = bubble.getHeight() * data.scale;
                    data.bounds.set(0, 0, bubbleWidth, bubbleHeight);
                    // This centres the overflow: in the example, left stays at rect.left and top
                    // moves up by (200−150)/2 = 25. With the pivot at 0,0, bounds.left and
                    // bounds.top are the translations themselves.
                    data.bounds.offset(
                            bubbleRect.left - (bubbleWidth - bubbleRect.width()) / 2,
                            bubbleRect.top - (bubbleHeight - bubbleRect.height()) / 2
                    );
                    // The first placement after putBubble happens here, because the bounds are
                    // only known once the layout has run.
                    if (data.needsInitialPosition) {
                        setInitialPosition(bubble);
                        data.needsInitialPosition = false;
                    }
                }
            }
        }
    }

    private void scheduleReorder() {
        // Removing the pending callback before posting merges several requests in one looper pass
        // into a single reorder.
        handler.removeCallbacks(reorderRunnable);
        handler.post(reorderRunnable);
    }

    /**
     * An id with no view is ignored; the flag lives only in that view's ChildData.
     */
    private void setFullScreenFlag(int peerId, boolean value) {
        View view = bubbleViews.get(peerId);
        if (view != null) {
            ChildData data = getChildData(view);
            data.fullScreen = value;
            updateTouchHandlerVisibility(view);
        }
    }

    private void startAnimator(Animator animator) {
        animator.start();
        // Ending at once sets every property to its final value, so turning animation off keeps
        // the same end states.
        if (!animationEnabled) {
            animator.end();
        }
    }

    /**
     * Runs on both add and update; a null view does nothing.
     */
    private void applyBubbleInfo(View view, BubbleOptions bubble) {
        if (view != null) {
            ChildData data = getChildData(view);
            if (data.highlightView != null) {
                data.highlightView.setHighlightColor(bubble.color);
            }
            if (data.mirrorView != null) {
                data.mirrorView.setMirror(bubble.showSelfVideo);
            }
            // presenter and selfPeer feed the pinned and muted sort keys, so a change shows at the
            // next posted reorder.
            data.pinned = bubble.presenter;
            data.muted = bubble.selfPeer;
            scheduleReorder();
        }
    }

    private void updateTouchHandlerVisibility(View child) {
        View touchHandler = child.findViewById(R.id.small_bubble_touch_handler);
        if (touchHandler != null) {
            ChildData data = getChildData(child);
            // An INVISIBLE view takes no touches, so a full-screen bubble stops answering the
            // small-bubble tap and drag handler.
            int visibility = data.fullScreen ? INVISIBLE : VISIBLE;
            touchHandler.setVisibility(visibility);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void animateBubbles(TimeInterpolator interpolator, long duration) {
        // Skipped before the first layout; onLayout calls this again once sizes exist.
        if (ViewUtils.isLaidOut(this)) {
            for (View view : bubbleViews.values()) {
                // Cancelling first stops the old animator from fighting the new one over the same
                // properties.
                cancelAnimation(view);
                ChildData data = getChildData(view);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(duration);
                animatorSet.setInterpolator(interpolator);
                List<Animator> animators = new ArrayList<>();
                animators.add(ObjectAnimator.ofFloat(view, "translationX", data.bounds.left));
                animators.add(ObjectAnimator.ofFloat(view, "translationY", data.bounds.top));
                animators.add(ObjectAnimator.ofFloat(view, "scaleX", data.scale));
                animators.add(ObjectAnimator.ofFloat(view, "scaleY", data.scale));
                if (data.view instanceof CircleClippable) {
                    animators.add(ObjectAnimator
                            .ofFloat(data.view, "clipCircle", data.fullScreen ? 0 : 1));
                }
                View progressBar = view.findViewById(R.id.progress);
                if (progressBar != null) {
                    // Counter-scales the spinner so it keeps its normal size when the bubble is
                    // enlarged. At scale 4 it is drawn at 0.25; at scale 1 or below it stays at 1.
                    float scale = data.scale > 1 ? 1 / data.scale : 1;
                    animators.add(ObjectAnimator.ofFloat(progressBar, "scaleX", scale));
                    animators.add(ObjectAnimator.ofFloat(progressBar, "scaleY", scale));
                }
                animatorSet.playTogether(animators);
                this.animators.put(view, animatorSet);
                startAnimator(animatorSet);
            }
        }
    }

    private void cancelAnimation(View view) {
        Animator animator = animators.remove(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * A collapsed start puts the view at the centre of its bounds with scale 0, so the next
     * animateBubbles grows it from there. Otherwise the view snaps straight to its target.
     */
    private void setInitialPosition(View view) {
        cancelAnimation(view);
        ChildData data = getChildData(view);
        if (data.startsCollapsed) {
            view.setTranslationX(data.bounds.centerX());
            view.setTranslationY(data.bounds.centerY());
            view.setScaleX(0);
            view.setScaleY(0);
        } else {
            view.setTranslationX(data.bounds.left);
            view.setTranslationY(data.bounds.top);
            view.setScaleX(data.scale);
            view.setScaleY(data.scale);
        }
        if (data.view instanceof CircleClippable) {
            ((CircleClippable) data.view).setClipCircle(data.fullScreen ? 0 : 1);
        }
    }

    /**
     * Changes the gravity, then arranges and animates the bubbles at once; the caller handles any
     * listener calls.
     */
    private void setLayoutGravity(BubblePosition layoutGravity) {
        this.layoutGravity = layoutGravity;
        layoutBubbles();
        animateBubbles(defaultInterpolator, 300L);
    }

    /**
     * Clears attached, then shrinks the view to the centre of its bounds while fading it out. The
     * view is removed whether the animation ends or is cancelled. removeBubble has already taken
     * the view out of bubbleViews, so later animateBubbles calls leave it alone.
     */
    void animateBubbleOut(final View view) {
        if (view != null) {
            cancelAnimation(view);
            ChildData data = getChildData(view);
            data.attached = false;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new EasingInterpolator(EasingType.QUAD_OUT));

            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(view, "translationX", data.bounds.centerX()));
            animators.add(ObjectAnimator.ofFloat(view, "translationY", data.bounds.centerY()));
            animators.add(ObjectAnimator.ofFloat(view, "scaleX", 0));
            animators.add(ObjectAnimator.ofFloat(view, "scaleY", 0));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0));
            animatorSet.playTogether(animators);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    removeBubbleView(view);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    removeBubbleView(view);
                }
            });
            this.animators.put(view, animatorSet);

            startAnimator(animatorSet);
        }
    }

    /**
     * cancelAnimation drops the map entry before cancelling, so arriving here again from
     * onAnimationCancel finds no animator and does not recurse.
     */
    private void removeBubbleView(View view) {
        if (view != null) {
            cancelAnimation(view);
            removeView(view);
        }
    }

    /**
     * Reorders the real child list so drawing follows the comparator; views still animating out
     * are included.
     */
    private void reorderChildren() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        Collections.sort(views, bubbleComparator);
        detachAllViewsFromParent();
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            // Attaching each view at index 0 reverses the sorted order. The view sorted last, a
            // full-screen bubble, ends at index 0 and is drawn under every small bubble.
            attachViewToParent(child, 0, child.getLayoutParams());
        }
    }

    /** A sorting criteria for the bubbles. */
    public final Comparator<View> bubbleComparator = new Comparator<View>() {
        @Override
        public int compare(View lhs, View rhs) {
            // The checks run in a fixed order: a full-screen bubble sorts after everything.
            // Shared, then pinned, then muted bubbles sort earlier, and otherwise the lower bubble
            // id comes first.
            if ((lhs == null) || (rhs == null)) {
                return 0;
            }
            ChildData lhsData = getChildData(lhs);
            ChildData rhsData = getChildData(rhs);
            if (lhsData.fullScreen) {
                return 1;
            }
            if (rhsData.fullScreen) {
                return -1;
            }
            if (lhsData.shared) {
                return -1;
            }
            if (rhsData.shared) {
                return 1;
            }
            if (lhsData.pinned) {
                return -1;
            }
            if (rhsData.pinned) {
                return 1;
            }
            if (lhsData.muted) {
                return -1;
            }
            if (rhsData.muted) {
                return 1;
            }
            return lhsData.bubbleId - rhsData.bubbleId;
        }
    };

    private Runnable reorderRunnable = new Runnable() {
        @Override
        public void run() {
            reorderChildren();
        }
    };

    /**
     * Every child added by putBubble carries this tag; a child without it throws.
     */
    private ChildData getChildData(View child) {
        ChildData data = (ChildData) child.getTag(R.id.bubble_view_tag);
        if (data == null) {
            throw new IllegalStateException("Missing ChildData");
        }
        return data;
    }

    private void setupDragListener() {
        setOnDragListener(dragListener);
    }

    private class BubbleDragListener implements OnDragListener {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            logger.debug("onDrag " + event);
            // Only drag-location events change the layout. Returning true for every event keeps
            // this view receiving the drag.
            if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                // Hit-testing uses the same padded area as layoutBubbles, so the regions match
                // where bubbles can sit.
                Rect area = new Rect(0, paddingTop, getWidth(), getHeight() - paddingBottom);
                BubblePosition newPosition = layoutHelper.positionOf(area, event.getX(), event.getY());
                // A null region and the current gravity are both ignored, so the interaction
                // listener fires once per change.
                if (newPosition != null && newPosition != layoutGravity) {
                    setLayoutGravity(newPosition);
                    if (interactionListener != null) {
                        switch (newPosition) {
                            case TOP:
                                interactionListener.reorderToTopEdge();
                                break;
                            case TOP_RIGHT:
                                interactionListener.reorderToTopRightCorner();
                                break;
                            case RIGHT:
                                interactionListener.reorderToRightEdge();
                                break;
                            case BOTTOM_RIGHT:
                                interactionListener.reorderToBottomRightCorner();
                                break;
                            case BOTTOM:
                                interactionListener.reorderToBottomEdge();
                                break;
                            case BOTTOM_LEFT:
                                interactionListener.reorderToBottomLeftCorner();
                                break;
                            case LEFT:
                                interactionListener.reorderToLeftEdge();
                                break;
                            case TOP_LEFT:
                                interactionListener.reorderToTopLeftCorner();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return true;
        }
    }

    private class BubbleLongPressListener implements TouchClickDetector.MoveListener {
        private final View view;

        private BubbleLongPressListener(View view) {
            this.view = view;
        }

        @Override
        public void onMove(View v) {
            // The full-screen bubble cannot be dragged.
            if (getChildData(view).bubbleId != fullScreenId) {
                // Passes no clip data, the bubble view as local state, and a shadow that keeps the
                // bubble's scale.
                v.startDrag(null, new BubbleDragShadow(view), view, 0);
                if (interactionListener != null) {
                    interactionListener.drag();
                }
            }
        }
    }

    class BubbleTapListener implements OnClickListener {

        private final View view;

        BubbleTapListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            ChildData data = getChildData(view);
            // Looks up the current options by id, so a tap reports the latest update; a bubble
            // already removed reports nothing.
            BubbleOptions bubble = bubbles.get(data.bubbleId);
            if (bubble != null) {
                if (bubbleClickListener != null) {
                    bubbleClickListener.onBubbleClick(bubble);
                }
                // The action menu opens only for small bubbles.
                if ((interactionListener != null)
                        && (bubble.peerId != fullScreenId)) {
                    interactionListener.openActionMenu();
                }
            }
        }
    }

    /**
     * Adds a bubble when its peer id is new and otherwise only replaces the stored options. Either
     * way the options are then applied to the view and a reorder is posted.
     */
    public void putBubble(BubbleOptions bubble) {
        Integer peerId = bubble.peerId;
        BubbleOptions oldBubble = bubbles.get(peerId);
        if (oldBubble == null) {
            logger.debug("putBubble add " + peerId);
            ChildData data = new ChildData();
            data.bubbleId = peerId;
            data.attached = true;
            data.needsInitialPosition = true;
            // Bubbles start collapsed only when animation is on, so they grow from scale 0. With
            // animation off the first layout puts them straight at full size.
            data.startsCollapsed = animationEnabled;
            data.fullScreen = peerId == fullScreenId;
            data.shared = bubble.screenShare;
            bubbles.put(peerId, bubble);
            View view;
            if (bubble.screenShare) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.shared_screen_bubble, null);
                // -1 is MATCH_PARENT on both axes, so a shared screen starts at this view's size
                // before layoutBubbles scales it.
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                SubsamplingScaleImageView subsampling = (SubsamplingScaleImageView) view.findViewById(R.id.shared_screen);
                subsampling.setPanEnabled(true);
                subsampling.setZoomEnabled(true);
                subsampling.setDoubleTapZoomScale(3.f);
                subsampling.setDoubleTapZoomStyle(2);
                subsampling.setMaxScale(6.f);
                subsampling.setPanLimit(1);
                subsampling.setMinimumScaleType(1);
                data.view = subsampling;
                data.highlightView = subsampling;

                // A tap on the image itself. When full screen, the touch handler above it is
                // hidden and the image gets the touches.
                subsampling.setOnClickListener(new BubbleTapListener(view));

                // Add touch/drag listener for small bubbles to the given view.
                View touchHandler = view.findViewById(R.id.small_bubble_touch_handler);
                TouchClickDetector listener = new TouchClickDetector(getContext());
                listener.setClickListener(new BubbleTapListener(view));
                listener.setMoveListener(new BubbleLongPressListener(view));
                touchHandler.setOnTouchListener(listener);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.peer_bubble, null);

                int bubbleSize = getResources().getDimensionPixelSize(R.dimen.bubble_diameter);
                // Peer bubbles stay square at the bubble diameter; later only their scale changes.
                view.setLayoutParams(new ViewGroup.LayoutParams(bubbleSize, bubbleSize));
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
                VideoStreamView videoStreamView = (VideoStreamView) view.findViewById(R.id.video);
                videoStreamView.setOpaque(false);
                videoStreamView
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_widget_background));
                videoStreamView.setFrameSizeChangeListener(new BubbleSizeController(videoStreamView, bubbleSize));
                videoStreamView.setStateListener(new RenderStateVisibilityListener(progressBar));
                // The same queue that onFrame fills for this peer.
                videoStreamView.setFrameQueue(frameQueues.getQueue(peerId));
                data.view = videoStreamView;
                data.highlightView = new CompositeHighlighter(videoStreamView,
                        new ProgressBarHighlighter(progressBar));
                data.mirrorView = videoStreamView;
                // Kept hidden until setInitialPosition or an animation sets its scale.
                view.setScaleX(0);
                view.setScaleY(0);

                TouchClickDetector listener = new TouchClickDetector(getContext());
                listener.setClickListener(new BubbleTapListener(view));
                listener.setMoveListener(new BubbleLongPressListener(view));
                view.setOnTouchListener(listener);
            }
            View debugView = view.findViewById(R.id.debug_text);
            if (debugView != null) {
                debugView.setVisibility(debugOverlayEnabled ? VISIBLE : GONE);
            }
            // The pivot at the top-left corner makes the scale grow right and down from the
            // translation point, which the bounds maths in layoutBubbles relies on.
            view.setPivotX(0);
            view.setPivotY(0);
            // Set before the view is added, because layout and sorting read this tag for every
            // child.
            view.setTag(R.id.bubble_view_tag, data);
            addView(view);
            bubbleViews.put(peerId, view);
            // The count and fullscreen state are reported only after the view is stored in
            // bubbleViews, which both read.
            notifyBubbleCount();
            updateFullscreenState();
            updateTouchHandlerVisibility(view);
        } else {
            logger.debug("putBubble update " + peerId);
            bubbles.put(peerId, bubble);
        }
        applyBubbleInfo(bubbleViews.get(peerId), bubble);
    }

    /**
     * Unknown ids are ignored. The map entries go at once, so the count and fullscreen state
     * update now while the view stays through its exit animation.
     */
    public void removeBubble(int peerId) {
        logger.debug("removeBubble " + peerId);
        BubbleOptions oldBubble = bubbles.remove(peerId);
        if (oldBubble != null) {
            animateBubbleOut(bubbleViews.remove(peerId));
            notifyBubbleCount();
            updateFullscreenState();
        }
    }

    private void notifyBubbleCount() {
        if (bubbleCountListener != null) {
            bubbleCountListener.onBubbleCountChanged(getBubbleCount());
        }
    }

    @Override
    public void onFrame(VideoRenderer.I420Frame frame, int peerId) {
        // Frames are queued by peer id whether or not a bubble exists for that peer yet.
        FrameQueue queue = frameQueues.getQueue(peerId);
        queue.queueFrame(frame);
    }

    public int getBubbleCount() {
        return bubbleViews.size();
    }

    public Map<Integer, BubbleOptions> getBubbles() {
        // A copy, so callers cannot change the stored map.
        return new HashMap<>(bubbles);
    }

    public int getFullScreenId() {
        return fullScreenId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Frames pass through the queues only while this view is attached.
        frameQueues.enableAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Turning the overlay off also removes its callback, and the pending reorder is dropped
        // too, so neither runs after detach.
        setDebugOverlayEnabled(false);
        frameQueues.disableAll();
        handler.removeCallbacks(reorderRunnable);
        handler.removeCallbacks(debugOverlayRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutBubbles();
        // Each layout pass recomputes the targets and animates to them; a view whose bounds did
        // not change animates to the values it already has.
        animateBubbles(defaultInterpolator, 300L);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // The gravity is stored by enum name in onSaveInstanceState, with the parent's state
            // nested under a separate key.
            layoutGravity = BubblePosition.valueOf(bundle.getString("LAYOUT_GRAVITY"));
            state = bundle.getParcelable("SUPER_STATE");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();

        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putString("LAYOUT_GRAVITY", layoutGravity.name());

        return bundle;
    }

    /**
     * Bubble rendering & layouts debugging helper; refreshes the debug texts every 500 ms.
     */
    private Runnable debugOverlayRunnable = new Runnable() {
        // Runs on the handler and posts itself again every 500 ms until removed. It rewrites each
        // bubble's debug text from its video frame queue, or from the source size of a shared
        // screen.
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            for (View bubble : bubbleViews.values()) {
                // Update debug texts.
                View view = bubble.findViewById(R.id.debug_text);
                if (view instanceof TextView) {
                    View child = bubble.findViewById(R.id.video);
                    if (child instanceof VideoStreamView) {
                        VideoStreamView videoView = (VideoStreamView) child;
                        FrameQueue frameQueue = videoView.getFrameQueue();
                        if (frameQueue != null) {
                            FrameRateCounter frameRateCounter = frameQueue.getFrameRateCounter();
                            Point size = videoView.getFrameSize();
                            // The frame size may be unknown before the first frame arrives; it
                            // then shows as 0 x 0.
                            if (size == null) {
                                size = new Point(0, 0);
                            }
                            String debugInfo = String.format("%d x %d\n"
                                            + "%.1f fps\n"
                                            + "%d%% drop\n"
                                            + "%s",
                                    size.x, size.y,
                                    frameRateCounter.getFps(),
                                    (int) (frameRateCounter.getDropRatio() * 100),
                                    AppDebugUtils.describeView(child));
                            ((TextView) view).setText(debugInfo);
                        }
                    }
                    child = bubble.findViewById(R.id.shared_screen);
                    if (child instanceof SubsamplingScaleImageView) {
                        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) child;
                        String debugInfo = String.format("%d x %d\n" + "%s",
                                subsamplingScaleImageView.getSWidth(),
                                subsamplingScaleImageView.getSHeight(),
                                AppDebugUtils.describeView(child));
                        ((TextView) view).setText(debugInfo);
                    }
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    public void setAnimationEnabled(boolean enabled) {
        // Applies to animators started and bubbles added from now on.
        animationEnabled = enabled;
    }

    public View getBubbleView(int peerId) {
        return bubbleViews.get(peerId);
    }

    public boolean hasFullScreenBubble() {
        // True only when a bubble view exists for fullScreenId.
        return bubbleViews.get(fullScreenId) != null;
    }

    /** Sets the padding of allowed area for bubbles placing. */
    public void setPaddings(int top, int bottom) {
        setPaddings(top, bottom, defaultInterpolator, 300L);
    }

    /** Sets the padding of allowed area for bubbles placing. */
    public void setPaddings(int top, int bottom, TimeInterpolator interpolator, long duration) {
        // Paddings that have not changed trigger no layout or animation.
        if (top != paddingTop || bottom != paddingBottom) {
            paddingTop = top;
            paddingBottom = bottom;
            layoutBubbles();
            animateBubbles(interpolator, duration);
        }
    }

    public void setBubbleInteractionListener(BubbleInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDebugOverlayEnabled(boolean enabled) {
        // Posts only on a change from off to on, so only one refresh loop runs. The visibility of
        // the debug text is set only when each bubble is created.
        if (enabled && !debugOverlayEnabled) {
            handler.post(debugOverlayRunnable);
        } else if (!enabled && debugOverlayEnabled) {
            handler.removeCallbacks(debugOverlayRunnable);
        }
        debugOverlayEnabled = enabled;
    }

    public void setFullScreenId(int peerId) {
        if (fullScreenId != peerId) {
            // Clears the old flag, sets the new one and stores the id. The reorder is posted for
            // later, while layout, animation and the fullscreen report run at once.
            setFullScreenFlag(fullScreenId, false);
            setFullScreenFlag(peerId, true);
            fullScreenId = peerId;
            scheduleReorder();
            layoutBubbles();
            animateBubbles(defaultInterpolator, 300L);
            updateFullscreenState();
        }
    }

    public void setOnFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public void setOnBubbleCountListener(BubbleCountListener listener) {
        this.bubbleCountListener = listener;
    }

    public void setOnBubbleClickListener(BubbleClickListener listener) {
        this.bubbleClickListener = listener;
    }

    static class ChildData {
        /**
         * -1 until putBubble sets it to the peer id.
         */
        int bubbleId = -1;
        boolean needsInitialPosition;
        /**
         * Read once, at the first positioning in setInitialPosition.
         */
        boolean startsCollapsed;
        boolean fullScreen;
        boolean shared;
        /**
         * Copied from the bubble's presenter option.
         */
        boolean pinned;
        /**
         * Copied from the bubble's selfPeer option.
         */
        boolean muted;
        /**
         * The target rect in this view's coordinates: left and top are the translations, and its
         * size is the scaled size.
         */
        RectF bounds = new RectF();
        /**
         * The uniform scale that makes the view cover its bounds; full-screen views also use it.
         */
        float scale = 1.0f;
        View view; // Content view of the bubble
        Highlightable highlightView;
        Mirrorable mirrorView;
        boolean attached = true; // Reset when animating out
    }
}
