package com.mivilin.joinme.util;

import java.util.ArrayList;

/**
 * ArrayList with convenient access to its last element.
 */
public class LMIList<E> extends ArrayList<E> {
    public E lastElement() {
        // An empty list throws IndexOutOfBoundsException.
        return get(size() - 1);
    }
}
