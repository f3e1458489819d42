/*
 * Applies a highlight color to a ProgressBar by tinting its indeterminate drawable with SRC_IN,
 * which keeps the drawable's alpha shape but replaces its colors.
 */
package com.mivilin.joinme.bubbles;

import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import com.mivilin.joinme.ui.Highlightable;

public class ProgressBarHighlighter implements Highlightable {

    private final ProgressBar progressBar;

    public ProgressBarHighlighter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void setHighlightColor(int highlightColor) {
        progressBar.getIndeterminateDrawable().setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
    }
}
