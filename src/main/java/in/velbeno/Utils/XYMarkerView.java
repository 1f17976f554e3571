/*
 * A chart marker inflated from custom_marker_view. The chart calls refreshContent for each
 * highlighted entry and then uses getOffset to place the view relative to the touched point.
 */
package in.velbeno.Utils;

import android.content.Context;
import android.widget.TextView;

import in.velbeno.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The marker over a selected bar: the bar's name (from the x axis labels) and its count.
 */
public class XYMarkerView extends MarkerView {

    private final TextView content;
    private final IAxisValueFormatter xAxisValueFormatter;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        content = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis argument is null, so the formatter passed in must not need it. The count is cut
        // off rather than rounded, so an entry with y 7.9 shows as "<label>: 7".
        content.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + ": " + (int) e.getY());
        // Comes after setText so that MarkerView measures the view with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally and puts its bottom edge on the point. A view 200 wide
        // and 80 high is shifted by (-100, -80).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
