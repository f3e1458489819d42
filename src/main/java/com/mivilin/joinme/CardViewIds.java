/*
 * Fixed integer identifiers for card view default elevation, compat inset shadow and default
 * radius.
 */
package com.mivilin.joinme;

public final class CardViewIds {
    public static final int cardview_default_elevation = 2131099743;
    public static final int cardview_compat_inset_shadow;
    public static final int cardview_default_radius = 2131099744;

    static {
        cardview_compat_inset_shadow = 2131099742;
    }
}
