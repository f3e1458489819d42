// Stands in for the expand listener of the ExpandableLayout library (com.github.chuross.library),
// which no registry serves; named as its caller names it.
package com.github.chuross.library;

public interface a {
    /** The layout has started to expand. */
    void a(ExpandableLayout layout);

    /** The layout has started to collapse. */
    void b(ExpandableLayout layout);
}
