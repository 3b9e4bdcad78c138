// Stand-in for FixedHeaderTableLayout (com.github.zardozz.FixedHeaderTableLayout), which is not served here: only the members DevTrack calls.
package com.github.zardozz.FixedHeaderTableLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of cells laid out left to right. Each cell fills its column width (set by the table, else
 * its own width) and the row height; the gravity places the cells horizontally if the row is wider.
 */
public class FixedHeaderTableRow extends ViewGroup {
    int[] columnWidths;
    private int gravity = Gravity.START | Gravity.TOP;
    private int cellsWidth;

    public FixedHeaderTableRow(Context context) {
        super(context);
    }

    public int getGravity() { return gravity; }

    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean exactHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        int height = exactHeight ? MeasureSpec.getSize(heightSpec) : 0;
        for (int i = 0; !exactHeight && i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        cellsWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int width = columnWidths != null && i < columnWidths.length ? columnWidths[i] : -1;
            if (width < 0) {
                cell.measure(unspecified, unspecified);
                width = cell.getMeasuredWidth();
            }
            cell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            cellsWidth += width;
        }
        setMeasuredDimension(resolveSize(cellsWidth, widthSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int free = (r - l) - cellsWidth;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = horizontal == Gravity.CENTER_HORIZONTAL ? free / 2 : horizontal == Gravity.RIGHT ? free : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            cell.layout(x, 0, x + cell.getMeasuredWidth(), cell.getMeasuredHeight());
            x += cell.getMeasuredWidth();
        }
    }
}
