package com.mivilin.joinme;

/**
 * Base of click handlers for list items.
 */
public abstract class ItemClickListener implements ViewClickCallback {
}
