/*
 * Declares one setter that takes a highlight color as an int.
 */
package com.mivilin.joinme.ui;

public interface Highlightable
{
    void setHighlightColor(int color);
}
