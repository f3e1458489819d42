/*
 * Tracks which adapter positions are selected and asks the RecyclerView adapter to redraw when
 * that set changes. Positions are stored as keys in a SparseBooleanArray, and only selected
 * positions are stored. toggle and setSelectedItems both go through setSelected, and
 * clearSelections redraws each selected row before emptying the array.
 */
package com.mivilin.joinme;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class AdapterSelection implements MultiSelection {

    private final RecyclerView.Adapter<?> adapter;

    private final SparseBooleanArray selectedPositions;

    public AdapterSelection(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        this.selectedPositions = new SparseBooleanArray();
    }

    @Override
    public void toggle(int i) {
        setSelected(i, !isSelected(i));
    }

    @Override
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray returns its keys in ascending order, so selecting 7 and then 2 yields
        // [2, 7].
        ArrayList arrayList = new ArrayList(this.selectedPositions.size());
        int i = 0;
        for (int size = this.selectedPositions.size(); i < size; size = size) {
            arrayList.add(Integer.valueOf(this.selectedPositions.keyAt(i)));
            i++;
        }
        return arrayList;
    }

    @Override
    public boolean isSelected(int i) {
        return this.selectedPositions.get(i);
    }

    @Override
    public void setSelectedItems(List<Integer> value) {
        clearSelections();
        // A duplicate number in the list has no effect, because setSelected returns early when the
        // position is already selected.
        for (Integer num : value) {
            setSelected(num.intValue(), true);
        }
    }

    public void clearSelections() {
        int i = 0;
        for (int size = this.selectedPositions.size(); i < size; size = size) {
            // The keys must be read before the clear below, because after it there is no record of
            // which rows need redrawing.
            this.adapter.notifyItemChanged(this.selectedPositions.keyAt(i));
            i++;
        }
        this.selectedPositions.clear();
    }

    /**
     * Unselecting deletes the key instead of storing false, which keeps getSelectedItems equal to
     * the key set. If the state does not change, the method returns without a redraw.
     */
    public void setSelected(int i, boolean z) {
        if (isSelected(i) != z) {
            if (z) {
                this.selectedPositions.put(i, true);
            } else {
                this.selectedPositions.delete(i);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
