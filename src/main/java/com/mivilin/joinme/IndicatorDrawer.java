/*
 * Holds one drawer per indicator animation style, all built on a single filled, anti-aliased Paint
 * and the same indicator, and routes each draw call to the matching drawer. setCoordinates stores
 * the position and radius passed to the drawers, so it should be called before drawing; until then
 * they are zero.
 */
package com.mivilin.joinme;

import android.graphics.Canvas;
import android.graphics.Paint;

public class IndicatorDrawer {

    private FillDrawer fillDrawer;
    private ColorDrawer colorDrawer;
    private ScaleDrawer scaleDrawer;
    private WormIndicatorDrawer swapDrawer;
    private WormDrawer wormDrawer;
    private BaseIndicatorDrawer slideDrawer;
    private ThinWormDrawer thinWormDrawer;
    private ScaleDownDrawer scaleDownDrawer;
    private JumpDrawer jumpDrawer;

    /**
     * Zero until setCoordinates is called.
     */
    private int coordinateX;
    private int coordinateY;
    private int radius;

    public IndicatorDrawer(com.rd.draw.data.a indicator) {

        // Paint Config

        Paint paint = new Paint();
        // One Paint instance is shared by all drawers, so any change one drawer makes to it is
        // visible to the others.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Draws

        colorDrawer = new ColorDrawer(paint, indicator);
        scaleDrawer = new ScaleDrawer(paint, indicator);
        fillDrawer = new FillDrawer(paint, indicator);
        slideDrawer = new BaseIndicatorDrawer(paint, indicator);
        thinWormDrawer = new ThinWormDrawer(paint, indicator);
        scaleDownDrawer = new ScaleDownDrawer(paint, indicator);
        swapDrawer = new WormIndicatorDrawer(paint, indicator);
        jumpDrawer = new JumpDrawer(paint, indicator);
        wormDrawer = new WormDrawer(paint, indicator);
    }

    /**
     * Draws through colorDrawer, passing the interactive flag between the x and y coordinates.
     */
    public void draw(Canvas canvas, boolean isInteractive) {
        if (scaleDrawer != null) {
            colorDrawer.draw(canvas, coordinateX, isInteractive, coordinateY, radius);
        }
    }

    public void drawScale(Canvas canvas, PageIndicatorItem value) {
        if (scaleDrawer != null) {
            scaleDrawer.drawIndicator(canvas, value, coordinateX, coordinateY, radius);
        }
    }

    /**
     * The jump, thin-worm, swap and slide drawers receive only y and radius, not the x coordinate.
     */
    public void drawJump(Canvas canvas, PageIndicatorItem value) {
        if (jumpDrawer != null) {
            jumpDrawer.draw(canvas, value, coordinateY, radius);
        }
    }

    public void drawScaleDown(Canvas canvas, PageIndicatorItem value) {
        if (scaleDownDrawer != null) {
            scaleDownDrawer.draw(canvas, value, coordinateX, coordinateY, radius);
        }
    }

    public void drawFill(Canvas canvas, PageIndicatorItem value) {
        if (fillDrawer != null) {
            fillDrawer.draw(canvas, value, coordinateX, coordinateY, radius);
        }
    }

    public void drawThinWorm(Canvas canvas, PageIndicatorItem value) {
        if (thinWormDrawer != null) {
            thinWormDrawer.draw(canvas, value, coordinateY, radius);
        }
    }

    public void drawWorm(Canvas canvas, PageIndicatorItem value) {
        if (wormDrawer != null) {
            wormDrawer.draw(canvas, value, coordinateX, coordinateY, radius);
        }
    }

    public void drawSwap(Canvas canvas, PageIndicatorItem value) {
        if (swapDrawer != null) {
            swapDrawer.draw(canvas, value, coordinateY, radius);
        }
    }

    public void drawSlide(Canvas canvas, PageIndicatorItem value) {
        if (slideDrawer != null) {
            slideDrawer.draw(canvas, value, coordinateY, radius);
        }
    }

    /**
     * Values are only stored here; nothing is redrawn until the next draw call.
     */
    public void setCoordinates(int coordinateX, int coordinateY, int radius) {
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        this.radius = radius;
    }
}
