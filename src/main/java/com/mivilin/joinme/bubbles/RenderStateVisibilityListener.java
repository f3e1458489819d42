/*
 * Hides a view with INVISIBLE, which keeps its layout space, once the stream reports
 * RENDERING_FRAMES, and shows it for every other render state; a null view is ignored.
 */
package com.mivilin.joinme.bubbles;

import android.view.View;

import com.mivilin.joinme.ui.videostreamview.VideoStreamView;

class RenderStateVisibilityListener implements VideoStreamView.StateListener {

    private final View view;

    RenderStateVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onRenderStateChanged(VideoStreamView.RenderState renderState) {
        if (view != null) {
            view.setVisibility(renderState == VideoStreamView.RenderState.RENDERING_FRAMES ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
