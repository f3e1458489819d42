/*
 * Reserves space around each RecyclerView item and paints leading and trailing dividers into it. A
 * DividerProvider is asked, for each item, which drawable (if any) belongs on each side.
 * getItemOffsets sizes the gaps from the drawables' intrinsic size along the list axis, and onDraw
 * paints them. Both query the provider with the same kind of arguments, so its answers must match
 * for gaps and drawings to line up. The validated orientation decides whether gaps fall above and
 * below items or to their left and right.
 */
package com.mivilin.joinme.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An <i>ItemDecoration</i> that draws a leading and a trailing divider for each item, as supplied by a <i>DividerProvider</i>.
 */

public class OrientedDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Returning null means no divider on that side. position can be RecyclerView.NO_POSITION for a
     * child without an adapter position.
     */
    public interface DividerProvider {

        Drawable getLeadingDivider( int itemCount, int position );

        Drawable getTrailingDivider( int itemCount, int position );

    }

    /**
     * Current orientation. Either {@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}.
     */
    private int orientation;

    /**
     * Queried for every item on each layout pass and each draw pass.
     */
    private final DividerProvider drawableProvider;

    /**
     * Constructor with initial configuration. Orientation is required to init the layout with proper dimensions.
     *
     * @param orientation requested orientation
     * @param drawableProvider DividerProvider with given divider drawables
     *
     */

    public OrientedDividerDecoration( int orientation, DividerProvider drawableProvider ) {
        this.drawableProvider = drawableProvider;
        setOrientation( orientation );
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {

        // This uses the RecyclerView state's item count, while the draw methods use the layout
        // manager's count.
        final int itemCount = state.getItemCount();
        final int itemPosition = parent.getChildAdapterPosition( view );

        final Drawable leading = drawableProvider.getLeadingDivider( itemCount, itemPosition );
        final Drawable trailing = drawableProvider.getTrailingDivider( itemCount, itemPosition );

        // Vertical lists get vertical gaps: a 2 px tall leading divider and no trailing one give
        // top 2 and bottom 0. Horizontal lists use intrinsic widths on the left and right instead.
        if ( orientation == RecyclerView.VERTICAL ) {
            outRect.set( 0,
                         leading == null ? 0 : leading.getIntrinsicHeight(),
                         0,
                         trailing == null ? 0 : trailing.getIntrinsicHeight() );
        } else {
            outRect.set( leading == null ? 0 : leading.getIntrinsicWidth(),
                         0,
                         trailing == null ? 0 : trailing.getIntrinsicWidth(),
                         0 );
        }
    }

    @Override
    public void onDraw( Canvas c, RecyclerView parent, RecyclerView.State state ) {
        // A vertical list's dividers are horizontal bars, and vice versa; onDraw paints beneath
        // the item views.
        if ( orientation == RecyclerView.VERTICAL ) {
            drawHorizontalDividers( c, parent );
        } else {
            drawVerticalDividers( c, parent );
        }
    }

    /**
     * Draws full-height bars, between the parent's top and bottom padding, on either side of each
     * attached child.
     */
    public void drawVerticalDividers( Canvas c, RecyclerView parent ) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Assumes a layout manager is set; otherwise this call fails.
        final int itemCount = parent.getLayoutManager().getItemCount();
        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ ) {
            final View child = parent.getChildAt( i );

            int itemPosition = parent.getChildAdapterPosition( child );

            final Drawable leading = drawableProvider.getLeadingDivider( itemCount, itemPosition );
            if ( leading != null ) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The bar ends where the child's left margin begins and extends outward by its
                // intrinsic width, into the reserved gap. A child at left 100 with a 4 px margin
                // and a 2 px divider gives bounds from 94 to 96.
                leading.setBounds( left - leading.getIntrinsicWidth(), top, left, bottom );
                leading.draw( c );
            }

            final Drawable trailing = drawableProvider.getTrailingDivider( itemCount, itemPosition );
            if ( trailing != null ) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                // Mirrors the leading case on the right side, starting just past the child's right
                // margin.
                trailing.setBounds( left, top, left + trailing.getIntrinsicWidth(), bottom );
                trailing.draw( c );
            }
        }
    }

    /**
     * Draws bars spanning the parent's width minus its horizontal padding, above and below each
     * attached child.
     */
    public void drawHorizontalDividers( Canvas c, RecyclerView parent ) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int itemCount = parent.getLayoutManager().getItemCount();
        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ ) {
            final View child = parent.getChildAt( i );

            int itemPosition = parent.getChildAdapterPosition( child );
            final Drawable leading = drawableProvider.getLeadingDivider( itemCount, itemPosition );
            if ( leading != null ) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                // The bar ends at the outer edge of the child's top margin and extends upward by
                // the divider's intrinsic height.
                leading.setBounds( left, top - leading.getIntrinsicHeight(), right, top );
                leading.draw( c );
            }

            final Drawable trailing = drawableProvider.getTrailingDivider( itemCount, itemPosition );
            if ( trailing != null ) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                // The bar starts just below the child's bottom margin and extends downward by its
                // intrinsic height.
                trailing.setBounds( left, top, right, top + trailing.getIntrinsicHeight() );
                trailing.draw( c );
            }
        }
    }

    /**
     * Sets the orientation for this divider. This should be called if {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}
     */
    public void setOrientation( int orientation ) {
        // Any value other than the two RecyclerView constants is rejected, so a bad orientation
        // fails in the constructor rather than while drawing.
        if ( orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL ) {
            throw new IllegalArgumentException( "invalid orientation" );
        }
        this.orientation = orientation;
    }
}
