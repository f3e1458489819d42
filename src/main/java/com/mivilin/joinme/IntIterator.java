package com.mivilin.joinme;

/**
 * Iterator over primitive ints; kotlin.collections.IntIterator supplies the boxing next() and the
 * unsupported remove().
 */
public abstract class IntIterator extends kotlin.collections.IntIterator {
}
