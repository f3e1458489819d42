/*
 * Yields first, first+step, first+2·step and so on, and stops after returning a value exactly
 * equal to last.
 */
package com.mivilin.joinme;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int finalElement;
    private boolean hasNextValue;
    private int nextValue;
    private final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // The range is empty when the step runs away from last: a positive step with first > last,
        // or a non-positive step with first < last.
        boolean notEmpty;
        if (step > 0) {
            if (first > last) {
                notEmpty = false;
            } else {
                notEmpty = true;
            }
        } else if (first < last) {
            notEmpty = false;
        } else {
            notEmpty = true;
        }
        this.hasNextValue = notEmpty;
        // On an empty range, nextValue is set to last so that the first nextInt call meets value
        // == finalElement with hasNextValue false, and throws.
        this.nextValue = this.hasNextValue ? first : this.finalElement;
    }

    public boolean hasNext() {
        return this.hasNextValue;
    }

    public int nextInt() {
        int value = this.nextValue;
        // Reaching last returns it once and clears hasNextValue. For example, (1, 5, 2) returns 1,
        // 3 and 5, then the next call throws NoSuchElementException.
        if (value == this.finalElement) {
            if (this.hasNextValue) {
                this.hasNextValue = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue += this.step;
        }
        return value;
    }
}
