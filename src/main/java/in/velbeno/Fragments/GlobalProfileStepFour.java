/*
 * Drives the last step of the global application form. It prefills exam score fields from the
 * local score stores and lists the student's documents; on submit it validates and saves the
 * checked exams and hands off to a background service. Each exam's EditTexts are listed in a fixed
 * id array, and that same order is used to show stored values, check for blanks and read values
 * back, so index i always maps to the same score field. The document list mixes already-uploaded
 * documents, read from saved JSON minus deleted ids, with local paths queued for a later upload;
 * both lists persist in AppPreferences.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import in.velbeno.Activities.DocumentsListActivity;
import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Adapters.UploadDocListAdapter;
import in.velbeno.Models.DocumentModel;
import in.velbeno.Models.FileInfo;
import in.velbeno.Models.GmatScore;
import in.velbeno.Models.GreScore;
import in.velbeno.Models.SatScore;
import in.velbeno.Models.ToeflStyleScore;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.ViewUtil;
import in.velbeno.db.ExamDataManager;
import in.velbeno.db.GmatScoreManager;
import in.velbeno.db.GreScoreManager;
import in.velbeno.db.SatScoreManager;
import in.velbeno.db.ToeflStyleScoreManager;
import in.velbeno.services.GlobalProfileFutureUpdateService;

/**
 * Global application, step 4: the exams taken (an English exam scored like TOEFL, GRE, GMAT, SAT)
 * when the student has valid scores, and the documents to send. Submit marks the stored application
 * to be sent and starts the sender.
 */
public class GlobalProfileStepFour extends Fragment {

    /**
     * Request code for the document picker; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int PICK_DOCUMENT = 41;

    /**
     * Index order matters: submit reads v[0] as the date and v[1] to v[4] as listening, reading,
     * writing and speaking, and prefilling passes values in that same order.
     */
    private static final int[] ENGLISH = {R.id.et_exam_date, R.id.et_listening, R.id.et_reading, R.id.et_writing, R.id.et_speaking};
    /**
     * Seven fields: submit reads v[0] as the date, then verbal, verbal percentage, quant, quant
     * percentage, writing and writing percentage from v[1] to v[6].
     */
    private static final int[] GRE = {R.id.et_gre_date, R.id.et_gre_verbal, R.id.et_gre_verbal_percentage, R.id.et_gre_quant,
            R.id.et_gre_quant_percentage, R.id.et_gre_writing, R.id.et_gre_writing_percentage};
    /**
     * Nine fields: the GRE layout, plus total and total percentage at v[7] and v[8].
     */
    private static final int[] GMAT = {R.id.et_gmat_date, R.id.et_gmat_verbal, R.id.et_gmat_verbal_percentage, R.id.et_gmat_quant,
            R.id.et_gmat_quant_percentage, R.id.et_gmat_writing, R.id.et_gmat_writing_percentage, R.id.et_gmat_total,
            R.id.et_gmat_total_percentage};
    /**
     * Six fields: date, then raw, math, reading, writing and language scores from v[1] to v[5].
     */
    private static final int[] SAT = {R.id.et_sat_date, R.id.et_sat_raw, R.id.et_sat_math, R.id.et_sat_reading, R.id.et_sat_writing,
            R.id.et_sat_language};

    private GlobalApplicationActivity.onChange listner;
    private View view;
    private CheckBox cbValidScores, cbEnglish, cbGre, cbGmat, cbSat;
    private Spinner spExam;
    /**
     * The four English exam names in spinner order, so a spinner position indexes this list and a
     * stored exam name maps back to a position through indexOf.
     */
    private List<String> englishExams;
    /**
     * Final, so loadDocuments clears and refills it instead of assigning a new list; it is the
     * list handed to the document adapter.
     */
    private final List<DocumentModel> documents = new ArrayList<>();
    /**
     * Local file paths not yet uploaded. The same list is saved back to preferences whenever a
     * path is added or removed.
     */
    private List<String> pendingPaths;
    private UploadDocListAdapter documentAdapter;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_global_profile_step_four, container, false);
        cbValidScores = view.findViewById(R.id.cb_valid_scores);
        cbEnglish = view.findViewById(R.id.cb_english);
        cbGre = view.findViewById(R.id.cb_gre);
        cbGmat = view.findViewById(R.id.cb_gmat);
        cbSat = view.findViewById(R.id.cb_sat);
        spExam = view.findViewById(R.id.sp_exam);
        englishExams = Arrays.asList(getString(R.string.exam_ielts), getString(R.string.exam_toefl_cbt),
                getString(R.string.exam_toefl_ibt), getString(R.string.exam_pte));
        spExam.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, englishExams));
        cbValidScores.setChecked(AppPreferences.isHaveValidScores(getActivity()));
        // Exam names saved by the last submit; used both by the English loop and to decide whether
        // GRE, GMAT and SAT scores are shown.
        Set<String> taken = ExamDataManager.getTakenExams();
        // Only an exam that is one of the four English exams and has a stored score ticks the
        // English box; if several qualify, the last one in iteration order sets the spinner and
        // the fields.
        for (String exam : taken) {
            ToeflStyleScore score = ToeflStyleScoreManager.getToeflStyleScore(exam);
            if (englishExams.contains(exam) && score != null) {
                cbEnglish.setChecked(true);
                spExam.setSelection(englishExams.indexOf(exam));
                show(ENGLISH, score.getExamDate(), score.getListning(), score.getReading(), score.getWriting(), score.getSpeaking());
            }
        }
        GreScore gre = GreScoreManager.getGreScore();
        // A stored score alone is not enough: the exam must also be in the taken set, because
        // submit only adds the names of exams that were checked.
        if (taken.contains(getString(R.string.exam_gre)) && gre != null) {
            cbGre.setChecked(true);
            show(GRE, gre.getExamDate(), gre.getVerbal(), gre.getVerbalPercentage(), gre.getQuant(), gre.getQuantPercentage(),
                    gre.getWriting(), gre.getWritingPercentage());
        }
        GmatScore gmat = GmatScoreManager.getGmatScore();
        if (taken.contains(getString(R.string.exam_gmat)) && gmat != null) {
            cbGmat.setChecked(true);
            show(GMAT, gmat.getExamDate(), gmat.getVerbal(), gmat.getVerbalPercentage(), gmat.getQuant(), gmat.getQuantPercentage(),
                    gmat.getWriting(), gmat.getWritingPercentage(), gmat.getTotal(), gmat.getTotalPercentage());
        }
        SatScore sat = SatScoreManager.getSatScore();
        if (taken.contains(getString(R.string.exam_sat)) && sat != null) {
            cbSat.setChecked(true);
            show(SAT, sat.getExamDate(), sat.getRawScore(), sat.getMathScore(), sat.getReadingScore(), sat.getWritingScore(),
                    sat.getLanguageScore());
        }

        // Fills the list before the adapter is built, so the first layout already shows every
        // document.
        loadDocuments();
        RecyclerView rvDocuments = view.findViewById(R.id.rv_documents);
        rvDocuments.setLayoutManager(new LinearLayoutManager(getActivity()));
        documentAdapter = new UploadDocListAdapter(getActivity(), documents);
        rvDocuments.setAdapter(documentAdapter);
        // Only removal is handled; a plain tap on a document does nothing.
        documentAdapter.setOnRemoveClickedListener(new UploadDocListAdapter.OnRemoveClickedListener() {
            @Override
            public void onItemClick(View v, int position) {
            }

            @Override
            public void onRemove(View v, int position) {
                removeDocument(position);
            }
        });
        view.findViewById(R.id.btn_add_document).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), DocumentsListActivity.class), PICK_DOCUMENT));
        // setListner must have been called before this button is used, since the tap calls the
        // listener directly.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> listner.onChange(2));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        return view;
    }

    /** The uploaded documents (by the last send) and the files still to upload. */
    private void loadDocuments() {
        documents.clear();
        try {
            // Expects a JSON object with a documents array whose entries carry id, name and url. A
            // parse failure stops adding uploaded documents at that point, but pending files are
            // still added below.
            JSONArray uploaded = new JSONObject(AppPreferences.getUploadedDocument(getActivity())).getJSONArray("documents");
            // Deleted ids are kept as one comma-separated string, so "a,b" splits into a and b,
            // and any uploaded document whose id appears there is hidden.
            List<String> deleted = Arrays.asList(AppPreferences.getDeletedDocIds(getActivity()).split(","));
            for (int i = 0; i < uploaded.length(); i++) {
                JSONObject doc = uploaded.getJSONObject(i);
                if (!deleted.contains(doc.getString("id"))) {
                    DocumentModel model = new DocumentModel(doc.getString("name"), doc.getString("url"));
                    model.setId(doc.getString("id"));
                    documents.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingPaths = AppPreferences.getDocumentsUploadInFuture(getActivity());
        for (String path : pendingPaths) {
            // Pending files get an empty name, their path as the url and no id set, which is how
            // removeDocument tells them apart from uploaded ones.
            documents.add(new DocumentModel("", path));
        }
    }

    private void removeDocument(int position) {
        // Uploaded documents are not deleted here: their ids are appended to the saved deleted
        // list, so loadDocuments hides them from then on. Pending ones are simply dropped from the
        // queue.
        DocumentModel doc = documents.remove(position);
        if (doc.getId() != null) {
            String ids = AppPreferences.getDeletedDocIds(getActivity());
            // Avoids a leading comma: with no saved ids the result is "7", while "3" becomes
            // "3,7".
            AppPreferences.setDeletedDocIds(getActivity(), ids.isEmpty() ? doc.getId() : ids + "," + doc.getId());
        } else {
            pendingPaths.remove(doc.getUrl());
            AppPreferences.saveDocumentsUploadInFuture(getActivity(), pendingPaths);
        }
        documentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the picker's own result code, and expects the chosen files under
        // SELECTED_DOCUMENT_BUNDLE.
        if (requestCode == PICK_DOCUMENT && resultCode == DocumentsListActivity.RESULT_CODE_DOC_SELECT && data != null) {
            ArrayList<FileInfo> picked = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
            for (FileInfo file : picked) {
                // Skips paths that are already queued, so picking the same file twice lists it
                // once.
                if (!pendingPaths.contains(file.PATH)) {
                    pendingPaths.add(file.PATH);
                    documents.add(new DocumentModel("", file.PATH));
                }
            }
            AppPreferences.saveDocumentsUploadInFuture(getActivity(), pendingPaths);
            documentAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // LinkedHashSet keeps exams in the order they are added and drops repeats.
        Set<String> taken = new LinkedHashSet<>();
        // When this box is unchecked, nothing is validated or saved as a score and an empty taken
        // set is stored, so the next visit prefills no exam.
        if (cbValidScores.isChecked()) {
            if (!cbEnglish.isChecked() && !cbGre.isChecked() && !cbGmat.isChecked() && !cbSat.isChecked()) {
                AppUtils.toast(getActivity(), "Choose the exams you have taken");
                return;
            }
            // filled marks the first blank field of an exam with an error. Short-circuit
            // evaluation stops at the first failing exam, so later exams are not marked until that
            // one is complete.
            if ((cbEnglish.isChecked() && !filled(ENGLISH)) || (cbGre.isChecked() && !filled(GRE))
                    || (cbGmat.isChecked() && !filled(GMAT)) || (cbSat.isChecked() && !filled(SAT))) {
                return;
            }
            if (cbEnglish.isChecked()) {
                String[] v = values(ENGLISH);
                ToeflStyleScore score = new ToeflStyleScore();
                // The name comes from the spinner, so the score is stored under whichever English
                // exam is selected, and reopening looks it up by that name.
                score.setExamName(englishExams.get(spExam.getSelectedItemPosition()));
                score.setExamDate(v[0]);
                score.setListning(v[1]);
                score.setReading(v[2]);
                score.setWriting(v[3]);
                score.setSpeaking(v[4]);
                ToeflStyleScoreManager.saveToeflStyleScore(score);
                taken.add(score.getExamName());
            }
            if (cbGre.isChecked()) {
                String[] v = values(GRE);
                GreScore gre = new GreScore();
                gre.setExamName(getString(R.string.exam_gre));
                gre.setExamDate(v[0]);
                gre.setVerbal(v[1]);
                gre.setVerbalPercentage(v[2]);
                gre.setQuant(v[3]);
                gre.setQuantPercentage(v[4]);
                gre.setWriting(v[5]);
                gre.setWritingPercentage(v[6]);
                GreScoreManager.saveGreScore(gre);
                taken.add(gre.getExamName());
            }
            if (cbGmat.isChecked()) {
                String[] v = values(GMAT);
                GmatScore gmat = new GmatScore();
                gmat.setExamName(getString(R.string.exam_gmat));
                gmat.setExamDate(v[0]);
                gmat.setVerbal(v[1]);
                gmat.setVerbalPercentage(v[2]);
                gmat.setQuant(v[3]);
                gmat.setQuantPercentage(v[4]);
                gmat.setWriting(v[5]);
                gmat.setWritingPercentage(v[6]);
                gmat.setTotal(v[7]);
                gmat.setTotalPercentage(v[8]);
                GmatScoreManager.saveGmatScore(gmat);
                taken.add(gmat.getExamName());
            }
            if (cbSat.isChecked()) {
                String[] v = values(SAT);
                SatScore sat = new SatScore();
                sat.setExamDate(v[0]);
                sat.setRawScore(v[1]);
                sat.setMathScore(v[2]);
                sat.setReadingScore(v[3]);
                sat.setWritingScore(v[4]);
                sat.setLanguageScore(v[5]);
                SatScoreManager.saveSatScore(sat);
                // SatScore gets no exam name here, so the SAT name is added to the taken set
                // directly.
                taken.add(getString(R.string.exam_sat));
            }
        }
        ExamDataManager.saveTakenExams(taken);
        // These flags are written before the connectivity check, so a submit made offline still
        // leaves the application marked to be sent later.
        AppPreferences.setHaveValidScores(getActivity(), cbValidScores.isChecked());
        AppPreferences.setGlobalProfileExists(getActivity(), true);
        AppPreferences.setNeedGlobalProfileToSaveInFuture(getActivity(), true);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getActivity().startService(new Intent(getActivity(), GlobalProfileFutureUpdateService.class));
        }
        AppUtils.toast(getActivity(), "Global application saved");
        // Closes the whole application activity with RESULT_OK after saving, whether or not the
        // service was started.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Checks fields in array order and stops at the first blank one, so only one field shows an
     * error at a time; text made only of spaces counts as blank.
     */
    private boolean filled(int[] ids) {
        for (int id : ids) {
            EditText field = view.findViewById(id);
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Required");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the trimmed text of each field in the same order as ids, so index i matches ids[i].
     */
    private String[] values(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ((EditText) view.findViewById(ids[i])).getText().toString().trim();
        }
        return values;
    }

    /**
     * values needs at least as many entries as ids: extra values are ignored, and a shorter array
     * throws.
     */
    private void show(int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ViewUtil.setText(view.findViewById(ids[i]), values[i]);
        }
    }
}
