package com.mivilin.joinme;

/**
 * Wraps a platform cutout object. equals, hashCode and toString delegate to the wrapped value.
 */
public final class DisplayCutoutCompat {
    private final Object value;

    /**
     * Do not instantiate this class directly
     *
     * @param value Display cutout
     */
    private DisplayCutoutCompat(Object value) {
        this.value = value;
    }

    /**
     * Wraps a platform display cutout instance, or returns null when there is none.
     */
    static DisplayCutoutCompat wrap(Object displayCutout) {
        // Null gives null rather than a wrapper. This is the only way to build an instance, so
        // every instance holds a non-null value.
        return displayCutout == null ? null : new DisplayCutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so only another DisplayCutoutCompat can be equal.
        if (o == null || DisplayCutoutCompat.class != o.getClass()) {
            return false;
        }
        DisplayCutoutCompat that = (DisplayCutoutCompat) o;
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return "DisplayCutoutCompat{"
                + value
                + "}";
    }

}
