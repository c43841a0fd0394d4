/*
 * Reserves a band under every item of a RecyclerView and paints a drawable resource in it.
 * getItemOffsets adds dividerHeight as a bottom offset to each item. onDraw runs before the items
 * are drawn and fills that band across the list's inner width for each attached child. Both use
 * dividerHeight, so the reserved space and the painted band match.
 */
package com.ys.module.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider below each row of a vertical list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SpaceItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    private int dividerHeight() {
        // A drawable with no intrinsic height (a colour reports -1) still gets 1 px; with no
        // drawable the offset is 0.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Applies to the last item too, so a divider also sits below it.
        outRect.set(0, 0, 0, dividerHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children, the rows currently laid out, are visited.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin and uses the layout position, so it
            // does not follow an item's translation during animations.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerHeight());
            mDivider.draw(c);
        }
    }
}
