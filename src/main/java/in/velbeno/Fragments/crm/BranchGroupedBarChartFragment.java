/*
 * Fetches per-branch statistics from the server and draws them as a grouped bar chart, with one
 * group per branch and one colored bar per statistic position, then reports the tapped branch to a
 * listener. onCreateView starts GetGraph. Its background step posts the user id, user type and
 * agent id. onPostExecute then parses the JSON into branchGroupChartDataArrayList and calls
 * createChartData, which reads that list. The list is replaced only when the response holds a
 * non-empty graph array, so the drawn chart and onValueSelected index the same list. The listener
 * is set only by the one-argument constructor.
 */
package in.velbeno.Fragments.crm;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import in.velbeno.Models.crm.BranchGroupChartData;
import in.velbeno.Models.crm.BranchStatics;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.route.ServerRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BranchGroupedBarChartFragment extends Fragment implements OnChartValueSelectedListener {

    private BarChart chart;
    /**
     * Index i of this list is both the branch's group position on the x axis and the index
     * onValueSelected uses to map a tapped bar back to its branch.
     */
    ArrayList<BranchGroupChartData> branchGroupChartDataArrayList = new ArrayList<>();
    /**
     * Set only through the one-argument constructor. onValueSelected calls it inside a try block,
     * so any exception from the call is printed rather than thrown.
     */
    BranchChartValueSelectedListener branchChartValueSelectedListener;




    public BranchGroupedBarChartFragment() {
    }

    public BranchGroupedBarChartFragment(BranchChartValueSelectedListener branchChartValueSelectedListener) {
        this.branchChartValueSelectedListener = branchChartValueSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_grouped_bar_chart, container, false);
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);


        // The request runs off the main thread, and the chart stays empty until onPostExecute has
        // parsed a response and built the data.
        new GetGraph().execute(AppUtils.URL_BRANCH_GRAPH);

        return view;
    }

    private void configureChartAppearance()
    {

        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setOnChartValueSelectedListener(this);
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * Turns the parsed list into one data set per statistic position, at most four, applies them
     * to the chart, and sets up the axis range, the grouping and the visible window. It must run
     * on the main thread after the list is filled, which onPostExecute ensures.
     */
    private BarData createChartData() {


        ArrayList<BarEntry> mainValues = new ArrayList<BarEntry>();
        ArrayList<BarEntry> secValues = new ArrayList<BarEntry>();
        ArrayList<BarEntry> thirdValues = new ArrayList<BarEntry>();
        ArrayList<BarEntry> fourValues = new ArrayList<BarEntry>();
        // Each flag makes a legend label come from the first branch that has a statistic at that
        // position; names at the same position in later branches are ignored. Only slots 0 to 3 of
        // legends are ever written.
        boolean mb = true;
        boolean sb = true;
        boolean tb = true;
        boolean fb = true;
        String[] branches = new String[branchGroupChartDataArrayList.size()];
        String[] legends = new String[10];
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        for (int i = 0; i < branchGroupChartDataArrayList.size() ; i++)
        {
            branches[i] = branchGroupChartDataArrayList.get(i).getBranch_name();



            // Only positions 0 to 3 have a branch, so any statistic after the fourth is dropped.
            for (int j = 0; j < branchGroupChartDataArrayList.get(i).getBranchStatics().size(); j++)
            {
                if(j == 0) {

                    mainValues.add(new BarEntry(i, branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getCount()));
                    if (mb){
                        legends[j] = branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getName();
                        mb = false;
                    }


                }
                else if (j== 1)
                {
                    secValues.add(new BarEntry(i, branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getCount()));

                    if (sb){
                        legends[j] = branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getName();
                        sb = false;
                    }
                }
                else if (j== 2)
                {
                    thirdValues.add(new BarEntry(i, branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getCount()));

                    if (tb){
                        legends[j] = branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getName();
                        tb = false;
                    }
                }
                else if (j== 3)
                {
                    fourValues.add(new BarEntry(i, branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getCount()));


                    if (fb){
                        legends[j] = branchGroupChartDataArrayList.get(i).getBranchStatics().get(j).getName();
                        fb = false;
                    }
                }
            }
            // Pads the positions a branch lacks with zero-height bars. A branch with two
            // statistics gets zeros at positions 2 and 3, so every set has exactly one entry per
            // branch and the k-th entry of each set belongs to branch k when the bars are grouped.
            for (int j = branchGroupChartDataArrayList.get(i).getBranchStatics().size(); j < 4; j++)
            {
                if (j == 0) mainValues.add(new BarEntry(i, 0f));
                else if (j == 1) secValues.add(new BarEntry(i, 0f));
                else if (j == 2) thirdValues.add(new BarEntry(i, 0f));
                else fourValues.add(new BarEntry(i, 0f));
            }

        }



        BarDataSet mainSet ;
        BarDataSet secSet ;
        BarDataSet thirdSet ;
        BarDataSet fourSet ;
        // Sets with no statistic from any branch are skipped, so dataSets holds as many sets as
        // the longest statistics list, at most four.
        if (legends[0] != null)
        {
            mainSet= new BarDataSet(mainValues, legends[0]);
            mainSet.setColor(Color.parseColor("#F44336"));
            dataSets.add(mainSet);
        }

        if (legends[1] != null)
        {
            secSet= new BarDataSet(secValues, legends[1]);
            secSet.setColors( new int[]{Color.parseColor("#9C27B0")});
            dataSets.add(secSet);
        }

        if (legends[2] != null)
        {
            thirdSet= new BarDataSet(thirdValues, legends[2]);
            thirdSet.setColors( new int[]{Color.parseColor("#e241f4")});
            dataSets.add(thirdSet);
        }
        if (legends[3] != null)
        {
            fourSet= new BarDataSet(fourValues, legends[3]);
            fourSet.setColors( new int[]{Color.parseColor("#873E51")});
            dataSets.add(fourSet);
        }



        BarData barData = new BarData(dataSets);

        chart.setData(barData);
        XAxis xAxis = chart.getXAxis();
        // Labels the x axis with the branch names in list order; granularity 1 and centered labels
        // below place one name under each group.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(branches));
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
        chart.getDescription().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextSize(7f);
        xAxis.setGranularityEnabled(true);
        float groupSpace = 0.3f;
        // Group width is sets × (barWidth + barSpace) + groupSpace. The bar width is chosen so
        // that this is 1, one x unit per branch.
        float barSpace = 0.02f; // x4 dataset
        // With four sets: (1 − 0.3) / 4 − 0.02 = 0.155, and 4 × (0.155 + 0.02) + 0.3 = 1.0. With
        // one set the width is 0.68.
        barData.setBarWidth((1f - groupSpace) / dataSets.size() - barSpace);
        // Because each group is one unit wide starting at 0, five branches give an axis maximum of
        // 5. Group i then occupies x in [i, i + 1).
        int itemcount = branchGroupChartDataArrayList.size();

        // restrict the x-axis range
        chart.getXAxis().setAxisMinimum(0f);

        // The axis spans one group per branch.
        chart.getXAxis().setAxisMaximum(0f + chart.getBarData().getGroupWidth(groupSpace, barSpace) * (itemcount));
        // Must run after setData and setBarWidth, because it repositions each entry's x from the
        // current bar width. Grouping needs at least two data sets, so a single set stays ungrouped.
        if (dataSets.size() > 1)
            chart.groupBars(0f, groupSpace, barSpace);
        // Caps how many x units fit on screen at once. With up to three branches all groups show.
        // With four or more, three and a half groups show and the rest are reached by scrolling.
        if (branchGroupChartDataArrayList.size() == 1)
            chart.setVisibleXRangeMaximum(1);
        else if (branchGroupChartDataArrayList.size() == 2)
            chart.setVisibleXRangeMaximum(2);
        else if (branchGroupChartDataArrayList.size() == 3)
            chart.setVisibleXRangeMaximum(3);
        else
            chart.setVisibleXRangeMaximum(3.5f);
        // The extra bottom offset of 15, against 5 on the other sides, gives room for the x labels
        // drawn at the bottom.
        chart.setExtraOffsets(5, 5, 5, 15);

        chart.invalidate();

        return barData;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // After grouping, each bar's x lies inside [i, i + 1) for its branch i, and an ungrouped
        // single set keeps x = i. Either way, truncating x to int recovers the branch index.
        BarEntry entry = (BarEntry) e;
        try {
            if (entry.getYVals() != null) {
                Log.e("VAL SELECTED ", "Value: " + entry.getYVals()[h.getStackIndex()]);
                Log.e("VAL SELECTED s", "Value: " + entry.getX());
                branchChartValueSelectedListener.onBranchChartValueSelected(branchGroupChartDataArrayList.get((int) entry.getX()));
            } else {
                Log.e("VAL SELECTED E", "Value: " + entry.getY());
                Log.e("VAL SELECTED E s", "Value: " + entry.getX());
                branchChartValueSelectedListener.onBranchChartValueSelected(branchGroupChartDataArrayList.get((int) entry.getX()));
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected() {}

    /**
     * Loads the graph data off the main thread and builds the chart on the main thread once the
     * response is back.
     */
    private class GetGraph extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            String url = args[0];
            // Stays empty if the request throws. new JSONObject("") in onPostExecute then throws,
            // is caught, and no chart is drawn.
            String api_response = "";

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {

                // Adding application parameters.
                params = new ArrayList<NameValuePair>(2);
                // The three parameters are read from AppPreferences through the hosting activity,
                // and are posted together as form fields.
                params.add(new BasicNameValuePair("user_id", AppPreferences.getID(getActivity())));
                params.add(new BasicNameValuePair("user_type", AppPreferences.getUserType(getActivity())));
                params.add(new BasicNameValuePair("app_agent_id", AppPreferences.getAgentID(getActivity())));

                Log.e("json", params.toString());

                api_response = ServerRequest.sendForm(url, params);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return api_response;
        }


        @Override
        protected void onPostExecute(String response) {

            try {
                JSONObject Object = new JSONObject(response);

                JSONObject payload = Object.getJSONObject("Payload");
                // If the key is missing or the array is empty, the previous list and chart are
                // left untouched.
                if (payload.has("work_report_graph")) {
                    JSONArray work_report_graph = payload.getJSONArray("work_report_graph");

                    if (work_report_graph.length() != 0)
                    {
                        // A fresh list replaces the old one, so branches from an earlier response
                        // are not kept.
                        branchGroupChartDataArrayList = new ArrayList<>();

                        for (int i = 0, count = work_report_graph.length(); i < count; i++) {


                            String branch_name = "";
                            String branch_ip = "";


                            ArrayList<BranchStatics> branchStatics = new ArrayList<>();
                            JSONObject json = work_report_graph.getJSONObject(i);
                            // Missing branch_name or branch_id fields fall back to empty strings.
                            if (json.has("branch_name"))
                                branch_name = json.getString("branch_name");
                            if (json.has("branch_id"))
                                branch_ip = json.getString("branch_id");

                            if (json.has("statics")) {
                                JSONArray staticsList = json.getJSONArray("statics");

                                // A branch with a missing or empty statics array keeps an empty
                                // list, and createChartData draws it as four zero-height bars.
                                if (staticsList.length() != 0) {
                                    branchStatics = new ArrayList<>();
                                    for (int j = 0, c = staticsList.length(); j < c; j++) {
                                        JSONObject jsonObject = staticsList.getJSONObject(j);
                                        // A missing count becomes 0 and a missing name becomes an
                                        // empty string.
                                        int bcount = 0;
                                        String name = "";

                                        if (jsonObject.has("count"))
                                            bcount = jsonObject.getInt("count");
                                        if (jsonObject.has("name"))
                                            name = jsonObject.getString("name");


                                        branchStatics.add(new BranchStatics(
                                                bcount,
                                                name
                                        ));
                                    }
                                }
                            }

                            // Branches are added in response order, which fixes their x positions
                            // and label order in the chart.
                            branchGroupChartDataArrayList.add(new BranchGroupChartData(
                                    branch_name,
                                    branch_ip,
                                    branchStatics
                                   ));

                        }

                        // onPostExecute runs on the main thread, so the chart can be updated here
                        // directly.
                        createChartData();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Receives the parsed record of the branch whose bar was tapped.
     */
    public interface BranchChartValueSelectedListener{

        void onBranchChartValueSelected(BranchGroupChartData model);

    }

}
