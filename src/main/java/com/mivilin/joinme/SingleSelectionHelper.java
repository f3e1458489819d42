package com.mivilin.joinme;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.generic.SelectableAdapter;

/**
 * Single selection over an adapter's positions. The rows are redrawn when it changes; a sectioned
 * adapter's positions are not its rows, so all of them.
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
        adapter.notifyDataSetChanged();
    }
}
