package in.velbeno.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Models.ToeflStyleScore;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.db.ExamDataManager;
import in.velbeno.db.ToeflStyleScoreManager;
import in.velbeno.services.GlobalProfileFutureUpdateService;

/**
 * Global application, step 4: the English exam taken, with its date and section scores, when the
 * student has valid scores. Submit marks the stored application to be sent and starts the sender.
 */
public class GlobalProfileStepFour extends Fragment {

    private GlobalApplicationActivity.onChange listner;
    private CheckBox cbValidScores;
    private Spinner spExam;
    private EditText etExamDate, etListening, etReading, etWriting, etSpeaking;
    private List<String> exams;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_profile_step_four, container, false);
        cbValidScores = view.findViewById(R.id.cb_valid_scores);
        spExam = view.findViewById(R.id.sp_exam);
        etExamDate = view.findViewById(R.id.et_exam_date);
        etListening = view.findViewById(R.id.et_listening);
        etReading = view.findViewById(R.id.et_reading);
        etWriting = view.findViewById(R.id.et_writing);
        etSpeaking = view.findViewById(R.id.et_speaking);
        exams = Arrays.asList(getString(R.string.exam_ielts), getString(R.string.exam_toefl_cbt),
                getString(R.string.exam_toefl_ibt), getString(R.string.exam_pte));
        spExam.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, exams));
        cbValidScores.setChecked(AppPreferences.isHaveValidScores(getActivity()));
        for (String exam : ExamDataManager.getTakenExams()) {
            ToeflStyleScore score = ToeflStyleScoreManager.getToeflStyleScore(exam);
            if (score != null) {
                spExam.setSelection(Math.max(0, exams.indexOf(exam)));
                etExamDate.setText(score.getExamDate());
                etListening.setText(score.getListning());
                etReading.setText(score.getReading());
                etWriting.setText(score.getWriting());
                etSpeaking.setText(score.getSpeaking());
            }
        }
        view.findViewById(R.id.btn_back).setOnClickListener(v -> listner.onChange(2));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        Set<String> taken = new LinkedHashSet<>();
        if (cbValidScores.isChecked()) {
            for (EditText field : new EditText[]{etExamDate, etListening, etReading, etWriting, etSpeaking}) {
                if (field.getText().toString().trim().isEmpty()) {
                    field.setError("Required");
                    return;
                }
            }
            ToeflStyleScore score = new ToeflStyleScore();
            score.setExamName(exams.get(spExam.getSelectedItemPosition()));
            score.setExamDate(etExamDate.getText().toString().trim());
            score.setListning(etListening.getText().toString().trim());
            score.setReading(etReading.getText().toString().trim());
            score.setWriting(etWriting.getText().toString().trim());
            score.setSpeaking(etSpeaking.getText().toString().trim());
            ToeflStyleScoreManager.saveToeflStyleScore(score);
            taken.add(score.getExamName());
        }
        ExamDataManager.saveTakenExams(taken);
        AppPreferences.setHaveValidScores(getActivity(), cbValidScores.isChecked());
        AppPreferences.setGlobalProfileExists(getActivity(), true);
        AppPreferences.setNeedGlobalProfileToSaveInFuture(getActivity(), true);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getActivity().startService(new Intent(getActivity(), GlobalProfileFutureUpdateService.class));
        }
        AppUtils.toast(getActivity(), "Global application saved");
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
