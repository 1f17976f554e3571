/*
 * Edits a caller-owned list of Education in place: each row binds two spinners, filled from
 * ReferenceLists, and seven text fields to one Education. Changes flow back through Setter
 * lambdas. Each holder wires its listeners once, in its constructor, and every listener writes
 * into whatever Education the holder points at; onBindViewHolder repoints it on each bind. The
 * adapter keeps the caller's list by reference, so the caller reads the edited values straight
 * from its own list.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Models.Education;
import in.velbeno.R;
import in.velbeno.Utils.ReferenceLists;
import in.velbeno.Utils.ViewUtil;

/**
 * The education form of the global application: one row of fields per Education of the caller's
 * list, written back into it as the student types.
 */
public class GblEducationAdapter extends RecyclerView.Adapter<GblEducationAdapter.EducationViewHolder> {

    /** One entry of the grade list: a grading system (header) or one of its grades. */
    public static class MyCustomGradeModel {
        private final String title;
        private final boolean isHeader;

        public MyCustomGradeModel(String title, boolean isHeader) {
            this.title = title;
            this.isHeader = isHeader;
        }

        public String getTitle() {
            return title;
        }

        public boolean getIsHeader() {
            return isHeader;
        }
    }

    /** Writes one field of a row into its Education. */
    private interface Setter {
        /**
         * Lets one listener body serve every field; fields differ only in which Education setter
         * the lambda calls.
         */
        void set(Education education, String value);
    }

    private final Context mContext;
    private final List<Education> educations;
    /**
     * Loaded once per adapter and shared by every row. The same list goes to ReferenceLists.bind
     * when filling a spinner and to ReferenceLists.selectedId when reading it back, so a spinner
     * is always read against the list it was bound with.
     */
    private final List<String[]> levels = ReferenceLists.educationLevels();
    private final List<String[]> countries = ReferenceLists.countries();

    public GblEducationAdapter(Context context, List<Education> educations) {
        mContext = context;
        this.educations = educations;
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EducationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gbl_education_row, parent, false));
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {
        // Cleared before any field is filled. Setting a field's text fires its watcher, and on a
        // recycled holder education still points at the previous row's Education, which would
        // otherwise be overwritten with this row's values.
        holder.education = null;
        Education e = educations.get(position);
        ReferenceLists.bind(holder.spLevel, levels, e.getEducationLevel());
        ReferenceLists.bind(holder.spCountry, countries, e.getCountryOfEducation());
        ViewUtil.setText(holder.etStartYear, e.getStartYear());
        ViewUtil.setText(holder.etCompletionYear, e.getCompletionYear());
        ViewUtil.setText(holder.etInstituteName, e.getInstituteName());
        ViewUtil.setText(holder.etInstituteAddress, e.getInstituteAddress());
        ViewUtil.setText(holder.etProgramme, e.getProgrammeName());
        ViewUtil.setText(holder.etLanguage, e.getPrimaryLanguageOfInstitute());
        ViewUtil.setText(holder.etGrade, e.getGrade());
        // Set last, once every field shows this row's values, so only edits made after binding
        // reach e.
        holder.education = e;
    }

    @Override
    public int getItemCount() {
        return educations.size();
    }

    class EducationViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Education this row edits. It is null while the row is being bound, and every
         * listener skips writing while it is null.
         */
        Education education;
        final Spinner spLevel, spCountry;
        final EditText etStartYear, etCompletionYear, etInstituteName, etInstituteAddress,
                etProgramme, etLanguage, etGrade;

        EducationViewHolder(View itemView) {
            super(itemView);
            spLevel = itemView.findViewById(R.id.sp_education_level);
            spCountry = itemView.findViewById(R.id.sp_education_country);
            etStartYear = itemView.findViewById(R.id.et_start_year);
            etCompletionYear = itemView.findViewById(R.id.et_completion_year);
            etInstituteName = itemView.findViewById(R.id.et_institute_name);
            etInstituteAddress = itemView.findViewById(R.id.et_institute_address);
            etProgramme = itemView.findViewById(R.id.et_programme);
            etLanguage = itemView.findViewById(R.id.et_language);
            etGrade = itemView.findViewById(R.id.et_grade);
            // Listeners are added here, once per holder, rather than in onBindViewHolder.
            // addTextChangedListener adds a watcher rather than replacing one, so adding on every
            // bind would stack watchers on a recycled field.
            select(spLevel, levels, (e, s) -> e.setEducationLevel(s));
            select(spCountry, countries, (e, s) -> e.setCountryOfEducation(s));
            watch(etStartYear, (e, s) -> e.setStartYear(s));
            watch(etCompletionYear, (e, s) -> e.setCompletionYear(s));
            watch(etInstituteName, (e, s) -> e.setInstituteName(s));
            watch(etInstituteAddress, (e, s) -> e.setInstituteAddress(s));
            watch(etProgramme, (e, s) -> e.setProgrammeName(s));
            watch(etLanguage, (e, s) -> e.setPrimaryLanguageOfInstitute(s));
            watch(etGrade, (e, s) -> e.setGrade(s));
        }

        private void select(Spinner spinner, List<String[]> rows, Setter setter) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The same guard covers selection events that a spinner sends while its
                    // selection is being set during binding.
                    if (education != null) {
                        setter.set(education, ReferenceLists.selectedId(spinner, rows));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        private void watch(EditText field, Setter setter) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (education != null) {
                        // Writes the whole field text on every change, so an emptied field stores
                        // an empty string, not null.
                        setter.set(education, s.toString());
                    }
                }
            });
        }
    }
}
