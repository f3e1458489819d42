/*
 * Declares one setter that turns mirroring on or off.
 */
package com.mivilin.joinme.ui;

public interface Mirrorable
{
    void setMirror(boolean mirror);
}
