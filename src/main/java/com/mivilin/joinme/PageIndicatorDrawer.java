/*
 * Paints a page indicator. For each item in the count reported by the Indicator, it gets x and y
 * from PositionUtils and sets them on one shared PageIndicatorDrawer2. It then draws the item
 * plainly or, when the item counts as selected and an animation listener has been set, through the
 * drawer method picked by the animation type. The drawer is built from the same Indicator, so both
 * read one set of attributes.
 */
package com.mivilin.joinme;

import android.graphics.Canvas;

import com.rd.draw.data.Indicator;

public class PageIndicatorDrawer {

    private Indicator indicatorAttrs;
    /**
     * Single drawer reused for every item; its coordinates are overwritten before each draw.
     */
    private PageIndicatorDrawer2 drawer;

    private PageIndicatorItem animationListener;

    public PageIndicatorDrawer(Indicator indicatorAttrs) {
        this.indicatorAttrs = indicatorAttrs;

        drawer = new PageIndicatorDrawer2(indicatorAttrs);
    }

    private void drawItem(Canvas canvas, int position, int x, int y) {
        boolean isSelectedItem;
        boolean isRightToLeft = indicatorAttrs.v();
        int selectedPosition = indicatorAttrs.o();
        int selectingPosition = indicatorAttrs.p();
        int unselectedColor = indicatorAttrs.d();

        // An item counts as selected when its position equals selectedPosition or, depending on
        // isRightToLeft, unselectedColor (when false) or selectingPosition (when true); both sides
        // of the | are evaluated, which for booleans gives the same result as ||.
        isSelectedItem = (!isRightToLeft && (position == selectedPosition || position == unselectedColor))
                | (isRightToLeft && (position == selectedPosition || position == selectingPosition));

        // Coordinates go on the shared drawer first, because neither draw path receives a
        // position.
        drawer.setCoordinates(position, x, y);

        // Only selected items animate, and only after setAnimationListener has supplied a non-null
        // listener.
        if(animationListener != null && isSelectedItem) {
            drawAnimated(canvas);
        } else {
            drawer.draw(canvas, isSelectedItem);
        }
    }

    private void drawAnimated(Canvas canvas) {
        AnimationType type = indicatorAttrs.b();

        // A null type makes this enum switch throw NullPointerException; NONE draws the item as
        // selected with no animation.
        switch (type) {
            case NONE:
                drawer.draw(canvas, true);
                break;

            case COLOR:
                drawer.drawColor(canvas, animationListener);
                break;

            case SCALE:
                drawer.drawScale(canvas, animationListener);
                break;

            case WORM:
                drawer.drawWorm(canvas, animationListener);
                break;

            case SLIDE:
                drawer.drawSlide(canvas, animationListener);
                break;

            case FILL:
                drawer.drawFill(canvas, animationListener);
                break;

            case THIN_WORM:
                drawer.drawThinWorm(canvas, animationListener);
                break;

            case DROP:
                drawer.drawJump(canvas, animationListener);
                break;

            case SWAP:
                drawer.drawSwap(canvas, animationListener);
                break;
        }
    }

    public void draw(Canvas canvas) {
        int itemCount = indicatorAttrs.c();

        // A count of zero or less draws nothing.
        for (int i  = 0; i < itemCount; i++) {
            drawItem(canvas, i, PositionUtils.getXCoordinate(indicatorAttrs, i), PositionUtils.getYCoordinate(indicatorAttrs, i));
        }
    }

    /**
     * Passing null turns every item back to plain drawing.
     */
    public void setAnimationListener(PageIndicatorItem animationListener) {
        this.animationListener = animationListener;
    }
}
