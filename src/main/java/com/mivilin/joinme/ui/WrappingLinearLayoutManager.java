/*
 * Linear layout manager that sizes its RecyclerView to its content unless given both an exact
 * width and height. It measures items one by one with an unspecified size along the scroll axis,
 * sums them until the available size is reached, adds padding and clamps the result to the bounds.
 * A two-slot array holds the last measured item's width and height and doubles as the assumed size
 * of items that can't be measured. If the RecyclerView's over-scroll mode was "if content scrolls"
 * at construction, measuring also switches over-scroll off when the content ends short of the
 * bounds and on when it fills them.
 */
package com.mivilin.joinme.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.ViewUtils;

import java.lang.reflect.Field;

/**
 * A variation of a {@link LinearLayoutManager} that makes it wrapping its content, if possible.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager
{
    /**
     * Width and height of the last measured item, reused as the assumed size of any item that
     * isn't measured; both slots at zero means no size has been recorded yet.
     */
    private final int[] childSizes = new int[2];
    private final RecyclerView recyclerView;

    /**
     * Assumed extent along the scroll axis, in px, used before any item has been measured.
     */
    private int defaultSize = 100;
    /**
     * Captured once at construction; only OVER_SCROLL_IF_CONTENT_SCROLLS enables the switching in
     * onMeasure.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    private final Rect decorRect = new Rect();

    /**
     * While true, onMeasure sums the stored childSizes without measuring any item.
     */
    private boolean layoutPending;

    private static final Logger LOG = LoggerFactory.getLogger(WrappingLinearLayoutManager.class);

    public WrappingLinearLayoutManager(RecyclerView recyclerView)
    {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewUtils.getOverScrollMode(recyclerView);
    }

    private void recordDefaultSize(int width, int height, boolean isVertical)
    {
        // Seeds the sizes only when nothing is recorded, which is on the first measure or after an
        // orientation change. For example, a vertical list with 720 px width gets {720, 100}.
        if (childSizes[0] == 0 && childSizes[1] == 0) {
            if (isVertical) {
                childSizes[0] = width;
                childSizes[1] = defaultSize;
            } else {
                childSizes[0] = defaultSize;
                childSizes[1] = height;
            }
        }
    }

    // Sets a private flag of the layout params through reflection; turned off for good
    // once the field can't be accessed.
    private Field stateField;
    /**
     * Static, so one failure turns reflection off for every instance.
     */
    private static boolean reflectionAvailable = true;

    /**
     * Marks the cached decoration insets in the params as stale, so the next decoration query
     * recomputes them instead of reusing old values; any lookup or access failure stops all
     * further attempts.
     */
    private void markInsetsDirty(RecyclerView.LayoutParams params)
    {
        if (!reflectionAvailable) {
            return;
        }
        try {
            if (stateField == null) {
                stateField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                stateField.setAccessible(true);
            }
            stateField.set(params, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    public static int makeUnspecifiedSpec()
    {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] dest)
    {
        View child;
        try {
            // An unavailable position leaves dest unchanged, so the caller keeps counting the
            // previous item's size.
            child = recycler.getViewForPosition(i);
        } catch (IndexOutOfBoundsException ignore) {
            // the position is not available, skip it
            return;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();
        final int hPadding = lp.leftMargin + lp.rightMargin;
        widthUsed += hPadding;
        final int vPadding = lp.topMargin + lp.bottomMargin;
        heightUsed += vPadding;

        // Marking the insets stale before measuring makes calculateItemDecorationsForChild
        // recompute them. Marking them again afterwards keeps the insets from this pass from being
        // reused by the real layout.
        markInsetsDirty(lp);
        calculateItemDecorationsForChild(child, decorRect);

        final int hDecor = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        widthUsed += hDecor;
        final int vDecor = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        heightUsed += vDecor;

        final int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec,
                widthUsed, lp.width, canScrollHorizontally());
        final int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec,
                heightUsed, lp.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // The result includes decorations and margins. For example, a measured height of 40 with 2
        // px decoration at top and bottom and 4 px margins at top and bottom gives 52.
        dest[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        dest[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
        markInsetsDirty(lp);
        // Returns the view to the recycler so that layout can reuse it.
        recycler.recycleView(child);
    }

    private static void disableReflection()
    {
        reflectionAvailable = false;
    }

    @Override
    public void setOrientation(int orientation)
    {
        // childSizes can be null here, because the superclass constructor calls setOrientation
        // before this class's field initializers run.
        if (childSizes != null && getOrientation() != orientation) {
            // need to zero the measured sizes so the we'll re-measure for the new orientation
            childSizes[0] = 0;
            childSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // "Wrap" here means bounded: both AT_MOST and EXACTLY cap the result.
        final boolean widthWrap = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean heightWrap = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        final boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        final int usedSpec = makeUnspecifiedSpec();

        // With both sizes fixed there is nothing to wrap, so the standard measurement applies.
        if (widthExact && heightExact)
        {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean isVertical = getOrientation() == VERTICAL;
        recordDefaultSize(widthSize, heightSize, isVertical);

        // Empties the recycler before fetching views for measurement.
        recycler.clear();
        // count is the state's item count and iterCount is the layout manager's item count;
        // positions at or beyond count use the stored size instead.
        final int count = state.getItemCount();
        int width = 0;
        int height = 0;
        final int iterCount = getItemCount();
        for (int i = 0; i < iterCount; ++i)
        {
            if (isVertical) {
                if (!layoutPending) {
                    if (i < count) {
                        measureChild(recycler, i, widthSize, usedSpec, childSizes);
                    } else {
                        placeholderChild(i);
                    }
                }
                height += childSizes[1];
                // The cross-axis width comes from the first item only.
                if (i == 0) {
                    width = childSizes[0];
                }
                // For example, with a 300 px limit and 52 px items, the loop stops after six items
                // at 312.
                if (heightWrap && height >= heightSize)
                {
                    // reached or gone beyond the available region
                    break;
                }
            } else {
                if (!layoutPending) {
                    if (i < count) {
                        measureChild(recycler, i, usedSpec, heightSize, childSizes);
                    } else {
                        placeholderChild(i);
                    }
                }
                width += childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }
                if (widthWrap && width >= widthSize)
                {
                    // reached or gone beyond the available region
                    break;
                }
            }
        }

        // Continuing the example, 312 plus 8 px of padding is 320, which is clamped to 300.
        height = heightExact ? heightSize : height + (getPaddingTop() + getPaddingBottom());
        if (heightWrap)
        {
            height = Math.min(height, heightSize);
        }

        width = widthExact ? widthSize : width + (getPaddingLeft() + getPaddingRight());
        if (widthWrap)
        {
            width = Math.min(width, widthSize);
        }

        setMeasuredDimension(width, height);
        if (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        {
            // Over-scroll is turned off when the scroll axis is unbounded or the content ended
            // short of the bound, and turned on when the content reached the bound. For example, a
            // height of 300 out of 300 gives ALWAYS.
            boolean shouldScroll = (isVertical && (!heightWrap || height < heightSize)) ||
                    (!isVertical && (!widthWrap || width < widthSize));
            ViewUtils.setOverScrollMode(recyclerView,
                    shouldScroll ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    private void placeholderChild(int i)
    {
        // positions past the state's item count are not measured
    }
}
