package com.mivilin.joinme;

/**
 * Boxing helpers for primitive values.
 */
public final class Boxing {

    /**
     * Boxes the <code>boolean</code>.
     *
     * @param b  Boolean to wrap.
     * @return The boxed <code>Boolean</code>.
     */
    public static final Boolean boxBoolean(boolean b) {
        // Autoboxing reuses the shared Boolean.TRUE and Boolean.FALSE instances.
        return b;
    }

    /**
     * Wraps the <code>int</code>.
     *
     * @param i Int to wrap.
     * @return New instance of the <code>Integer</code>.
     */
    public static final Integer boxInt(int i) {
        // Always allocates a new object, so == between two results is false even for equal values.
        return new Integer(i);
    }

    /**
     * Wraps the <code>long</code>.
     *
     * @param l Long to wrap.
     * @return New instance of the <code>Long</code>.
     */
    public static final Long boxLong(long l) {
        // Like boxInt, this allocates on every call, so results are never shared instances.
        return new Long(l);
    }
}
