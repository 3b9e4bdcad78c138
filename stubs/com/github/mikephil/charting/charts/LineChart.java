// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members DevTrack calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A single-line chart. The x axis can be zoomed (zoom factor returned by {@link #getScaleX()}, the
 * View's own scale stays 1) and scrolled; the y axis always shows the whole range (or the visible
 * range when auto-scale is on).
 */
public class LineChart extends View {
    private static final int LINE_COLOR = Color.rgb(140, 234, 255);
    /**
     * Labels are always gray here, with no settable text color, whereas MPAndroidChart components
     * default to black text.
     */
    private static final int TEXT_COLOR = Color.GRAY;
    /**
     * Five evenly spaced y labels span the padded range, ends included; MPAndroidChart defaults to
     * six labels at rounded intervals.
     */
    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The legend is held but never drawn, whereas MPAndroidChart draws a legend by default.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    private LineData data;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private boolean scaleXEnabled = true, scaleYEnabled = true, dragXEnabled = true, dragYEnabled = true;
    private boolean highlightPerTapEnabled = true, highlightPerDragEnabled = true, pinchZoom, autoScaleMinMaxEnabled;
    private float extraBottomOffset, dragDecelerationFrictionCoef = 0.9f;
    private float xMin, xMax, yMin, yMax;
    private float zoom = 1f, lowX; // x zoom factor and the x value at the left edge of the content
    private MotionEvent currentEvent;
    private ChartGesture lastGesture = ChartGesture.NONE;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestures());
        scaleGestures.setQuickScaleEnabled(false);
    }

    // ---- data ----

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        xMin = xMax = yMin = yMax = 0f;
        List<Entry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                xMin = xMax = e.getX();
                yMin = yMax = e.getY();
            } else {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        clampView();
        calcOffsets();
        invalidate();
    }

    public float getXChartMax() { return xMax; }
    /**
     * These return the raw data extremes; in MPAndroidChart they return the axis minimum and
     * maximum, which include the space added around the data.
     */
    public float getYChartMin() { return yMin; }
    public float getYChartMax() { return yMax; }

    // ---- components ----

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public RectF getContentRect() { return viewPortHandler.getContentRect(); }

    // ---- settings ----

    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    /** Stored only: the y axis is never zoomed. */
    public boolean isScaleYEnabled() { return scaleYEnabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public boolean isDragXEnabled() { return dragXEnabled; }
    public void setDragXEnabled(boolean enabled) { dragXEnabled = enabled; }
    /** Stored only: the y axis is never dragged. */
    public boolean isDragYEnabled() { return dragYEnabled; }
    public void setDragYEnabled(boolean enabled) { dragYEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }
    /** Stored only: pinch zooms x alone. */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    /** When on, the y range follows the entries in the visible x range. */
    public boolean isAutoScaleMinMaxEnabled() { return autoScaleMinMaxEnabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMaxEnabled = enabled; }
    /** Extra space below the content, in dp. */
    public float getExtraBottomOffset() { return extraBottomOffset; }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; calcOffsets(); }
    /** Stored only: there is no fling deceleration. */
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public OnChartGestureListener getOnChartGestureListener() { return gestureListener; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    // ---- viewport ----

    /** The chart's x zoom factor (1 = all data visible); the View itself is not scaled. */
    @Override
    public float getScaleX() { return zoom; }

    /** Multiplies the x zoom by scaleX, keeping x at the same place on screen (y is never zoomed). */
    public void zoom(float scaleX, float scaleY, float x, float y, YAxis.AxisDependency axis) {
        // Only scaleX and x are used; in MPAndroidChart this also zooms y by scaleY around y on
        // the given axis.
        zoomAt(scaleX, x);
    }

    /** Scrolls so that x is at the left edge (or as far as the data allows, e.g. the right edge). */
    public void moveViewToX(float x) {
        lowX = x;
        clampView();
        invalidate();
    }

    private void zoomAt(float factor, float x) {
        float frac = (x - lowX) / range();
        // Zoom is capped at half the x span: a span of 30 allows at most 15x, so 2 x units fill
        // the width, and a span under 2 cannot zoom at all. MPAndroidChart has no such cap unless
        // a maximum is set.
        zoom = Math.max(1f, Math.min(zoom * factor, Math.max(1f, span() / 2f)));
        lowX = x - frac * range();
        clampView();
        invalidate();
    }

    private float span() { return xMax > xMin ? xMax - xMin : 1f; }
    private float range() { return span() / zoom; }
    private void clampView() { lowX = Math.max(xMin, Math.min(lowX, xMin + span() - range())); }

    private float xToPx(float x) {
        RectF c = getContentRect();
        return c.left + (x - lowX) / range() * c.width();
    }

    private float pxToX(float px) {
        RectF c = getContentRect();
        return c.width() <= 0 ? lowX : lowX + (px - c.left) / c.width() * range();
    }

    private float yToPx(float y, float[] yRange) {
        RectF c = getContentRect();
        return c.bottom - (y - yRange[0]) / (yRange[1] - yRange[0]) * c.height();
    }

    /** y range shown: all entries, or the visible ones when auto-scaling, plus 10% on each side. */
    private float[] yRange(boolean visibleOnly) {
        float lo = yMin, hi = yMax;
        if (visibleOnly) {
            float a = Float.MAX_VALUE, b = -Float.MAX_VALUE, right = lowX + range();
            for (Entry e : entries()) {
                if (e.getX() >= lowX && e.getX() <= right) {
                    a = Math.min(a, e.getY());
                    b = Math.max(b, e.getY());
                }
            }
            if (a <= b) { lo = a; hi = b; }
        }
        float pad = hi > lo ? (hi - lo) * 0.1f : Math.max(Math.abs(hi) * 0.1f, 1f);
        return new float[] {lo - pad, hi + pad};
    }

    // ---- highlight ----

    /** Highlight of the entry nearest to the x of the touch point, or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        Entry e = nearest(pxToX(x));
        return e == null ? null : new Highlight(e.getX(), e.getY());
    }

    /** Highlights (x, y); a negative dataSetIndex clears. The value-selected listener is called. */
    public void highlightValue(float x, float y, int dataSetIndex) {
        highlightValue(dataSetIndex < 0 ? null : new Highlight(x, y), true);
    }

    /** Sets (null clears) the highlight; calls the value-selected listener if callListener. */
    public void highlightValue(Highlight h, boolean callListener) {
        // Any highlight is kept while an entry exists, matched to the nearest x; MPAndroidChart
        // drops a highlight with no entry at exactly that x.
        Entry e = h == null ? null : nearest(h.getX());
        highlight = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlight == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, highlight);
        }
        invalidate();
    }

    private List<Entry> entries() {
        return data == null || data.getDataSet() == null || data.getDataSet().getEntries() == null
                ? Collections.<Entry>emptyList() : data.getDataSet().getEntries();
    }

    private Entry nearest(float x) {
        Entry best = null;
        for (Entry e : entries()) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    // ---- layout and drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcOffsets();
    }

    /** contentRect = view minus room for the axis labels, padding and extraBottomOffset. */
    private void calcOffsets() {
        float pad = dp(5);
        paint.setTextSize(dp(xAxis.getTextSize()));
        float labelHeight = paint.descent() - paint.ascent();
        boolean xLabels = xAxis.isEnabled() && data != null;
        float left = pad + yLabelWidth(axisLeft);
        float right = pad + yLabelWidth(axisRight);
        float top = pad + (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? labelHeight + pad : 0f);
        float bottom = pad + (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelHeight + pad : 0f)
                + dp(extraBottomOffset);
        getContentRect().set(left, top, Math.max(left, getWidth() - right), Math.max(top, getHeight() - bottom));
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || data == null) return 0f;
        paint.setTextSize(dp(axis.getTextSize()));
        float[] r = yRange(false);
        return Math.max(paint.measureText(label(axis, r[0], yMax - yMin)),
                paint.measureText(label(axis, r[1], yMax - yMin))) + dp(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calcOffsets();
        RectF c = getContentRect();
        List<Entry> entries = entries();
        // With no entries this stub leaves the content blank and draws only the description,
        // whereas MPAndroidChart shows its no-data text when data is missing.
        if (!entries.isEmpty() && c.width() > 0 && c.height() > 0) {
            float[] yr = yRange(autoScaleMinMaxEnabled);
            drawYLabels(canvas, axisLeft, yr, c.left - dp(5), Paint.Align.RIGHT);
            drawYLabels(canvas, axisRight, yr, c.right + dp(5), Paint.Align.LEFT);
            drawXLabels(canvas);

            // Only the line is drawn, whereas a MPAndroidChart LineDataSet also draws a circle at
            // each entry by default.
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                float px = xToPx(entries.get(i).getX()), py = yToPx(entries.get(i).getY(), yr);
                if (i == 0) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            canvas.save();
            canvas.clipRect(c);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINE_COLOR);
            paint.setStrokeWidth(dp(data.getDataSet().getLineWidth()));
            canvas.drawPath(path, paint);
            if (highlight != null) { // crosshair
                float hx = xToPx(highlight.getX()), hy = yToPx(highlight.getY(), yr);
                paint.setColor(data.getDataSet().getHighLightColor());
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(hx, c.top, hx, c.bottom, paint);
                canvas.drawLine(c.left, hy, c.right, hy, paint);
            }
            canvas.restore();
        }
        drawDescription(canvas);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] yr, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        textPaint(axis.getTextSize(), align);
        float center = (paint.descent() - paint.ascent()) / 2f - paint.descent();
        for (int i = 0; i < Y_LABELS; i++) {
            float v = yr[0] + (yr[1] - yr[0]) * i / (Y_LABELS - 1);
            canvas.drawText(label(axis, v, yMax - yMin), x, yToPx(v, yr) + center, paint);
        }
    }

    /** Labels at steps wide enough for a label plus spaceBetweenLabelsMin (whole steps with granularity). */
    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        RectF c = getContentRect();
        textPaint(xAxis.getTextSize(), Paint.Align.CENTER);
        float range = range(), high = lowX + range;
        float labelWidth = Math.max(paint.measureText(label(xAxis, xMin, range)), paint.measureText(label(xAxis, xMax, range)));
        float step = (labelWidth + dp(xAxis.getSpaceBetweenLabelsMin())) / c.width() * range;
        if (xAxis.isGranularityEnabled()) step = Math.max(1f, (float) Math.ceil(step));
        if (step <= 0f) return;
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? c.bottom + dp(5) - paint.ascent() : c.top - dp(5) - paint.descent();
        for (long k = (long) Math.ceil(lowX / step); k * step <= high; k++) {
            String text = label(xAxis, k * step, range);
            float half = paint.measureText(text) / 2f;
            float x = Math.max(half, Math.min(xToPx(k * step), getWidth() - half));
            canvas.drawText(text, x, y, paint);
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) return;
        textPaint(description.getTextSize(), description.getTextAlign());
        MPPointF p = description.getPosition();
        float x = p != null ? p.x : getWidth() - dp(8), y = p != null ? p.y : getHeight() - dp(8);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], x, y + i * paint.getFontSpacing(), paint);
    }

    private String label(AxisBase axis, float value, float range) {
        IAxisValueFormatter f = axis.getValueFormatter();
        if (f != null) return f.getFormattedValue(value, axis);
        int decimals = range <= 0 ? 2 : Math.max(0, Math.min(4, 2 - (int) Math.floor(Math.log10(range))));
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    private void textPaint(float sizeDp, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(dp(sizeDp));
        paint.setTextAlign(align);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentEvent = ev;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(ev, lastGesture);
        }
        scaleGestures.onTouchEvent(ev);
        gestures.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(ev, lastGesture);
        }
        return true;
    }

    private void keepGesture() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) gestureListener.onChartSingleTapped(e);
            if (highlightPerTapEnabled) highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()), true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) gestureListener.onChartLongPressed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (scaleGestures.isInProgress() || e2.getPointerCount() > 1) return false;
            // Here, per-drag highlighting takes precedence over panning at any zoom.
            // MPAndroidChart pans when zoomed in or offset and moves the highlight only when fully
            // zoomed out.
            if (highlightPerDragEnabled) { // drag the crosshair
                keepGesture();
                highlightValue(getHighlightByTouchPoint(e2.getX(), e2.getY()), true);
                return true;
            }
            if (!dragXEnabled || data == null || getContentRect().width() <= 0) return false;
            keepGesture();
            lastGesture = ChartGesture.DRAG;
            lowX += dx / getContentRect().width() * range();
            clampView();
            invalidate();
            if (gestureListener != null) gestureListener.onChartTranslate(e2, -dx, -dy);
            return true;
        }
    }

    private class ScaleGestures extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!scaleXEnabled) return false;
            keepGesture();
            lastGesture = ChartGesture.X_ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            zoomAt(factor, pxToX(detector.getFocusX()));
            if (gestureListener != null) gestureListener.onChartScale(currentEvent, factor, 1f);
            return true;
        }
    }
}
