package com.mivilin.joinme.generic;

/**
 * Another name of com.mivilin.joinme.ItemClickListener.
 */
public abstract class ItemClickListener extends com.mivilin.joinme.ItemClickListener {
}
