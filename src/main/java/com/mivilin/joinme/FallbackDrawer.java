/*
 * Adds no members to BaseFallbackDrawer and exposes it under this package-private name.
 */
package com.mivilin.joinme;

class FallbackDrawer extends BaseFallbackDrawer {
}
