/*
 * Draws one page-indicator dot as a circle using the Paint it was given, and recolors that Paint
 * on every call. A dot whose position matches one of the indicator's tracked positions takes one
 * of the item's two colors. Any other dot keeps the value from n().
 */
package com.mivilin.joinme;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.draw.data.Indicator;

public class PageIndicatorDrawer3 extends PageIndicatorDrawer {
   private final Paint paint;
   private final Indicator indicator;

   public PageIndicatorDrawer3(Paint paint, Indicator indicator) {
      super(indicator);
      this.paint = paint;
      this.indicator = indicator;
   }

   public void drawIndicator(Canvas canvas, PageIndicatorItem value, int position, int coordinateX, int coordinateY) {
      // Items of any other type draw nothing at all.
      if (value instanceof ColoredPageIndicatorItem) {
         float radius = this.indicator.k();
         int color = this.indicator.n();
         int selectedPosition = this.indicator.o();
         int selectingPosition = this.indicator.p();
         int lastSelectedPosition = this.indicator.d();
         // When v() is true, the selectingPosition dot gets the first color and the
         // selectedPosition dot the second. Otherwise selectedPosition gets the first color and
         // lastSelectedPosition the second.
         if (this.indicator.v()) {
            if (position == selectingPosition) {
               color = ((ColoredPageIndicatorItem)value).getFirstColor();
            } else if (position == selectedPosition) {
               color = ((ColoredPageIndicatorItem)value).getSecondColor();
            }
         } else if (position == selectedPosition) {
            color = ((ColoredPageIndicatorItem)value).getFirstColor();
         } else if (position == lastSelectedPosition) {
            color = ((ColoredPageIndicatorItem)value).getSecondColor();
         }

         this.paint.setColor(color);
         canvas.drawCircle((float)coordinateX, (float)coordinateY, radius, this.paint);
      }

   }
}
