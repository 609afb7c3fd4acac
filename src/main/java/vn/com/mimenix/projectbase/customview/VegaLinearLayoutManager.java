/*
 * Lets a RecyclerView size itself to its content when the width or height is not exact. It
 * measures items one at a time along the scrolling axis until their total reaches the available
 * size. If the content ends up smaller than that space, the measured dimension is set to the
 * content plus padding. Otherwise measurement falls back to LinearLayoutManager. A shared two-slot
 * buffer holds the size of the last measured child; it is seeded with a default size and cleared
 * when the orientation changes.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class VegaLinearLayoutManager extends LinearLayoutManager {

    /**
     * Holds the width in slot 0 and the height in slot 1, margins included, of the most recently
     * measured child. The values carry over between onMeasure calls.
     */
    private final int[] measuredSize = new int[2];
    /**
     * Size in pixels assumed along the scrolling axis before any child has been measured.
     */
    private int defaultSize = 100;
    /**
     * When true, no child is measured, and every item is counted with whatever size measuredSize
     * already holds.
     */
    private boolean measureDisabled;

    public VegaLinearLayoutManager(Context context) {
        super(context);
    }

    public VegaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final boolean isWidthExactly = widthMode == View.MeasureSpec.EXACTLY;
        final boolean isHeightExactly = heightMode == View.MeasureSpec.EXACTLY;

        final int widthSpecSafe;
        final int heightSpecSafe;

        // Both dimensions are fixed by the parent, so there is nothing to wrap.
        if (isWidthExactly && isHeightExactly) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        widthSpecSafe = widthSpec;
        heightSpecSafe = heightSpec;


        final int w;
        final int h;
        final boolean isVertical = getOrientation() == VERTICAL;
        // Children are measured unbounded along the scrolling axis, so each one reports its
        // natural length.
        final int unspecified = unspecifiedSpec();
        {
            applyDefaultSize(widthSize, heightSize, isVertical);

            int width = 0;
            int height = 0;
            recycler.clear();//because it is possible to have various size for each item
            final int itemCount = state.getItemCount();
            final int count = getItemCount();
            // Worked example, vertical with a 500px limit. Items 120px tall give heights of 120,
            // 240, 360, 480 and then 600, and the loop breaks at 600, so super measures instead.
            // With only three items the total is 360, which is below 500, and the view wraps to
            // 360 plus padding.
            for (int index = 0; index < count; index++) {
                if (isVertical) {
                    if (!measureDisabled) {
                        if (index < itemCount) {
                            measureChild(recycler, index, widthSpecSafe, unspecified, measuredSize);
                        } else {
                            skipPosition(index);
                        }
                    }
                    // The scroll-axis total adds each item's size, but the cross-axis size is
                    // taken from the first item only.
                    height += measuredSize[1];
                    if (index == 0) {
                        width = measuredSize[0];
                    }
                    if (height >= heightSize) {
                        // do not need to measure the rest
                        break;
                    }
                } else {
                    if (!measureDisabled) {
                        if (index < itemCount) {
                            measureChild(recycler, index, unspecified, heightSpecSafe, measuredSize);
                        } else {
                            skipPosition(index);
                        }
                    }
                    width += measuredSize[0];
                    if (index == 0) {
                        height = measuredSize[1];
                    }
                    if (width >= widthSize) {
                        // do not need to measure the rest
                        break;
                    }
                }
            }
            // the content does not fill the available space along the scrolling axis,
            // so wrap the non-exact dimensions to the measured content
            if (isVertical && height < heightSize || !isVertical && width < widthSize) {
                w = isWidthExactly ? widthSize : getPaddingLeft() + getPaddingRight() + width;
                h = isHeightExactly ? heightSize : getPaddingTop() + getPaddingBottom() + height;
                setMeasuredDimension(w, h);
                return;
            }
        }
        // otherwise do the actual measurement from super's implementation
        super.onMeasure(recycler, state, widthSpecSafe, heightSpecSafe);
    }

    /**
     * Currently a no-op. Positions beyond the state's item count add the previous measuredSize
     * unchanged.
     */
    private void skipPosition(int position) {
    }

    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Runs only while both slots are zero. The cross axis takes the available size, and the
     * scrolling axis takes defaultSize. This way an item that is skipped or not measured still
     * adds a non-zero amount.
     */
    private void applyDefaultSize(int widthSize, int height, boolean isVertical) {
        if (measuredSize[0] == 0 && measuredSize[1] == 0) {
            // not measured before, apply some default size.
            if (isVertical) {
                measuredSize[0] = widthSize;
                measuredSize[1] = defaultSize;
            } else {
                measuredSize[0] = defaultSize;
                measuredSize[1] = height;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // measuredSize is still null if this override runs during the superclass constructor,
        // before this class's field initializers have run.
        if (measuredSize != null && getOrientation() != orientation) {
            // reset measured size because we change orientation and previous measurements
            // are no longer valid.
            measuredSize[0] = 0;
            measuredSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        final View view = recycler.getViewForPosition(position);

        // to bind view to position otherwise view type will be invalid when it is recycled
        //noinspection ResourceType
        recycler.bindViewToPosition(view, position);
        if (view == null) {
            return;
        }
        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The child spec subtracts the RecyclerView padding, the child's margins and the item
        // decoration sizes, matching how LinearLayoutManager lays the child out.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin
                        + getRightDecorationWidth(view) + getLeftDecorationWidth(view), p.width);
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin
                        + getTopDecorationHeight(view) + getBottomDecorationHeight(view), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        // Margins are added back so that the totals in onMeasure reflect the space each item
        // takes.
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        // The view is returned to the recycler so that the real layout pass can reuse it.
        recycler.recycleView(view);
    }

}
