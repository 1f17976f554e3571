/*
 * Shows the full details of one course. It takes an InstituteDetail from its arguments or from
 * setListner, reads the course id from it when the view is built, sends a form-encoded request
 * through ServerConnector and fills text views and five lists from the JSON Payload of the reply.
 * Each section is shown, hidden or set to N/A depending on whether its key is present, empty or
 * holds the text null. A tap on the heart icon or the favourite button sends the opposite of the
 * current like state, and only a 200 reply to that request flips isLiked, updates both controls
 * and sends a local likeCourseUpdate broadcast. The host context must implement
 * ISendMessageToInstitute, and callFrom must be set before the view is created because it picks
 * the request fields, the endpoint and whether the heart is shown.
 */
package in.velbeno.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

public class CourseDetailFrgment extends Fragment implements View.OnClickListener {

    /**
     * Course being shown. It starts as an empty InstituteDetail and is replaced by setListner,
     * updateData or the arguments read in onCreate. setUpView reads courseid and isCourseFav from
     * it, so it must be non-null by the time the view is created.
     */
    private InstituteDetail Data = new InstituteDetail();

    /**
     * Bundle key under which newInstance stores the InstituteDetail and under which onCreate reads
     * it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private ImageView likeImg, iconImg, likeimg;
    private TextView instituteNameTxt, courseTypeTxtView, countryName, courcetitleTxt, subtitleTxt, durationTxt, discriptionTxt, processingTimeTxt;
    private LinearLayout descriptionll, intakell, timelinell, eligiblityTxtll, otherRequirementll, specialapplicationll, joboprtunityll, pswoprtunityll, calllay, youLay, status, accreditationll, durationTextll, processingTimeTextll, campusll;
    private Button favTextBtn;
    private TextView eligiblityTxt, program_level, tutionTxt, livingTxt, splTxt, applicationFeesTxt, otherTxt, breakTxt, joboprtunityTxt, pswoprtunityTxt;
    private LinearLayout base_layout;
    private CardView accreditationCard, campusCard, opprtunityCard;
    private RecyclerView recyclerView, time_Recycler, video_Recycler, accreditationRecyclerView, campusRecyclerView;
    private RelativeLayout fb_layout, twitter_layout, in_layout, ins_layout, yt_layout;
    private Button apply_btn;
    private ProgressBar progress;
    private IntakeAdapter adapter;
    private TimelineAdapter timeAdapter;
    private VideoAdapter1 vadapter;
    private LikeUpdate Likelistner;
    /**
     * Caller tag compared case-insensitively. "erp" and "school" both hide the heart icon. Only
     * "school" also switches GetDetails to the school request fields and the school endpoint.
     */
    String callFrom = "";
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    EnglishLanguageAdapter englishAdapter;
    private RecyclerView englishLanguageRecycler;
    private Context context;
    /**
     * courceID is copied from Data in setUpView and used for both the details request and the like
     * request. The other four are filled from the details response and keep their last values when
     * a later response lacks the key.
     */
    private String courceID = "", countryLogo = "", logoTitle = "", instituteId = "", instituteName = "";
    private String unicaFee = "50 USD", application_fee = "";
    /**
     * Stays "0" unless the response has charges.application_fee, in which case it holds that raw
     * string, for example "100 USD", not a parsed number.
     */
    private String courseFeeAmount = "0";
    public static final int RESULT_CODE_COURSE_APPLY = 18;
    /**
     * Replaced by a new list on each response that has a non-empty intake array, and the new list
     * is handed to the adapter through updateList.
     */
    private ArrayList<Intake> intakeInfo = new ArrayList<>();
    /**
     * Current like state. It is set from the response's is_like and toggled only after a
     * successful like request. onClick always sends its negation.
     */
    private boolean isLiked = false;
    /**
     * The same list instance is given to TimelineAdapter in setView. The response handler
     * therefore clears and refills it in place and then notifies the adapter, rather than
     * assigning a new list.
     */
    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    private ISendMessageToInstitute iSendMessageToInstitute;
    /**
     * Set from the response's applied flag and otherwise left false.
     */
    private boolean isApplied = false;
    private int appliedCount = 0, applyLimit = 0;
    private String HOST_NAME;
    private boolean isUnicaFeePaid = false;
    private boolean isFromFav;
    RecyclerView.LayoutManager accaradianLayoutManager;
    RecyclerView.LayoutManager campusLayoutManager;
    RecyclerView.LayoutManager englishLayoutManager;
    LinearLayout englishLayout;

    /**
     * These three lists start null and are created in setView. Each response with a non-empty
     * array replaces them with new lists passed to their adapter's updateList.
     */
    ArrayList<AccardianData> accaradianList = null;
    ArrayList<EnglishLanguageData> englishList= null;

    ArrayList<CampusData> campusList= null;


    AccardianAdapter accardianAdapter;
    CampusAdapter campusAdapter;






    /**
     * Stores the course as a Serializable argument, so onCreate can rebuild Data from the Bundle
     * when the fragment is recreated by the system.
     */
    public static CourseDetailFrgment newInstance(InstituteDetail param1) {
        CourseDetailFrgment fragment = new CourseDetailFrgment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the listener, course and favourite flag without touching callFrom. isFromFav is
     * overwritten from Data.isCourseFav in setUpView, and onCreate replaces Data again when
     * arguments exist, so the aData given here is only used for a fragment without arguments.
     */
    public void setListner(LikeUpdate listner, InstituteDetail aData, boolean isFav) {
        this.Likelistner = listner;
        this.Data = aData;
        this.isFromFav = isFav;
    }

    /**
     * Same as the three-argument form but also sets callFrom. It must run before onCreateView,
     * because setView reads callFrom to show or hide the heart and to start GetDetails.
     */
    public void setListner(LikeUpdate listner, InstituteDetail aData, boolean isFav, String call) {
        this.Likelistner = listner;
        this.Data = aData;
        this.isFromFav = isFav;
        this.callFrom = call;
    }


    /**
     * Callback type held in Likelistner, taking the InstituteDetail whose like state changed.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail aData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over anything setListner stored earlier. A fragment made with newInstance
        // therefore always shows the course passed there.
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }

    }

    /**
     * Keeps the context and requires the host to implement ISendMessageToInstitute. Any other host
     * fails here with a ClassCastException naming the context, before any view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        try {
            this.iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating is followed straight away by setUpView, which binds views and also starts the
        // network load. The request therefore begins while the fragment is still creating its
        // view.
        View view = inflater.inflate(R.layout.fragment_course_detail_frgment, container, false);
        setUpView(view);
        return view;
    }


    /**
     * Reads the course id and favourite flag from Data, then hands over to setView. A null Data or
     * a null courseid fails here or later when the id is URL-encoded.
     */
    public void setUpView(View view) {
        progress = (ProgressBar) view.findViewById(R.id.progress);
        L.e("Course Id : " + Data.courseid);
        courceID = Data.courseid;
        isFromFav = Data.isCourseFav;
        // HOST_NAME comes from a string resource and is kept in a field.
        HOST_NAME = getResources().getString(R.string.host_name);

        setView(view);
    }

    /**
     * Binds every view, wires the click listener and sets up the five RecyclerViews. The timeline
     * and intake adapters are built before GetDetails runs. The accreditation, campus and English
     * adapters are built after it, and the response handler calls updateList on all three, so they
     * must exist by the time OnResponse runs.
     */
    public void setView(View view) {
        favTextBtn = (Button) view.findViewById(R.id.favTextBtn);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        countryName = (TextView) view.findViewById(R.id.countryName);
        courcetitleTxt = (TextView) view.findViewById(R.id.courcetitleTxt);
        subtitleTxt = (TextView) view.findViewById(R.id.subtitleTxt);
        // subtitleTxt is registered with this listener as well, but onClick has no case for its
        // id, so a tap on it falls through the switch without effect.
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = (TextView) view.findViewById(R.id.discriptionTxt);
        durationTextll = (LinearLayout) view.findViewById(R.id.durationTextll);
        durationTxt = (TextView) view.findViewById(R.id.durationTxt);
        intakell = (LinearLayout) view.findViewById(R.id.intakell);
        timelinell = (LinearLayout) view.findViewById(R.id.timelinell);
        eligiblityTxtll = (LinearLayout) view.findViewById(R.id.eligiblityTxtll);
        otherRequirementll = (LinearLayout) view.findViewById(R.id.otherRequirementll);
        specialapplicationll = (LinearLayout) view.findViewById(R.id.specialapplicationll);
        descriptionll = (LinearLayout) view.findViewById(R.id.descriptionll);
        joboprtunityll = (LinearLayout) view.findViewById(R.id.joboprtunityll);
        pswoprtunityll = (LinearLayout) view.findViewById(R.id.pswoprtunityll);
        accreditationll = (LinearLayout) view.findViewById(R.id.accreditationll);
        accreditationRecyclerView = (RecyclerView) view.findViewById(R.id.accreditationRecyclerView);
        englishLanguageRecycler=(RecyclerView)view.findViewById(R.id.englishLanguageRecycler);
        campusRecyclerView = (RecyclerView) view.findViewById(R.id.campusRecyclerView);



        courseTypeTxtView = (TextView) view.findViewById(R.id.courseTypeTxtView);
        englishLayout=(LinearLayout)view.findViewById(R.id.englishLayout);

        processingTimeTextll = (LinearLayout) view.findViewById(R.id.processingTimeTextll);
        processingTimeTxt = (TextView) view.findViewById(R.id.processingTimeTxt);
        status = (LinearLayout) view.findViewById(R.id.status);


        likeImg = (ImageView) view.findViewById(R.id.likeImg);

        likeImg.setOnClickListener(this);


        favTextBtn.setOnClickListener(this);
        eligiblityTxt = (TextView) view.findViewById(R.id.eligiblityTxt);
        otherTxt = (TextView) view.findViewById(R.id.otherTxt);
        splTxt = (TextView) view.findViewById(R.id.splTxt);
        program_level = (TextView) view.findViewById(R.id.program_level);
        tutionTxt = (TextView) view.findViewById(R.id.tutionTxt);
        applicationFeesTxt = (TextView) view.findViewById(R.id.applicationFeesTxt);
        livingTxt = (TextView) view.findViewById(R.id.livingTxt);
        breakTxt = (TextView) view.findViewById(R.id.breakTxt);
        base_layout = (LinearLayout) view.findViewById(R.id.base_layout);
        accreditationCard = (CardView) view.findViewById(R.id.accreditationCard);
        campusCard = (CardView) view.findViewById(R.id.campusCard);
        opprtunityCard = (CardView) view.findViewById(R.id.opprtunityCard);
        joboprtunityTxt = (TextView) view.findViewById(R.id.joboprtunityTxt);
        pswoprtunityTxt = (TextView) view.findViewById(R.id.pswoprtunityTxt);
        LinearLayoutManager timemanager = new LinearLayoutManager(getActivity());

        time_Recycler = (RecyclerView) view.findViewById(R.id.time_Recycler);
        // Nested scrolling is off for the timeline and intake lists so they scroll with the outer
        // layout instead of on their own.
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(timemanager);

        timeAdapter = new TimelineAdapter(getActivity(), timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.intakeRecycler);
        recyclerView.setLayoutManager(manager);

        adapter = new IntakeAdapter(getActivity(), intakeInfo);
        recyclerView.setAdapter(adapter);

        recyclerView.setNestedScrollingEnabled(false);

        // Only the heart icon is hidden for these callers. favTextBtn stays visible and still
        // toggles the like through onClick.
        if ("erp".equalsIgnoreCase(callFrom)) {
            likeImg.setVisibility(View.GONE);
        } else if ("school".equalsIgnoreCase(callFrom)) {
            likeImg.setVisibility(View.GONE);
        } else likeImg.setVisibility(View.VISIBLE);
        // With no connection a toast is shown and no request is made. progress and base_layout
        // then keep whatever visibility the layout gives them.
        if (AppUtils.isConnectingToInternet(getActivity()))
            GetDetails(getActivity(), courceID);
        else AppUtils.toast(getActivity(), "No internet connection");
        apply_btn = (Button) view.findViewById(R.id.apply_btn);

accaradianList=new ArrayList<>();
        accardianAdapter=new AccardianAdapter(getActivity(),accaradianList);


        // Accreditation logos scroll sideways. The campus and English lists below are vertical.
        accaradianLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        accreditationRecyclerView.setLayoutManager(accaradianLayoutManager);

        accreditationRecyclerView.setAdapter(accardianAdapter);




        campusList=new ArrayList<>();
        campusAdapter=new CampusAdapter(getActivity(),campusList);

        campusLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);


        campusRecyclerView.setLayoutManager(campusLayoutManager);

        campusRecyclerView.setAdapter(campusAdapter);





        englishList=new ArrayList<>();
        englishAdapter = new EnglishLanguageAdapter(getActivity(), englishList);
        englishLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        englishLanguageRecycler.setLayoutManager(englishLayoutManager);

        englishLanguageRecycler.setAdapter(englishAdapter);
    }

    /**
     * Writes one row into InstitutesInfo with the opposite of detail.is_like stored as text. For
     * example, is_like true is written as "false". replace overwrites a row that has the same key.
     * The database is closed in finally, so a failed put or replace still closes it, and
     * exceptions are only printed.
     */
    public void insertlikeInDb(InstituteDetail detail) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();

            cv.put("institute_id", detail.id);
            cv.put("institute_name", detail.name);
            cv.put("institute_image", detail.institute_image);
            cv.put("address", detail.address);
            cv.put("islike", !detail.is_like + "");

            DbManager.getInstance().replace("InstitutesInfo", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * Only swaps the Data reference. It does not reload the details or update courceID, which
     * setUpView copied when the view was built.
     */
    public void updateData(InstituteDetail Data) {
        this.Data = Data;
    }

    /**
     * Hides the content and shows the spinner, builds a form-encoded body and sends it. The reply
     * is handled asynchronously in OnResponse.
     */
    private void GetDetails(final Context context, String courseID) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);
        String data = "";
        try {
            // The school variant sends course_id, the agent id and the login school id, user id
            // and user type. Every other caller sends course_id, the agent id and user_id. If any
            // encode call throws, for example on a null preference value, data is never assigned
            // and the request goes out with an empty body.
            if ("school".equalsIgnoreCase(callFrom))
                data = "course_id=" +
                        URLEncoder.encode(courseID, "UTF-8")
                        + "&" +
                        AppUtils.Key.KEY_AGENT_ID + "="
                        + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                        + "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getActivity()), "UTF-8")
                        + "&login_user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                        + "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
            ;
            else
                data = "course_id=" +
                        URLEncoder.encode(courseID, "UTF-8")
                        + "&" +
                        AppUtils.Key.KEY_AGENT_ID + "="
                        + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                        + "&user_id="
                        + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String resp) {
                // Fields are filled in order. Any JSONException, such as a list item without
                // "name", jumps to the catch below. Sections already filled stay
                // filled, and every later section keeps its layout defaults.
                try {
                    L.e("Course Details : " + resp);
                    // The spinner is hidden before parsing, so even a reply that is not JSON stops
                    // the spinner. base_layout then stays hidden, because only a 200 code shows
                    // it.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(resp);

                    // Any other code shows the server's Message as a toast, and the content stays
                    // hidden.
                    if (object.getInt("Code") == 200) {
                        base_layout.setVisibility(View.VISIBLE);
                        JSONObject payload = object.getJSONObject("Payload");


                        if (payload.has("title"))
                            courcetitleTxt.setText(payload.getString("title"));
                        if (payload.has("institute_name"))
                            subtitleTxt.setText(payload.getString("institute_name"));
                        // An empty course_type leaves whatever text the layout already has.
                        if (payload.has("course_type") && !"".equals(payload.getString("course_type")))
                            courseTypeTxtView.setText(payload.getString("course_type"));

                        // An empty description hides its whole block. A missing key leaves the
                        // block visible with its layout text. Non-empty text is rendered as HTML.
                        if (payload.has("description")) {
                            if (!"".equals(payload.getString("description")))
                                discriptionTxt.setText(Html.fromHtml(payload.getString("description")));
                            else {
                                descriptionll.setVisibility(View.GONE);
                            }
                        }


                        if (payload.has("duration")) {

                            // A value of "2 years" is shown as "Duration :2 years". An empty value
                            // hides the duration row.
                            if (!"".equalsIgnoreCase(payload.getString("duration")))
                                durationTxt.setText("Duration :" + payload.getString("duration"));
                            else {
                                durationTextll.setVisibility(View.GONE);
                            }
                        }
                        if (payload.has("processing_time")) {

                            if (!"".equalsIgnoreCase(payload.getString("processing_time")))
                                processingTimeTxt.setText("Average processing time : " + payload.getString("processing_time"));
                            else {
                                processingTimeTextll.setVisibility(View.GONE);
                            }
                        }

                        if (payload.has("course_level")) {
                            String level = payload.getString("course_level");
                            // A JSON null reads back through getString as the text "null", which
                            // is shown as N/A. Any other value, even an empty one, is shown as it
                            // is.
                            if ("null".equals(level))
                                program_level.setText("N/A");
                            else
                                program_level.setText(level);
                        }

                        if (payload.has("country_flag")) {
                            countryLogo = payload.getString("country_flag");
                        }
                        if (payload.has("country")) {
                            logoTitle = payload.getString("country");
                        }
                        // countryName is set even when the country key is missing, then showing
                        // the previous logoTitle, which starts as empty.
                        countryName.setText(logoTitle);
                        // Picasso loads the flag only for a non-blank URL, trimmed first.
                        // Otherwise iconImg keeps its layout image.
                        if (countryLogo != null && !countryLogo.trim().isEmpty())
                            Picasso.with(getActivity()).load(countryLogo.trim()).into(iconImg);

                        if (payload.has("institute_id")) {
                            instituteId = payload.getString("institute_id");
                        }

                        if (payload.has("institute_name")) {
                            instituteName = payload.getString("institute_name");
                        }
                        // A missing key or an empty string hides the eligibility block. The text
                        // "null" in any case shows N/A. Anything else is rendered as HTML. The
                        // other requirements, special instructions, job and post-study-work
                        // sections below follow the same three-way rule.
                        if (payload.has("eligibility_domestic_student")) {
                            String elig = payload.getString("eligibility_domestic_student");

                            if (!elig.equalsIgnoreCase("")) {
                                if (!elig.equalsIgnoreCase("null"))
                                    eligiblityTxt.setText(Html.fromHtml(elig));
                                else {
                                    eligiblityTxt.setText("N/A");
                                }
                            } else {
                                eligiblityTxtll.setVisibility(View.GONE);
                            }

                        } else {
                            eligiblityTxtll.setVisibility(View.GONE);
                        }
                        if (payload.has("other_admission_requirement")) {
                            String other = payload.getString("other_admission_requirement");

                            if (!other.equalsIgnoreCase("")) {
                                if (!other.equalsIgnoreCase("null"))
                                    otherTxt.setText(Html.fromHtml(other));
                                else {
                                    otherTxt.setText("N/A");
                                }

                            } else {
                                otherRequirementll.setVisibility(View.GONE);
                            }
                        } else {
                            otherRequirementll.setVisibility(View.GONE);
                        }
                        if (payload.has("special_appl_instructions")) {
                            String spec = payload.getString("special_appl_instructions");

                            if (!spec.equalsIgnoreCase("")) {
                                if (!spec.equalsIgnoreCase("null"))
                                    splTxt.setText(Html.fromHtml(spec));
                                else {
                                    splTxt.setText("N/A");
                                }
                            } else {
                                specialapplicationll.setVisibility(View.GONE);
                            }
                        } else {
                            specialapplicationll.setVisibility(View.GONE);
                        }





                        // Each array item must have title and value. A missing one throws and ends
                        // the handler, as the comment above describes. An array with two items
                        // gives two rows. An empty array, or no key at all, hides englishLayout.
                        if (payload.has("language_requirement")) {
                            JSONArray psotJsonObj1 = payload.getJSONArray("language_requirement");
                            if (psotJsonObj1 != null && psotJsonObj1.length() > 0) {
                                englishList = new ArrayList<EnglishLanguageData>();


                                for (int i = 0; i < psotJsonObj1.length(); i++) {
                                    JSONObject feed = psotJsonObj1.getJSONObject(i);
                                    EnglishLanguageData infoData = new EnglishLanguageData();


                                    infoData.setTitle(feed.getString("title"));


                                    infoData.setValue(feed.getString("value"));


                                    englishList.add(infoData);
                                }
                                englishAdapter.updateList(englishList);

                            } else {
                                englishLayout.setVisibility(View.GONE);
                            }
                        }else
                        {
                            englishLayout.setVisibility(View.GONE);
                        }










                        if (payload.has("job_opportunity_potential")) {
                            String job = payload.getString("job_opportunity_potential");

                            if (!job.equalsIgnoreCase("")) {
                                if (!job.equalsIgnoreCase("null"))
                                    joboprtunityTxt.setText(Html.fromHtml(job));
                                else {
                                    joboprtunityTxt.setText("N/A");
                                }
                            } else {
                                joboprtunityll.setVisibility(View.GONE);
                            }
                        } else joboprtunityll.setVisibility(View.GONE);
                        if (payload.has("psw_opportunity")) {
                            String psw = payload.getString("psw_opportunity");

                            if (!psw.equalsIgnoreCase("")) {
                                if (!psw.equalsIgnoreCase("null"))
                                    pswoprtunityTxt.setText(Html.fromHtml(psw));
                                else {
                                    pswoprtunityTxt.setText("N/A");
                                }
                            } else {
                                pswoprtunityll.setVisibility(View.GONE);
                            }
                        } else pswoprtunityll.setVisibility(View.GONE);

                        // Only each item's logo URL is read. An empty array or a missing key hides
                        // the whole accreditation card.
                        if (payload.has("accreditation_organisations")) {
                            JSONArray psotJsonObj1 = payload.getJSONArray("accreditation_organisations");
                            if (psotJsonObj1 != null && psotJsonObj1.length() > 0) {
                                accaradianList = new ArrayList<AccardianData>();


                                for (int i = 0; i < psotJsonObj1.length(); i++) {
                                    JSONObject feed = psotJsonObj1.getJSONObject(i);
                                    AccardianData infoData = new AccardianData();


                                    infoData.setImage(feed.getString("logo"));


                                    accaradianList.add(infoData);
                                }
                                accardianAdapter.updateList(accaradianList);

                            } else {
                                accreditationCard.setVisibility(View.GONE);
                            }
                        }else

                            {
                                accreditationCard.setVisibility(View.GONE);
                            }


                        // Each campus needs name and description, which become the row's title and
                        // info. An empty array or a missing key hides campusCard.
                        if (payload.has("campus_list")) {
                            JSONArray psotJsonObj1 = payload.getJSONArray("campus_list");
                            if (psotJsonObj1 != null && psotJsonObj1.length() > 0) {
                                campusList = new ArrayList<CampusData>();


                                for (int i = 0; i < psotJsonObj1.length(); i++) {
                                    JSONObject feed = psotJsonObj1.getJSONObject(i);
                                    CampusData infoData = new CampusData();


                                    infoData.setTitle(feed.getString("name"));

                                    infoData.setInfo(feed.getString("description"));

                                    campusList.add(infoData);
                                }
                                campusAdapter.updateList(campusList);

                            } else
                                campusCard.setVisibility(View.GONE);
                        }else
                            campusCard.setVisibility(View.GONE);


                        // Only each item's message field is kept, as intake_note. An empty array
                        // or a missing key hides the intake block.
                        if (payload.has("intake")) {
                            JSONArray psotJsonObj1 = payload.getJSONArray("intake");
                            if (psotJsonObj1 != null && psotJsonObj1.length() > 0) {
                                intakeInfo = new ArrayList<Intake>();
                                for (int i = 0; i < psotJsonObj1.length(); i++) {
                                    JSONObject feed = psotJsonObj1.getJSONObject(i);
                                    Intake intakereq = new Intake();

                                    intakereq.intake_note = feed.getString("message");
                                    intakeInfo.add(intakereq);
                                }
                                adapter.updateList(intakeInfo);

                            } else intakell.setVisibility(View.GONE);
                        } else intakell.setVisibility(View.GONE);

                        // Without a charges object the fee texts keep their layout values, and
                        // application_fee and courseFeeAmount keep their defaults. Inside it each
                        // field is optional, and application_fee is both stored and shown.
                        if (payload.has("charges")) {
                            JSONObject pObj = payload.getJSONObject("charges");
                            if (pObj.has("application_fee"))
                                application_fee = pObj.getString("application_fee");

                            if (pObj.has("tution_fee"))
                                tutionTxt.setText(pObj.getString("tution_fee"));
                            if (pObj.has("application_fee"))
                                applicationFeesTxt.setText(pObj.getString("application_fee"));
                            if (pObj.has("living_cost"))
                                livingTxt.setText(pObj.getString("living_cost"));
                            if (pObj.has("tution_fee_breakup")) {
                                String breakup = pObj.getString("tution_fee_breakup");
                                // A tuition breakup of "null" in any case, or an empty one, is
                                // shown as N/A.
                                if ("null".equalsIgnoreCase(breakup) || "".equalsIgnoreCase(breakup)) {
                                    breakTxt.setText("N/A");
                                } else {
                                    breakTxt.setText(breakup);
                                }
                            }
                            if (pObj.has("application_fee")) {
                                String fee = pObj.getString("application_fee");
                                courseFeeAmount = fee;
                            }
                        }

                        if (payload.has("timeline")) {
                            JSONArray pObj1 = payload.getJSONArray("timeline");
                            if (pObj1 != null && pObj1.length() > 0) {
                                timelinesInfo.clear();
                                for (int i = 0; i < pObj1.length(); i++) {
                                    JSONObject feed = pObj1.getJSONObject(i);
                                    Timeline timeline = new Timeline();
                                    timeline.name = feed.getString("name");
                                    timeline.value = feed.getString("value");
                                    // Timeline rows are appended to the same list the adapter was
                                    // built with, not to a fresh one. The list is cleared first, so
                                    // running GetDetails again replaces the rows already shown.
                                    timelinesInfo.add(timeline);
                                }
                                // A full refresh is needed because the adapter's own list was
                                // changed in place, not swapped through updateList.
                                timeAdapter.notifyDataSetChanged();
                            } else timelinell.setVisibility(View.GONE);
                        } else timelinell.setVisibility(View.GONE);

                        // Both the icon and the button label follow is_like. When the key is
                        // missing, isLiked keeps its previous value and both controls keep their
                        // current look.
                        if (payload.has("is_like")) {
                            isLiked = payload.getBoolean("is_like");
                            if (isLiked)
                                likeImg.setImageResource(R.drawable.fav_h);
                            else likeImg.setImageResource(R.drawable.fav);
                            if (isLiked)
                                favTextBtn.setText("Remove from Favourite");
                            else
                                favTextBtn.setText("Add to Favourite");

                        }

                        if (payload.has("applied"))
                            isApplied = payload.getBoolean("applied");

                    } else {
                        // A non-200 reply without Message throws here, and the exception is
                        // printed with no toast.
                        String msg = object.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only "school" picks the school endpoint. "erp" and every other caller use CoursesDetail
        // with the user_id fields.
        connector.execute(callFrom.equalsIgnoreCase("school") ? AppUtils.URL_ERP_COURSE_DETAILS_GA_SCHOOL : AppUtils.CoursesDetail);


    }

    @Override
    public void onClick(View view) {
        // Both the text button and the icon send the negation of isLiked. The local state is not
        // changed here but only after the server answers with 200, so a failed request leaves the
        // controls as they were.
        switch (view.getId()) {

            case R.id.favTextBtn:
                CourseLike(courceID, "" + !isLiked);
                break;
            case R.id.likeImg:
                CourseLike(courceID, "" + !isLiked);
                break;
        }
    }

    /**
     * Calls the API to like or unlike the course.
     */

    private void CourseLike(final String course_id, String isLike) {
        // The dialog cannot be cancelled and stays until the reply arrives. isLike "true" shows
        // the adding message and any other value the removing one. With isLiked false, for
        // example, onClick passes "true".
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (isLike.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();

        String params = "";
        try {
            // Sends user_id, course_id, the agent id and status, which is the string "true" or
            // "false". If encoding throws, params stays empty and the request is still sent.
            params = "user_id=" +
                    URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&"
                    + "course_id="
                    + URLEncoder.encode(course_id, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "="
                    + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&status="
                    + URLEncoder.encode(isLike, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            public void OnResponse(String response) {
                AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);

                // The dialog is dismissed before the reply is parsed, so it closes even when the
                // reply is not JSON. A failing dismiss is caught so the handler still goes on to
                // parse.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    String msg = object.getString("Message");
                    // The server's message is shown for every code, not only for 200.
                    AppUtils.toast(getActivity(), msg);

                    if (code == 200) {

                        // The state is flipped from its current value rather than taken from the
                        // isLike sent. With isLiked false and a 200 reply it becomes true, and the
                        // icon and label switch to the liked look.
                        isLiked = !isLiked;

                        if (isLiked) {
                            likeImg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeImg.setImageResource(R.drawable.fav);
                            // Unliking also removes the course's row from the local CourceInfo
                            // table. Liking writes nothing to the database here.
                            deleteUserDataFromDb(course_id);
                        }
                        if (isLiked)
                            favTextBtn.setText("Remove from Favourite");
                        else
                            favTextBtn.setText("Add to Favourite");


                        // Broadcast that the course like state has changed
                        Intent i = new Intent("likeCourseUpdate");
                        // The broadcast carries no extras, only the action name, so receivers have
                        // to reload the state themselves.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });
        // The like and unlike requests both go to the same LikeCource endpoint and are told apart
        // by the status field.
        serverConnector.execute(AppUtils.LikeCource);
    }

    /**
     * Deletes the CourceInfo rows whose id column equals CourseId. Exceptions from opening,
     * deleting or closing are printed and not passed on to the caller.
     */
    public void deleteUserDataFromDb(String CourseId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", CourseId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
