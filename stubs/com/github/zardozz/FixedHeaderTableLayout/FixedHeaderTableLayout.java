// Stand-in for FixedHeaderTableLayout (com.github.zardozz.FixedHeaderTableLayout), which is not served here: only the members DevTrack calls.
package com.github.zardozz.FixedHeaderTableLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows a main table with a column header on top, a row header on the left and a corner table at
 * the top left, all lined up. The main table scrolls (drag) and scales (pinch); the column header
 * follows horizontally, the row header vertically. Only drags and pinches are intercepted, so taps
 * still reach the rows.
 */
public class FixedHeaderTableLayout extends ViewGroup {
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 3f;

    private final int touchSlop;
    private final ScaleGestureDetector scaleDetector;
    private FixedHeaderSubTableLayout mainTable, columnHeaderTable, rowHeaderTable, cornerTable;
    private float scale = 1f, offsetX, offsetY;     // scroll offsets in (scaled) pixels
    private float headerWidth, headerHeight;        // unscaled row header width / column header height
    private float downX, downY, lastX, lastY;

    public FixedHeaderTableLayout(Context context) {
        this(context, null);
    }

    public FixedHeaderTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        scaleDetector.setQuickScaleEnabled(false);
    }

    /** Replaces the content; the main table becomes child 0. Null parts are left out. */
    public void addViews(FixedHeaderSubTableLayout mainTable, FixedHeaderSubTableLayout columnHeaderTable,
                         FixedHeaderSubTableLayout rowHeaderTable, FixedHeaderSubTableLayout cornerTable) {
        removeAllViews();
        this.mainTable = mainTable;
        this.columnHeaderTable = columnHeaderTable;
        this.rowHeaderTable = rowHeaderTable;
        this.cornerTable = cornerTable;
        for (View table : new View[] {mainTable, columnHeaderTable, rowHeaderTable, cornerTable}) {
            if (table != null) addView(table);
        }
    }

    public void resetScale() {
        setScale(1f, 0f, 0f);
    }

    public void resetVerticalScroll() {
        offsetY = 0f;
        applyTransform();
    }

    private FixedHeaderSubTableLayout attached(FixedHeaderSubTableLayout table) {
        return table != null && table.getParent() == this ? table : null;
    }

    // ---- measure / layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        FixedHeaderSubTableLayout main = attached(mainTable), columnHeader = attached(columnHeaderTable),
                rowHeader = attached(rowHeaderTable), corner = attached(cornerTable);
        int[] mainColumns = new int[Math.max(columns(main), columns(columnHeader))];
        int[] mainRows = new int[Math.max(rows(main), rows(rowHeader))];
        int[] headerColumns = new int[Math.max(columns(rowHeader), columns(corner))];
        int[] headerRows = new int[Math.max(rows(columnHeader), rows(corner))];
        if (main != null) main.collectSizes(mainColumns, mainRows);
        if (columnHeader != null) columnHeader.collectSizes(mainColumns, headerRows);
        if (rowHeader != null) rowHeader.collectSizes(headerColumns, mainRows);
        if (corner != null) corner.collectSizes(headerColumns, headerRows);
        measureTable(main, mainColumns, mainRows);
        measureTable(columnHeader, mainColumns, headerRows);
        measureTable(rowHeader, headerColumns, mainRows);
        measureTable(corner, headerColumns, headerRows);
        headerWidth = sum(headerColumns);
        headerHeight = sum(headerRows);
        setMeasuredDimension(resolveSize(sum(headerColumns) + sum(mainColumns), widthSpec),
                resolveSize(sum(headerRows) + sum(mainRows), heightSpec));
    }

    private static int rows(FixedHeaderSubTableLayout table) {
        return table == null ? 0 : table.getChildCount();
    }

    private static int columns(FixedHeaderSubTableLayout table) {
        return table == null ? 0 : table.columnCount();
    }

    private static int sum(int[] sizes) {
        int total = 0;
        for (int size : sizes) total += size;
        return total;
    }

    private static void measureTable(FixedHeaderSubTableLayout table, int[] columns, int[] rows) {
        if (table == null) return;
        table.setGrid(columns, rows);
        table.measure(MeasureSpec.makeMeasureSpec(sum(columns), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sum(rows), MeasureSpec.EXACTLY));
    }

    /** Every part is laid out at (0, 0); its place, scroll and scale are set as view transforms. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        applyTransform();
    }

    private void applyTransform() {
        FixedHeaderSubTableLayout main = attached(mainTable);
        float left = headerWidth * scale, top = headerHeight * scale;
        float mainWidth = main == null ? 0f : main.getMeasuredWidth() * scale;
        float mainHeight = main == null ? 0f : main.getMeasuredHeight() * scale;
        offsetX = Math.max(0f, Math.min(offsetX, mainWidth - (getWidth() - left)));
        offsetY = Math.max(0f, Math.min(offsetY, mainHeight - (getHeight() - top)));
        place(main, left - offsetX, top - offsetY);
        place(attached(columnHeaderTable), left - offsetX, 0f);
        place(attached(rowHeaderTable), 0f, top - offsetY);
        place(attached(cornerTable), 0f, 0f);
    }

    private void place(View table, float x, float y) {
        if (table == null) return;
        table.setPivotX(0f);
        table.setPivotY(0f);
        table.setScaleX(scale);
        table.setScaleY(scale);
        table.setTranslationX(x);
        table.setTranslationY(y);
    }

    /** Scales around the focus point (in this view's pixels), keeping it over the same cell. */
    private void setScale(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
        offsetX = (offsetX + focusX) * newScale / scale - focusX;
        offsetY = (offsetY + focusY) * newScale / scale - focusY;
        scale = newScale;
        applyTransform();
    }

    /** Keeps the scrolled tables out of the header areas. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean rightOfHeader = child == mainTable || child == columnHeaderTable;
        boolean belowHeader = child == mainTable || child == rowHeaderTable;
        canvas.save();
        canvas.clipRect(rightOfHeader ? headerWidth * scale : 0f, belowHeader ? headerHeight * scale : 0f,
                getWidth(), getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? offsetX > 0f : offsetX < maxOffset(true);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? offsetY > 0f : offsetY < maxOffset(false);
    }

    private float maxOffset(boolean horizontal) {
        FixedHeaderSubTableLayout main = attached(mainTable);
        if (main == null) return 0f;
        return horizontal ? main.getMeasuredWidth() * scale - (getWidth() - headerWidth * scale)
                : main.getMeasuredHeight() * scale - (getHeight() - headerHeight * scale);
    }

    // ---- touch ----

    /** Takes over the gesture once it is a drag (past touch slop) or a pinch (second finger). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaleDetector.onTouchEvent(ev);
                trackFocus(ev);
                downX = lastX;
                downY = lastY;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                trackFocus(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                return Math.hypot(focus(ev, true) - downX, focus(ev, false) - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                trackFocus(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = focus(ev, true), y = focus(ev, false);
                offsetX += lastX - x;
                offsetY += lastY - y;
                lastX = x;
                lastY = y;
                applyTransform();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackFocus(MotionEvent ev) {
        lastX = focus(ev, true);
        lastY = focus(ev, false);
    }

    /** Average pointer position, leaving out a pointer that is going up. */
    private static float focus(MotionEvent ev, boolean x) {
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float total = 0f;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i == skip) continue;
            total += x ? ev.getX(i) : ev.getY(i);
            count++;
        }
        return count == 0 ? 0f : total / count;
    }
}
