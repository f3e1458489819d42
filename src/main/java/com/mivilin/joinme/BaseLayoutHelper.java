/*
 * Declares a package-private LayoutHelper subclass that adds nothing of its own.
 */
package com.mivilin.joinme;

class BaseLayoutHelper extends LayoutHelper {
}
