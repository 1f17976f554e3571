/*
 * Shows student lead records as RecyclerView rows with contact, interest and forwarding details
 * for each lead. onCreateViewHolder inflates a row, and the ViewHolder looks up its child views
 * once. onBindViewHolder fills those views and sends taps on the buttons, the edit and forward
 * controls and the row itself to one IOnItemClickListener, along with a position. Taps on the
 * phone number and email are handled inside the adapter: they open the dialer or a mail chooser
 * from the adapter's Activity. redirectToInstitutePage is a separate helper that opens the
 * institute detail screen for an application record.
 */
package in.velbeno.Adapters.school;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Models.YourApplicationModel;
import in.velbeno.Models.school.StudentLeadDataModel;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.interfaces.IOnItemClickListener;

import java.util.ArrayList;

public class SchoolStudentLeadAdapter extends RecyclerView.Adapter<SchoolStudentLeadAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list.
     */
    private ArrayList<StudentLeadDataModel> studentsArrayList;
    /**
     * Kept as an Activity and used to start the dialer, the mail chooser and the institute screen,
     * to load drawables, and to read the user type from preferences.
     */
    private Activity context;
    /**
     * Each instance of this adapter keeps its own listener, shared by its ViewHolders. It must be
     * set before any row can be clicked, because every click handler calls it directly.
     */
    private IOnItemClickListener iOnItemClickListener;

    public SchoolStudentLeadAdapter(Activity context, ArrayList<StudentLeadDataModel> _studentsArrayList) {
        this.studentsArrayList = _studentsArrayList;
        this.context = context;
    }

    /**
     * Every click handler reads this field at the moment of the tap, so a later call also applies
     * to rows that are already bound.
     */
    public void setSchoolStudentClickListener(IOnItemClickListener _iOnItemClickListener) {
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_lead_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // position is captured by the click lambdas below, so those handlers report the index the
        // row had when it was last bound.
        final StudentLeadDataModel studentsDataList = studentsArrayList.get(position);
        if (studentsDataList != null) {

            // The separator is hidden only when the code is exactly the empty string; a null code
            // still shows it.
            if ("".equals(studentsDataList.getUnica_student_code())) {
                viewHolder.sparatornameandcode.setVisibility(View.GONE);
            } else {
                viewHolder.sparatornameandcode.setVisibility(View.VISIBLE);
            }

            viewHolder.studentNameTV.setText(studentsDataList.getStudent_name());
            viewHolder.studentCodeTv.setText(studentsDataList.getUnica_student_code());
            viewHolder.emailTv.setText(studentsDataList.getEmail());
            viewHolder.mobileNumberTv.setText(studentsDataList.getMobileNumber());

            // For example, city "Pune" and country "India" are shown as "Pune | India".
            viewHolder.cityCountryTv.setText(studentsDataList.getResidential_city() + " | " + studentsDataList.getCountry_name());
            viewHolder.dobTv.setText(AppUtils.dateConverterHiphnToReverse(studentsDataList.getDate_of_birth()));

            // The level title can hold the literal text "null" in any letter case; that value is
            // shown as an empty field.
            if ("null".equalsIgnoreCase(studentsDataList.getApply_education_level_title())) {
                viewHolder.levelOfInterestTv.setText("");
            } else {
                viewHolder.levelOfInterestTv.setText(studentsDataList.getApply_education_level_title());
            }

            viewHolder.interestedYearTv.setText(studentsDataList.getInterested_year());
            viewHolder.interestedCountry.setText(studentsDataList.getInterested_country_title());
            viewHolder.budgetTv.setText(studentsDataList.getBudget_title());
            viewHolder.addedDateTv.setText(studentsDataList.getAdd_date());

            // The View Application button appears only when the application count is at least 1.
            if (studentsDataList.getApplication_count() > 0) {
                viewHolder.viewApplicationBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewApplicationBtn.setVisibility(View.GONE);
            }

            // The counsellor row is shown only for user type "SP", in any case. The name is set in
            // both branches, so the hidden view still holds this lead's name.
            if (AppPreferences.getUserType(context).equalsIgnoreCase("SP")) {
                viewHolder.counsellorNameLL.setVisibility(View.VISIBLE);
                viewHolder.counsellorNameTV.setText(studentsDataList.getCounsellorname());
            } else {
                viewHolder.counsellorNameLL.setVisibility(View.GONE);
                viewHolder.counsellorNameTV.setText(studentsDataList.getCounsellorname());
            }

            // An empty forward date shows the edit and forward controls with the red corner
            // drawable. Any other value hides them and shows the date with the plain corner
            // drawable. Each branch sets every view it toggles, so a recycled row does not keep
            // the previous lead's state.
            if ("".equalsIgnoreCase(studentsDataList.getForward_date())) {
                viewHolder.editleadll.setVisibility(View.VISIBLE);
                viewHolder.forwardIcon.setVisibility(View.VISIBLE);
                viewHolder.forwardDateTv.setVisibility(View.GONE);
                viewHolder.forwardStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.cornor_ic_red));
            } else {
                viewHolder.editleadll.setVisibility(View.GONE);
                viewHolder.forwardIcon.setVisibility(View.GONE);
                viewHolder.forwardStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.cornor_ic));
                viewHolder.forwardDateTv.setVisibility(View.VISIBLE);
                viewHolder.forwardDateTv.setText(studentsDataList.getForward_date());
            }

            // All four controls report the same position to the same listener, so the receiver
            // must tell them apart by the view it is passed, for example by its id.
            viewHolder.viewDetailsBtn.setOnClickListener(view -> iOnItemClickListener.onClick(view, position));
            viewHolder.viewApplicationBtn.setOnClickListener(view -> iOnItemClickListener.onClick(view, position));
            viewHolder.editleadll.setOnClickListener(view -> iOnItemClickListener.onClick(view, position));
            viewHolder.forwardIcon.setOnClickListener(view -> iOnItemClickListener.onClick(view, position));

            // Uses the model captured at bind time. An empty number shows a toast instead of
            // opening the dialer. Any exception from starting the activity is printed and not
            // rethrown.
            viewHolder.mobileNumberTv.setOnClickListener(view -> {
                try {
                    if (!"".equals(studentsDataList.getMobileNumber())) {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + studentsDataList.getMobileNumber()));
                        context.startActivity(callIntent);
                    } else {
                        Toast.makeText(context, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

            viewHolder.emailTv.setOnClickListener(v -> {

                try {

                    // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
                    // The message/rfc822 type narrows the chooser to apps that handle mail.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{studentsDataList.getEmail()});
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    email.setType("message/rfc822");
                    context.startActivity(Intent.createChooser(email, ""));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Inner, so it reaches the listener of the adapter that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_address;
        private CardView cv_businessCard;

        ImageView infoCaseWorkerBtn;
        ImageView infoIcon;
        private ImageView iv_studentImage;

        TextView studentNameTV;

        TextView studentCodeTv;
        TextView sparatornameandcode;

        TextView emailTv;
        TextView mobileNumberTv;

        TextView cityCountryTv;
        TextView dobTv;
        TextView levelOfInterestTv;
        TextView interestedYearTv;
        TextView interestedCountry;

        TextView budgetTv;
        TextView forwardDateTv;
        TextView addedDateTv;

        TextView counsellorNameTV;

        Button viewDetailsBtn;
        Button viewApplicationBtn;

        LinearLayout branchCounsellorLayout;
        LinearLayout editleadll;
        LinearLayout counsellorNameLL;

        ImageView forwardIcon;
        ImageView forwardStatus;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            // Taps on the row outside the wired child views come to onClick below.
            itemView.setOnClickListener(this);
            infoIcon = itemLayoutView.findViewById(R.id.infoIcon);


            studentNameTV = itemLayoutView.findViewById(R.id.studentNameTV);

            cv_businessCard = itemLayoutView.findViewById(R.id.cv_businessCard);
            branchCounsellorLayout = itemLayoutView.findViewById(R.id.branchCounsellorLayout);
            counsellorNameLL = itemLayoutView.findViewById(R.id.counsellorNameLL);

            studentCodeTv = itemLayoutView.findViewById(R.id.studentCodeTv);
            sparatornameandcode = itemLayoutView.findViewById(R.id.sparatornameandcode);
            emailTv = itemLayoutView.findViewById(R.id.emailTv);
            mobileNumberTv = itemLayoutView.findViewById(R.id.mobileNumberTv);

            cityCountryTv = itemLayoutView.findViewById(R.id.cityCountryTv);

            dobTv = itemLayoutView.findViewById(R.id.dobTv);
            levelOfInterestTv = itemLayoutView.findViewById(R.id.levelOfInterestTv);
            interestedYearTv = itemLayoutView.findViewById(R.id.interestedYearTv);
            interestedCountry = itemLayoutView.findViewById(R.id.interestedCountry);
            budgetTv = itemLayoutView.findViewById(R.id.budgetTv);
            forwardDateTv = itemLayoutView.findViewById(R.id.forwardDateTv);
            addedDateTv = itemLayoutView.findViewById(R.id.addedDateTv);

            counsellorNameTV = itemLayoutView.findViewById(R.id.counsellorNameTV);

            viewDetailsBtn = itemLayoutView.findViewById(R.id.viewDetailsBtn);
            viewApplicationBtn = itemLayoutView.findViewById(R.id.viewApplicationBtn);
            editleadll = itemLayoutView.findViewById(R.id.editleadll);
            forwardIcon = itemLayoutView.findViewById(R.id.forwardIcon);
            forwardStatus = itemLayoutView.findViewById(R.id.forwardStatus);

        }

        @Override
        public void onClick(View v) {
            // Unlike the bind-time positions above, this reads the holder's current position. It
            // is RecyclerView.NO_POSITION (-1) while the row is awaiting a layout update, and that
            // value is passed on unchanged.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }


    /**
     * Does not depend on any row. It copies the institute, course, country name and country image
     * fields into named extras, putting the country image under "logo", and always sets isFav to
     * false.
     */
    public void redirectToInstitutePage(YourApplicationModel applicationModel) {
        Intent instituteIntent = new Intent(context, InstituteDetailActivity.class);
        instituteIntent.putExtra("instituteID", applicationModel.getInstitute_id());
        instituteIntent.putExtra("instituteName", applicationModel.getInstitute_name());
        instituteIntent.putExtra("country", applicationModel.getCountry_name());
        instituteIntent.putExtra("courceID", applicationModel.getInstitute_course_id());
        instituteIntent.putExtra("logo", applicationModel.getCountry_image());
        instituteIntent.putExtra("isFav", false);
        context.startActivity(instituteIntent);
    }


    /**
     * The id is just the index, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
