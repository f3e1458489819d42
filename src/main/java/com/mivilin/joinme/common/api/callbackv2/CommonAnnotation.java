/*
 * Declares an empty public class that has no fields or methods.
 */
package com.mivilin.joinme.common.api.callbackv2;

public class CommonAnnotation {
}
