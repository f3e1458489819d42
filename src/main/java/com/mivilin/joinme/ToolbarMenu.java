/*
 * Marker interface extending Android's Menu and adding no members of its own.
 */
package com.mivilin.joinme;

import android.view.Menu;

public interface ToolbarMenu extends Menu {}
