package com.mivilin.joinme.util;

import android.content.Context;

/**
 * Another name of ThemedLinkSpan.
 */
public class LinkSpan extends ThemedLinkSpan {

    /**
     * Only passes the context to the ThemedLinkSpan constructor.
     */
    public LinkSpan(Context context) {
        super(context);
    }
}
