package com.mivilin.joinme;

/**
 * Keeps the one selected position of a list; -1 when nothing is selected.
 */
public interface SelectionController {

    int getSelectedPosition();

    void setSelectedPosition(int position);

    // Older names of the two members above.
    default int getSelected() {
        return getSelectedPosition();
    }

    default void select(int position) {
        setSelectedPosition(position);
    }

    default void setSelection(int position) {
        setSelectedPosition(position);
    }

    default void setSelected(int position) {
        setSelectedPosition(position);
    }
}
