/*
 * Draws a circle at (radius, coordinate) with the given Paint, then a rounded bar over it whose
 * span comes from a WormAnimationValue.
 */
package com.mivilin.joinme;

import android.graphics.Canvas;
import android.graphics.Paint;

public class WormIndicatorDrawer extends BaseIndicatorDrawer {

    public WormIndicatorDrawer(Paint paint, com.rd.draw.data.a indicator) {
        super(paint, indicator);
    }

    @Override
    public void draw(Canvas canvas, RevealState revealState, int radius, int coordinate) {
        // Any other reveal state draws nothing.
        if (!(revealState instanceof WormAnimationValue)) return;

        WormAnimationValue value = (WormAnimationValue) revealState;
        int rectStart = value.getRectStart();
        int rectEnd = value.getRectEnd();
        // Half the value's height sets the bar's extent on each side of its center line.
        int radiiOffset = value.getHeight() / 2;
        int radius2 = indicator.k();
        int radius1 = indicator.r();
        int color = indicator.n();

        // When the check matches HORIZONTAL, the bar runs along x from rectStart to rectEnd,
        // centered on coordinate. Otherwise it runs along y, centered on radius, which serves as
        // the x center.
        if (indicator.e() == com.rd.draw.data.b.HORIZONTAL) {
            this.rect.left = rectStart;
            this.rect.right = rectEnd;
            this.rect.top = coordinate - radiiOffset;
            this.rect.bottom = coordinate + radiiOffset;
        } else {
            this.rect.left = radius - radiiOffset;
            this.rect.right = radius + radiiOffset;
            this.rect.top = rectStart;
            this.rect.bottom = rectEnd;
        }

        // The value in radius1 paints the circle and color paints the bar, which is drawn second
        // so it covers the circle. radius2 is both the circle radius and the corner radius.
        paint.setColor(radius1);
        canvas.drawCircle(radius, coordinate, radius2, paint);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius2, radius2, paint);

    }
}
