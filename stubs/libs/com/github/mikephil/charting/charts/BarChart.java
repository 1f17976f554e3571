/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the
 * members the app calls. Draws one plain bar per entry, scaled to the largest value, in its data set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float range) {
    }

    /** Places the data sets' bars side by side in groups, as the library does; needs two sets or more. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null || data.getDataSetCount() < 2) {
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    /** Selects the entry at x in the given data set and tells the listener, as the library's highlightValue does. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (data == null || selectionListener == null || !callListener) return;
        BarDataSet set = (BarDataSet) data.getDataSets().get(dataSetIndex);
        for (BarEntry entry : set.getEntries()) {
            if (entry.getX() == x) {
                selectionListener.onValueSelected(entry, new Highlight(x, dataSetIndex, -1));
                return;
            }
        }
        selectionListener.onNothingSelected();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float max = 0;
        int count = 0;
        for (IBarDataSet s : data.getDataSets()) {
            for (BarEntry e : ((BarDataSet) s).getEntries()) {
                max = Math.max(max, e.getY());
                count++;
            }
        }
        if (count == 0 || max <= 0) return;
        float slot = getWidth() / (float) count;
        int i = 0;
        for (IBarDataSet s : data.getDataSets()) {
            BarDataSet set = (BarDataSet) s;
            for (BarEntry e : set.getEntries()) {
                paint.setColor(set.getColor(i));
                float top = getHeight() * (1 - e.getY() / max);
                canvas.drawRect(i * slot + slot * 0.1f, top, (i + 1) * slot - slot * 0.1f, getHeight(), paint);
                i++;
            }
        }
    }
}
