/*
 * Sends one highlight color to several Highlightable targets in the order given; with no targets,
 * setHighlightColor does nothing.
 */
package com.mivilin.joinme.bubbles;

import com.mivilin.joinme.ui.Highlightable;

public class CompositeHighlighter implements Highlightable {

    private final Highlightable[] highlightTargets;

    public CompositeHighlighter(Highlightable... highlightTargets) {
        this.highlightTargets = highlightTargets;
    }

    @Override
    public void setHighlightColor(int highlightColor) {
        for (Highlightable highlightTarget : highlightTargets) {
            highlightTarget.setHighlightColor(highlightColor);
        }
    }
}
