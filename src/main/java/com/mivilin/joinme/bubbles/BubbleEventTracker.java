/*
 * Turns bubble interaction callbacks into usage records. Each callback reports one
 * EFeatureTracking value to the FeatureTracker, then logs one event under the "bubble" category
 * through Analytics. The class keeps no state besides the two collaborators given to its
 * constructor, so callbacks may arrive in any order and any number of times.
 */
package com.mivilin.joinme.bubbles;

import com.mivilin.joinme.Analytics;
import com.mivilin.joinme.FeatureTracker;
import com.mivilin.joinme.common.enums.EFeatureTracking;

public class BubbleEventTracker implements BubbleInteractionListener {

    /**
     * Receives a category and an action string; every method here uses the category "bubble".
     */
    private Analytics usageLogger;
    private FeatureTracker featureTracker;

    /**
     * Neither collaborator is checked for null, so both must be non-null before the first callback
     * arrives.
     */
    public BubbleEventTracker(
        Analytics usageLogger,
        FeatureTracker featureTracker) {
        this.usageLogger = usageLogger;
        this.featureTracker = featureTracker;
    }

    @Override
    public void reorderToTopLeftCorner() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_CORNER_TOP_LEFT);
        usageLogger.logEvent("bubble", "reorder_to_top_left_corner");
    }

    @Override
    public void reorderToLeftEdge() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_EDGE_LEFT);
        usageLogger.logEvent("bubble", "reorder_to_left_edge");
    }

    @Override
    public void reorderToBottomEdge() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_EDGE_BOTTOM);
        usageLogger.logEvent("bubble", "reorder_to_bottom_edge");
    }

    @Override
    public void reorderToTopRightCorner() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_CORNER_TOP_RIGHT);
        usageLogger.logEvent("bubble", "reorder_to_top_right_corner");
    }

    @Override
    public void reorderToBottomLeftCorner() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_CORNER_BOTTOM_LEFT);
        usageLogger.logEvent("bubble", "reorder_to_bottom_left_corner");
    }

    @Override
    public void reorderToBottomRightCorner() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_CORNER_BOTTOM_RIGHT);
        usageLogger.logEvent("bubble", "reorder_to_bottom_right_corner");
    }

    @Override
    public void reorderToRightEdge() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_EDGE_RIGHT);
        usageLogger.logEvent("bubble", "reorder_to_right_edge");
    }

    /**
     * Opening the action menu is logged with the action "click", not a name built from the method,
     * so analytics queries must look for "click".
     */
    @Override
    public void openActionMenu() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_OPEN_ACTION_MENU);
        usageLogger.logEvent("bubble", "click");
    }

    /**
     * Records the drag gesture itself, while the edge and corner methods each record one placement
     * target.
     */
    @Override
    public void drag() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_DRAG);
        usageLogger.logEvent("bubble", "drag");
    }

    @Override
    public void reorderToTopEdge() {
        featureTracker.trackFeature(EFeatureTracking.FT_UI_VIDEO_BUBBLE_REPOSITION_TO_EDGE_TOP);
        usageLogger.logEvent("bubble", "reorder_to_top_edge");
    }

}
