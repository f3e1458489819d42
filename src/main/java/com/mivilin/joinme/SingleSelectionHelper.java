package com.mivilin.joinme;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.generic.SelectableAdapter;

/**
 * Single selection over an adapter's positions. The rows of the old and the new selection are
 * redrawn when it changes.
 */
public class SingleSelectionHelper implements SelectableAdapter.SelectionListener {

    private final RecyclerView.Adapter<?> adapter;
    private int selectedPosition = -1;

    public SingleSelectionHelper(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        if (previous == position) {
            return;
        }
        selectedPosition = position;
        if (previous >= 0) {
            adapter.notifyItemChanged(previous);
        }
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }
}
