package com.mivilin.joinme;

import java.util.List;

/**
 * Several selected positions of a list.
 */
public interface MultiSelection {

    void toggle(int position);

    List<Integer> getSelectedItems();

    boolean isSelected(int position);

    void setSelectedItems(List<Integer> positions);

    // Older names of the two members above.
    default List<Integer> getSelectedPositions() {
        return getSelectedItems();
    }

    default void setSelectedPositions(List<Integer> positions) {
        setSelectedItems(positions);
    }

    default void select(List<Integer> positions) {
        setSelectedItems(positions);
    }
}
