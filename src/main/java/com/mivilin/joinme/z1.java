/*
 * Holds named int constants, each fixed at a literal value, none computed from another.
 */
package com.mivilin.joinme;

public final class z1 {
    public static final int alpha = 2130903088;
    /**
     * Declared blank and assigned in the static block, so it is not a compile-time constant: other
     * classes read it at run time instead of inlining its value, unlike the other fields.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130903395;
    public static final int fontProviderAuthority = 2130903397;
    public static final int fontProviderCerts = 2130903398;
    public static final int fontProviderFetchStrategy = 2130903399;
    public static final int fontProviderFetchTimeout = 2130903400;
    public static final int fontProviderPackage = 2130903401;
    public static final int fontProviderQuery = 2130903402;
    public static final int fontStyle = 2130903403;
    public static final int fontVariationSettings = 2130903404;
    public static final int fontWeight = 2130903405;
    public static final int keylines = 2130903513;
    public static final int layout_anchor = 2130903519;
    public static final int layout_anchorGravity = 2130903520;
    public static final int layout_behavior = 2130903521;
    public static final int layout_dodgeInsetEdges = 2130903565;
    public static final int layout_insetEdge = 2130903577;
    public static final int layout_keyline = 2130903578;
    public static final int statusBarBackground = 2130903880;
    public static final int ttcIndex = 2130903994;

    static {
        coordinatorLayoutStyle = 2130903272;
    }
}
