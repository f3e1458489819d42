/*
 * Contract for objects that can report whether they are valid.
 */
package com.mivilin.joinme;

public interface Validatable {
    boolean isValid();
}
