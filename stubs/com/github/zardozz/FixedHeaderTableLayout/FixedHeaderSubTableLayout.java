// Stand-in for FixedHeaderTableLayout (com.github.zardozz.FixedHeaderTableLayout), which is not served here: only the members DevTrack calls.
package com.github.zardozz.FixedHeaderTableLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A table part: FixedHeaderTableRow children stacked top to bottom. Column widths and row heights
 * come from the FixedHeaderTableLayout (so that headers line up), else from its own cells.
 */
public class FixedHeaderSubTableLayout extends ViewGroup {
    private int[] columnWidths;
    private int[] rowHeights;

    public FixedHeaderSubTableLayout(Context context) {
        super(context);
    }

    void setGrid(int[] columnWidths, int[] rowHeights) {
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    int columnCount() {
        int count = 0;
        for (int r = 0; r < getChildCount(); r++) count = Math.max(count, ((ViewGroup) getChildAt(r)).getChildCount());
        return count;
    }

    /** Grows columnWidths / rowHeights to the natural (unconstrained) size of each cell. */
    void collectSizes(int[] columnWidths, int[] rowHeights) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int r = 0; r < getChildCount(); r++) {
            ViewGroup row = (ViewGroup) getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                cell.measure(unspecified, unspecified);
                columnWidths[c] = Math.max(columnWidths[c], cell.getMeasuredWidth());
                rowHeights[r] = Math.max(rowHeights[r], cell.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int[] columns = columnWidths, rows = rowHeights;
        if (columns == null || rows == null) {
            columns = new int[columnCount()];
            rows = new int[getChildCount()];
            collectSizes(columns, rows);
        }
        int width = 0, height = 0;
        for (int w : columns) width += w;
        for (int h : rows) height += h;
        for (int r = 0; r < getChildCount(); r++) {
            View row = getChildAt(r);
            if (row instanceof FixedHeaderTableRow) ((FixedHeaderTableRow) row).columnWidths = columns;
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(r < rows.length ? rows[r] : 0, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(0, y, row.getMeasuredWidth(), y + row.getMeasuredHeight());
            y += row.getMeasuredHeight();
        }
    }
}
