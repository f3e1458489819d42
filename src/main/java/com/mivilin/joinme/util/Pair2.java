/*
 * An immutable pair of two values with value equality, a hash combining both halves, and
 * "first/second" text output.
 */
package com.mivilin.joinme.util;

/** Like android.util.Pair: an immutable value object holding two typed values */
public class Pair2<F, S>
{
    public final F first;
    public final S second;

    public Pair2(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second)
    {
        return new Pair2<>(first, second);
    }

    private static boolean objectsEqual(Object a, Object b)
    {
        return a == b || (a != null && a.equals(b));
    }

    @Override
	public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (other == null)
        {
            return false;
        }

        // The classes must match exactly, so a subclass instance never equals a Pair2, even when
        // it holds the same values.
        if (Pair2.class != other.getClass())
        {
            return false;
        }

        @SuppressWarnings("unchecked")
        Pair2<F, S> p = (Pair2<F, S>) other;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
	public int hashCode()
    {
        // Null halves count as 0 and the two hashes are XORed, so (a, b) and (b, a) hash the same,
        // and a pair holding two equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * Nulls print as "null", so Pair2.of(1, "x") gives "1/x" and Pair2.of(null, 2) gives "null/2".
     */
    @Override
	public String toString()
    {
        //noinspection StringBufferMayBeStringBuilder
        return new StringBuffer().append(first).append('/').append(second).toString();
    }
}
