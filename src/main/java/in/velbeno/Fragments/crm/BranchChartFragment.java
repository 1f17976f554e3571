/*
 * Shows a stacked bar chart of five fixed bars, each split into three segments, and logs the
 * segment that is tapped. onCreateView inflates the layout, builds the data, styles the chart,
 * then hands the data to it. The chart field is set there and read by both the styling and the
 * data helpers, so they must run after it. Taps come back through onValueSelected because the
 * fragment registers itself as the chart's listener.
 */
package in.velbeno.Fragments.crm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import in.velbeno.R;
import in.velbeno.Utils.MyValueFormatter;

import java.util.ArrayList;

public class BranchChartFragment extends Fragment implements OnChartValueSelectedListener {

    private BarChart chart;

    public BranchChartFragment() {
        // Required empty public constructor
    }

    private static final int MAX_X_VALUE = 5;
    private static final int MIN_Y_VALUE = 5;
    private static final int MAX_Y_VALUE = 50;
    private static final String STACK_1_LABEL = "Stack 1";
    private static final String STACK_2_LABEL = "Stack 2";
    private static final String STACK_3_LABEL = "Stack 3";
    private static final String SET_LABEL = "Set ABC";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_chart, container, false);
        chart = (BarChart) view.findViewById(R.id.chart1);

        // createChartData only builds objects and never reads chart. prepareChartData attaches the
        // data, so it comes after configureChartAppearance has styled the chart.
        BarData data = createChartData(); //Set all data common
        configureChartAppearance(); //Set all chart appearance
        prepareChartData(data);


        return view;
    }

    private void configureChartAppearance()
    {
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        // With this off, a tap highlights one segment instead of the whole bar, so the Highlight
        // passed to onValueSelected carries that segment's stack index.
        chart.setHighlightFullBarEnabled(false);
        chart.setOnChartValueSelectedListener(this);
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new MyValueFormatter(""));
        leftAxis.setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
    }

    private BarData  createChartData() {
        final ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // A float array makes a stacked bar, here at x 0 to 4. Its height is the sum of the array,
        // for example 17 + 45 + 60 = 122 at x 4.
        yVals.add(new BarEntry(0, new float[]{10,15,1}));
        yVals.add(new BarEntry(1, new float[]{40,7,18}));
        yVals.add(new BarEntry(2, new float[]{25,35,15}));
        yVals.add(new BarEntry(3, new float[]{10,20,6}));
        yVals.add(new BarEntry(4, new float[]{17,45,60}));
        BarDataSet set = new BarDataSet(yVals, SET_LABEL);

        // The three colors and the three stack labels apply to segment positions in order, so the
        // first value of every array is drawn in the first color under Stack 1.
        set.setColors(ColorTemplate.MATERIAL_COLORS[0],ColorTemplate.MATERIAL_COLORS[1],ColorTemplate.MATERIAL_COLORS[2]);
        set.setStackLabels(new String[]{STACK_1_LABEL, STACK_2_LABEL, STACK_3_LABEL});

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);

        return data;
    }

    private void prepareChartData(BarData data) {
        data.setValueTextSize(10f);
        data.setValueFormatter(new MyValueFormatter(""));
        // Each bar takes 0.9 of one x unit, which leaves a 0.1 gap between neighbouring bars.
        data.setBarWidth(.9f);
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BarEntry entry = (BarEntry) e;
        if(entry.getYVals() != null)
        {
            // getStackIndex picks the tapped segment out of the entry's array, so tapping the
            // middle segment at x 1 logs 7.
            Log.e("VAL SELECTED ", "Value: " + entry.getYVals()[h.getStackIndex()]);
            Log.e("VAL SELECTED s", "Value: " + entry.getX());
        }
        else
        {
            // Single-value entries land here; every entry built in this file is stacked.
            Log.e("VAL SELECTED E", "Value: " + entry.getY());
            Log.e("VAL SELECTED E s", "Value: " + entry.getX());

        }
    }

    @Override
    public void onNothingSelected() {}
}
