/*
 * Resizes a view to each reported video size, clamping width and height separately to at least
 * minSize; for example, a 0 x 0 report with minSize 48 gives 48 x 48.
 */
package com.mivilin.joinme.bubbles;

import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.ui.videostreamview.VideoSizeListener;

public class BubbleSizeController implements VideoSizeListener {

   private final View view;
   private final int minSize;

   BubbleSizeController(View view, int minSize) {
      this.view = view;
      this.minSize = minSize;
   }

   @Override
   public void onVideoSizeChanged(int width, int height) {
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.width = Math.max(width, minSize);
      lp.height = Math.max(height, minSize);
      view.setLayoutParams(lp);
      view.requestLayout();
   }
}
