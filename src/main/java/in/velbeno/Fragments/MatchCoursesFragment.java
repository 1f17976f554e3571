/*
 * Shows a paged, searchable and filterable list of matched courses from a server, and lets the
 * user like a course or start an application for one. Each list reload goes through
 * resetRecyclerState, which empties coursesList, advances courseRequestSeq and attaches a fresh
 * endless-scroll listener, and is then followed by a page-1 call to Courses. Later pages come from
 * that scroll listener, which sends the same filter ids and search text. The filter dialog, the
 * request builder and the badge count all share the country, level, category and sub category ids
 * held in string fields. Like toggles go to the server and are copied into a local table. The
 * apply flow returns from the global application screen into onActivityResult, then runs fee and
 * confirmation dialogs before posting the application.
 */
package in.velbeno.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Activities.QuestionnaireActivity;
import in.velbeno.Adapters.FilterCountryAdapter;
import in.velbeno.Adapters.LabelDPAdapter;
import in.velbeno.Adapters.MatchCoursesAdapter;
import in.velbeno.Adapters.SubCategoryDPAdapter;
import in.velbeno.CategoryDPAdapter;
import in.velbeno.HomeActivity;
import in.velbeno.Listners.EndlessRecyclerViewScrollListener;
import in.velbeno.Models.Country;
import in.velbeno.Models.CourseInfo;
import in.velbeno.Models.crm.BranchListData;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also implements InstituteDetailActivity's action listener, so a like change made on the
 * institute screen updates the matching item in this list without a reload.
 */
public class MatchCoursesFragment extends Fragment implements InstituteDetailActivity.InstitutionActionsListener {

    private RecyclerView recyclerView;
    private MatchCoursesAdapter adapter;
    private Context context;
    private SwipeRefreshLayout swiperefresh;
    private TextView nodata;
    private ProgressDialog progressDialog;
    private Menu myMenu;
    private LinearLayoutManager mLayoutManager;
    private TextView tv_filter_count;
    /**
     * Set by pull-to-refresh and by the like broadcast. The next successful course response clears
     * coursesList once more before adding its page, then sets this back to false.
     */
    boolean isrefresh = false;
    /**
     * Current search keyword. The scroll listener sends it with each later page, so appended pages
     * match the search that produced page 1.
     */
    String searchString = "";
    /**
     * Page number for every first-page request. Nothing in this class assigns it, so it stays "1";
     * updateFilterCount has a local int of the same name that shadows it.
     */
    private String count = "1";
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();
    /**
     * Filled in onActivityResult by parsing unicaFee; with "50 USD" it becomes 50.0.
     * showConfirmApplyAlert hands it to applyCourse, which sends it as amount.
     */
    private double applyingCourseAmount = 0;
    /**
     * Overwritten in onActivityResult with the second space-separated token of unicaFee.
     */
    private String currencyType = "USD";
    /**
     * Id of the course whose apply button was tapped last. The apply flow continues from
     * onActivityResult, which reads this field rather than a parameter.
     */
    private String applyingCourseId = "";
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Filled from the result for request code 56. Only its keys go to the server, joined by
     * getSelectedInstitute.
     */
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;
    // Advanced by every list reset; course responses from before the latest reset are ignored.
    private int courseRequestSeq = 0;
    /**
     * Read by onActivityResult against applyLimit, and by showConfirmApplyAlert to compute the
     * applications left; with applyLimit 5 and appliedCount 3 the message says 2 more courses.
     */
    private int appliedCount = 0;
    private int applyLimit = 5;
    /**
     * Expected in "amount currency" form. onActivityResult splits it on a single space into
     * applyingCourseAmount and currencyType.
     */
    private String unicaFee = "50 USD";
    /**
     * Selects the branch in onActivityResult. When true, the fee alert or the payment dialog is
     * shown and the confirm dialog is not reached from there; when false, the applied count is
     * checked first.
     */
    private boolean isUnicaFeePaid = false;
    /**
     * Application fee text of the course being applied for, copied from the tapped item. Only its
     * first space-separated token decides whether a fee alert is shown.
     */
    private String applicationFeeForCourse = "";

    /**
     * setListener removes the previous instance before adding a new one, so at most one of these
     * listeners is attached to the list.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Point at the spinners of the filter dialog opened last. The async list loaders fill
     * whichever spinner the field holds when their response arrives.
     */
    Spinner projectSpinner, labelSpinner, categorySpinner, subCategorySpinner;
    /**
     * Cached option lists. Each begins with a placeholder entry whose id is "", so position 0
     * means no filter. Country, level and category are fetched on the first dialog open and reused
     * afterwards; sub categories are fetched again on every category selection.
     */
    ArrayList<Country> countryArrayList;
    ArrayList<BranchListData> labelArrayList;
    ArrayList<BranchListData> categoryArrayList;
    ArrayList<BranchListData> subCategoryArrayList;
    FilterCountryAdapter filterCountryAdapter;
    LabelDPAdapter filterLabelAdapter;
    CategoryDPAdapter filterCategoryAdapter;
    SubCategoryDPAdapter filterSubCategoryAdapter;
    /**
     * Selected filter ids, where "" means unset. Courses reads them for the request and
     * updateFilterCount reads them for the badge.
     */
    String countryId = "";
    String labelId = "";
    String category_Id = "";
    String sub_category_Id = "";

    /**
     * Request code used when opening the global application screen. When that screen returns,
     * onActivityResult picks up the apply flow.
     */
    public static final int RESULT_CODE_COURSE_APPLY = 17;

    public static MatchCoursesFragment newInstance() {
        MatchCoursesFragment fragment = new MatchCoursesFragment();
        return fragment;
    }

    /**
     * On Ok, continues to the confirm dialog if callConfirmAlert is true, or to the payment amount
     * dialog if it is false; Cancel ends the flow. onActivityResult passes false when
     * isUnicaFeePaid is set and true otherwise.
     */
    public void showApplicationFeeAlert(String fee, final boolean callConfirmAlert) {
        String message = "Application FEE for this course is :\n" + fee;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callConfirmAlert) {
                            // Uses the fields that onActivityResult filled, so the id and amount
                            // are those of the latest apply attempt.
                            showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept for adapters, intents and system services. restoreActionbar and onCreateOptionsMenu
        // cast it to AppCompatActivity and HomeActivity, so the host must be both.
        context = c;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_courses, container, false);
        // Static registration, so like changes made on the institute screen reach
        // OnCourseLikeDislike. callFromParent repeats it.
        InstituteDetailActivity.setInstituteActionListener(this);
        // restoreActionbar also calls setHasOptionsMenu(true), which makes onCreateOptionsMenu run
        // and create the search and filter items.
        restoreActionbar();
        // setUpView also starts the first page-1 request.
        setUpView(v);

        // Registered per view and unregistered in onDestroyView, so the broadcast reload only runs
        // while the views it touches exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                likeCourseReceiver, new IntentFilter("likeCourseUpdate"));

        return v;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    public void setUpView(View v) {
        // CourceLike shows and dismisses this shared dialog. The course loads only change its
        // message and show progress through swiperefresh.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        nodata = (TextView) v.findViewById(R.id.nodata);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter holds this same coursesList instance, so the screen refreshes when the list
        // is cleared or appended and then notified. Reassigning the field would detach it from the
        // adapter.
        adapter = new MatchCoursesAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // Pull-to-refresh clears the search and reloads page 1 with the current filters.
        swiperefresh.setOnRefreshListener(() -> {
            searchString = "";
            isrefresh = true;
            isSearching = false;
            // Hides the indicator at once. Courses turns it back on for the duration of its
            // request.
            swiperefresh.setRefreshing(false);
            // Collapsing the search item also fires onMenuItemActionCollapse, which sends the
            // page-1 request itself.
            if (myMenu != null && myMenu.getItem(0) != null && myMenu.getItem(0).isActionViewExpanded()) {
                myMenu.getItem(0).collapseActionView();
                return;
            }
            if (AppUtils.isConnectingToInternet(getActivity())) {
                progressDialog.setMessage("Finding Best Match Courses For You...");
                resetRecyclerState();
                // Sends "" as the keyword because the search text was just cleared above.
                Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });


        // Initial load of page 1 when the view is built, with whatever filter ids the fields hold,
        // which are "" on first creation.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            resetRecyclerState();
            Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Swaps in a new endless-scroll listener bound to the given layout manager. Removing the old
     * one first stops two listeners from both requesting the next page. resetRecyclerState calls
     * this on every reset.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // page comes from the listener. The current filter ids and searchString are sent
                // so the appended page matches what is already listed.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");
                    Courses(String.valueOf(page), countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Must run before each page-1 request. It empties the shared list and notifies the adapter,
     * advances courseRequestSeq so responses already in flight are dropped by Courses, and
     * attaches a new scroll listener. Courses copies the sequence when it is called, so calling it
     * right after this pairs the new request with the new sequence.
     */
    private void resetRecyclerState() {
        if (coursesList != null) {
            coursesList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        courseRequestSeq++;

        setListener(mLayoutManager);
    }

    /**
     * Joins the map's keys with commas and ignores the values. An empty map gives "", and keys a
     * and b give "a,b" or "b,a", since a HashMap does not fix iteration order.
     */
    public String getSelectedInstitute(HashMap<String, String> instituteFilter) {
        String institute = "";
        int i = 0;
        Set<String> keys = instituteFilter.keySet();
        for (String key : keys) {
            if (i == 0) {
                institute = key;
            } else {
                institute = institute + "," + key;
            }
            i++;
        }
        return institute;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.course_menu, menu);
        // Kept so pull-to-refresh can check and collapse the search item at index 0.
        myMenu = menu;
        MenuItem filterItem = menu.findItem(R.id.filter);
        View notificationView = filterItem.getActionView();
        // The badge sits inside the filter item's custom action view. setNotificationCount does
        // nothing until this is assigned.
        tv_filter_count = (TextView) notificationView.findViewById(R.id.tv_filter_count);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the SearchView to the host activity's searchable configuration, which requires the
        // context to be a HomeActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String str) {

                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The keyword is stored before the reset so that later scroll pages send it
                    // too.
                    searchString = str;
                    resetRecyclerState();
                    Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning false also lets the SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke restarts from page 1 with the new text. Because
                // resetRecyclerState advances courseRequestSeq, replies for earlier keystrokes are
                // dropped, so typing "ar" then "art" leaves only the "art" results.
                searchString = query;
                resetRecyclerState();
                Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                return false;
            }

        };

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Returning true allows the search item to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                isSearching = false;
                searchString = "";
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning true allows the item to collapse.
                return true;
            }
        });
        searchView.setOnQueryTextListener(queryTextListener);

        // Clicks land on the custom action view, so the dialog is opened from here as well as from
        // onOptionsItemSelected.
        notificationView.setOnClickListener(v -> {
            AppUtils.hideSoftKeyboard(getActivity());
            showDialogFilter(getActivity());
        });

        // Makes the badge reflect filter ids already set when the menu is rebuilt.
        updateFilterCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter) {
            showDialogFilter(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Filter dialog
    public void showDialogFilter(final Activity activity) {
        isSearching = true;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.match_course_filter_dialog);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout layout_filter = (LinearLayout) dialog.findViewById(R.id.linear3);
        // These fields are replaced on each open, so a late list response fills the spinners of
        // the newest dialog.
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        labelSpinner = (Spinner) dialog.findViewById(R.id.labelSpinner);
        categorySpinner = (Spinner) dialog.findViewById(R.id.categorySpinner);
        subCategorySpinner = (Spinner) dialog.findViewById(R.id.subCategorySpinner);

        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
        Button reset = (Button) dialog.findViewById(R.id.reset);
        // Clears the four filter ids and reloads page 1, keeping the current search text. The
        // cached option lists stay as they are.
        reset.setOnClickListener(v -> {
            isSearching = false;
            countryId = "";
            sub_category_Id = "";
            category_Id = "";
            labelId = "";
            resetRecyclerState();
            Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter,
                    perfectMatchFilter, searchString);
            updateFilterCount();
            dialog.dismiss();
        });

        // Close sends no request. Ids already chosen in the spinners stay in the fields, so the
        // badge counts them and the next reload uses them.
        close.setOnClickListener(v -> {
            isSearching = false;
            updateFilterCount();
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        // Reloads page 1 with the ids that the spinner listeners stored, then refreshes the badge.
        btn_add.setOnClickListener(view -> {
            isSearching = true;
            resetRecyclerState();
            Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter,
                    perfectMatchFilter, searchString);
            updateFilterCount();
            dialog.dismiss();
        });

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = (Country) filterCountryAdapter.getItem(position);
                countryId = country.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Finds the position of the stored countryId to preselect. If nothing matches, position 0,
        // the placeholder, is used; if ids repeat, the last match wins.
        if (countryArrayList != null && countryArrayList.size() > 0) {
            int select = 0;
            for (int i = 0; i < countryArrayList.size(); i++) {
                Country country = countryArrayList.get(i);
                if (countryId.equals(country.getId())) {
                    select = i;
                }
            }
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(select);
        } else {
            // First open. The spinner stays empty until getCountryList receives its response and
            // sets an adapter.
            getCountryList();
        }

        // Level filter
        labelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData country = (BranchListData) filterLabelAdapter.getItem(position);
                labelId = country.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the stored labelId in the same way as the country spinner; an unknown id
        // falls back to position 0.
        if (labelArrayList != null && labelArrayList.size() > 0) {
            int select = 0;
            for (int i = 0; i < labelArrayList.size(); i++) {
                BranchListData country = labelArrayList.get(i);
                if (labelId.equals(country.getBranch_id())) {
                    select = i;
                }
            }
            filterLabelAdapter = new LabelDPAdapter(getActivity(), labelArrayList);
            labelSpinner.setAdapter(filterLabelAdapter);
            labelSpinner.setSelection(select);
        } else {
            // Fetches the level options when none are cached or the cache is empty.
            getLabelList();
        }

        // Category filter
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each category selection, including the placeholder with id "", fetches a new sub
                // category list for that id, and the spinner is refilled when the reply comes.
                BranchListData country = (BranchListData) filterCategoryAdapter.getItem(position);
                category_Id = country.getBranch_id();
                // Load the sub categories of the selected category
                getSubCategoryList(category_Id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the stored category_Id; an unknown id falls back to position 0.
        if (categoryArrayList != null && categoryArrayList.size() > 0) {
            int select = 0;
            for (int i = 0; i < categoryArrayList.size(); i++) {
                BranchListData country = categoryArrayList.get(i);
                if (category_Id.equals(country.getBranch_id())) {
                    select = i;
                }
            }
            filterCategoryAdapter = new CategoryDPAdapter(getActivity(), categoryArrayList);
            categorySpinner.setAdapter(filterCategoryAdapter);
            categorySpinner.setSelection(select);
        } else {
            // Fetches the category options when none are cached.
            getCategoryList();
        }

        // Sub category filter
        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BranchListData country = (BranchListData) filterSubCategoryAdapter.getItem(position);
                sub_category_Id = country.getBranch_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Has no fetch in an else branch, because the category listener already loads sub
        // categories for the selected category.
        if (subCategoryArrayList != null && subCategoryArrayList.size() > 0) {
            int select = 0;
            for (int i = 0; i < subCategoryArrayList.size(); i++) {
                BranchListData country = subCategoryArrayList.get(i);
                if (sub_category_Id.equals(country.getBranch_id())) {
                    select = i;
                }
            }
            filterSubCategoryAdapter = new SubCategoryDPAdapter(getActivity(), subCategoryArrayList);
            subCategorySpinner.setAdapter(filterSubCategoryAdapter);
            subCategorySpinner.setSelection(select);
        }
        dialog.show();
    }

    /**
     * Posts the agent and user ids, then builds countryArrayList with a "Select a Country" entry
     * of id "" first and one entry per element of Payload.countries. Any code other than 200
     * leaves the list as it was. Parse errors are printed and leave it as it was too.
     */
    private void getCountryList() {
        String query = "";
        try {
            // pageNumber is sent empty, and the two Y flags are sent with it.
            query = "pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&crm_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&interested_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(result -> {
            String response = result;
            try {
                L.e("Country List Response : " + response);
                JSONObject jsonObj = new JSONObject(response);
                int code = jsonObj.getInt("Code");
                if (code == 200) {
                    JSONObject jsonObject = jsonObj.getJSONObject("Payload");
                    countryArrayList = new ArrayList<>();

                    Country selectObj = new Country();
                    selectObj.setId("");
                    selectObj.setName("Select a Country");
                    countryArrayList.add(selectObj);

                    JSONArray jsonArray = jsonObject.getJSONArray("countries");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);
                        Country country = new Country();

                        // A missing key leaves that field of the Country at its default.
                        if (jsnobject.has("country_id"))
                            country.setId(jsnobject.getString("country_id"));
                        if (jsnobject.has("country_name"))
                            country.setName(jsnobject.getString("country_name"));
                        countryArrayList.add(country);
                    }

                } else {
                    jsonObj.getString("Message");
                }

                // Refreshes the spinner even when the code was not 200, as long as a cached list
                // exists. The stored countryId is not reselected here.
                if (countryArrayList != null && countryArrayList.size() > 0) {
                    if (projectSpinner != null) {
                        filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                        projectSpinner.setAdapter(filterCountryAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the request to the country list endpoint. The result arrives later in the listener
        // above.
        task.execute(AppUtils.FilerCountryList);
    }

    /**
     * Same request parameters as getCountryList. Reads Payload.levels, taking id and name, with a
     * "Select a Level" placeholder of id "" first.
     */
    private void getLabelList() {
        String query = "";
        try {
            query = "pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&crm_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&interested_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(result -> {
            String response = result;
            try {
                L.e("Country List Response : " + response);
                JSONObject jsonObj = new JSONObject(response);
                int code = jsonObj.getInt("Code");
                if (code == 200) {
                    JSONObject jsonObject = jsonObj.getJSONObject("Payload");
                    labelArrayList = new ArrayList<>();

                    BranchListData selectObj = new BranchListData();
                    selectObj.setBranch_id("");
                    selectObj.setBranch_name("Select a Level");
                    labelArrayList.add(selectObj);

                    JSONArray jsonArray = jsonObject.getJSONArray("levels");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        // A missing key leaves that field of the entry at its default.
                        if (jsnobject.has("id"))
                            label.setBranch_id(jsnobject.getString("id"));
                        if (jsnobject.has("name"))
                            label.setBranch_name(jsnobject.getString("name"));
                        labelArrayList.add(label);
                    }

                }

                // Fills the level spinner of the dialog shown last. The stored labelId is not
                // reselected here.
                if (labelArrayList != null && labelArrayList.size() > 0) {
                    if (labelSpinner != null) {
                        filterLabelAdapter = new LabelDPAdapter(getActivity(), labelArrayList);
                        labelSpinner.setAdapter(filterLabelAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the request to the level list endpoint.
        task.execute(AppUtils.FilerLevelList);
    }

    /**
     * Same request parameters as getCountryList. Reads Payload.course_categories, taking
     * course_category_id and course_category_title, with a "Select a Category" placeholder first.
     */
    private void getCategoryList() {
        String query = "";
        try {
            query = "pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&crm_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&interested_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(result -> {
            String response = result;
            try {
                L.e("Country List Response : " + response);
                JSONObject jsonObj = new JSONObject(response);
                int code = jsonObj.getInt("Code");
                if (code == 200) {
                    JSONObject jsonObject = jsonObj.getJSONObject("Payload");
                    categoryArrayList = new ArrayList<>();

                    BranchListData selectObj = new BranchListData();
                    selectObj.setBranch_id("");
                    selectObj.setBranch_name("Select a Category");
                    categoryArrayList.add(selectObj);

                    JSONArray jsonArray = jsonObject.getJSONArray("course_categories");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        if (jsnobject.has("course_category_id"))
                            label.setBranch_id(jsnobject.getString("course_category_id"));
                        if (jsnobject.has("course_category_title"))
                            label.setBranch_name(jsnobject.getString("course_category_title"));
                        categoryArrayList.add(label);
                    }

                }

                // Sets the new adapter on categorySpinner when a cached list exists. The stored
                // category_Id is not reselected here.
                if (categoryArrayList != null && categoryArrayList.size() > 0) {
                    if (labelSpinner != null) {
                        filterCategoryAdapter = new CategoryDPAdapter(getActivity(), categoryArrayList);
                        categorySpinner.setAdapter(filterCategoryAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the request to the category list endpoint.
        task.execute(AppUtils.FilerCategoryList);
    }

    /**
     * Sends the given category id as course_category_id, so an empty id asks for sub categories
     * with no category. A reply with code 200 replaces subCategoryArrayList wholesale, with a
     * "Select a Sub Category" placeholder of id "" first.
     */
    private void getSubCategoryList(String category_Id) {
        String query = "";
        try {
            query = "pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&crm_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&course_category_id=" + URLEncoder.encode(category_Id, "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(result -> {
            String response = result;
            try {
                L.e("Country List Response : " + response);
                JSONObject jsonObj = new JSONObject(response);
                int code = jsonObj.getInt("Code");
                if (code == 200) {
                    JSONObject jsonObject = jsonObj.getJSONObject("Payload");
                    subCategoryArrayList = new ArrayList<>();

                    BranchListData selectObj = new BranchListData();
                    selectObj.setBranch_id("");
                    selectObj.setBranch_name("Select a Sub Category");
                    subCategoryArrayList.add(selectObj);

                    JSONArray jsonArray = jsonObject.getJSONArray("course_sub_categories");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);
                        BranchListData label = new BranchListData();

                        // A missing key leaves that field of the entry at its default.
                        if (jsnobject.has("course_sub_category_id"))
                            label.setBranch_id(jsnobject.getString("course_sub_category_id"));
                        if (jsnobject.has("course_sub_category_title")) {
                            label.setBranch_name(jsnobject.getString("course_sub_category_title"));
                        }
                        subCategoryArrayList.add(label);
                    }

                }

                if (subCategoryArrayList != null && subCategoryArrayList.size() > 0) {
                    if (subCategorySpinner != null) {
                        filterSubCategoryAdapter = new SubCategoryDPAdapter(getActivity(), subCategoryArrayList);
                        subCategorySpinner.setAdapter(filterSubCategoryAdapter);
                    }
                }

                // Reselects the stored sub_category_Id if the new list contains it, otherwise
                // position 0. For example, an id kept from another category is not found, so the
                // placeholder is selected.
                int select = 0;
                for (int i = 0; i < subCategoryArrayList.size(); i++) {
                    BranchListData country = subCategoryArrayList.get(i);
                    if (sub_category_Id.equals(country.getBranch_id())) {
                        select = i;
                    }
                }
                if (subCategorySpinner != null) {
                    subCategorySpinner.setSelection(select);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the request to the sub category list endpoint.
        task.execute(AppUtils.FilerSubCategoryList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned country, institute, scholarship and perfect match filters replace the
        // fields, then page 1 is reloaded.
        if (requestCode == 56 && data != null) {
            countryFilter = data.getStringArrayListExtra("countryFilter");
            // Becomes null if the extra is missing, and getSelectedInstitute then reads it on the
            // reload below.
            instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");
            scholarShipFilter = data.getStringExtra("scholarshipFilter");
            perfectMatchFilter = data.getStringExtra("perfectMatchFilter");
            if (AppUtils.isConnectingToInternet(getActivity())) {
                resetRecyclerState();
                progressDialog.setMessage("Finding Best Match Courses For You...");
                Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
        // Runs every time the global application screen returns. It continues only if a global
        // profile exists in preferences, and shows nothing when it does not.
        if (requestCode == RESULT_CODE_COURSE_APPLY) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                if (AppPreferences.isGlobalProfileExists(getContext())) {
                    try {
                        // "50 USD" splits into ["50", "USD"], giving applyingCourseAmount 50.0 and
                        // currencyType "USD". A value without a space throws on index 1 before
                        // either field is assigned, so both keep their earlier values.
                        String fee_usd_arr[] = unicaFee.split(" ");
                        String fee = fee_usd_arr[0];
                        currencyType = fee_usd_arr[1];
                        applyingCourseAmount = Double.parseDouble(fee);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String courseFee = applicationFeeForCourse.trim();
                    String application_fee = "";
                    if (courseFee != null && !courseFee.isEmpty()) {
                        // Only the first token counts. "0 USD" gives no fee, "25 USD" gives "25",
                        // and a token that parseInt rejects, such as "12.5", is kept as the fee by
                        // the catch.
                        String fee_temp = courseFee.split(" ")[0];
                        try {
                            if (Integer.parseInt(fee_temp) != 0)
                                application_fee = fee_temp;
                        } catch (Exception e) {
                            application_fee = fee_temp;
                            e.printStackTrace();
                        }
                    }
                    // Paid: a course fee leads to the fee alert followed by the payment dialog,
                    // and no fee leads straight to the payment dialog.
                    if (isUnicaFeePaid) {
                        if (!application_fee.trim().isEmpty()) {
                            showApplicationFeeAlert(applicationFeeForCourse, false);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    } else {
                        // Unpaid: applying needs appliedCount strictly between 0 and applyLimit,
                        // and a course fee puts the fee alert before the confirm dialog. At or
                        // over the limit a toast is shown; at exactly 0 no dialog opens.
                        if (appliedCount > 0 && appliedCount < applyLimit) {
                            if (!application_fee.trim().isEmpty()) {
                                showApplicationFeeAlert(applicationFeeForCourse, true);
                            } else {
                                showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                            }
                        } else if (appliedCount >= applyLimit) {
                            AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                        }
                    }
                }
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }

    /**
     * Starts each apply attempt. Ok opens GlobalApplicationActivity with RESULT_CODE_COURSE_APPLY
     * and the flow resumes in onActivityResult. The dialog has only an Ok button.
     */
    public void showAlertGlobalForm() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("To apply course, Please complete Global application first.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getActivity(), GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);
                    }
                });
        builder.create().show();
    }

    /**
     * Resets the host's support action bar to a plain titled state with no custom view and no up
     * arrow, and turns on the drawer indicator through HomeActivity's toggle. getSupportActionBar
     * must not return null here.
     */
    private void restoreActionbar() {
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        (((HomeActivity) context)).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Posts one page of the match query and appends the returned courses to coursesList. Level,
     * category and sub category come from the fields, and the country, institute and keyword come
     * from the arguments. The swipe indicator shows while the request runs and is hidden when the
     * reply is handled.
     */
    private void Courses(String pageNumber, String filter_country_id, String filter_institute_id, String filter_scholarship_id, String match_course_hide, final String search) {
        // Copies the sequence at call time. If resetRecyclerState runs again before the reply, the
        // reply is dropped. Two quick searches send sequences 1 and 2; a late reply for 1 sees
        // courseRequestSeq 2 and returns without touching the list.
        final int requestSeq = courseRequestSeq;
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(true);
        }
        // Clears any earlier error text. The reply sets it again if it is still needed.
        nodata.setText("");
        String query = "";
        try {
            // The three ids in the middle are read from the fields, not from parameters, so they
            // always match the dialog's latest selection.
            query = "pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&match_course_hide=" + URLEncoder.encode("", "UTF-8") +
                    "&filter_country_id=" + URLEncoder.encode(filter_country_id, "UTF-8") +

                    "&filter_level_id=" + URLEncoder.encode(labelId, "UTF-8") +
                    "&filter_sub_category_id=" + URLEncoder.encode(sub_category_Id, "UTF-8") +
                    "&filter_category_id=" + URLEncoder.encode(category_Id, "UTF-8") +

                    "&filter[filter_institute_id]=" + URLEncoder.encode(filter_institute_id, "UTF-8") +
                    "&keyword=" + URLEncoder.encode(search, "UTF-8");
            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + filter_institute_id);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + filter_country_id);


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A dropped stale reply leaves the indicator as it is; the newer request's reply
                // hides it.
                if (requestSeq != courseRequestSeq) {
                    return;
                }

                // Async Task completed
                String response = result;
                try {
                    L.e("Matched Courses : " + response);
                    AppLogger.logD("Course", "Course response " + response);

                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("Code");
                    if (code == 200) {
                        JSONObject jsonObject = jsonObj.getJSONObject("Payload");
                        // After a pull-to-refresh or a like broadcast, the list is emptied once
                        // more just before this page is added.
                        if (isrefresh) {
                            isrefresh = false;
                            coursesList.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("courses");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsnobject = jsonArray.getJSONObject(i);
                            CourseInfo matchCourses = new CourseInfo();
                            if (jsnobject.has("title")) {
                                //Title
                                matchCourses.title = jsnobject.getString("title");
                            }
                            if (jsnobject.has("institute_id")) {
                                //InstituteId
                                matchCourses.institute_id = jsnobject.getString("institute_id");
                            }
                            if (jsnobject.has("institute_name")) {
                                //InstituteName
                                matchCourses.institute_name = jsnobject.getString("institute_name");
                            }
                            if (jsnobject.has("scholarship")) {
                                //Scholarship
                                matchCourses.scholarship = jsnobject.getString("scholarship");
                            }
                            if (jsnobject.has("country")) {
                                //Country
                                matchCourses.course_country = jsnobject.getString("country");
                            }

                            if (jsnobject.has("subcategory_title")) {
                                //Subcategory title
                                matchCourses.subcategory_title = jsnobject.getString("subcategory_title");
                            }
                            if (jsnobject.has("converted_amount_tution_fee")) {
                                //converted tution fee
                                matchCourses.converted_amount_tution_fee = jsnobject.getString("converted_amount_tution_fee");
                            }
                            if (jsnobject.has("converted_amount_application_fee")) {
                                //converted application fee
                                matchCourses.converted_amount_application_fee = jsnobject.getString("converted_amount_application_fee");
                            }
                            if (jsnobject.has("is_like")) {
                                //is_like
                                matchCourses.is_like = jsnobject.getBoolean("is_like");
                            }
                            if (jsnobject.has("logo")) {
                                //Country Logo
                                matchCourses.country_image = jsnobject.getString("logo");
                            }
                            // course_detail holds a JSON string and is parsed again here. Its id,
                            // tution_fee and application_fee keys are read with getString, so a
                            // missing one throws into the catch. Items added before it stay in the
                            // list, but the adapter is not notified.
                            if (jsnobject.has("course_detail")) {
                                //Course Detail
                                JSONObject jsonObjectValue = new JSONObject((jsnobject.getString("course_detail")));
                                matchCourses.id = jsonObjectValue.getString("id");
                                matchCourses.course_fee = jsonObjectValue.getString("tution_fee");
                                matchCourses.application_fee = jsonObjectValue.getString("application_fee");
                            }

                            // Appends, so pages pile up in the order their replies arrive.
                            coursesList.add(matchCourses);
                        }
                        // Notifies once after the whole page is parsed, not per item.
                        adapter.notifyDataSetChanged();

                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }
                    } else {
                        // The server message is shown only when nothing is listed yet, so an error
                        // on a later page leaves the loaded courses visible.
                        String data_error = jsonObj.getString("Message");
                        if (coursesList.size() == 0) {
                            nodata.setText("" + data_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, error code and parse failure alike, so the indicator stops
                    // once the reply is handled.
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                }
            }
        });
        task.execute(AppUtils.MatchCourseList);
    }

    /**
     * Sends the like state as "true" or "false". The caller has already flipped bean.is_like, so
     * Status is the new state. With code 200 the item is written to the local table and the server
     * message is shown as a toast. Other codes leave the flipped flag in memory with no toast.
     */
    private void CourceLike(String courceId, String Status, final CourseInfo bean) {
        if (progressDialog != null) {
            // The message depends on the new state: "true" means adding to favourites.
            if (Status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        nodata.setText("");
        String query = "";
        try {
            query = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(courceId, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&status=" + URLEncoder.encode(Status, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        ServerConnector task = new ServerConnector(query);

        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // Async Task completed
                try {
                    // Dismissed in its own try, so a failure here does not stop the reply from
                    // being handled.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    String response = result;
                    AppLogger.logD("CourseFrag", "CourseLike response " + response);

                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("Code");
                    if (code == 200) {
                        insertlikeInDb(bean);
                        String data_error = jsonObj.getString("Message");
                        AppUtils.toast(getActivity(), data_error);
                        // Redraws the list so the item shows its new like state.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request to the like endpoint. The reply is handled in the listener above.
        task.execute(AppUtils.LikeCource);
    }

    @Override
    public void OnCourseLikeDislike(boolean _isLike, String courseID) {

        CourseInfo bean = null;
        for (int i = 0; i < coursesList.size(); i++) {
            if (courseID.equalsIgnoreCase(coursesList.get(i).id))
                bean = coursesList.get(i);
        }
        if (bean != null) {
            bean.is_like = _isLike;
        }
        insertlikeInDb(bean);
        adapter.notifyDataSetChanged();
    }


    /**
     * Writes the course row to the CourceInfo table through DbManager.replace. Booleans are stored
     * as the strings "true" and "false". The database is closed in finally, so a null info or a
     * failed write still closes it.
     */
    public void insertlikeInDb(CourseInfo info) {
        try {
            DbManager.getInstance().openDatabase();
            //Insert course info
            ContentValues insertvalue = new ContentValues();
            insertvalue.put("id", info.id);
            insertvalue.put("title", info.title);
            insertvalue.put("institute_id", info.institute_id);
            insertvalue.put("institute_name", info.institute_name);
            insertvalue.put("is_eligible", "" + info.is_eligible);
            insertvalue.put("is_like", "" + info.is_like);
            insertvalue.put("course_fee", info.course_fee);
            insertvalue.put("application_fee", info.application_fee);
            insertvalue.put("course_country", info.course_country);
            insertvalue.put("scholarship", info.scholarship);
            insertvalue.put("country_image", info.country_image);
            insertvalue.put("converted_amount_tution_fee", info.converted_amount_tution_fee);
            insertvalue.put("converted_amount_application_fee", info.converted_amount_application_fee);
            DbManager.getInstance().replace("CourceInfo", insertvalue);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * An information-only dialog with fixed fee text; tapping the image shows or hides the tooltip
     * layout. Ok only dismisses, so nothing further runs from this path.
     */
    private void showDialogForPaymentAmount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        builder.setView(view);
        LinearLayout call_back = (LinearLayout) view.findViewById(R.id.toolTip_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView one_time_fee = (TextView) view.findViewById(R.id.textView1);
        TextView refundable = (TextView) view.findViewById(R.id.textView2);
        TextView callback3 = (TextView) view.findViewById(R.id.textView3);
        TextView callback4 = (TextView) view.findViewById(R.id.textView4);
        TextView toolTipTextView = (TextView) view.findViewById(R.id.tooltipTextView);

        one_time_fee.setText("One time Application Processing FEE: 50 USD");
        refundable.setText("(100% Refundable/Cash back )");
        toolTipTextView.setText(getString(R.string.apply_course_second_msg));
        callback3.setVisibility(View.GONE);
        callback4.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between VISIBLE and GONE on each tap.
                call_back.setVisibility(call_back.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the confirmation text from applyLimit - appliedCount. A result of 1 uses the
     * singular; with applyLimit 5 and appliedCount 2 the text ends "You can apply for 3 more
     * courses", appended directly after the question. Yes checks the connection, then calls
     * applyCourse.
     */
    public void showConfirmApplyAlert(final String _courceId, final double payment_amount) {
        String message = "Are you sure,You want to apply for this course.";
        int application_left = applyLimit - appliedCount;
        if (application_left == 1) {
            message += "You can apply for 1 more course";
        } else {
            message += "You can apply for " + application_left + " more courses";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isConnectingToInternet(getContext())) {
                            applyCourse("true", _courceId, payment_amount);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * paymentId is only logged. Posts the user id, course id, amount and a true unica_payment
     * flag, with intake_id set to the user id from preferences and an empty payment_response. A
     * local progress dialog, which cannot be cancelled, shadows the field and is dismissed in
     * finally.
     */
    private void applyCourse(String paymentId, final String course_id, final double applyingCourseAmount) {
        String query = "";

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            query = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(course_id, "UTF-8") +
                    "&intake_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&amount=" + URLEncoder.encode(applyingCourseAmount + "", "UTF-8") +
                    "&unica_payment=" + URLEncoder.encode("true", "UTF-8") +
                    "&payment_response=" + URLEncoder.encode("", "UTF-8");
            AppLogger.logD("Payment Success", "URL Parameters :" + query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppLogger.logD("PaymentSuccessActivity", "Applying Course -->course_id :" + course_id + "  , paymentId :" + paymentId);
        ServerConnector task = new ServerConnector(query);
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // Async Task completed
                String response = result;
                try {
                    AppLogger.logD("", "Course Applied response :" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("Code");
                    String data_error = jsonObj.getString("Message");
                    // On success, opens QuestionnaireActivity with the course id. Finishing the
                    // host activity then closes this fragment with it.
                    if (code == 200) {
                        Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        AppUtils.toast(getActivity(), "" + data_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        task.execute(AppUtils.ApplyCourseUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the badge in step with the filter ids when returning to the screen. Before the
        // menu exists, tv_filter_count is null and nothing is shown.
        updateFilterCount();
        AppUtils.logScreenAnalytics(getActivity(), "Perfect Match Courses", "PerfectMatch");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Counts the filter ids that are not "". Country and category set gives a badge of "2". The
     * institute, scholarship and perfect match filters are not counted.
     */
    private void updateFilterCount() {
        int count = 0;
        if (!"".equals(countryId)) {
            count++;
        }
        if (!"".equals(labelId)) {
            count++;
        }
        if (!"".equals(category_Id)) {
            count++;
        }
        if (!"".equals(sub_category_Id)) {
            count++;
        }

        setNotificationCount(String.valueOf(count));
    }

    /**
     * Routes taps on list items by the id of the tapped view. Three of the targets open the
     * institute screen with the item's details, and only baseLay adds infoType "course". The two
     * favourite views toggle the like, and the apply button starts the apply flow.
     */
    private MatchCoursesAdapter.Onclick listner = new MatchCoursesAdapter.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            // postion comes from the adapter and indexes the same shared coursesList.
            CourseInfo bean = coursesList.get(postion);
            if (view.getId() == R.id.instituteTxt) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("courceID", bean.id);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("isFav", bean.is_like);
                startActivity(intent);
            } else if (view.getId() == R.id.baseLay) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("courceID", bean.id);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("infoType", "course");
                intent.putExtra("isFav", bean.is_like);
                startActivity(intent);
            } else if (view.getId() == R.id.fav_btn) {
                // The flag is flipped before the request, so the status sent is the new state.
                // Without a connection it is flipped back, since nothing was sent.
                bean.is_like = !bean.is_like; // Toggle like unlike
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(bean.id, String.valueOf(bean.is_like), bean);
                } else {
                    bean.is_like = !bean.is_like;
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (view.getId() == R.id.favTextBtn) {
                // Same toggle as fav_btn: flip first, send the new state, and flip back if there
                // is no connection.
                bean.is_like = !bean.is_like; // Toggle like unlike
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    CourceLike(bean.id, String.valueOf(bean.is_like), bean);
                } else {
                    bean.is_like = !bean.is_like;
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (view.getId() == R.id.applyBtn) {
                // Stored for the flow that resumes in onActivityResult once the global application
                // screen returns.
                applyingCourseId = bean.id;
                applicationFeeForCourse = bean.application_fee;
                showAlertGlobalForm();
            } else if (view.getId() == R.id.imageLayout) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("courceID", bean.id);
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("isFav", bean.is_like);
                startActivity(intent);
            }
        }
    };

    // Reloads the course list when a course's like state changes elsewhere
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            coursesList.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context1)) {
                resetRecyclerState();
                Courses(count, countryId, getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }

        }
    };

    /**
     * Re-registers this fragment through InstituteDetailActivity's static setter, so like changes
     * come back here again.
     */
    public void callFromParent(){
        InstituteDetailActivity.setInstituteActionListener(this);
    }

    /**
     * Hides the badge for "0" and shows it for any other value. Does nothing until
     * onCreateOptionsMenu has found tv_filter_count.
     */
    private void setNotificationCount(String msgCount) {
        if (tv_filter_count != null) {
            if (msgCount.equalsIgnoreCase("0")) {
                tv_filter_count.setVisibility(View.GONE);
                tv_filter_count.setText(msgCount);
            } else {
                tv_filter_count.setVisibility(View.VISIBLE);
                tv_filter_count.setText(msgCount);
            }
        }
    }
}
