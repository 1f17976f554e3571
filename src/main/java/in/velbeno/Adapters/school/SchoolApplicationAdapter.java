/*
 * Binds each application record to a row card and opens follow-up screens from it.
 * onCreateViewHolder inflates the row and passes the adapter's click listener into the static
 * ViewHolder, which reports whole-row taps with the adapter position. onBindViewHolder fills the
 * text and image fields and wires the info icon, case-worker icon, institute name and connect
 * button. Those listeners call showInfoDialog, showCaseWorkerInfo, redirectToInstitutePage and
 * contactNowCaseWorker, which all use the Activity held in context to build dialogs and start
 * activities. The detail dialog reuses the same two navigation methods and cancels itself after
 * either one starts its activity.
 */
package in.velbeno.Adapters.school;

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

public class SchoolApplicationAdapter extends RecyclerView.Adapter<SchoolApplicationAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own listener and hands it to the ViewHolders it creates.
     */
    private IOnItemClickListener iOnItemClickListener;
    /**
     * Backing list, read by position on every bind and for the item count; the adapter keeps the
     * caller's list reference rather than building its own.
     */
    private ArrayList<YourApplicationModel> studentsArrayList;
    /**
     * Held as an Activity rather than a plain Context because the dialog methods call
     * getLayoutInflater on it; it also starts the follow-up activities.
     */
    private Activity context;

    public SchoolApplicationAdapter(Activity context, ArrayList<YourApplicationModel> _studentsArrayList, IOnItemClickListener _iOnItemClickListener) {
        this.studentsArrayList = _studentsArrayList;
        this.context = context;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes the parent's layout params, while RecyclerView
        // itself attaches the view later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_application_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Without this assignment the static holder's listener would stay null, and a row tap
        // would fail in onClick.
        viewHolder.iOnItemClickListener = iOnItemClickListener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // A null entry returns before any view is touched, so the recycled row keeps whatever the
        // last bound item set on it.
        YourApplicationModel studentsArray = studentsArrayList.get(position);
        if (studentsArray == null) {
            return;
        }

        viewHolder.tv_nameTV.setText(studentsArray.getStudent_name());
        viewHolder.course_nameTV.setText(studentsArray.getCourse_name());
        viewHolder.institute_nameTV.setText(studentsArray.getInstitute_name());
        // Joins intake and status with " | ", so intake "Fall" and status "Pending" read "Fall |
        // Pending".
        viewHolder.dateAndStatusTv.setText(studentsArray.getIntakedate() + " | " + studentsArray.getStatus());
        viewHolder.countryTv.setText(studentsArray.getCountry_name());
        // A Java null or the literal text "null" in any case, such as "NULL", leaves only the
        // label "Case worker: " with no name after it.
        String caseWorkerName = studentsArray.getCase_worker_name();
        viewHolder.caseWorkerNameTv.setText("Case worker: "
                + (caseWorkerName == null || "null".equalsIgnoreCase(caseWorkerName) ? "" : caseWorkerName));

        String profile_image = studentsArray.getProfile_image();

        // A null or blank URL skips the load and shows the placeholder instead.
        if (profile_image != null && !profile_image.trim().isEmpty()) {
            String imageUrl = profile_image;
            imageUrl = imageUrl.replace("http:", "https:");
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.user_placeholder)
                    .into(viewHolder.iv_studentImage);
        } else {
            // Cancelling first stops a load still pending from this view's earlier item from
            // replacing the placeholder once it completes.
            Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
            viewHolder.iv_studentImage.setImageResource(R.drawable.user_placeholder);
        }

        // Listeners are replaced on every bind, so each lambda captures this position's model and
        // not one from an item the row showed before.
        viewHolder.infoIcon.setOnClickListener(view -> {
            showInfoDialog(studentsArray);
        });

        viewHolder.infoCaseWorkerBtn.setOnClickListener(view -> {
            showCaseWorkerInfo();
        });

        viewHolder.institute_nameTV.setOnClickListener(view -> redirectToInstitutePage(studentsArray));
        viewHolder.connectNow.setOnClickListener(view -> contactNowCaseWorker(studentsArray));

    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    /**
     * Inflates a fresh details layout on each call, fills it from the given model and shows it.
     * The connect button and the university name start their activity and then cancel the dialog,
     * and the close icon only cancels it.
     */
    public void showInfoDialog(YourApplicationModel yourApplicationModel) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.school_full_details_info, null);
        TextView counselorTv = dialogView.findViewById(R.id.counselorTv);
        TextView branchNameTv = dialogView.findViewById(R.id.branchNameTv);
        LinearLayout counsellorLayout = dialogView.findViewById(R.id.counsellorLayout);
        LinearLayout branchLayout = dialogView.findViewById(R.id.branchLayout);
        ImageView closeIcon = dialogView.findViewById(R.id.close);
        TextView nameTv = dialogView.findViewById(R.id.tv_name);
        TextView courseTv = dialogView.findViewById(R.id.courseTv);
        TextView universityTv = dialogView.findViewById(R.id.universityTv);
        TextView intakeTv = dialogView.findViewById(R.id.intakeTv);
        TextView countryTv = dialogView.findViewById(R.id.countryTv);
        TextView statusTv = dialogView.findViewById(R.id.statusTv);
        TextView caseWorkerNameTv = dialogView.findViewById(R.id.caseWorkerNameTv);
        Button button = dialogView.findViewById(R.id.connectNow);
        alert.setView(dialogView);
        AlertDialog dateDialogBuilder = alert.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactNowCaseWorker(yourApplicationModel);
                dateDialogBuilder.cancel();
            }
        });

        universityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToInstitutePage(yourApplicationModel);
                dateDialogBuilder.cancel();
            }
        });

        nameTv.setText(yourApplicationModel.getStudent_name());
        courseTv.setText(yourApplicationModel.getCourse_name());
        universityTv.setText(yourApplicationModel.getInstitute_name());
        intakeTv.setText(yourApplicationModel.getIntakedate());
        countryTv.setText(yourApplicationModel.getCountry_name());
        statusTv.setText(yourApplicationModel.getStatus());

        // The stored user type decides which optional rows appear: "B" hides the branch row and
        // shows the counselor row only for a non-empty name, "C" hides both rows, and any other
        // type shows each row only when its name is non-empty.
        if (AppPreferences.getUserType(context).equalsIgnoreCase("B")) {
            branchLayout.setVisibility(View.GONE);
            if (!yourApplicationModel.getCounselor_name().equals("")) {
                counsellorLayout.setVisibility(View.VISIBLE);
                counselorTv.setText(yourApplicationModel.getCounselor_name());
            }
        } else if (AppPreferences.getUserType(context).equalsIgnoreCase("C")) {
            branchLayout.setVisibility(View.GONE);
            counsellorLayout.setVisibility(View.GONE);
        } else {
            if (!yourApplicationModel.getBranch_name().equals("")) {
                branchLayout.setVisibility(View.VISIBLE);
                branchNameTv.setText(yourApplicationModel.getBranch_name());
            }
            if (!yourApplicationModel.getCounselor_name().equals("")) {
                counsellorLayout.setVisibility(View.VISIBLE);
                counselorTv.setText(yourApplicationModel.getCounselor_name());
            }
        }

        /*Case Worker Logic*/
        if ("null".equalsIgnoreCase(yourApplicationModel.getCase_worker_name())) {
            caseWorkerNameTv.setText("Case worker: ");
        } else {
            caseWorkerNameTv.setText("Case worker: " + yourApplicationModel.getCase_worker_name());
        }
        closeIcon.setOnClickListener(view -> {
            dateDialogBuilder.cancel();
        });

        dateDialogBuilder.show();
    }

    /**
     * Shows a fixed information layout with nothing filled from a model; the close icon is its
     * only wired control.
     */
    public void showCaseWorkerInfo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.case_worker_info, null);
        ImageView closeIcon = dialogView.findViewById(R.id.close);
        alert.setView(dialogView);
        AlertDialog dialog = alert.create();

        closeIcon.setOnClickListener(view -> {
            dialog.cancel();
        });
        dialog.show();
    }

    /**
     * Starts the case-worker screen with the application id and the source tag "school" as extras.
     */
    public void contactNowCaseWorker(YourApplicationModel yourApplicationModel) {
        Intent intent = new Intent(context, ConnectNowCaseWorkerActivity.class);
        intent.putExtra("application_id", yourApplicationModel.getId());
        intent.putExtra("from", "school");
        context.startActivity(intent);
    }

    /**
     * Opens the institute screen with the institute id, name, country and institute course id. The
     * "logo" extra carries the country image, and isFav is false on every call from here.
     */
    public void redirectToInstitutePage(YourApplicationModel yourApplicationModel) {
        Intent intent = new Intent(context, InstituteDetailActivity.class);
        intent.putExtra("instituteID", yourApplicationModel.getInstitute_id());
        intent.putExtra("instituteName", yourApplicationModel.getInstitute_name());
        intent.putExtra("country", yourApplicationModel.getCountry_name());
        intent.putExtra("courceID", yourApplicationModel.getInstitute_course_id());
        intent.putExtra("logo", yourApplicationModel.getCountry_image());
        intent.putExtra("isFav", false);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    /**
     * Static, so it holds no reference to the adapter; its listener arrives only through the field
     * assigned in onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private IOnItemClickListener iOnItemClickListener;
        private CardView cv_businessCard;
        private ImageView iv_studentImage;
        ImageView infoIcon, infoCaseWorkerBtn;
        private LinearLayout ll_address;
        LinearLayout branchCounsellorLayout;
        final TextView tv_nameTV, course_nameTV,institute_nameTV, intakeTv, countryTv,
                dateAndStatusTv, branchCounsellorTv, caseWorkerNameTv;
        Button connectNow;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The whole row forwards taps to onClick, while child views given their own listeners
            // in onBindViewHolder handle taps on themselves.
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
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item was removed
            // before layout ran again, and that value is passed on unchanged.
            iOnItemClickListener.onClick(view, getAdapterPosition());
        }
    }


}
