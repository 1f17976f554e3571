/*
 * Builds step one of the mini profile: four text fields and four spinners filled from
 * MiniProfilePrefence, with spinner choices drawn from ReferenceLists. The grade spinner depends
 * on the chosen grading system and is rebuilt when that choice changes. Next checks the text
 * fields, writes every field and each spinner's selected id back to MiniProfilePrefence, then asks
 * the listener for page 1. setListner must be called before Next is pressed.
 */
package in.velbeno.Fragments.asia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.List;

import in.velbeno.Activities.MiniProfileActivity;
import in.velbeno.R;
import in.velbeno.Utils.MiniProfilePrefence;
import in.velbeno.Utils.ReferenceLists;

/**
 * Mini profile, step 1: the education background. Shows what MiniProfilePrefence holds over the
 * reference lists, and keeps the edits there before moving to step 2.
 */
public class AsiaMiniProfileStepOne extends Fragment {

    private MiniProfileActivity.onChange listner;
    private boolean isEdit;

    private EditText etEducationStatus, etCourseName, etInstituteName, etPercentage;
    private Spinner spEducationLevel, spCountry, spGradingSystem, spGrade;
    /**
     * Reference rows held as String[]. For grades, the grading-system listener compares element 2
     * of the first row with the selected grading-system id.
     */
    private List<String[]> levels, countries, gradingSystems, grades;

    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_one, container, false);
        etEducationStatus = view.findViewById(R.id.et_education_status);
        etCourseName = view.findViewById(R.id.et_course_name);
        etInstituteName = view.findViewById(R.id.et_institute_name);
        etPercentage = view.findViewById(R.id.et_percentage);
        spEducationLevel = view.findViewById(R.id.sp_education_level);
        spCountry = view.findViewById(R.id.sp_country);
        spGradingSystem = view.findViewById(R.id.sp_grading_system);
        spGrade = view.findViewById(R.id.sp_grade);
        Button btnNext = view.findViewById(R.id.btn_next);

        etEducationStatus.setText(MiniProfilePrefence.geteducation_status(getActivity()));
        etCourseName.setText(MiniProfilePrefence.getstr_coursename(getActivity()));
        etInstituteName.setText(MiniProfilePrefence.getstr_institutename(getActivity()));
        // The percentage has no dedicated getter. It is read under the key
        // "sub_grading_system_percentage", the same key next() writes.
        etPercentage.setText(MiniProfilePrefence.getUserMiniData(getActivity(), "sub_grading_system_percentage"));
        levels = ReferenceLists.educationLevels();
        ReferenceLists.bind(spEducationLevel, levels, MiniProfilePrefence.getselected_education(getActivity()));
        countries = ReferenceLists.countries();
        ReferenceLists.bind(spCountry, countries, MiniProfilePrefence.getstr_country(getActivity()));
        gradingSystems = ReferenceLists.gradingSystems();
        ReferenceLists.bind(spGradingSystem, gradingSystems, MiniProfilePrefence.getselected_grade(getActivity()));
        // Grades are loaded only after the grading-system spinner is bound, because the grade list
        // is chosen by that spinner's selected id.
        bindGrades(MiniProfilePrefence.getselected_subgrade(getActivity()));
        spGradingSystem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // onItemSelected also fires when the spinner is first laid out. The grades are
                // rebuilt only if the current list belongs to another grading system, so the
                // stored grade survives that first call. For example, stored system "3" with
                // grades whose element 2 is "3" keeps them, while picking "5" rebuilds the list
                // with no grade selected. An empty grade list is compared against "".
                if (!ReferenceLists.selectedId(spGradingSystem, gradingSystems).equals(
                        grades.isEmpty() ? "" : grades.get(0)[2])) {
                    bindGrades("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnNext.setOnClickListener(v -> next());
        return view;
    }

    private void bindGrades(String selectedGrade) {
        // Reads the grading system currently selected, so it must run after spGradingSystem is
        // bound. It replaces the grades field, which next() reads the grade id from.
        grades = ReferenceLists.grades(ReferenceLists.selectedId(spGradingSystem, gradingSystems));
        ReferenceLists.bind(spGrade, grades, selectedGrade);
    }

    private void next() {
        String course = etCourseName.getText().toString().trim();
        String institute = etInstituteName.getText().toString().trim();
        String percentage = etPercentage.getText().toString().trim();
        // Every check runs before any write, so a failed check leaves the stored profile
        // unchanged.
        if (TextUtils.isEmpty(course)) {
            etCourseName.setError("Enter your course name");
            return;
        }
        if (TextUtils.isEmpty(institute)) {
            etInstituteName.setError("Enter your institute name");
            return;
        }
        // The percentage may be left empty; if given, it must pass isPercentage. For example,
        // "85.5" passes, while "101" and "abc" fail.
        if (!TextUtils.isEmpty(percentage) && !isPercentage(percentage)) {
            etPercentage.setError("Enter a percentage from 0 to 100");
            return;
        }
        MiniProfilePrefence.seteducation_status(getActivity(), etEducationStatus.getText().toString().trim());
        MiniProfilePrefence.setstr_coursename(getActivity(), course);
        MiniProfilePrefence.setstr_institutename(getActivity(), institute);
        MiniProfilePrefence.saveUserMiniData(getActivity(), percentage, "sub_grading_system_percentage");
        // Each spinner is stored by the id of its selected entry, not by the shown text.
        MiniProfilePrefence.setselected_education(getActivity(), ReferenceLists.selectedId(spEducationLevel, levels));
        MiniProfilePrefence.setstr_country(getActivity(), ReferenceLists.selectedId(spCountry, countries));
        MiniProfilePrefence.setselected_grade(getActivity(), ReferenceLists.selectedId(spGradingSystem, gradingSystems));
        MiniProfilePrefence.setselected_subgrade(getActivity(), ReferenceLists.selectedId(spGrade, grades));
        listner.onChange(1);
    }

    private static boolean isPercentage(String text) {
        try {
            // Exponent forms count, so "1e2" is 100 and passes. "NaN" parses but fails both
            // comparisons, so it is rejected.
            double value = Double.parseDouble(text);
            return value >= 0 && value <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
