/*
 * Groups integer identifiers for font and alpha attributes as named constants. Because they are
 * static final primitives, Java inlines their values into any code that reads them, so changing
 * one means recompiling its users.
 */
package com.mivilin.joinme;

public final class FontAttributeIds {
    public static final int alpha = 2130903088;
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
    public static final int ttcIndex = 2130903994;
}
