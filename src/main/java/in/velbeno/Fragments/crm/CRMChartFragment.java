/*
 * Draws a bar chart from a list of ChartData supplied by the caller, one data set per item, and
 * passes the tapped item back through ChartValueSelectedListener. onCreateView runs initChart,
 * which finds the chart and applies fixed styling and legend placement. It then runs setData,
 * which builds the sets, axes, marker and data. setData depends on the chart field that initChart
 * assigns. The no-argument constructor leaves the list empty and the listener unset.
 */
package in.velbeno.Fragments.crm;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import in.velbeno.Models.crm.ChartData;
import in.velbeno.R;
import in.velbeno.Utils.BarSetUtils;
import in.velbeno.Utils.CountryFormatter;
import in.velbeno.Utils.MyValueFormatter;
import in.velbeno.Utils.XYMarkerView;
import in.velbeno.log.L;

import java.util.ArrayList;

public class CRMChartFragment extends Fragment implements OnChartValueSelectedListener {

    private BarChart chart;
    private final RectF onValueSelectedRectF = new RectF();
    ChartValueSelectedListener chartValueSelectedListener;
    /**
     * Read by setData to build the chart and by onValueSelected to find the tapped item; item i is
     * matched against x value i.
     */
    ArrayList<ChartData> mainList;

    public CRMChartFragment() {
        this.mainList = new ArrayList<>();
    }

    public CRMChartFragment(ChartValueSelectedListener listener, ArrayList<ChartData> mainList) {
        this.chartValueSelectedListener = listener;
        this.mainList = mainList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crmchart, container, false);
        initChart(view);
        // Must follow initChart, because setData reads the chart field that initChart sets.
        setData(mainList);

        return view;
    }

    public void initChart(View view) {
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(9f);
        l.setXEntrySpace(4f);
    }



    private void setData(ArrayList<ChartData> mainList) {
        try {
            // Names indexed like mainList, handed to the marker's formatter. The slot after the
            // last item is never written.
            String[] mMonths = new String[mainList.size() + 1];
            ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();

            for (int i = 0; i < mainList.size(); i++) {
                // Each item becomes its own data set, built from its index, name and count.
                IBarDataSet set = BarSetUtils.createSetForStudent(
                        getActivity(),
                        i,
                        mainList.get(i).getName(),
                        mainList.get(i).getCount()
                );
                sets.add(set);
                mMonths[i] = mainList.get(i).getName();
            }


            // custom formatter
            CountryFormatter formatter = new CountryFormatter(mMonths);


            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawLabels(false);

            // getMax returns Integer.MIN_VALUE for an empty list, so that value is logged when
            // there is no data.
            L.e("Get Max Value : " + getMax(mainList));

            MyValueFormatter custom = new MyValueFormatter("");
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // Leaves 30 percent of the axis range as headroom above the tallest bar, which gives
            // room for the values drawn above the bars.
            leftAxis.setSpaceTop(30f);
            leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

            YAxis rightAxis = chart.getAxisRight();

            rightAxis.setDrawGridLines(true);
            // The right axis gets the same formatter, headroom and zero minimum as the left one,
            // but it is then disabled, so only the left axis is drawn.
            rightAxis.setLabelCount(getMax(mainList), false);
            rightAxis.setValueFormatter(custom);
            rightAxis.setSpaceTop(30f);
            rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
            rightAxis.setEnabled(false);

            XYMarkerView mv = new XYMarkerView(getActivity(), formatter);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart

            BarData data = new BarData(sets);

            data.setValueTextSize(10f);
            data.setValueFormatter(new MyValueFormatter(""));
            data.setBarWidth(0.9f);

            chart.setData(data);
            // Animates both axes over 1000 ms; the animation also redraws the chart with the new
            // data.
            chart.animateXY(1000, 1000);
        } catch (Exception e) {
            // Any failure while building leaves the chart without this data.
            e.printStackTrace();
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry is ignored before any lookup.
        if (e == null)
            return;

        try {
            for (int i = 0; i < mainList.size(); i++) {
                // An item is reported only when the tapped entry's x equals its index and the
                // truncated y equals its count. For example, x 2 with y 25 matches item 2 only if
                // its count is 25.
                if (i == (int) e.getX() && mainList.get(i).getCount() == (int) e.getY()) {
                    ArrayList<ChartData> detailList = new ArrayList<>();
                    detailList.add(new ChartData("New Application", 10));
                    detailList.add(new ChartData("Follow Up", 30));
                    detailList.add(new ChartData("Status Change", 25));
                    detailList.add(new ChartData("B2B Assigned", 50));

                    // Runs inside the try block, so if the listener is unset, the resulting
                    // exception is printed and not thrown.
                    chartValueSelectedListener.onChartValueSelected(mainList.get(i));
                }
            }
            Log.i("Entry", "Entry : " + e.toString() + "Highlight : " + h.toString());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the largest count, for example 30 for counts 10, 30 and 25. An empty list yields
     * Integer.MIN_VALUE.
     */
    public int getMax(ArrayList<ChartData> mainList) {

        int max =Integer.MIN_VALUE;
        for (int i = 0; i < mainList.size(); i++) {
            if (mainList.get(i).getCount() > max)
                max = mainList.get(i).getCount();
        }
        return max;
    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Receives the ChartData item whose bar was tapped.
     */
    public interface ChartValueSelectedListener{

        void onChartValueSelected(ChartData model);

        }


}
