/*
 * Binds a list of application records to cards showing the student, course, institute, intake,
 * status, country and case worker. Depending on the stored user type, a card can also show a
 * branch and counsellor line. onBindViewHolder fills each card, loads the profile photo through
 * Picasso and wires four taps per row: the info icon opens a detail dialog, the case-worker icon
 * opens a fixed info dialog, the institute name opens the institute screen and the connect button
 * opens the case-worker contact screen. The detail dialog reuses the same two navigation methods
 * and closes itself after either one. Taps elsewhere on the card go to the IOnItemClickListener
 * given to the constructor.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Models.YourApplicationModel;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.interfaces.IOnItemClickListener;

import java.util.ArrayList;

public class YourApplicationAdapter extends RecyclerView.Adapter<YourApplicationAdapter.ViewHolder>  {

    /**
     * Held as the caller's own list object, not a copy; getItemCount reads its size and
     * onBindViewHolder indexes into it, so both see the same contents.
     */
    private ArrayList<YourApplicationModel> studentsArrayList;
    /**
     * Each adapter keeps its own listener, and row clicks go to the listener passed to this adapter.
     */
    private IOnItemClickListener iOnItemClickListener;
    /**
     * Used as the Picasso context, as the owner of both dialogs and their layout inflater, and to
     * start the two target activities, so it must be a live Activity whenever a row is tapped.
     */
    private Activity context;

    public YourApplicationAdapter(Activity context, ArrayList<YourApplicationModel> exampleList, IOnItemClickListener mOnItemClickListener) {
        studentsArrayList = exampleList;
        this.context = context;
        this.iOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the card's root layout params take effect.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_your_aaplication_card_info, parent, false);
        ViewHolder evh = new ViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        // A null entry skips every step below, including the listener setup.
        final YourApplicationModel model = studentsArrayList.get(i);

        if (model != null) {

            viewHolder.tv_nameTV.setText(model.getStudent_name());
            viewHolder.course_nameTV.setText(model.getCourse_name());
            viewHolder.institute_nameTV.setText(model.getInstitute_name());
            // Intake date and status share one line separated by " | "; an intake of Fall with
            // status Applied shows as "Fall | Applied".
            viewHolder.dateAndStatusTv.setText(model.getIntakedate()+" | "+model.getStatus());
            viewHolder.countryTv.setText(model.getCountry_name());
            viewHolder.caseWorkerNameTv.setText("Case worker: "+model.getCase_worker_name());

            //set image url
            String iv_url = model.getProfile_image();
            // A null, empty or whitespace-only URL counts as no image.
            if (iv_url != null && !iv_url.trim().isEmpty()) {
                iv_url = iv_url.replace("http:", "https:");
                Picasso.with(context).load(iv_url).placeholder(R.drawable.user_placeholder).into(viewHolder.iv_studentImage);
            } else {
                // Cancelling first stops a load started for this recycled view by an earlier row
                // from landing on it after the placeholder is set.
                Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
                viewHolder.iv_studentImage.setImageResource(R.drawable.user_placeholder);
            }

            // The user type is read from preferences on each bind and compared ignoring case. Type
            // B and every type other than C follow identical branch and counsellor rules, and only
            // C hides the line outright. Both names are expected to be non-null strings, with an
            // empty string meaning absent.
            if (AppPreferences.getUserType(context).equalsIgnoreCase("B")) {

                if ((model.getBranch_name().equals("")) &&
                        (model.getCounselor_name().equals(""))) {
                    viewHolder.branchCounsellorLayout.setVisibility(View.GONE);
                } else {

                    // Once both-empty is ruled out, exactly one of the three checks below matches,
                    // so the line is always made visible and given text: branch North with
                    // counsellor K gives "North | K", and branch North alone gives "North".
                    if (!(model.getBranch_name().equals("")) &&
                            !(model.getCounselor_name().equals(""))) {
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getBranch_name()+" | "+model.getCounselor_name());
                    }

                    if (!(model.getBranch_name().equals("")) &&
                            (model.getCounselor_name().equals(""))){
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getBranch_name());
                    }

                    if ((model.getBranch_name().equals("")) &&
                            !(model.getCounselor_name().equals(""))) {
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getCounselor_name());
                    }
                }

            } else if (AppPreferences.getUserType(context).equalsIgnoreCase("C")) {
                viewHolder.branchCounsellorLayout.setVisibility(View.GONE);
            }else {

                if ((model.getBranch_name().equals("")) &&
                        (model.getCounselor_name().equals(""))) {
                    viewHolder.branchCounsellorLayout.setVisibility(View.GONE);
                } else {

                    // Same three-way split as for type B; for example, a blank branch with
                    // counsellor K shows just "K".
                    if (!(model.getBranch_name().equals("")) &&
                            !(model.getCounselor_name().equals(""))) {
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getBranch_name() + " | " + model.getCounselor_name());
                    }

                    if ((!model.getBranch_name().equals("")) &&
                            (model.getCounselor_name().equals(""))) {
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getBranch_name());
                    }

                    if ((model.getBranch_name().equals("")) &&
                            (!model.getCounselor_name().equals(""))) {
                        viewHolder.branchCounsellorLayout.setVisibility(View.VISIBLE);
                        viewHolder.branchCounsellorTv.setText(model.getCounselor_name());
                    }

                }

            }

            // Listeners are reassigned on every bind, so each lambda captures the model of the row
            // now shown and replaces the one from the view's previous row.
            viewHolder.infoIcon.setOnClickListener(view -> {
                showInfoDialog(model);
            });

            // The case-worker dialog takes no model, so every row opens the same content.
            viewHolder.infoCaseWorkerBtn.setOnClickListener(view -> {
                showCaseWorkerInfo();

            });

            viewHolder.institute_nameTV.setOnClickListener(view -> {
             redirectToInstitutePage(model);
            });

            viewHolder.connectNow.setOnClickListener(view -> {
                contactNowCaseWorker(model);
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    /**
     * Holds the card's views, looked up once per inflated card; the holder itself listens for taps
     * on the whole card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tv_nameTV;
        ImageView infoIcon;
        Button connectNow;
        private ImageView iv_studentImage;
        private LinearLayout ll_address;
        private CardView cv_businessCard;
        final TextView course_nameTV,institute_nameTV,dateAndStatusTv,countryTv,intakeTv,caseWorkerNameTv,branchCounsellorTv;
        ImageView infoCaseWorkerBtn;
        LinearLayout branchCounsellorLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            // Child views that get their own listeners in onBindViewHolder consume their taps, so
            // this fires only for the rest of the card.
            itemView.setOnClickListener(this);
            infoIcon = itemLayoutView.findViewById(R.id.infoIcon);
            branchCounsellorLayout = itemLayoutView.findViewById(R.id.branchCounsellorLayout);
            cv_businessCard = itemLayoutView.findViewById(R.id.cv_businessCard);
            tv_nameTV = itemLayoutView.findViewById(R.id.tv_name);
            course_nameTV = itemLayoutView.findViewById(R.id.course_nameTV);
            institute_nameTV = itemLayoutView.findViewById(R.id.institute_nameTV);
            dateAndStatusTv = itemLayoutView.findViewById(R.id.dateAndStatusTv);
            countryTv = itemLayoutView.findViewById(R.id.countryTv);
            intakeTv = itemLayoutView.findViewById(R.id.intakeTv);
            caseWorkerNameTv = itemLayoutView.findViewById(R.id.caseWorkerNameTv);
            iv_studentImage = itemLayoutView.findViewById(R.id.iv_studentImage);
            infoCaseWorkerBtn = itemLayoutView.findViewById(R.id.infoCaseWorkerBtn);
            branchCounsellorTv = itemLayoutView.findViewById(R.id.branchCounsellorTv);
            connectNow = itemLayoutView.findViewById(R.id.connectNow);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the tap arrives while
            // the item is being removed or before layout completes, and the listener then receives
            // -1.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * Builds a fresh dialog on each call, so the visibility set below starts from the layout's
     * defaults every time.
     */
    public void showInfoDialog(YourApplicationModel model) {
        AlertDialog.Builder dateDialogBuilder = new AlertDialog.Builder(context);
        // A null root is used because the AlertDialog supplies the container once setView is
        // called.
        View dialogView = context.getLayoutInflater().inflate(R.layout.application_full_detail_info, null);

        TextView counselorTv = dialogView.findViewById(R.id.counselorTv);
        TextView branchNameTv = dialogView.findViewById(R.id.branchNameTv);
        LinearLayout counsellorLayout = dialogView.findViewById(R.id.counsellorLayout);
        LinearLayout branchLayout = dialogView.findViewById(R.id.branchLayout);
        ImageView closeIcon = dialogView.findViewById(R.id.close);
        final TextView nameTv = dialogView.findViewById(R.id.tv_name);
        final TextView courseTv = dialogView.findViewById(R.id.courseTv);
        final TextView universityTv = dialogView.findViewById(R.id.universityTv);
        final TextView intakeTv = dialogView.findViewById(R.id.intakeTv);
        final TextView countryTv = dialogView.findViewById(R.id.countryTv);
        final TextView statusTv = dialogView.findViewById(R.id.statusTv);
        final TextView caseWorkerNameTv = dialogView.findViewById(R.id.caseWorkerNameTv);
        final Button connectNowButton = dialogView.findViewById(R.id.connectNow);
        dateDialogBuilder.setView(dialogView);
        // The dialog is created before its listeners are attached so that the click lambdas can
        // cancel this instance.
        AlertDialog dialogV = dateDialogBuilder.create();

        // Starts the contact screen, then dismisses the dialog so it does not stay open once the
        // user returns.
        connectNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactNowCaseWorker(model);
                    dialogV.cancel();
                }
            });

        universityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToInstitutePage(model);
                dialogV.cancel();
            }
        });

        nameTv.setText(model.getStudent_name());
        courseTv.setText(model.getCourse_name());
        universityTv.setText(model.getInstitute_name());
        intakeTv.setText(model.getIntakedate());
        countryTv.setText(model.getCountry_name());
        statusTv.setText(model.getStatus());

        // Type B hides the branch row; the counsellor row is shown only when a name exists and
        // otherwise keeps the visibility the layout declares. Type C hides both rows, and every
        // other type shows each row whose name is non-empty.
        if (AppPreferences.getUserType(context).equalsIgnoreCase("B")) {
            branchLayout.setVisibility(View.GONE);

            if (!model.getCounselor_name().equals("")) {
                counsellorLayout.setVisibility(View.VISIBLE);
                counselorTv.setText(model.getCounselor_name());
            }

        } else if (AppPreferences.getUserType(context).equalsIgnoreCase("C")) {
            branchLayout.setVisibility(View.GONE);
            counsellorLayout.setVisibility(View.GONE);
        } else {

            if (!model.getBranch_name().equals("")) {
                branchLayout.setVisibility(View.VISIBLE);
                branchNameTv.setText(model.getBranch_name());
            }
            if (!model.getCounselor_name().equals("")) {
                counsellorLayout.setVisibility(View.VISIBLE);
                counselorTv.setText(model.getCounselor_name());
            }
        }

        caseWorkerNameTv.setText("Case worker: "+model.getCase_worker_name());

        closeIcon.setOnClickListener(view -> {
            dialogV.cancel();
        });

        dialogV.show();
    }

    /**
     * Shows a static information dialog; only the close icon is wired, and it cancels the dialog.
     */
    public void showCaseWorkerInfo() {
        AlertDialog.Builder dateDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = context.getLayoutInflater().inflate(R.layout.case_worker_info, null);

        ImageView closeIcon = dialogView.findViewById(R.id.close);

        dateDialogBuilder.setView(dialogView);
        AlertDialog dialogV = dateDialogBuilder.create();

        closeIcon.setOnClickListener(view -> {
            dialogV.cancel();
        });

        dialogV.show();
    }

    /**
     * Opens the contact screen for one application, passing its id under "application_id" and the
     * marker "erp" under "from".
     */
    public void contactNowCaseWorker(YourApplicationModel model) {
        Intent instituteIntent = new Intent(context, ConnectNowCaseWorkerActivity.class);
        instituteIntent.putExtra("application_id", model.getId());
        instituteIntent.putExtra("from", "erp");
        context.startActivity(instituteIntent);
    }

    /**
     * Opens the institute detail screen with the institute id and name, the country name, the
     * course id and an image taken from the model; isFav is always passed as false.
     */
    public void redirectToInstitutePage(YourApplicationModel model) {
                Intent instituteIntent = new Intent(context, InstituteDetailActivity.class);
                instituteIntent.putExtra("instituteID", model.getInstitute_id());
                instituteIntent.putExtra("instituteName", model.getInstitute_name());
                instituteIntent.putExtra("country", model.getCountry_name());
                instituteIntent.putExtra("courceID", model.getInstitute_course_id());
                instituteIntent.putExtra("logo", model.getCountry_image());
                instituteIntent.putExtra("isFav", false);
                context.startActivity(instituteIntent);
    }

}
