/*
 * Builds step three of the global application form: an education list and a work-experience list,
 * each loaded from GblProfileManager and shown in its own RecyclerView. Work-experience rows are
 * edited in place, so their typed text is copied back into the model list before any add, remove
 * or save. Next copies, saves both lists and asks the listener for page 3. Back asks for page 1
 * without saving. setListner must be called before either button is pressed.
 */
package in.velbeno.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Adapters.GblEducationAdapter;
import in.velbeno.Adapters.GblWorkExpAdapter;
import in.velbeno.Models.Education;
import in.velbeno.Models.WorkExperience;
import in.velbeno.R;
import in.velbeno.db.GblProfileManager;

/**
 * Global application, step 3: the education and up to three jobs of work experience.
 */
public class GlobalProfileStepthree extends Fragment {

    private GlobalApplicationActivity.onChange listner;
    private List<Education> educations;
    private List<WorkExperience> workExperiences;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_profile_step_three, container, false);
        educations = GblProfileManager.getEducationInfo();
        // An empty list gets one blank entry so the adapter shows a row to fill in. That blank
        // entry is saved with the rest if Next is pressed.
        if (educations.isEmpty()) {
            educations.add(new Education());
        }
        RecyclerView rvEducation = view.findViewById(R.id.rv_education);
        rvEducation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvEducation.setAdapter(new GblEducationAdapter(getActivity(), educations));

        workExperiences = GblProfileManager.getWorkExperience();
        if (workExperiences.isEmpty()) {
            workExperiences.add(new WorkExperience());
        }
        RecyclerView rvWorkExp = view.findViewById(R.id.rv_work_experience);
        rvWorkExp.setLayoutManager(new LinearLayoutManager(getActivity()));
        GblWorkExpAdapter workExpAdapter = new GblWorkExpAdapter(getActivity(), workExperiences);
        rvWorkExp.setAdapter(workExpAdapter);
        workExpAdapter.setOnAddOrRemoveClickedListener(new GblWorkExpAdapter.OnAddMoreClickedListener() {
            @Override
            public void onAddMoreClicked(View v, int pos) {
                // Typed text lives only in the row views until it is read. Copying it first keeps
                // it from being lost when notifyDataSetChanged rebinds the rows from the model.
                readWorkExperience(rvWorkExp);
                workExperiences.add(new WorkExperience());
                workExpAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoveThisClicked(View v, int pos) {
                readWorkExperience(rvWorkExp);
                // pos indexes workExperiences. For example, removing pos 1 of three entries moves
                // the old third entry to index 1.
                workExperiences.remove(pos);
                workExpAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(v -> listner.onChange(1));
        view.findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Work rows are read here as well. The education list is saved as the same list object
            // the education adapter was given.
            readWorkExperience(rvWorkExp);
            GblProfileManager.saveEducationInfo(educations);
            GblProfileManager.saveWorkExperience(workExperiences);
            listner.onChange(3);
        });
        return view;
    }

    /** Copies the rows' fields (tagged by GblWorkExpAdapter with their position) into the list. */
    private void readWorkExperience(RecyclerView rv) {
        // Each field is found by its tag plus the index; for example, row 2's employer field has
        // tag "etEmployerName2".
        for (int i = 0; i < workExperiences.size(); i++) {
            WorkExperience w = workExperiences.get(i);
            android.widget.EditText employer = rv.findViewWithTag("etEmployerName" + i);
            // A row whose employer field is not among the RecyclerView's current views gives null
            // and is skipped, so that entry keeps its earlier values. When the employer field is
            // found, the row's other three tagged fields are taken as present.
            if (employer == null) {
                continue;
            }
            w.setNameOfEmployer(employer.getText().toString().trim());
            w.setDesignation(((android.widget.EditText) rv.findViewWithTag("etDesignation" + i)).getText().toString().trim());
            w.setPeriod(((android.widget.EditText) rv.findViewWithTag("etPeriod" + i)).getText().toString().trim());
            w.setResponsibility(((android.widget.EditText) rv.findViewWithTag("etResponsibility" + i)).getText().toString().trim());
        }
    }
}
