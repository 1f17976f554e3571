/*
 * Shows one course's details. On view creation it checks for a network connection and builds a
 * form-encoded request from the course id and stored login values. It sends that request to one of
 * two endpoints, chosen by the "from" argument, and fills text views, cards and several lists from
 * the JSON "Payload" in the reply. Sections whose keys are missing or empty are hidden, and the
 * literal string "null" is shown as "N/A". The heart image and the favourite button both send a
 * second request that toggles the favourite state; on success it flips isLiked, updates both
 * controls, deletes the local course row when unliking and sends a "likeCourseUpdate" local
 * broadcast. The arguments must be set through newInstance before onCreate, so that courceID and
 * comefrom are known when setView starts the first request.
 */
package in.velbeno.Fragments.business;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Adapters.AccardianAdapter;
import in.velbeno.Adapters.CampusAdapter;
import in.velbeno.Adapters.EnglishLanguageAdapter;
import in.velbeno.Adapters.IntakeAdapter;
import in.velbeno.Adapters.TimelineAdapter;
import in.velbeno.Adapters.VideoAdapter1;
import in.velbeno.Fragments.CourseDetailFrgment;
import in.velbeno.Models.AccardianData;
import in.velbeno.Models.CampusData;
import in.velbeno.Models.EnglishLanguageData;
import in.velbeno.Models.InstituteDetail;
import in.velbeno.Models.Intake;
import in.velbeno.Models.Timeline;
import in.velbeno.Models.VideosInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppLogger;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.db.DbManager;
import in.velbeno.interfaces.ISendMessageToInstitute;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the like image, the favourite button and the
 * subtitle. onClick acts only on the first two ids.
 */
public class ApplicationCourseDetailsFragment extends Fragment implements View.OnClickListener {
    public static final int RESULT_CODE_COURSE_APPLY = 18;
    private static final String ARG_PARAM1 = "param1";

    /**
     * Backing lists for the accreditation, language and campus adapters. The response handler
     * replaces each with a new list and passes that list to the adapter through updateList.
     */
    ArrayList<AccardianData> accaradianList = null;
    ArrayList<EnglishLanguageData> englishList = null;
    ArrayList<CampusData> campusList = null;
    RecyclerView.LayoutManager accaradianLayoutManager;
    RecyclerView.LayoutManager englishLayoutManager;
    RecyclerView.LayoutManager campusLayoutManager;
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    /**
     * Selects both the request fields and the endpoint in GetDetails. "school", in any letter
     * case, picks the school variant; any other value, including the empty default, picks the
     * agent variant.
     */
    String comefrom = "";
    LinearLayout englishLayout;
    private CardView accreditationCard;
    private CardView campusCard;
    private CardView opprtunityCard;
    private TextView instituteNameTxt;
    private TextView courseTypeTxtView;
    private TextView countryName;
    private ImageView iconImg;
    private TextView courcetitleTxt;
    private TextView subtitleTxt;
    private TextView discriptionTxt;
    TextView instructionText;
    private TextView durationTxt;
    private TextView pswoprtunityTxt;
    private TextView joboprtunityTxt;
    private TextView processingTimeTxt;
    private ProgressBar progress;
    private RecyclerView time_Recycler;
    private RecyclerView video_Recycler;

    private RelativeLayout ins_layout;

    private RelativeLayout in_layout;
    private RelativeLayout yt_layout;
    private RelativeLayout fb_layout;
    private RelativeLayout twitter_layout;

    private LinearLayout youLay;

    private VideoAdapter1 vadapter;
    private TimelineAdapter timeAdapter;

    private ISendMessageToInstitute iSendMessageToInstitute;
    private RecyclerView recyclerView;
    private LinearLayout joboprtunityll, pswoprtunityll, accreditationll, calllay, status;

    private boolean isFromFav;
    private IntakeAdapter adapter;
    private String courceID = "";
    private ImageView likeImg;
    private String countryLogo = "";
    private String logoTitle = "";
    private ImageView likeimg;
    private TextView eligiblityTxt;
    private TextView otherTxt;
    private TextView splTxt;
    private TextView program_level;
    private TextView tutionTxt;
    private TextView applicationFeesTxt;
    private TextView livingTxt;
    private TextView breakTxt;
    private Context context;
    private LinearLayout base_layout, eligiblityTxtll, durationTextll, processingTimeTextll, otherRequirementll, specialapplicationll, descriptionll, intakell, timelinell;
    private Button apply_btn;
    private CourseDetailFrgment.LikeUpdate Likelistner;
    private String instituteId = "";
    private String instituteName = "";
    /**
     * Stored fee values read from the "charges" object of the response. courseFeeAmount keeps "0"
     * when the response has no application_fee.
     */
    private String unicaFee = "50 USD";
    private String application_fee = "";
    private String HOST_NAME;
    private String courseFeeAmount = "0";
    /**
     * The same instance is handed to IntakeAdapter in setView, so it must be changed in place with
     * clear and add, never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Intake> intakeInfo = new ArrayList<>();
    /**
     * Local copy of the server favourite flag. It is set from "is_like" and flipped after each
     * successful like request. onClick always sends its negation as the requested new state.
     */
    private boolean isLiked = false;
    /**
     * Shared with TimelineAdapter in the same way as intakeInfo, so it is cleared and refilled in
     * place.
     */
    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    /**
     * Set from the response's "applied" flag; false until a response carrying that key arrives.
     */
    private boolean isApplied = false;
    private int appliedCount = 0;
    private int applyLimit = 0;
    private boolean isUnicaFeePaid = false;
    private Button favTextBtn;


    public ApplicationCourseDetailsFragment() {
    }

   
    /**
     * Puts the id under "course_id" only, so comefrom stays empty and GetDetails uses the agent
     * request fields and endpoint.
     */
    public static ApplicationCourseDetailsFragment newInstance(String param1) {
        ApplicationCourseDetailsFragment fragment = new ApplicationCourseDetailsFragment();
        Bundle args = new Bundle();
        args.putString("course_id", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static ApplicationCourseDetailsFragment newInstance(String param1, String from) {
        ApplicationCourseDetailsFragment fragment = new ApplicationCourseDetailsFragment();
        Bundle args = new Bundle();
        args.putString("course_id", param1);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the like listener and the favourite-origin flag on the fragment. It is meant to be
     * called by the host after construction.
     */
    public void setListner(CourseDetailFrgment.LikeUpdate listner, boolean isFromFav) {
        this.Likelistner = listner;
        this.isFromFav = isFromFav;
    }

    /**
     * Reads the arguments written by newInstance. Without arguments, courceID and comefrom keep
     * their empty-string defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courceID = getArguments().getString("course_id");
            try {
                comefrom = getArguments().getString("from", "");
            } catch (Exception e) {
                e.printStackTrace();
                comefrom = "";
            }
        }
    }


    /**
     * Caches the attaching context. Most calls below use getActivity instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_course_details, container, false);

        setUpView(view);
        return view;
    }

    /**
     * Looks up the progress bar before setView, which needs it when GetDetails shows the spinner.
     * It also reads the host name string resource into HOST_NAME.
     */
    public void setUpView(View view) {

        progress = view.findViewById(R.id.progress);

        L.e("Course Id : " + courceID);

        HOST_NAME = getResources().getString(R.string.host_name);

        setView(view);
    }


    /**
     * Binds every view. It then sets up the timeline and intake lists over the shared field lists
     * and starts the detail request. The accreditation, campus and language adapters are built
     * only after the request is started, and the response handler's updateList calls depend on
     * those adapters existing by the time it runs.
     */
    public void setView(View view) {
        favTextBtn = view.findViewById(R.id.favTextBtn);
        progress = view.findViewById(R.id.progress);
        iconImg = view.findViewById(R.id.iconImg);
        countryName = view.findViewById(R.id.countryName);
        courcetitleTxt = view.findViewById(R.id.courcetitleTxt);
        subtitleTxt = view.findViewById(R.id.subtitleTxt);
        // Registers the fragment as listener, but onClick has no case for this id, so a tap on the
        // subtitle falls through the switch.
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = view.findViewById(R.id.discriptionTxt);
        instructionText = view.findViewById(R.id.instructionText);
        // Fills the disclaimer text with its tappable link once, when the view is bound.
        addInstruction(instructionText);
        durationTextll = view.findViewById(R.id.durationTextll);
        durationTxt = view.findViewById(R.id.durationTxt);
        intakell = view.findViewById(R.id.intakell);
        timelinell = view.findViewById(R.id.timelinell);
        eligiblityTxtll = view.findViewById(R.id.eligiblityTxtll);
        otherRequirementll = view.findViewById(R.id.otherRequirementll);
        specialapplicationll = view.findViewById(R.id.specialapplicationll);
        descriptionll = view.findViewById(R.id.descriptionll);
        joboprtunityll = view.findViewById(R.id.joboprtunityll);
        pswoprtunityll = view.findViewById(R.id.pswoprtunityll);
        accreditationll = view.findViewById(R.id.accreditationll);
        accreditationRecyclerView = view.findViewById(R.id.accreditationRecyclerView);
        englishLanguageRecycler = view.findViewById(R.id.englishLanguageRecycler);
        campusRecyclerView = view.findViewById(R.id.campusRecyclerView);
        courseTypeTxtView = view.findViewById(R.id.courseTypeTxtView);
        englishLayout = view.findViewById(R.id.englishLayout);
        processingTimeTextll = view.findViewById(R.id.processingTimeTextll);
        processingTimeTxt = view.findViewById(R.id.processingTimeTxt);
        status = view.findViewById(R.id.status);

        likeImg = view.findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        favTextBtn.setOnClickListener(this);
        eligiblityTxt = view.findViewById(R.id.eligiblityTxt);
        otherTxt = view.findViewById(R.id.otherTxt);
        splTxt = view.findViewById(R.id.splTxt);
        program_level = view.findViewById(R.id.program_level);
        tutionTxt = view.findViewById(R.id.tutionTxt);
        applicationFeesTxt = view.findViewById(R.id.applicationFeesTxt);
        livingTxt = view.findViewById(R.id.livingTxt);
        breakTxt = view.findViewById(R.id.breakTxt);
        base_layout = view.findViewById(R.id.base_layout);
        accreditationCard = view.findViewById(R.id.accreditationCard);
        campusCard = view.findViewById(R.id.campusCard);
        opprtunityCard = view.findViewById(R.id.opprtunityCard);
        joboprtunityTxt = view.findViewById(R.id.joboprtunityTxt);
        pswoprtunityTxt = view.findViewById(R.id.pswoprtunityTxt);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        time_Recycler = view.findViewById(R.id.time_Recycler);
        // Turning nested scrolling off makes the list scroll with its parent rather than on its
        // own, so its rows lay out as part of the surrounding page.
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(layoutManager);
        timeAdapter = new TimelineAdapter(getActivity(), timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.intakeRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager1);
        adapter = new IntakeAdapter(getActivity(), intakeInfo);
        recyclerView.setAdapter(adapter);


        // Without a connection no request is made and the content layout keeps whatever visibility
        // the XML gives it. Only a toast is shown.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetDetails(getActivity(), courceID);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

        apply_btn = view.findViewById(R.id.apply_btn);
        accaradianList = new ArrayList<>();
        accardianAdapter = new AccardianAdapter(getActivity(), accaradianList);
        // Accreditation logos scroll horizontally; the campus and language lists below are
        // vertical.
        accaradianLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        accreditationRecyclerView.setLayoutManager((RecyclerView.LayoutManager) accaradianLayoutManager);
        accreditationRecyclerView.setAdapter(accardianAdapter);
        campusList = new ArrayList<>();
        campusAdapter = new CampusAdapter(getActivity(), campusList);
        campusLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        campusRecyclerView.setLayoutManager((RecyclerView.LayoutManager) campusLayoutManager);
        campusRecyclerView.setAdapter(campusAdapter);

        englishList = new ArrayList<>();
        englishAdapter = new EnglishLanguageAdapter(getActivity(), englishList);
        englishLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        englishLanguageRecycler.setLayoutManager((RecyclerView.LayoutManager) englishLayoutManager);
        englishLanguageRecycler.setAdapter(englishAdapter);

    }

    /**
     * Builds a disclaimer sentence and then appends a URL. A ClickableSpan is attached to the URL
     * and opens it in an ACTION_VIEW activity. The span range is computed right after the URL is
     * appended, so it runs from the builder's length minus the URL length to the builder's current
     * end.
     */
    private void addInstruction(TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "We do not guarantee the accuracy of the content, and we try to update the information on the best effort basis. You have the right to report the errors by clicking on \"Report an Error on this Page\" on our website ");
        String webUrl = "https://www.studyportal.example/search-institutes.php";
        builder.append(webUrl);
        // Only the appended URL part is clickable
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                startActivity(intent);
            }
        }, builder.length() - webUrl.length(), builder.length(), 0);

        // Appended after setSpan, so this closing sentence lies outside the span range and is not
        // clickable.
        builder.append(" and our team will update the information for you.");
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without it
        // the link would show but do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder, TextView.BufferType.SPANNABLE);
    }


    /**
     * Shows the spinner and hides the content, then builds the request body and registers a
     * response handler that fills the page. The request goes to the school or agent endpoint. The
     * content layout becomes visible again only on a reply whose Code is 200.
     */
    private void GetDetails(final Context context, String courceID) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);

        String data = "";
        try {
            // Example: comefrom "School" sends course_id, login_school_id, login_user_id and
            // login_user_type. The agent branch sends login_agent_id and uses the key
            // login_user_type_db instead. If any encode call throws, data keeps the empty string
            // and the request is still sent.
            if (comefrom.equalsIgnoreCase("school")) {
                data = "course_id=" + URLEncoder.encode(courceID, "UTF-8") + "&"
                        + "login_school_id" + "=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getActivity()), "UTF-8") + "&"
                        + "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                        + "login_user_type" + "=" + URLEncoder.encode((AppPreferences.getUserType(getActivity())), "UTF-8");
            } else {
                data = "course_id=" + URLEncoder.encode(courceID, "UTF-8") + "&"
                        + "login_agent_id" + "=" + URLEncoder.encode(AppPreferences.getLoginAgentID(getActivity()), "UTF-8") + "&"
                        + "login_user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                        + "login_user_type_db" + "=" + URLEncoder.encode((AppPreferences.getUserType(getActivity())), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The body string goes into the connector's constructor, and the endpoint URL is passed
        // later to execute.
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String responce) {
                try {
                    L.e("Course Details : " + responce);
                    // The spinner is hidden before parsing starts, so it disappears on every
                    // outcome, including error codes and malformed JSON.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(responce);
                    // A missing "Code" key throws here, and the catch below leaves the content
                    // layout hidden.
                    int code = object.getInt("Code");

                    if (code == 200) {
                        base_layout.setVisibility(View.VISIBLE);
                        JSONObject payLoad = object.getJSONObject("Payload");

                        // Read without a has check, so a reply lacking "title" throws here. The
                        // catch then leaves every later section unfilled, although the content
                        // layout is already visible.
                        courcetitleTxt.setText(payLoad.getString("title"));


                        if (payLoad.has("title"))
                            courcetitleTxt.setText(payLoad.getString("title"));

                        if (payLoad.has("institute_name"))
                            subtitleTxt.setText(payLoad.getString("institute_name"));

                        // An empty course_type leaves the text from the layout unchanged; it does
                        // not hide anything.
                        if (payLoad.has("course_type"))
                            if (!"".equals(payLoad.getString("course_type")))
                                courseTypeTxtView.setText(payLoad.getString("course_type"));

                        // The description is rendered as HTML. An empty value hides the section,
                        // but a missing key leaves it visible with its layout text.
                        if (payLoad.has("description")) {
                            if (!"".equals(payLoad.getString("description")))
                                discriptionTxt.setText(Html.fromHtml(payLoad.getString("description")));
                            else
                                descriptionll.setVisibility(View.GONE);
                        }


                        if (payLoad.has("duration")) {
                            if (!"".equalsIgnoreCase(payLoad.getString("duration")))
                                durationTxt.setText("Duration :" + payLoad.getString("duration"));
                            else
                                durationTextll.setVisibility(View.GONE);
                        }

                        if (payLoad.has("processing_time")) {
                            if (!"".equalsIgnoreCase(payLoad.getString("processing_time")))
                                processingTimeTxt.setText("Average processing time : " + payLoad.getString("processing_time"));
                            else
                                processingTimeTextll.setVisibility(View.GONE);
                        }
                        // Only the exact lowercase string "null" becomes "N/A" here. An empty
                        // level is shown as empty text.
                        if (payLoad.has("course_level")) {
                            String s = payLoad.getString("course_level");
                            if ("null".equals(s)) {
                                program_level.setText("N/A");
                            } else {
                                program_level.setText(s);
                            }
                        }

                        // Both values keep their previous contents when their keys are absent. The
                        // flag image is loaded only when the trimmed URL is non-empty, so an
                        // absent flag leaves iconImg as it was.
                        if (payLoad.has("country_flag")) {
                            countryLogo = payLoad.getString("country_flag");
                        }
                        if (payLoad.has("country")) {
                            logoTitle = payLoad.getString("country");
                        }
                        countryName.setText(logoTitle);
                        if (countryLogo != null && !countryLogo.trim().isEmpty()) {
                            Picasso.with(getActivity()).load(countryLogo.trim()).into(iconImg);
                        }

                        if (payLoad.has("institute_id")) {
                            instituteId = payLoad.getString("institute_id");
                        }
                        if (payLoad.has("institute_name")) {
                            instituteName = payLoad.getString("institute_name");
                        }
                        // Three-way rule, also used for the other requirements, special
                        // instructions, job and post-study work opportunities. A missing or empty
                        // value hides the section. "null" in any letter case shows "N/A". Any
                        // other value is rendered as HTML. Example: "NULL" gives "N/A", and ""
                        // hides eligiblityTxtll.
                        if (payLoad.has("eligibility_domestic_student")) {
                            String eS = payLoad.getString("eligibility_domestic_student");
                            if (!eS.equalsIgnoreCase("")) {
                                if (!"null".equalsIgnoreCase(eS))
                                    eligiblityTxt.setText(Html.fromHtml(eS));
                                else
                                    eligiblityTxt.setText("N/A");
                            } else
                                eligiblityTxtll.setVisibility(View.GONE);
                        } else {
                            eligiblityTxtll.setVisibility(View.GONE);
                        }

                        if (payLoad.has("other_admission_requirement")) {
                            String oS = payLoad.getString("other_admission_requirement");
                            if (!oS.equalsIgnoreCase("")) {
                                if (!"null".equalsIgnoreCase(oS))
                                    otherTxt.setText(Html.fromHtml(oS));
                                else
                                    otherTxt.setText("N/A");
                            } else
                                otherRequirementll.setVisibility(View.GONE);
                        } else {
                            otherRequirementll.setVisibility(View.GONE);
                        }

                        if (payLoad.has("special_appl_instructions")) {
                            String sS = payLoad.getString("special_appl_instructions");
                            if (!sS.equalsIgnoreCase("")) {
                                if (!"null".equalsIgnoreCase(sS))
                                    splTxt.setText(Html.fromHtml(sS));
                                else
                                    splTxt.setText("N/A");
                            } else
                                specialapplicationll.setVisibility(View.GONE);
                        } else {
                            specialapplicationll.setVisibility(View.GONE);
                        }

                        // Each entry must carry both "title" and "value". A missing one throws and
                        // stops the rest of the page from being filled. An empty array hides the
                        // whole language block.
                        if (payLoad.has("language_requirement")) {
                            JSONArray englishJsonarry = payLoad.getJSONArray("language_requirement");
                            if (englishJsonarry != null && englishJsonarry.length() > 0) {
                                englishList = new ArrayList<>();
                                for (int j = 0; j < englishJsonarry.length(); j++) {
                                    JSONObject singleObject = englishJsonarry.getJSONObject(j);
                                    EnglishLanguageData imgdata = new EnglishLanguageData();
                                    imgdata.setTitle(singleObject.getString("title"));
                                    imgdata.setValue(singleObject.getString("value"));
                                    englishList.add(imgdata);
                                }
                                englishAdapter.updateList(englishList);
                            } else {
                                englishLayout.setVisibility(View.GONE);
                            }
                        } else {
                            englishLayout.setVisibility(View.GONE);
                        }

                        if (payLoad.has("job_opportunity_potential")) {
                            String eS = payLoad.getString("job_opportunity_potential");
                            if (!eS.equalsIgnoreCase("")) {

                                if (!"null".equalsIgnoreCase(eS))
                                    joboprtunityTxt.setText(Html.fromHtml(eS));
                                else
                                    joboprtunityTxt.setText("N/A");
                            } else {
                                joboprtunityll.setVisibility(View.GONE);
                            }
                        } else {
                            joboprtunityll.setVisibility(View.GONE);
                        }
                        if (payLoad.has("psw_opportunity")) {
                            String eS = payLoad.getString("psw_opportunity");
                            if (!eS.equalsIgnoreCase("")) {
                                if (!"null".equalsIgnoreCase(eS))
                                    pswoprtunityTxt.setText(Html.fromHtml(eS));
                                else
                                    pswoprtunityTxt.setText("N/A");
                            } else {
                                pswoprtunityll.setVisibility(View.GONE);
                            }
                        } else {
                            pswoprtunityll.setVisibility(View.GONE);
                        }

                        // Each organisation contributes only its logo URL. An absent key or an
                        // empty array hides the whole accreditation card.
                        if (payLoad.has("accreditation_organisations")) {
                            JSONArray imgarray = payLoad.getJSONArray("accreditation_organisations");
                            if (imgarray != null && imgarray.length() > 0) {
                                accaradianList = new ArrayList<>();
                                for (int j = 0; j < imgarray.length(); j++) {
                                    JSONObject singleObject = imgarray.getJSONObject(j);
                                    AccardianData imgdata = new AccardianData();
                                    imgdata.setImage(singleObject.getString("logo"));
                                    accaradianList.add(imgdata);
                                }
                                accardianAdapter.updateList(accaradianList);


                            } else {
                                accreditationCard.setVisibility(View.GONE);
                            }
                        } else {
                            accreditationCard.setVisibility(View.GONE);
                        }


                        // Each campus maps "name" to the title and "description" to the info text.
                        // An empty or absent list hides the campus card.
                        if (payLoad.has("campus_list")) {
                            JSONArray campusArray = payLoad.getJSONArray("campus_list");
                            if (campusArray != null && campusArray.length() > 0) {
                                campusList = new ArrayList<>();
                                for (int j = 0; j < campusArray.length(); j++) {
                                    JSONObject cObject = campusArray.getJSONObject(j);
                                    CampusData data = new CampusData();
                                    data.setTitle(cObject.getString("name"));
                                    data.setInfo(cObject.getString("description"));
                                    campusList.add(data);
                                }
                                campusAdapter.updateList(campusList);
                            } else {
                                campusCard.setVisibility(View.GONE);
                            }
                        } else {
                            campusCard.setVisibility(View.GONE);
                        }


                        // Intake rows are appended to the same intakeInfo instance that was handed
                        // to IntakeAdapter in setView, followed by notifyDataSetChanged. The list
                        // is cleared first, so a repeated response replaces the rows rather than
                        // adding to them.
                        if (payLoad.has("intake")) {
                            JSONArray intakeArray = payLoad.getJSONArray("intake");
                            intakeInfo.clear();
                            if (intakeArray != null && intakeArray.length() > 0) {
                                for (int j = 0; j < intakeArray.length(); j++) {
                                    JSONObject intakeObject = intakeArray.getJSONObject(j);
                                    Intake intk = new Intake();
                                    intk.intake_note = intakeObject.getString("message");
                                    intakeInfo.add(intk);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                intakell.setVisibility(View.GONE);
                            }
                        } else {
                            intakell.setVisibility(View.GONE);
                        }

                        // application_fee is copied into three places: the stored field, the
                        // visible fee text and courseFeeAmount. When charges or the key is absent,
                        // the defaults and layout text stay.
                        if (payLoad.has("charges")) {
                            JSONObject charges = payLoad.getJSONObject("charges");

                            if (charges.has("application_fee"))
                                application_fee = charges.getString("application_fee");


                            if (charges.has("tution_fee"))
                                tutionTxt.setText(charges.getString("tution_fee"));

                            if (charges.has("application_fee"))
                                applicationFeesTxt.setText(charges.getString("application_fee"));

                            if (charges.has("living_cost"))
                                livingTxt.setText(charges.getString("living_cost"));

                            // Both empty and "null" breakup values show "N/A"; an absent key
                            // leaves the layout text.
                            if (charges.has("tution_fee_breakup")) {
                                String info = charges.getString("tution_fee_breakup");
                                if (!"null".equalsIgnoreCase(info) && !"".equalsIgnoreCase(info))
                                    breakTxt.setText(info);
                                else
                                    breakTxt.setText("N/A");
                            }

                            if (charges.has("application_fee"))
                                courseFeeAmount = charges.getString("application_fee");
                        }

                        // Cleared before the length check, so an empty array both empties the
                        // shared list and hides the timeline section. notifyDataSetChanged runs
                        // only when rows were added.
                        if (payLoad.has("timeline")) {
                            JSONArray timeArray = payLoad.getJSONArray("timeline");
                            timelinesInfo.clear();
                            if (timeArray != null && timeArray.length() > 0) {
                                for (int j = 0; j < timeArray.length(); j++) {
                                    JSONObject intakeObject = timeArray.getJSONObject(j);
                                    Timeline tm = new Timeline();
                                    tm.name = intakeObject.getString("name");
                                    tm.value = intakeObject.getString("value");
                                    timelinesInfo.add(tm);
                                }
                                timeAdapter.notifyDataSetChanged();
                            } else {
                                timelinell.setVisibility(View.GONE);
                            }
                        } else {
                            timelinell.setVisibility(View.GONE);
                        }

                        // getBoolean accepts a JSON boolean or the strings "true" and "false" in
                        // any case. The icon and button label are set together so they always
                        // agree.
                        if (payLoad.has("is_like")) {
                            isLiked = payLoad.getBoolean("is_like");

                            if (isLiked)
                                likeImg.setImageResource(R.drawable.fav_h);
                            else
                                likeImg.setImageResource(R.drawable.fav);


                            if (isLiked)
                                favTextBtn.setText("Remove from Favourite");
                            else
                                favTextBtn.setText("Add to Favourite");

                        }

                        if (payLoad.has("applied")) {
                            isApplied = payLoad.getBoolean("applied");
                        }

                    } else {
                        // On a non-200 Code the server message is toasted and the content layout
                        // stays hidden.
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The endpoint is chosen with the same comefrom test as the request fields, so school
        // fields always go to the school endpoint.
        connector.execute(comefrom.equalsIgnoreCase("school") ? AppUtils.URL_ERP_COURSE_DETAILS_GA_SCHOOL : AppUtils.URL_ERP_COURSE_DETAILS);

    }

    /**
     * Instance fields assigned in setView; their place in the class has no effect on when they are
     * set.
     */
    CampusAdapter campusAdapter;
    AccardianAdapter accardianAdapter;
    EnglishLanguageAdapter englishAdapter;
    private RecyclerView accreditationRecyclerView;
    private RecyclerView englishLanguageRecycler;
    private RecyclerView campusRecyclerView;


    /**
     * Sends the requested favourite state as the string "true" or "false", behind a spinner dialog
     * that cannot be cancelled. The dialog message reflects the direction of the change. The reply
     * handler updates the local state only when Code is 200.
     */
    private void CourseLike(final String courseId, String status) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true"))
            dialog.setMessage("Adding this to your Favourites...");
        else
            dialog.setMessage("Removing this from your Favourites...");

        dialog.show();
        String data = "";
        try {
            // The agent id key comes from AppUtils. If any encode call throws, the body stays
            // empty and the request is still sent.
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + "course_id" + "=" + URLEncoder.encode(courseId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&" + "status" + "=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                AppLogger.logD("CourseDetailActivity", "CourseLike response " + data);
                // Dismissing is wrapped in a try so a failure there, for example after the window
                // is gone, does not stop the reply handling.
                if (dialog != null)
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                try {
                    JSONObject response = new JSONObject(data);
                    int status_code = response.getInt("Code");
                    String message = response.getString("Message");
                    // The server message is toasted for success and failure alike.
                    AppUtils.toast(getActivity(), message);
                    if (status_code == 200) {
                        // The state is flipped locally rather than read back from the reply. This
                        // is correct only because onClick always sends the negation of the current
                        // isLiked. Example: isLiked false sends "true", and on 200 it becomes true
                        // and shows the filled icon.
                        isLiked = !isLiked;

                        if (isLiked)
                            likeImg.setImageResource(R.drawable.fav_h);
                        else {
                            likeImg.setImageResource(R.drawable.fav);
                            // The cached course row is deleted only when the course leaves the
                            // favourites; liking writes nothing locally.
                            deleteUserDataFromDb(courseId);
                        }
                        if (isLiked)
                            favTextBtn.setText("Remove from Favourite");
                        else
                            favTextBtn.setText("Add to Favourite");
                        // The broadcast carries no extras, so receivers learn only that some
                        // course's favourite state changed.
                        Intent followerBroadCastIntent = new Intent("likeCourseUpdate");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(followerBroadCastIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.LikeCource);
    }

    @Override
    public void onClick(View view) {

        // Both the heart image and the text button run the same toggle. Each tap sends a new
        // request even while a previous one is pending, though the modal dialog blocks further
        // taps in practice.
        switch (view.getId()) {

            case R.id.likeImg:
                CourseLike(courceID, "" + !isLiked);
                break;
            case R.id.favTextBtn:
                CourseLike(courceID, "" + !isLiked);
                break;

        }
    }

    /**
     * Opens the shared database, deletes the "CourceInfo" rows whose id column equals the given
     * id, then closes it. Exceptions are printed and swallowed, so callers never see a failure.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();

            DbManager.getInstance().delete("CourceInfo", "id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one institute row to "InstitutesInfo" through replace. The islike value is stored as
     * the negation of the given is_like, as the text "true" or "false"; for example, is_like true
     * stores "false". The database is closed in finally even when the write fails.
     */
    public void insertlikeInDb(InstituteDetail instituteInfo) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("institute_id", instituteInfo.id);
            values.put("institute_name", instituteInfo.name);
            values.put("institute_image", instituteInfo.institute_image);
            values.put("address", instituteInfo.address);
            values.put("islike", "" + !instituteInfo.is_like);

            DbManager.getInstance().replace("InstitutesInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Callback contract that hands back the institute detail whose like state changed.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail course);
    }

}
