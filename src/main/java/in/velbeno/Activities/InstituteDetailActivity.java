/*
 * Shows one institute's details in a tabbed pager. On creation it reads the institute, course and
 * display options from the launching Intent, then fills the toolbar and the disclaimer text. It
 * then posts a request whose JSON reply is parsed into the shared InstituteDetail held in info.
 * Only after a 200 reply are the tab fragments built and handed that object, and each fragment
 * reports changes through its own LikeUpdate listener, which replaces info and pushes it to the
 * other fragments. The favourite button and the message dialog send their own requests, and a
 * confirmed favourite change is reported through the static InstitutionActionsListener.
 */
package in.velbeno.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.velbeno.Adapters.ViewPagerAdapter;
import in.velbeno.Fragments.CourseDetailFrgment;
import in.velbeno.Fragments.instituteDetails.AboutINSTFragment;
import in.velbeno.Fragments.instituteDetails.CoursesINSTFragment;
import in.velbeno.Fragments.instituteDetails.InfoINSTFragment;
import in.velbeno.Models.CampusData;
import in.velbeno.Models.FeaturedListData;
import in.velbeno.Models.FinancialListData;
import in.velbeno.Models.InstituteDetail;
import in.velbeno.Models.MarketingData;
import in.velbeno.Models.VideosInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.ISendMessageToInstitute;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ISendMessageToInstitute so callers holding that interface can open the message dialog
 * for an institute through sendMsgToInstitute.
 */
public class InstituteDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {

    public ViewPager viewPager;
    private FragmentManager fragmentManager;

    private Toolbar toolbar;

    /**
     * These start as empty strings, but setUpView overwrites them with getStringExtra results,
     * which are null when the Intent lacks the extra; instituteName is null-checked in
     * setUpToolBar.
     */
    private String instituteId = "", courseId = "", instituteName = "";
    /**
     * The detail object shared by the tabs: getDetails fills it in place, and each LikeUpdate
     * listener replaces it with the value a fragment reports.
     */
    private InstituteDetail info = new InstituteDetail();
    /**
     * These three are set to an empty string in setUpView when the extra is absent, so the equals
     * calls in setupViewPager and getDetails have a non-null receiver.
     */
    private String courseType = "";
    private String callFrom = "";
    private String infoType = "";

    private TabLayout tabLayout;
    private InfoINSTFragment infoINSTFragment;
    private CoursesINSTFragment coursesINSTFragment;
    private CourseDetailFrgment videoINSTFragment;
    private AboutINSTFragment aboutINSTFragment;

    private String countryLogo;
    private String logoTitle;
    TextView instructionText;
    ViewPagerAdapter adapter;

    /**
     * Fired by the courses fragment. It stores the new detail, passes it to the other fragments
     * that exist (skipping nulls, since fragments are only created in setupViewPager), then asks
     * the adapter to refresh its pages.
     */
    CoursesINSTFragment.LikeUpdate listner4 = new CoursesINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;
            if (aboutINSTFragment != null) {
                aboutINSTFragment.updateData(value);
            }
            if (infoINSTFragment != null) {
                infoINSTFragment.updateData(value);
            }
            if (videoINSTFragment != null) {
                videoINSTFragment.updateData(value);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The same fan-out for changes from the About tab; the sender itself is left out, so it is not
     * updated with its own value.
     */
    AboutINSTFragment.LikeUpdate listner1 = new AboutINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;
            if (infoINSTFragment != null)
                infoINSTFragment.updateData(value);
            if (videoINSTFragment != null)
                videoINSTFragment.updateData(value);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * The same fan-out for changes from the Info tab; the Info fragment itself is skipped.
     */
    InfoINSTFragment.LikeUpdate listner2 = new InfoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;
            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(value);
            if (videoINSTFragment != null)
                videoINSTFragment.updateData(value);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * The same fan-out for changes from the course-detail tab; that fragment itself is skipped.
     */
    CourseDetailFrgment.LikeUpdate listner3 = new CourseDetailFrgment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;
            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(value);
            if (infoINSTFragment != null)
                infoINSTFragment.updateData(value);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);
            adapter.notifyDataSetChanged();
        }
    };

    private ProgressBar progress;
    ImageView backBtn;
    TextView titleTV;
    /**
     * Created in setUpView, so it is non-null once onCreate has run; CourceLike still checks it
     * before use.
     */
    ProgressDialog progressDialog;
    ImageView fav_btn;
    /**
     * Favourite state. It is seeded from the "isFav" extra and replaced only by a 200 reply in
     * CourceLike. It is copied to each fragment once, when setupViewPager runs.
     */
    private boolean isFromFav = false;

    /**
     * Static, so one registration through setInstituteActionListener serves every instance of this
     * screen; CourceLike calls it without a null check.
     */
    static InstitutionActionsListener institutionActionsListener;
    /**
     * Assigned in setUpView during onCreate, before onResume first reads it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_detail);
        setUpView();
    }

    public void setUpView() {

        // Looked up before setUpToolBar, which attaches the back click handler to it.
        backBtn = findViewById(R.id.backBtn);

        progressDialog = new ProgressDialog(this);
        // Extras absent from the Intent come back null; instituteId is later passed to URL
        // encoding in getDetails.
        instituteId = getIntent().getStringExtra("instituteID");
        courseId = getIntent().getStringExtra("courceID");

        instituteName = getIntent().getStringExtra("instituteName");
        // the toolbar title needs instituteName, so it is set up after reading it
        setUpToolBar();
        countryLogo = getIntent().getStringExtra("logo");
        logoTitle = getIntent().getStringExtra("country");
        // Defaults to false, so the plain heart icon shows when the launcher does not say
        // otherwise.
        isFromFav = getIntent().getBooleanExtra("isFav", false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // fav_btn is only found inside setUpToolBar, so this block must stay after that call.
        if (isFromFav) {
            fav_btn.setImageResource(R.drawable.fav_h);
        } else {

            fav_btn.setImageResource(R.drawable.fav);
        }
        // Each of the three extras below is read the same way: a null result or any exception
        // leaves the field as "", so the later string comparisons never run on null.
        try {
            courseType = getIntent().getStringExtra("courseType");
            if (courseType == null)
                courseType = "";
        } catch (Exception e) {
            e.printStackTrace();
            courseType = "";
        }

        try {
            infoType = getIntent().getStringExtra("infoType");
            if (infoType == null)
                infoType = "";
        } catch (Exception e) {
            e.printStackTrace();
            infoType = "";
        }

        try {
            callFrom = getIntent().getStringExtra("callFrom");
            if (callFrom == null)
                callFrom = "";
        } catch (Exception e) {
            e.printStackTrace();
            callFrom = "";
        }

        fragmentManager = getSupportFragmentManager();
        instructionText = findViewById(R.id.instructionText);
        addInstruction(instructionText);
        viewPager = findViewById(R.id.viewpager);
        progress = findViewById(R.id.progress);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = findViewById(R.id.intitutetabs);
        // The tabs are linked before any adapter exists; their titles appear once setupViewPager
        // sets the adapter after the server reply.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The course id is put on the shared object before the request, because the reply parsing
        // in getDetails never sets it.
        info.courseid = courseId;
        // Without a connection no request is made, so the pager never gets an adapter and no tabs
        // show.
        if (AppUtils.isConnectingToInternet(this)) {
            getDetails(instituteId);
        } else {
            AppUtils.toast(this, "No internet connection");
        }

    }

    /**
     * Builds the disclaimer text in three pieces: the plain sentence, then the URL carrying a
     * ClickableSpan, then a closing sentence.
     */
    private void addInstruction(TextView instruction) {

        String instText = "We do not guarantee the accuracy of the content, and we try to update the information on the best effort basis. You have the right to report the errors by clicking on \"Report an Error on this Page\" on our website ";
        String urlString = "https://www.institutes-portal.example/search-institutes.php";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(instText);
        stringBuilder.append(urlString);
        // The span range is taken right after the URL is appended, while the URL is the tail of
        // the builder. For example, with a lead of 10 characters and a URL of 5, the span covers
        // 10 to 15. The later append falls outside that range, so only the URL is tappable.
        stringBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the link with ACTION_VIEW, leaving it to whatever app handles that
                        // URI.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        startActivity(i);
                    }
                },
                stringBuilder.length() - urlString.length(),
                stringBuilder.length(),
                0
        );

        stringBuilder.append(" and our team will update the information for you.");
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        instruction.setMovementMethod(LinkMovementMethod.getInstance());
        instruction.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Called only from a 200 reply in getDetails, after info is filled, so each fragment receives
     * the populated object and the current favourite flag through setListner.
     */
    private void setupViewPager(ViewPager viewPager) {
        aboutINSTFragment = new AboutINSTFragment();
        aboutINSTFragment.setListner(listner1, info, isFromFav);
        infoINSTFragment = new InfoINSTFragment();
        infoINSTFragment.setListner(listner2, info, isFromFav);
        videoINSTFragment = new CourseDetailFrgment();
        // "erp" and "school", in any case, both use the overload that also receives callFrom;
        // every other value, including "", uses the three-argument form.
        if ("erp".equalsIgnoreCase(callFrom))
            videoINSTFragment.setListner(listner3, info, isFromFav, callFrom);
        else if ("school".equalsIgnoreCase(callFrom))
            videoINSTFragment.setListner(listner3, info, isFromFav, callFrom);
        else
            videoINSTFragment.setListner(listner3, info, isFromFav);


        // This check is case-sensitive, unlike the callFrom checks: "crm" passes courseType to the
        // fragment, while "CRM" takes the default branch. getDetails makes the same test to choose
        // its URL.
        if (courseType.equals("crm")) {
            coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav, courseType);
        } else {
            coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav);
        }

        // Pages are added in this order, so the indexes are 0 ABOUT, 1 INFO and 2 COURSE DETAIL.
        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(aboutINSTFragment, "ABOUT");
        adapter.addFrag(infoINSTFragment, "INFO");
        adapter.addFrag(videoINSTFragment, "COURSE DETAIL");
        viewPager.setAdapter(adapter);

        // Any non-empty infoType opens the pager on index 2, the COURSE DETAIL page; an empty one
        // leaves it on ABOUT.
        if (!"".equals(infoType)) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Finds the favourite button and the title view and wires the back and favourite clicks. It
     * reads backBtn and instituteName, so setUpView assigns both before calling it.
     */
    public void setUpToolBar() {
        fav_btn = findViewById(R.id.fav_btn);
        titleTV = findViewById(R.id.titleTV);
        // A null or empty name falls back to a generic title.
        if (instituteName != null && !instituteName.isEmpty()) {
            titleTV.setText(instituteName);
        } else {
            titleTV.setText("Institute Details");
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back action.
                onBackPressed();
            }
        });

        fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The opposite of the flag is sent as status "true" or "false". The flag flips and
                // the icon is redrawn only when the server answers 200.
                if (AppUtils.isConnectingToInternet(InstituteDetailActivity.this)) {

                    CourceLike(courseId, String.valueOf(!isFromFav));
                } else {
                    AppUtils.toast(InstituteDetailActivity.this, "No internet connection");
                }
            }
        });
    }

    private void setToolbarTitle() {

        if (toolbar != null && !instituteName.trim().isEmpty()) {

            if (instituteName != null && !instituteName.isEmpty()) {
                toolbar.setTitle(instituteName);
            } else {
                toolbar.setTitle("Details");
            }
        }
    }

    /**
     * Posts institute_id, the agent id and the user id as an encoded form string. It parses a
     * reply shaped as Code, Payload and Message, and builds the tabs only when Code is 200.
     */
    private void getDetails(String institute_id) {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        String urlString;


        // If any encoding throws, for instance on a null id, params stays "" and the request is
        // still executed with empty parameters.
        try {
            params = "institute_id=" + URLEncoder.encode(institute_id, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")
                    + "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                L.e("Response : " + response);
                try {
                    // The progress bar is hidden first inside the try, so it goes away even if the
                    // reply then fails to parse.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // A non-200 code shows the server's Message and leaves the pager without tabs.
                    if (code == 200) {

                        JSONObject obj = object.getJSONObject("Payload");

                        // These keys are read with getString, so a missing one throws, the catch
                        // logs it and setupViewPager never runs. The keys checked with has() below
                        // default to "" instead.
                        info.id = obj.getString("id");
                        info.name = obj.getString("name");
                        info.about = obj.getString("about");
                        info.why = obj.getString("why");

                        info.mobile = obj.getString("mobile");
                        info.address = obj.getString("address");
                        info.founded = obj.getString("founded");
                        info.establish = obj.getString("establish");
                        if (obj.has("important_facts")) {
                            info.important_facts = obj.getString("important_facts");
                        } else {
                            info.important_facts = "";
                        }
                        if (obj.has("ranking_awards")) {
                            info.ranking = obj.getString("ranking_awards");
                        } else {
                            info.ranking = "";
                        }
                        if (obj.has("total_students")) {
                            info.totalStudents = obj.getString("total_students");
                        } else {
                            info.totalStudents = "";
                        }
                        if (obj.has("state")) {
                            info.state = obj.getString("state");
                        } else {
                            info.state = "";
                        }
                        if (obj.has("city")) {
                            info.city = obj.getString("city");
                        } else {
                            info.city = "";
                        }

                        info.facebook_url = obj.getString("facebook_url");
                        info.linkedin_url = obj.getString("linkedin_url");
                        info.twitter_url = obj.getString("twitter_url");
                        info.youtube_url = obj.getString("youtube_url");
                        info.instagram_url = obj.getString("instagram_url");
                        info.institutetype = obj.getString("institutetype");

                        info.estimatecost = obj.getString("estimatecost");
                        info.institute_image = obj.getString("institute_image");
                        info.is_like = obj.getBoolean("is_like");
                        info.location = obj.getString("location");

                        // For each optional array below, an item field that is missing leaves the
                        // model's default. When the array key itself is absent, the matching list
                        // on info is left as it was.
                        if (obj.has("videos")) {

                            JSONArray videoArray = obj.getJSONArray("videos");
                            ArrayList<VideosInfo> videosInfos = new ArrayList<>();
                            for (int p = 0; p < videoArray.length(); p++) {
                                JSONObject freeCourseObj = videoArray.getJSONObject(p);
                                VideosInfo videosInfo = new VideosInfo();
                                if (freeCourseObj.has("videos_url")) {
                                    videosInfo.videos_url = freeCourseObj.getString("videos_url");
                                }
                                if (freeCourseObj.has("title")) {
                                    videosInfo.title = freeCourseObj.getString("title");
                                }
                                if (freeCourseObj.has("description")) {
                                    videosInfo.description = freeCourseObj.getString("description");
                                }
                                videosInfos.add(videosInfo);

                            }
                            info.videos = videosInfos;
                        }

                        // Each marketing entry pairs a title with its prospectus link.
                        if (obj.has("marketing_material")) {

                            JSONArray maArray = obj.getJSONArray("marketing_material");
                            ArrayList<MarketingData> marketingDataList = new ArrayList<>();
                            for (int p = 0; p < maArray.length(); p++) {
                                JSONObject obj1 = maArray.getJSONObject(p);
                                MarketingData data = new MarketingData();
                                if (obj1.has("title")) {
                                    data.setTitle(obj1.getString("title"));
                                }
                                if (obj1.has("prospectus")) {
                                    data.setLink(obj1.getString("prospectus"));
                                }
                                marketingDataList.add(data);

                            }
                            info.marketingMeterialList = marketingDataList;
                        }


                        // Each campus maps name to the title and description to the info text.
                        if (obj.has("institute_campuses")) {

                            JSONArray maArray = obj.getJSONArray("institute_campuses");
                            ArrayList<CampusData> campusDataList = new ArrayList<>();
                            for (int p = 0; p < maArray.length(); p++) {
                                JSONObject obj1 = maArray.getJSONObject(p);
                                CampusData data = new CampusData();
                                if (obj1.has("name")) {
                                    data.setTitle(obj1.getString("name"));
                                }
                                if (obj1.has("description")) {
                                    data.setInfo(obj1.getString("description"));
                                }
                                campusDataList.add(data);

                            }
                            info.campusList = campusDataList;
                        }


                        // Each feature carries a logo image, a label taken from title, and a
                        // value.
                        if (obj.has("features")) {

                            JSONArray maArray = obj.getJSONArray("features");
                            ArrayList<FeaturedListData> featuredListData = new ArrayList<>();
                            for (int p = 0; p < maArray.length(); p++) {
                                JSONObject obj1 = maArray.getJSONObject(p);
                                FeaturedListData data = new FeaturedListData();
                                if (obj1.has("logo")) {
                                    data.setImage(obj1.getString("logo"));
                                }
                                if (obj1.has("title")) {
                                    data.setLable(obj1.getString("title"));
                                }
                                if (obj1.has("value")) {
                                    data.setValue(obj1.getString("value"));
                                }
                                featuredListData.add(data);

                            }
                            info.featuredList = featuredListData;
                        }

                        // Each financial row is a title and value pair; the local list reuses the
                        // name from the features block.
                        if (obj.has("financial")) {

                            JSONArray maArray = obj.getJSONArray("financial");
                            ArrayList<FinancialListData> featuredListData = new ArrayList<>();
                            for (int p = 0; p < maArray.length(); p++) {
                                JSONObject obj1 = maArray.getJSONObject(p);
                                FinancialListData data = new FinancialListData();
                                if (obj1.has("title")) {
                                    data.setLable(obj1.getString("title"));
                                }
                                if (obj1.has("value")) {
                                    data.setValue(obj1.getString("value"));
                                }
                                featuredListData.add(data);

                            }
                            info.financialList = featuredListData;
                        }
                        // Runs last, so the fragments receive info with every field above already
                        // set.
                        setupViewPager(viewPager);
                    } else {
                        String message = object.getString("Message");
                        AppUtils.showToastShort(InstituteDetailActivity.this, message);
                    }

                    // This is checked for both success and error codes, and the count is stored in
                    // AppPreferences when present. It is skipped if parsing threw earlier.
                    if (object.has("remaining_message_count")) {
                        int remaining_message_count = object.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(InstituteDetailActivity.this, remaining_message_count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only an exact "crm" courseType selects the CRM endpoint; any other value uses the
        // regular one.
        if (courseType.equals("crm")) {
            urlString = AppUtils.CRMInstituteDetails;

        } else {
            urlString = AppUtils.InstituteDetails;
        }
        // The response listener is registered above, before execute, so it is in place when the
        // reply comes.
        connector.execute(urlString);
    }


    /**
     * Opens the compose dialog. An empty message shows a prompt and keeps the dialog open; a
     * non-empty one closes it after either sending or showing the offline toast.
     */
    protected void showMsgDialog(final String instituteId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.msg_layout);
        Button sendBtn = dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = dialog.findViewById(R.id.msgEdt);
        sendBtn.setOnClickListener(view -> {
            // Only the length is tested, so whitespace-only text counts as a message.
            if (msgEdt.getText().toString().length() > 0) {
                if (AppUtils.isConnectingToInternet(InstituteDetailActivity.this)) {
                    SendMsgToInstitute(instituteId, msgEdt.getText().toString());
                } else {
                    AppUtils.toast(InstituteDetailActivity.this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(InstituteDetailActivity.this, "Please enter your message.");
            }
        });
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Sends the user, institute and agent ids with the message. Code 200 shows the server Message
     * in a dialog; any other code shows it as a toast.
     */
    public void SendMsgToInstitute(String instituteId, String messageStr) {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        String urlString = AppUtils.SendMessageToInstitute;

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&" + "institute_id=" + URLEncoder.encode(instituteId, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&" + "message=" + URLEncoder.encode(messageStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // The result is discarded, but the call throws if Payload is missing or not an
                    // object, which skips both the message and the count update.
                    object.getJSONObject("Payload");
                    String message = object.getString("Message");
                    if (code == 200) {
                        AppUtils.openUtilityDialog(InstituteDetailActivity.this, message);
                    } else {
                        AppUtils.toast(InstituteDetailActivity.this, message);
                    }
                    // Unlike getDetails, this key is read without a has() check. If it is absent,
                    // getInt throws after the message has been shown, and no count is saved.
                    int remaining_message_count = object.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(InstituteDetailActivity.this, remaining_message_count);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(urlString);
    }


    @Override
    protected void onResume() {
        // A screen view is logged on every resume, not only the first; content is the name from
        // the Intent and may be null.
        super.onResume();
        try {
            Bundle extras = new Bundle();
            extras.putString("screen_name", "Institute Details Activity Screen");
            extras.putString("content", instituteName);
            extras.putString("screen_class", "InstituteDetailsActivity");
            mFirebaseAnalytics.logEvent("screen_view", extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status is "true" to add and "false" to remove, as built by the favourite click handler. It
     * picks the progress text and is sent as given.
     */
    private void CourceLike(String courceId, String status) {

        if (progressDialog != null) {

            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }

            progressDialog.show();
        }

        String params = "";
        String urlString = AppUtils.LikeCource;

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") + "&" +
                    "course_id=" + URLEncoder.encode(courceId, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getApplicationContext()), "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // Dismissed before parsing, so the dialog closes even when the reply is
                    // malformed or the code is not 200.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    AppLogger.logD("CourseFrag", "CourseLike response " + response);

                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // On any other code nothing changes: the flag and icon keep their previous
                    // state and no message is shown.
                    if (code == 200) {
                        String message = object.getString("Message");
                        AppUtils.toast(InstituteDetailActivity.this, message);
                        // isFromFav takes the accepted status, so the icon and the listener
                        // both get the new state.
                        isFromFav = status.equalsIgnoreCase("true");
                        if (isFromFav) {
                            fav_btn.setImageResource(R.drawable.fav_h);
                        } else {
                            fav_btn.setImageResource(R.drawable.fav);
                        }
                        // Reports the screen's courseId, the same id the click handler passed in.
                        // If no listener was registered, this throws; the catch logs it after the
                        // icon has already changed.
                        institutionActionsListener.OnCourseLikeDislike(isFromFav, courseId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(urlString);
    }

    /**
     * Replaces any listener registered earlier; the reference is held in the static field.
     */
    public static void setInstituteActionListener(InstitutionActionsListener institutionActionsListeners) {
        institutionActionsListener = institutionActionsListeners;
    }

    /**
     * Callback for a confirmed favourite change: isFav is the new state and courseId is the course
     * of the screen that made the change.
     */
    public interface InstitutionActionsListener {
        void OnCourseLikeDislike(boolean isFav, String courseId);
    }

    /**
     * Interface entry point: it opens the compose dialog for the given institute.
     */
    @Override
    public void sendMsgToInstitute(String instituteId) {
        showMsgDialog(instituteId);
    }

}
