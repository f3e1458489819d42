// Stands in for the sectioning adapter base class of the sticky-headers RecyclerView library
// (org.zakariya.stickyheaders), which no registry serves. Own code, with the members its one
// subclass (PhoneNumberAdapter) calls, under the names that subclass uses.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows form sections. Each section is laid out as: its header row
 * and an empty spacer row (when H says it has a header), its items, then an empty footer row
 * (when G says it has one). Subclasses give the section and item counts and make and bind the
 * header and item holders.
 */
public abstract class b extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_SPACER = 1;
    static final int TYPE_ITEM = 2;

    /** Holder of a section header row. */
    public static class d extends RecyclerView.ViewHolder {
        public d(View itemView) {
            super(itemView);
        }
    }

    /** Holder of an item row. */
    public static class e extends RecyclerView.ViewHolder {
        public e(View itemView) {
            super(itemView);
        }
    }

    private static class SpacerHolder extends RecyclerView.ViewHolder {
        SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    /** First adapter position of each section, plus the total row count at the end. */
    private int[] sectionStarts;

    /** Number of items in the section. */
    public abstract int M(int sectionIndex);

    /** Number of sections. */
    public abstract int N();

    /** Binds a header holder. */
    public abstract void X(d headerViewHolder, int sectionIndex, int headerUserType);

    /** Binds an item holder. */
    public abstract void Y(e itemViewHolder, int sectionIndex, int itemIndex, int itemUserType);

    /** Makes a header holder. */
    public abstract d c0(ViewGroup parent, int headerUserType);

    /** Makes an item holder. */
    public abstract e d0(ViewGroup parent, int itemUserType);

    /** Whether the section ends with a footer row. */
    public boolean G(int sectionIndex) {
        return false;
    }

    /** Whether the section starts with a header. */
    public boolean H(int sectionIndex) {
        return true;
    }

    private int headerRows(int sectionIndex) {
        return H(sectionIndex) ? 2 : 0;
    }

    private int[] starts() {
        if (sectionStarts == null) {
            int count = N();
            int[] starts = new int[count + 1];
            int position = 0;
            for (int s = 0; s < count; s++) {
                starts[s] = position;
                position += headerRows(s) + M(s) + (G(s) ? 1 : 0);
            }
            starts[count] = position;
            sectionStarts = starts;
        }
        return sectionStarts;
    }

    /** Section of the row at the adapter position, or -1 when there is none. */
    public int Q(int adapterPosition) {
        int[] starts = starts();
        for (int s = starts.length - 2; s >= 0; s--) {
            if (adapterPosition >= starts[s]) {
                return adapterPosition < starts[starts.length - 1] ? s : -1;
            }
        }
        return -1;
    }

    /** Index within the section of the item at the adapter position. */
    public int O(int sectionIndex, int adapterPosition) {
        return adapterPosition - starts()[sectionIndex] - headerRows(sectionIndex);
    }

    /** Adapter position of the section's header row, or -1 when it has none. */
    int getHeaderPosition(int sectionIndex) {
        return H(sectionIndex) ? starts()[sectionIndex] : -1;
    }

    /** Re-reads the sections and redraws every row. */
    public void U() {
        sectionStarts = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int[] starts = starts();
        return starts[starts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        int section = Q(position);
        int index = O(section, position);
        if (index == -2) {
            return TYPE_HEADER;
        }
        return index >= 0 && index < M(section) ? TYPE_ITEM : TYPE_SPACER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return c0(parent, 0);
        }
        if (viewType == TYPE_ITEM) {
            return d0(parent, 0);
        }
        View spacer = new View(parent.getContext());
        spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new SpacerHolder(spacer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = Q(position);
        if (holder instanceof d) {
            X((d) holder, section, 0);
        } else if (holder instanceof e) {
            Y((e) holder, section, O(section, position), 0);
        }
    }
}
