package in.velbeno.Utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels a chart's x value with the name at that index of the given labels ("" past the end or for
 * an empty slot).
 */
public class CountryFormatter implements IAxisValueFormatter {

    private final String[] labels;

    public CountryFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= labels.length || labels[index] == null) {
            return "";
        }
        return labels[index];
    }
}
