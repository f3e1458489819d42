/*
 * Draws the theme's list divider between settings rows in a RecyclerView driven by a
 * LinearLayoutManager. getItemOffsets reserves space before every item after the first. onDrawOver
 * paints a divider after a non-header row only when a PreferenceGroupAdapter says the next row is
 * a header, plus an optional divider after the final item. The list orientation is read from the
 * layout manager on first use and then cached.
 */
package com.mivilin.joinme.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SettingsDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Taken from the listDivider attribute; when it is null, no space is reserved and nothing is
     * drawn.
     */
    private final Drawable divider;

    /**
     * While false, adapter position 0 gets no leading space and the first attached child is
     * skipped when drawing.
     */
    private boolean drawFirst = false;

    /**
     * When true, the last adapter item also gets trailing space and a divider drawn after it.
     */
    private boolean drawLast = false;

    /**
     * Stays -1 until resolved from the layout manager. After that it is fixed, so a later change
     * to the layout manager's orientation is not seen.
     */
    private int orientation = -1;

    public SettingsDividerDecoration( Context context, AttributeSet attrs ) {
        final TypedArray a = context.obtainStyledAttributes( attrs, new int[]{ android.R.attr.listDivider } );
        this.divider = a.getDrawable( 0 );
        a.recycle();
    }

    /**
     * Throws IllegalStateException when the layout manager is not a LinearLayoutManager, including
     * when none is set.
     */
    private int resolveOrientation( RecyclerView parent ) {
        if ( this.orientation == -1 ) {
            if ( !( parent.getLayoutManager() instanceof LinearLayoutManager ) ) {
                throw new IllegalStateException(
                        "SettingsDividerItemDecorator can only be used with a WrappingLinearLayoutManager." );
            }

            this.orientation = ( (LinearLayoutManager) parent.getLayoutManager() ).getOrientation();
        }

        return this.orientation;
    }

    @Override
    public void getItemOffsets( Rect out, View child, RecyclerView parent, RecyclerView.State state ) {
        super.getItemOffsets( out, child, parent, state );
        if ( this.divider == null ) {
            return;
        }
        int itemPosition = parent.getChildAdapterPosition( child );
        // Items without an adapter position get no offset. With drawFirst false, position 0 stays
        // flush and every later position gets a gap equal to the divider's intrinsic height
        // (vertical) or width (horizontal).
        if ( itemPosition != RecyclerView.NO_POSITION && ( itemPosition != 0 || this.drawFirst ) ) {
            if ( this.orientation == -1 ) {
                resolveOrientation( parent );
            }
            if ( this.orientation == LinearLayoutManager.VERTICAL ) {
                out.top = this.divider.getIntrinsicHeight();
                // Compares against the state's item count, so in a 5-item list only position 4
                // gets the extra trailing gap.
                if ( this.drawLast && itemPosition == state.getItemCount() - 1 ) {
                    out.bottom = out.top;
                }
            } else {
                out.left = this.divider.getIntrinsicWidth();
                if ( this.drawLast && itemPosition == state.getItemCount() - 1 ) {
                    out.right = out.left;
                }
            }
        }
    }

    @Override
    @SuppressLint( "RestrictedApi" )
    public void onDrawOver( Canvas canvas, RecyclerView parent, RecyclerView.State state ) {
        if ( this.divider == null ) {
            super.onDrawOver( canvas, parent, state );
        } else {
            int orientation = this.orientation;
            if ( orientation == -1 ) {
                orientation = resolveOrientation( parent );
            }
            int dividerLeft;
            int dividerTop;
            int dividerRight;
            int dividerBottom;
            int dividerSize;
            // The cross-axis bounds are fixed once from the parent's padding; the main-axis bounds
            // are set for each divider below.
            if ( orientation == LinearLayoutManager.VERTICAL ) {
                dividerSize = this.divider.getIntrinsicHeight();
                dividerLeft = parent.getPaddingLeft();
                dividerRight = parent.getWidth() - parent.getPaddingRight();
                dividerTop = 0;
                dividerBottom = 0;
            } else {
                dividerSize = this.divider.getIntrinsicWidth();
                dividerTop = parent.getPaddingTop();
                dividerBottom = parent.getHeight() - parent.getPaddingBottom();
                dividerRight = 0;
                dividerLeft = 0;
            }
            int childCount = parent.getChildCount();
            RecyclerView.Adapter adapter = parent.getAdapter();
            // This skips by child index, not adapter position. With drawFirst false, whichever
            // child is attached first, even after scrolling, is never checked for a divider.
            int i = !this.drawFirst ? 1 : 0;

            // the decision is kept for children without an adapter position
            boolean drawDivider = false;
            for ( ; i < childCount; i++ ) {
                View child = parent.getChildAt( i );
                int itemPosition = parent.getChildAdapterPosition( child );
                // For any other adapter drawDivider stays false, so only the final divider after
                // the loop can appear.
                if ( itemPosition >= 0 && adapter instanceof androidx.preference.PreferenceGroupAdapter ) {
                    androidx.preference.PreferenceGroupAdapter preferenceAdapter = (androidx.preference.PreferenceGroupAdapter) adapter;

                    // View type 0 is treated as a header. Example: a non-zero-type row at position
                    // 3 followed by a type-0 row at position 4 gets a divider below it; two
                    // non-header rows in a row get none.
                    boolean isHeader = preferenceAdapter.getItemViewType( itemPosition ) == 0;
                    // The bound check means the last item never counts as followed by a header, so
                    // it can get at most the drawLast divider, never two.
                    boolean isNextHeader = ( itemPosition + 1 < preferenceAdapter.getItemCount() ) &&
                            ( preferenceAdapter.getItemViewType( itemPosition + 1 ) == 0 );

                    drawDivider = !isHeader && isNextHeader;
                }

                if ( drawDivider ) {
                    RecyclerView.LayoutParams params =
                            (RecyclerView.LayoutParams) child.getLayoutParams();
                    if ( orientation == LinearLayoutManager.VERTICAL ) {
                        // The divider starts just past the child's bottom margin and extends by
                        // its intrinsic size; onDrawOver paints on top of the item views.
                        dividerTop = child.getBottom() + params.bottomMargin;
                        dividerBottom = dividerTop + dividerSize;
                    } else {
                        dividerLeft = child.getRight() + params.rightMargin;
                        dividerRight = dividerLeft + dividerSize;
                    }
                    this.divider.setBounds( dividerLeft, dividerTop, dividerRight, dividerBottom );
                    this.divider.draw( canvas );
                }
            }
            // Drawn only when the final adapter item is attached as the last child, so nothing
            // appears while it is scrolled out of view.
            if ( this.drawLast && childCount > 0 ) {
                View lastChild = parent.getChildAt( childCount - 1 );
                int lastItemPosition = parent.getChildAdapterPosition( lastChild );
                if ( lastItemPosition == state.getItemCount() - 1 ) {
                    RecyclerView.LayoutParams params =
                            (RecyclerView.LayoutParams) lastChild.getLayoutParams();
                    if ( orientation == LinearLayoutManager.VERTICAL ) {
                        dividerTop = lastChild.getBottom() + params.bottomMargin;
                        dividerBottom = dividerTop + dividerSize;
                    } else {
                        dividerLeft = lastChild.getRight() + params.rightMargin;
                        dividerRight = dividerLeft + dividerSize;
                    }
                    this.divider.setBounds( dividerLeft, dividerTop, dividerRight, dividerBottom );
                    this.divider.draw( canvas );
                }
            }
        }
    }
}
