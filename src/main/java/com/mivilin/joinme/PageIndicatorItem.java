/*
 * Marker interface with no members; drawIndicator accepts it but draws only
 * ColoredPageIndicatorItem instances.
 */
package com.mivilin.joinme;

public interface PageIndicatorItem {
}
