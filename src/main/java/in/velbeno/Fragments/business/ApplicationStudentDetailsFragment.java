/*
 * Fetches one application's student record from the server and shows it in a details card.
 * onCreate reads the arguments stored by newInstance. onCreateView binds the views and, when
 * online, calls getStudentDetails. That method builds a form-encoded body, posts it through
 * ServerConnector and, in the reply listener, fills the card from the first entry of the reply's
 * student_applications array. The "from" argument picks both the body's fields and the endpoint,
 * and the views move between three states: loading (progress shown), empty (norecord text) and
 * filled (base_layout shown).
 */
package in.velbeno.Fragments.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "Students Details" tab of an application: the student of the application, read from the
 * applications list filtered by application_id, as ConnectNowCaseWorkerActivity reads it. "school"
 * (any case) sends the school fields to the school list; anything else the agent fields.
 */
public class ApplicationStudentDetailsFragment extends Fragment {

    /**
     * Used only as the fallback for the id text when the reply's entry has no student_id.
     */
    String studentId = "";
    int applicationId;
    /**
     * Set to "" when it would be null, so the later equalsIgnoreCase calls have an object to run
     * on.
     */
    String comefrom = "";

    ProgressBar progress;
    TextView norecord;
    LinearLayout base_layout;
    CircleImageView studentIV;
    TextView tv_name, studentIdTv, statusTv, intakeTv, addDateTv, caseWorkerTv;

    public ApplicationStudentDetailsFragment() {
    }

    /**
     * Storing the values in the argument Bundle keeps them available when the framework recreates
     * the fragment, because onCreate reads them back from there.
     */
    public static ApplicationStudentDetailsFragment newInstance(String studentId, int applicationId, String from) {
        ApplicationStudentDetailsFragment fragment = new ApplicationStudentDetailsFragment();
        Bundle args = new Bundle();
        args.putString("student_id", studentId);
        args.putInt("application_id", applicationId);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentId = getArguments().getString("student_id");
            applicationId = getArguments().getInt("application_id");
            comefrom = getArguments().getString("from");
        }
        // getString gives null when the key is missing or holds null, so it is reset here to keep
        // the "not school" meaning.
        if (comefrom == null) {
            comefrom = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_student_details, container, false);
        progress = view.findViewById(R.id.progress);
        norecord = view.findViewById(R.id.norecord);
        base_layout = view.findViewById(R.id.base_layout);
        studentIV = view.findViewById(R.id.studentIV);
        tv_name = view.findViewById(R.id.tv_name);
        studentIdTv = view.findViewById(R.id.studentIdTv);
        statusTv = view.findViewById(R.id.statusTv);
        intakeTv = view.findViewById(R.id.intakeTv);
        addDateTv = view.findViewById(R.id.addDateTv);
        caseWorkerTv = view.findViewById(R.id.caseWorkerTv);

        // When offline, only a toast appears: no request is sent and the views keep their layout
        // defaults.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getStudentDetails();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return view;
    }

    private void getStudentDetails() {
        // Clears any earlier message, shows the spinner and hides the card until the reply
        // arrives.
        norecord.setText("");
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);
        String data = "";
        try {
            // The school branch sends login_user_type and login_school_id, and the other branch
            // sends login_user_type_db and login_agent_id. Both ask for page 1 with an empty
            // keyword and narrow the list by application_id.
            if (comefrom.equalsIgnoreCase("school")) {
                data = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                        "&pageNumber=1" +
                        "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                        "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(getActivity()), "UTF-8") +
                        "&application_id=" + applicationId +
                        "&keyword=";
            } else {
                data = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                        "&pageNumber=1" +
                        "&login_user_type_db=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                        "&login_agent_id=" + URLEncoder.encode(AppPreferences.getLoginAgentID(getActivity()), "UTF-8") +
                        "&application_id=" + applicationId +
                        "&keyword=";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        // The listener receives the raw reply text, which is logged before it is parsed.
        connector.setDataDowmloadListner(response -> {
            try {
                progress.setVisibility(View.GONE);
                L.e("Student Details : " + response);
                JSONObject object = new JSONObject(response);
                // Any Code other than 200 becomes an empty array and so takes the same path as an
                // empty list: a reply with Code 404 shows "No Record Found".
                JSONArray applications = object.getInt("Code") == 200
                        ? object.getJSONObject("Payload").getJSONArray("student_applications") : new JSONArray();
                if (applications.length() == 0) {
                    norecord.setText("No Record Found");
                    return;
                }
                // Only the first entry is shown, and any further entries are ignored.
                JSONObject obj = applications.getJSONObject(0);
                base_layout.setVisibility(View.VISIBLE);
                tv_name.setText(obj.optString("student_name"));
                // Prefers the reply's student_id and falls back to the id passed in when the key
                // is absent.
                studentIdTv.setText(obj.optString("student_id", studentId));
                statusTv.setText(obj.optString("status"));
                intakeTv.setText(obj.optString("intake"));
                addDateTv.setText(obj.optString("add_date"));
                caseWorkerTv.setText(obj.optString("case_worker_name"));
                // optString gives "" for a missing key, so the trim check then skips loading and
                // the image view keeps its layout image.
                String img = obj.optString("profile_image");
                if (!img.trim().isEmpty()) {
                    Picasso.with(getActivity()).load(img.replace("http:", "https:")).placeholder(R.drawable.profile_placeholder).into(studentIV);
                }
            } catch (Exception e) {
                // A reply that is not JSON, or lacks Payload, lands here after the spinner is
                // already hidden, so neither the card nor a message appears.
                e.printStackTrace();
            }
        });
        // The endpoint is chosen by the same test as the body. The non-school branch appends
        // URL_ERP_YOUR_APPLICATION_LIST to a fixed base address.
        connector.execute(comefrom.equalsIgnoreCase("school") ? AppUtils.URL_SCHOOL_APPLICATIONS
                : "https://www.agentportal.example/apknew/rest/agents/partner_app/" + AppUtils.URL_ERP_YOUR_APPLICATION_LIST);
    }
}
