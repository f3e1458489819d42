/*
 * Connection steps; NULL is a constant name, not a Java null.
 */
package com.mivilin.joinme.application;

public enum ConnectionStep {
    NULL,
    CONNECTING_PURL_PRESENTER,
    CONNECTING_OTC_PRESENTER,
    CONNECTING_VIEWER
}
