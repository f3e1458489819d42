package com.mivilin.joinme.bubbles;

/**
 * Told by BubbleView about the user's bubble gestures: a drag, a drop into one of the eight
 * places along the edges, and a tap that opens the action menu.
 */
public interface BubbleInteractionListener {
    void drag();

    void openActionMenu();

    void reorderToTopEdge();

    void reorderToTopRightCorner();

    void reorderToRightEdge();

    void reorderToBottomRightCorner();

    void reorderToBottomEdge();

    void reorderToBottomLeftCorner();

    void reorderToLeftEdge();

    void reorderToTopLeftCorner();
}
