/*
 * Builds step two of the mini profile: intended study level, start year, area of study, study
 * country and English exam results, read from and written back to MiniProfilePrefence. Several
 * values are stored as JSON text. Countries and areas are arrays of ids, of which only the first
 * is used. Exam scores are an array of {exam_id, score_id} objects, and English levels are an
 * object with IELTS and TOEFLIBT keys. Save checks the year and area, writes everything, marks the
 * mini profile complete and finishes the host activity; Back asks the listener for page 0 without
 * saving.
 */
package in.velbeno.Fragments.asia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.Activities.MiniProfileActivity;
import in.velbeno.Adapters.sfadapter.AreaOfStudyAdapter;
import in.velbeno.Models.AreaOfStudyData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.MiniProfilePrefence;
import in.velbeno.Utils.ReferenceLists;

/**
 * Mini profile, step 2: what the student wants to study (level, year, area of study, country) and
 * the English exam taken. Save keeps the edits in MiniProfilePrefence and closes the profile.
 */
public class AsiaMiniProfileStepTwo extends Fragment {

    private MiniProfileActivity.onChange listner;
    private boolean isEdit;

    private Spinner spInterestedLevel, spStudyCountry, spExam;
    private EditText etYear, etExamScore, etIelts, etToeflIbt;
    private AutoCompleteTextView actvAreaOfStudy;
    /**
     * Reference rows held as String[]; for areas, element 0 is the id and element 1 the shown
     * name.
     */
    private List<String[]> levels, countries, exams, areas;

    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_two, container, false);
        spInterestedLevel = view.findViewById(R.id.sp_interested_level);
        spStudyCountry = view.findViewById(R.id.sp_study_country);
        spExam = view.findViewById(R.id.sp_exam);
        etYear = view.findViewById(R.id.et_year);
        etExamScore = view.findViewById(R.id.et_exam_score);
        etIelts = view.findViewById(R.id.et_ielts);
        etToeflIbt = view.findViewById(R.id.et_toefl_ibt);
        actvAreaOfStudy = view.findViewById(R.id.actv_area_of_study);
        Button btnBack = view.findViewById(R.id.btn_back);
        Button btnSave = view.findViewById(R.id.btn_save);

        levels = ReferenceLists.educationLevels();
        ReferenceLists.bind(spInterestedLevel, levels, MiniProfilePrefence.getInterestedEducation(getActivity()));
        countries = ReferenceLists.countries();
        // Only the first stored country id preselects the spinner, so ["12","15"] selects 12.
        ReferenceLists.bind(spStudyCountry, countries, first(MiniProfilePrefence.getselected_interested_countrys(getActivity())));
        etYear.setText(MiniProfilePrefence.getselectedyear(getActivity()));

        areas = ReferenceLists.areasOfStudy();
        ArrayList<AreaOfStudyData> areaList = new ArrayList<>();
        String selectedArea = first(MiniProfilePrefence.getselected_areaofstudy(getActivity()));
        // The field shows the name whose id matches the stored area. With no match, it keeps
        // whatever the layout gave it.
        for (String[] area : areas) {
            areaList.add(new AreaOfStudyData(area[0], area[1]));
            if (area[0].equals(selectedArea)) {
                actvAreaOfStudy.setText(area[1]);
            }
        }
        actvAreaOfStudy.setAdapter(new AreaOfStudyAdapter(getActivity(), R.layout.area_of_study_item, areaList));

        exams = ReferenceLists.validExams(getActivity());
        String examId = "";
        String score = "";
        // Only the first qualified exam is shown. Both JSON reads share one try, so an unparsable
        // scores text also skips filling the IELTS and TOEFL fields. optString gives "" for a
        // missing key.
        try {
            JSONArray qualified = new JSONArray(MiniProfilePrefence.getqualified_exam_scores(getActivity()));
            if (qualified.length() > 0) {
                examId = qualified.getJSONObject(0).getString("exam_id");
                score = qualified.getJSONObject(0).getString("score_id");
            }
            JSONObject level = new JSONObject(MiniProfilePrefence.getenglish_exam_leveles(getActivity()));
            etIelts.setText(level.optString("IELTS"));
            etToeflIbt.setText(level.optString("TOEFLIBT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bound after the try so the exam spinner is filled even when parsing failed, with examId
        // "" in that case.
        ReferenceLists.bind(spExam, exams, examId);
        etExamScore.setText(score);

        btnBack.setOnClickListener(v -> listner.onChange(0));
        btnSave.setOnClickListener(v -> save());
        return view;
    }

    private void save() {
        String year = etYear.getText().toString().trim();
        // The year must be exactly four digits: "2027" passes, while "27" and "20x7" fail.
        if (!year.matches("\\d{4}")) {
            etYear.setError("Enter the year you want to start, e.g. 2027");
            return;
        }
        String areaId = null;
        // The typed name is matched case-insensitively against the area names, and if two names
        // match, the later one's id is used. A name not in the list fails the check and nothing is
        // saved.
        for (String[] area : areas) {
            if (area[1].equalsIgnoreCase(actvAreaOfStudy.getText().toString().trim())) {
                areaId = area[0];
            }
        }
        if (areaId == null) {
            actvAreaOfStudy.setError("Choose an area of study from the list");
            return;
        }
        try {
            MiniProfilePrefence.setInterestedEducation(getActivity(), ReferenceLists.selectedId(spInterestedLevel, levels));
            MiniProfilePrefence.setselectedyear(getActivity(), year);
            // Stored as a one-element JSON array, such as ["7"], the form first() reads back.
            MiniProfilePrefence.setselected_areaofstudy(getActivity(), new JSONArray().put(areaId).toString());
            MiniProfilePrefence.setselected_interested_countrys(getActivity(),
                    new JSONArray().put(ReferenceLists.selectedId(spStudyCountry, countries)).toString());
            JSONObject level = new JSONObject();
            level.put("IELTS", etIelts.getText().toString().trim());
            level.put("TOEFLIBT", etToeflIbt.getText().toString().trim());
            MiniProfilePrefence.setenglish_exam_leveles(getActivity(), level.toString());
            JSONArray qualified = new JSONArray();
            JSONArray qualifiedScores = new JSONArray();
            String examScore = etExamScore.getText().toString().trim();
            // An exam is stored only when the list has entries and a score was typed. Otherwise
            // both exam arrays are saved as [].
            if (!exams.isEmpty() && !examScore.isEmpty()) {
                String examId = ReferenceLists.selectedId(spExam, exams);
                qualified.put(examId);
                qualifiedScores.put(new JSONObject().put("exam_id", examId).put("score_id", examScore));
            }
            MiniProfilePrefence.setqualified_exams(getActivity(), qualified.toString());
            MiniProfilePrefence.setqualified_exam_scores(getActivity(), qualifiedScores.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after the try whether or not it completed. Once the year and area checks pass,
        // the profile is marked complete and the activity is closed.
        AppPreferences.setIsMiniProfileComplete(getActivity(), true);
        AppUtils.toast(getActivity(), "Profile saved");
        getActivity().finish();
    }

    /** The first id of a JSON-array text, or "". */
    private static String first(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            return array.length() > 0 ? array.getString(0) : "";
        } catch (Exception e) {
            // Any exception lands here and gives "", including one raised by text that is not a
            // JSON array.
            return "";
        }
    }
}
