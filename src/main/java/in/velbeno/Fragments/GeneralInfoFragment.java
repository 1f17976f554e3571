/*
 * Shows a list of general-information links parsed from the JSON string returned by
 * AppUtils.getGeneralInfoList, and opens a tapped entry's URL and title in WebviewActivity.
 * newInstance stores the title both in the arguments and in the static frgTitle. onCreateView
 * builds the list and its adapter, then calls restoreActionbar to set that title and re-enable the
 * drawer indicator. restoreActionbar casts the attached context to AppCompatActivity and to
 * HomeActivity, so this fragment only works inside a host that is both.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Adapters.GeneralInfoAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Models.GeneralInfoData;
import in.velbeno.R;
import in.velbeno.Utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralInfoFragment extends Fragment {
    private Context context;
    ArrayList<GeneralInfoData> generalInfoData;
    RecyclerView recyclerView;
    GeneralInfoAdapter generalInfoAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Static copy of the latest newInstance title; restoreActionbar prefers the title kept in
     * the fragment's arguments and falls back to this one.
     */
    static String frgTitle = "";
    public static GeneralInfoFragment newInstance(String title) {
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        // Overwritten by each newInstance call, so it holds the most recent title across all
        // instances, not the title of this one.
        frgTitle = title;
        return fragment;
    }
    public GeneralInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_info, container, false);
        init(view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Parsed again on each onCreateView, so the list reflects the stored JSON at the moment
        // the view is created.
        generalInfoData = parseData();

        generalInfoAdapter = new GeneralInfoAdapter(getActivity(), generalInfoData);

        recyclerView.setAdapter(generalInfoAdapter);

        generalInfoAdapter.setOnItemClickListener(new GeneralInfoAdapter.ClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                GeneralInfoData singleCourseObj = generalInfoData.get(position);

                // Passes the entry's title and its link URL; entries without a link open with an
                // empty URL.
                WebviewActivity.openPage(getActivity(),singleCourseObj.getTitle(),singleCourseObj.getUrl());
            }


            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        restoreActionbar();

        return view;
    }

    public void init(View v){
        recyclerView= (RecyclerView) v.findViewById(R.id.recyclerView);
    }
    /**
     * Returns an empty list when the stored string is empty or is not a JSON array. Missing keys
     * become empty strings. Example: [{"title":"Visa","link":"u"}] yields GeneralInfoData("Visa",
     * "u", ""), with the constructor taking title, url and then icon. A parse error stops the loop
     * at that entry but keeps the entries read before it, because the catch is outside the loop.
     */
    public ArrayList<GeneralInfoData> parseData() {
        ArrayList<GeneralInfoData> mList = new ArrayList<>();

        try {
            if (!"".equalsIgnoreCase(AppUtils.getGeneralInfoList(getActivity()))) {

                JSONArray jsonArray = new JSONArray(AppUtils.getGeneralInfoList(getActivity()));

                if (jsonArray.length() > 0) {
                    int len = jsonArray.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title="";
                        String icon="";
                        String url="";
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }

                        if (jsonObject.has("icon")) {
                            icon =jsonObject.getString("icon");
                        }

                        if (jsonObject.has("link")) {
                            url = jsonObject.getString("link");
                        }


                        GeneralInfoData generalInfoData=new GeneralInfoData(title,url,icon);
                        mList.add(generalInfoData);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    private void restoreActionbar() {
        // Depends on onAttach having stored context, which the fragment lifecycle runs before
        // onCreateView calls this method.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logScreenAnalytics(getActivity(),"General Info","GeneralInfoActivity");

    }
}
