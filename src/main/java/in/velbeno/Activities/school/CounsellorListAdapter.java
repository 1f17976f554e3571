/*
 * Shows one card per CounsellorData in the list it was given. Each card holds the name, email,
 * mobile, contact number and added date, plus an active switch that is on when status is "Y". Taps
 * on the card, the edit button, the contact texts and the contact icons all go to the one
 * IOnItemClickListener with the row position, and the tapped view is passed along so the caller
 * can tell them apart. A switch tap asks for confirmation first. Yes posts a status change through
 * ServerConnector, and its callback writes the returned status into the same list entry and
 * rebinds every row; No only rebinds.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.interfaces.IOnItemClickListener;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CounsellorListAdapter extends RecyclerView.Adapter<CounsellorListAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes made through either reference appear
     * once a notify call rebinds the rows; updatestatus also writes into its entries.
     */
    private ArrayList<CounsellorData> studentsArrayList;
    /**
     * Each instance of this adapter keeps its own listener, and its inner ViewHolder reaches it
     * through this field. Nothing checks it for null, so it must be set before any row or icon is
     * tapped.
     */
    private IOnItemClickListener iOnItemClickListener;
    /**
     * Kept as an Activity because the confirmation AlertDialog is built on it; it also feeds
     * AppPreferences lookups and the toasts.
     */
    private Activity context;
    public CounsellorListAdapter(Activity context, ArrayList<CounsellorData> _studentsArrayList) {

        studentsArrayList = _studentsArrayList;
        this.context = context;

    }

    public void setSchoolStudentClickListener(IOnItemClickListener _iOnItemClickListener) {
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counsellor_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null entry skips all binding, so a recycled holder keeps the text, switch state and
        // listeners of the row it showed before.
        final CounsellorData studentModel = studentsArrayList.get(position);

        if (studentModel != null) {
            viewHolder.studentNameTV.setText(studentModel.getName());

            viewHolder.emailTv.setText(studentModel.getEmail());
            viewHolder.mobileNumberTv.setText(studentModel.getPhone());
            viewHolder.contactNumberTv.setText(studentModel.getContact_number());
            viewHolder.addedDateTv.setText(studentModel.getAdd_date());
            // Matched without case, so "y" also turns the switch on; null or any other value turns
            // it off. Both branches are needed because holders are reused and would otherwise keep
            // the previous row's state.
            if ("Y".equalsIgnoreCase(studentModel.getStatus())){
                viewHolder.activateButton.setChecked(true);
            }else {
                viewHolder.activateButton.setChecked(false);
            }

            // These listeners capture the position given at bind time rather than asking the
            // holder, so they report the index the row had when it was last bound.
            viewHolder.cv_businessCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnItemClickListener.onClick(v, position);
                }
            });

            viewHolder.editDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnItemClickListener.onClick(v,position);
                }
            });

            viewHolder.emailTv.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            viewHolder.mobileNumberTv.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            viewHolder.contactNumberTv.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            viewHolder.emailIV.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            viewHolder.mobileIV.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            viewHolder.phoneIV.setOnClickListener(view -> iOnItemClickListener.onClick(view,position));
            // By the time this runs the Switch has already flipped its own checked state. The
            // dialog cannot be closed by back or an outside touch, so one of its two buttons
            // always ends it.
            viewHolder.activateButton.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to change status?");
                builder.setTitle("Alert!");
                builder.setCancelable(false);

                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes false when the switch is checked and true when it is not;
                        // updatestatus turns these into "N" and "Y".
                        if (viewHolder.activateButton.isChecked())
                            updatestatus(studentModel.getId(),false,position);
                        else
                            updatestatus(studentModel.getId(),true,position);
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Rebinding all rows sets every switch again from its stored status, which
                        // undoes the flip the tap made.
                        notifyDataSetChanged();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            });

        }


    }

    @Override
    public int getItemCount() {
        // No null check, so the list passed to the constructor must not be null.
        return studentsArrayList.size();
    }



    /**
     * Builds a URL-encoded form string from the stored login id, school id and user type plus the
     * counsellor id and a Y/N status, then posts it to URL_COUNSELLOR_STATUS_CHANGE. For example,
     * id "7" with status false puts "&counsellor_id=7&status=N" into the string.
     */
    private void updatestatus(String id,boolean status,int position) {
        try {
            String params = "";
            try {
                // If any value is null, URLEncoder.encode throws and the catch logs it, leaving
                // params empty; the request below is still sent with that empty string.
                params = "login_user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") +
                        "&login_school_id=" + URLEncoder.encode(AppPreferences.getLoginSchoolID(context), "UTF-8")+
                        "&counsellor_id=" + URLEncoder.encode(id, "UTF-8")+
                        "&status=" + URLEncoder.encode(status?"Y":"N", "UTF-8")+
                        "&login_user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

                L.e("Token Param: " + params);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ServerConnector serverConnector = new ServerConnector(params);
            serverConnector.setDataDowmloadListner(response -> {
                L.e("Token Response: " + response);
                try {
                    JSONObject rootJsonObject = new JSONObject(response);
                    // A missing "Code" or "Message" key throws. The catch below logs it and
                    // rebinds the rows, so no toast appears.
                    int responseCode = rootJsonObject.getInt("Code");
                    String Message = rootJsonObject.getString("Message");

                    // On 200 the new status comes from Payload.counsellor.status and replaces the
                    // one stored at the captured position. A reply without that key keeps the old
                    // status, and the rebind then resets the switch from it. Any other code only
                    // rebinds, which returns the switch to its stored state, and shows the
                    // server's Message.
                    if (responseCode == 200) {

                        JSONObject payloadJSonObject = rootJsonObject.getJSONObject("Payload");
                        JSONObject scholarshipObject = payloadJSonObject.getJSONObject("counsellor");
                        if (scholarshipObject.has("status")) {
                            studentsArrayList.get(position).setStatus(scholarshipObject.getString("status"));
                        }
                        notifyDataSetChanged();

                        AppUtils.toast(context, Message);

                    } else {
                        notifyDataSetChanged();
                        AppUtils.toast(context, Message);
                    }

                } catch (Exception e) {
                    // A missing Payload or counsellor object also lands here, and the rebind makes
                    // the switch match the stored status again without a toast.
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            });
            serverConnector.execute(AppUtils.URL_COUNSELLOR_STATUS_CHANGE);
        } catch (Exception e) {
            // Failures while creating or starting the request are only logged, so the user sees
            // nothing and the switch stays flipped until the next rebind.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the index as the id, so ids follow positions and change when rows move.
        return position;
    }


    /**
     * Looks up the row's views once per inflated layout; onBindViewHolder fills them and attaches
     * the per-view listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView iv_studentImage;
        TextView studentNameTV,addedDateTv,mobileNumberTv,emailTv,contactNumberTv;
        ImageView phoneIV, mobileIV, emailIV,infoIcon;
        LinearLayout branchCounsellorLayout;
        ImageView forwardIcon,forwardStatus,infoCaseWorkerBtn;
        Button editDetailsBtn;
        Switch activateButton;
        LinearLayout ll_address,editleadll;
        private CardView cv_businessCard;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Taps that no child view with its own listener consumes reach this row listener.
            itemView.setOnClickListener(this);
            infoIcon = itemLayoutView.findViewById(R.id.infoIcon);
            branchCounsellorLayout = itemLayoutView.findViewById(R.id.branchCounsellorLayout);
            cv_businessCard = itemLayoutView.findViewById(R.id.cv_businessCard);
            activateButton = itemLayoutView.findViewById(R.id.activateButton);
            studentNameTV = itemLayoutView.findViewById(R.id.studentNameTV);
            contactNumberTv = itemLayoutView.findViewById(R.id.contactNumberTv);
            editDetailsBtn = itemLayoutView.findViewById(R.id.editDetailsBtn);
            addedDateTv = itemLayoutView.findViewById(R.id.addedDateTv);
            phoneIV = itemLayoutView.findViewById(R.id.phoneIV);
            mobileIV = itemLayoutView.findViewById(R.id.mobileIV);
            emailIV = itemLayoutView.findViewById(R.id.emailIV);
            emailTv = itemLayoutView.findViewById(R.id.emailTv);
            mobileNumberTv = itemLayoutView.findViewById(R.id.mobileNumberTv);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is being
            // removed or not yet laid out, and that value is passed on unchecked.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
