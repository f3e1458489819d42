/*
 * Keeps a numeric value as its original decimal string and parses it only when a primitive is
 * asked for. Equality and hashing use the string, so "1.0" and "1" are different values. On Java
 * serialization, writeReplace substitutes a BigDecimal holding the same digits.
 */
package com.mivilin.joinme;

import java.math.BigDecimal;

public final class StringBackedNumber extends Number {

    private final String value;

    public StringBackedNumber(String value) {
        this.value = value;
    }

    /**
     * Java serialization calls this hook and writes the returned BigDecimal in place of this
     * object.
     */
    private Object writeReplace() {
        return new BigDecimal(this.value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringBackedNumber)) {
            return false;
        }
        StringBackedNumber sBN = (StringBackedNumber) obj;
        return this.value == sBN.value || this.value.equals(sBN.value);
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * Falls back in steps: int parsing first, then long parsing narrowed to int, e.g. "4294967297"
     * gives 1. Last is BigDecimal, which truncates decimals, so "3.9" gives 3. A non-numeric
     * string ends in NumberFormatException.
     */
    @Override
    public int intValue() {
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException ex) {
            try {
                long longValue = Long.parseLong(this.value);
                return (int) longValue;
            } catch (NumberFormatException ex2) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        // Values outside long range or with fractions go through BigDecimal; "7.8" gives 7.
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException ex) {
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public String toString() {
        return this.value;
    }
}
