/*
 * Declares an empty generic class over type D, with no members.
 */
package com.mivilin.joinme;

public class ValueHolder<D> {
}
