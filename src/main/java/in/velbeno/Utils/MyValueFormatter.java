/*
 * Formats chart numbers with one shared pattern and suffix for both the axis and the value
 * interfaces, so axis labels and labels over the bars read alike.
 */
package in.velbeno.Utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Shows chart counts as whole numbers followed by the given suffix, on the axis and over the bars.
 */
public class MyValueFormatter implements IAxisValueFormatter, IValueFormatter {

    /**
     * The pattern shows no decimals and groups thousands with the locale's separator.
     * DecimalFormat rounds half-even, so 1234.6 becomes "1,235" and 2.5 becomes "2".
     */
    private final DecimalFormat format = new DecimalFormat("###,###,##0");
    private final String suffix;

    public MyValueFormatter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + suffix;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + suffix;
    }
}
