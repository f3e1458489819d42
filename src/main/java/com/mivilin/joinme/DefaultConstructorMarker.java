package com.mivilin.joinme;

/**
 * The ConstructorMarker under the name other callers use; it is likewise only ever passed as null.
 */
public final class DefaultConstructorMarker extends ConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
