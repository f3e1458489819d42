// Stands in for the layout manager of the sticky-headers RecyclerView library
// (org.zakariya.stickyheaders), which no registry serves. Own code, with the members its callers use.
package org.zakariya.stickyheaders;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list for a {@link b} adapter that keeps the header of the section at the top pinned
 * there while its rows scroll under it; the next section's header pushes it out. The pinned copy is
 * drawn over the list; the header rows themselves stay in the list. Each header's position change is
 * reported to the callback.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    /** Where a section header is drawn. */
    public enum HeaderPosition {
        /** Not drawn. */
        NONE,
        /** At its place in the list. */
        NATURAL,
        /** Pinned to the top of the list. */
        STICKY,
        /** Pinned, and being pushed up by the next section's header. */
        TRAILING
    }

    /** Told when a section header moves between positions. */
    public interface HeaderPositionChangedCallback {
        void onHeaderPositionChanged(int sectionIndex, View header, HeaderPosition oldPosition, HeaderPosition newPosition);
    }

    private HeaderPositionChangedCallback headerPositionChangedCallback;
    private final SparseArray<HeaderPosition> headerPositions = new SparseArray<>();
    private final PinnedHeader pinnedHeader = new PinnedHeader();

    public StickyHeaderLayoutManager() {
        super(null, RecyclerView.VERTICAL, false);
    }

    public void setHeaderPositionChangedCallback(HeaderPositionChangedCallback callback) {
        this.headerPositionChangedCallback = callback;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(pinnedHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(pinnedHeader);
        super.onDetachedFromWindow(view, recycler);
    }

    private void report(int section, View header, HeaderPosition position) {
        HeaderPosition old = headerPositions.get(section, HeaderPosition.NONE);
        if (old != position) {
            headerPositions.put(section, position);
            if (headerPositionChangedCallback != null && header != null) {
                headerPositionChangedCallback.onHeaderPositionChanged(section, header, old, position);
            }
        }
    }

    /** Draws the pinned header of the section at the top of the list. */
    private class PinnedHeader extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder holder;

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (!(parent.getAdapter() instanceof b) || parent.getChildCount() == 0) {
                return;
            }
            b adapter = (b) parent.getAdapter();
            int top = parent.getPaddingTop();
            int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
            int pinnedSection = firstPosition == RecyclerView.NO_POSITION ? -1 : adapter.Q(firstPosition);
            int headerPosition = pinnedSection == -1 ? -1 : adapter.getHeaderPosition(pinnedSection);

            // Headers in the list are at their natural place, except the pinned section's one
            // once it has reached the top.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == b.TYPE_HEADER
                        && (position != headerPosition || child.getTop() >= top)) {
                    report(adapter.Q(position), child, HeaderPosition.NATURAL);
                }
            }
            if (headerPosition == -1) {
                return;
            }
            View inList = findViewByPosition(headerPosition);
            if (inList != null && inList.getTop() >= top) {
                return;
            }

            View header = bindHeader(parent, adapter, headerPosition);
            int y = top;
            HeaderPosition where = HeaderPosition.STICKY;
            int nextSection = pinnedSection + 1;
            View next = nextSection < adapter.N() ? findViewByPosition(adapter.getHeaderPosition(nextSection)) : null;
            if (next != null && next.getTop() < top + header.getHeight()) {
                y = next.getTop() - header.getHeight();
                where = HeaderPosition.TRAILING;
            }
            report(pinnedSection, header, where);
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }

        private View bindHeader(RecyclerView parent, b adapter, int position) {
            if (holder == null) {
                holder = adapter.createViewHolder(parent, b.TYPE_HEADER);
            }
            // Bound on every draw, so it follows data changes.
            adapter.bindViewHolder(holder, position);
            View header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            return header;
        }
    }
}
