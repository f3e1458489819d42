/*
 * Computes bubble layout geometry in pixels. positionOf maps a drop point inside a container to
 * one of eight edge or corner positions, or to none, and arrangeBubbles fills a collection of
 * rectangles for a given position. Corner positions stack the rectangles as an overlapping fan,
 * while edge positions spread them in a centered row or column, shrunk to fit. The dp sizes are
 * converted to pixels once in the constructor, so each helper matches the density of the context
 * it was built with.
 */
package com.mivilin.joinme.bubbles;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivilin.joinme.util.DisplayUtils;

import java.util.Collection;

class BubbleLayoutHelper {

    private final float cornerThreshold;
    private final float edgeThreshold;
    private final float bubbleSize;
    private final float spacing;
    /**
     * Gap from the container border to the nearest bubble edge, in both corner and edge layouts.
     */
    private final float padding;

    BubbleLayoutHelper(Context context) {
        padding = DisplayUtils.dpToPx(context, 16);
        bubbleSize = DisplayUtils.dpToPx(context, 64);
        cornerThreshold = DisplayUtils.dpToPx(context, 64);
        edgeThreshold = DisplayUtils.dpToPx(context, 96);
        // One fifth of a bubble, so a corner fan steps 12.8dp for a 64dp bubble and neighbouring
        // bubbles overlap heavily.
        spacing = bubbleSize / 5;
    }

    /**
     * Sets every rectangle in out, moving by (dx, dy) after each of the first itemCount - 1; any
     * rectangles beyond that share the last spot. With itemCount 3 and five rectangles the offsets
     * are 0, d, 2d, 2d, 2d.
     */
    private void placeAlongLine(Collection<RectF> out, float x, float y, float dx, float dy, float halfSize, int itemCount) {
        int idx = 0;
        for (RectF rect : out) {
            rect.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
            idx++;
            if (idx < itemCount) {
                x += dx;
                y += dy;
            }
        }
    }

    /**
     * Checks corners first using the wider edgeThreshold band, then plain edges using the narrower
     * cornerThreshold band, in the order top, bottom, left, right. At density 1 in a 0..1000
     * square, (50, 50) gives TOP_LEFT. (500, 80) is inside the 96 band but not the 64 band, so it
     * returns null, as does any point far from every border.
     */
    BubblePosition positionOf(Rect containerRect, float x, float y) {
        boolean isNearTop = y < containerRect.top + cornerThreshold;
        boolean isOnTop = y < containerRect.top + edgeThreshold;
        boolean isNearBottom = y > containerRect.bottom - cornerThreshold;
        boolean isOnBottom = y > containerRect.bottom - edgeThreshold;
        boolean isNearLeft = x < containerRect.left + cornerThreshold;
        boolean isOnLeft = x < containerRect.left + edgeThreshold;
        boolean isNearRight = x > containerRect.right - cornerThreshold;
        boolean isOnRight = x > containerRect.right - edgeThreshold;
        if (isOnLeft && isOnTop) {
            return BubblePosition.TOP_LEFT;
        }
        if (isOnRight && isOnTop) {
            return BubblePosition.TOP_RIGHT;
        }
        if (isNearTop) {
            return BubblePosition.TOP;
        }
        if (isOnLeft && isOnBottom) {
            return BubblePosition.BOTTOM_LEFT;
        }
        if (isOnRight && isOnBottom) {
            return BubblePosition.BOTTOM_RIGHT;
        }
        if (isNearBottom) {
            return BubblePosition.BOTTOM;
        }
        if (isNearLeft) {
            return BubblePosition.LEFT;
        }
        if (isNearRight) {
            return BubblePosition.RIGHT;
        }
        // Null means no snap position; callers must not pass it to arrangeBubbles, whose switch
        // throws NullPointerException on a null enum.
        return null;
    }

    void arrangeBubbles(RectF containerRect, Collection<RectF> out, BubblePosition position) {
        float sizeLimit = 0.0f;
        switch (position) {
            case TOP_LEFT:
                placeAlongLine(out,
                    containerRect.left + padding + bubbleSize / 2,
                    containerRect.top + padding + bubbleSize / 2,
                    spacing, 0.0f, bubbleSize / 2, 3);
                break;
            case TOP_RIGHT:
                placeAlongLine(out,
                    containerRect.right - padding - bubbleSize / 2,
                    containerRect.top + padding + bubbleSize / 2,
                    -spacing, 0.0f, bubbleSize / 2, 3);
                break;
            case BOTTOM_LEFT:
                placeAlongLine(out,
                    containerRect.left + padding + bubbleSize / 2,
                    containerRect.bottom - padding - bubbleSize / 2,
                    spacing, 0.0f, bubbleSize / 2, 3);
                break;
            case BOTTOM_RIGHT:
                placeAlongLine(out,
                    containerRect.right - padding - bubbleSize / 2,
                    containerRect.bottom - padding - bubbleSize / 2,
                    -spacing, 0.0f, bubbleSize / 2, 3);
                break;
            case TOP:
            case BOTTOM:
                // Row length available between the paddings. TOP and BOTTOM fall through into the
                // LEFT/RIGHT code, which replaces this with the column height only for LEFT and
                // RIGHT.
                sizeLimit = containerRect.width() - padding * 2;
                // FALL THROUGH
            case LEFT:
            case RIGHT:
                if (position == BubblePosition.LEFT || position == BubblePosition.RIGHT) sizeLimit = containerRect.height() - padding * 2;
                int count = out.size();
                float gapCount = count - 1;
                // Shrinks the bubbles so that count bubbles plus count - 1 gaps of 0.2 bubble fit
                // in sizeLimit, never growing past bubbleSize. At density 1, width 300 and five
                // bubbles: sizeLimit 268, 268 / 5.8 = 46.2, spacing 9.24, list length 268, offset
                // 16.
                float fitSize = Math.min(bubbleSize, sizeLimit / (count + gapCount * 0.2f));
                float halfFitSize = fitSize / 2;
                float fitSpacing = 0.2f * fitSize;
                float listSize = fitSize * count + fitSpacing * gapCount;
                // Both offsets center the list in the full container; only the one along the
                // list's axis is used.
                float offsetX = (containerRect.width() - listSize) / 2;
                float offsetY = (containerRect.height() - listSize) / 2;
                int idx = 0;
                for (RectF bubble : out) {
                    float cx = 0.0f, cy = 0.0f;
                    switch (position) {
                        case TOP:
                            cx = containerRect.left + offsetX + halfFitSize + idx * (fitSize + fitSpacing);
                            cy = containerRect.top + padding + halfFitSize;
                            break;
                        case BOTTOM:
                            cx = containerRect.left + offsetX + halfFitSize + idx * (fitSize + fitSpacing);
                            cy = containerRect.bottom - padding - halfFitSize;
                            break;
                        case LEFT:
                            cx = containerRect.left + padding + halfFitSize;
                            cy = containerRect.top + offsetY + halfFitSize + idx * (fitSize + fitSpacing);
                            break;
                        case RIGHT:
                            cx = containerRect.right - padding - halfFitSize;
                            cy = containerRect.top + offsetY + halfFitSize + idx * (fitSize + fitSpacing);
                            break;
                    }
                    bubble.set(cx - halfFitSize, cy - halfFitSize, cx + halfFitSize, cy + halfFitSize);
                    idx++;
                }
                break;
        }
    }

    enum BubblePosition {
        TOP,
        TOP_RIGHT,
        RIGHT,
        BOTTOM_RIGHT,
        BOTTOM,
        BOTTOM_LEFT,
        LEFT,
        TOP_LEFT
    }
}
