package in.velbeno.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.velbeno.Models.Education;
import in.velbeno.R;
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

    private final Context mContext;
    private final List<Education> educations;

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
        holder.education = null;
        Education e = educations.get(position);
        ViewUtil.setText(holder.etLevel, e.getEducationLevel());
        ViewUtil.setText(holder.etStartYear, e.getStartYear());
        ViewUtil.setText(holder.etCompletionYear, e.getCompletionYear());
        ViewUtil.setText(holder.etCountry, e.getCountryOfEducation());
        ViewUtil.setText(holder.etInstituteName, e.getInstituteName());
        ViewUtil.setText(holder.etInstituteAddress, e.getInstituteAddress());
        ViewUtil.setText(holder.etProgramme, e.getProgrammeName());
        ViewUtil.setText(holder.etLanguage, e.getPrimaryLanguageOfInstitute());
        ViewUtil.setText(holder.etGrade, e.getGrade());
        holder.education = e;
    }

    @Override
    public int getItemCount() {
        return educations.size();
    }

    class EducationViewHolder extends RecyclerView.ViewHolder {
        Education education;
        final EditText etLevel, etStartYear, etCompletionYear, etCountry, etInstituteName, etInstituteAddress,
                etProgramme, etLanguage, etGrade;

        EducationViewHolder(View itemView) {
            super(itemView);
            etLevel = itemView.findViewById(R.id.et_education_level);
            etStartYear = itemView.findViewById(R.id.et_start_year);
            etCompletionYear = itemView.findViewById(R.id.et_completion_year);
            etCountry = itemView.findViewById(R.id.et_education_country);
            etInstituteName = itemView.findViewById(R.id.et_institute_name);
            etInstituteAddress = itemView.findViewById(R.id.et_institute_address);
            etProgramme = itemView.findViewById(R.id.et_programme);
            etLanguage = itemView.findViewById(R.id.et_language);
            etGrade = itemView.findViewById(R.id.et_grade);
            watch(etLevel, (e, s) -> e.setEducationLevel(s));
            watch(etStartYear, (e, s) -> e.setStartYear(s));
            watch(etCompletionYear, (e, s) -> e.setCompletionYear(s));
            watch(etCountry, (e, s) -> e.setCountryOfEducation(s));
            watch(etInstituteName, (e, s) -> e.setInstituteName(s));
            watch(etInstituteAddress, (e, s) -> e.setInstituteAddress(s));
            watch(etProgramme, (e, s) -> e.setProgrammeName(s));
            watch(etLanguage, (e, s) -> e.setPrimaryLanguageOfInstitute(s));
            watch(etGrade, (e, s) -> e.setGrade(s));
        }

        private void watch(EditText field, java.util.function.BiConsumer<Education, String> setter) {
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
                        setter.accept(education, s.toString());
                    }
                }
            });
        }
    }
}
