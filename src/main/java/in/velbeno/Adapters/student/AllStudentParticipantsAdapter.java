/*
 * Binds a list of student records to recycler rows showing name, email, qualification, interests
 * and a profile photo, and routes taps in two ways. A tap on the row goes to the click listener
 * given to the constructor. That listener is held in a static field, so every adapter instance and
 * every row shares the one from the most recent constructor call. A tap on the photo opens a
 * full-screen activity with a zoom transition instead.
 */
package in.velbeno.Adapters.student;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Activities.FullScreenActivity;
import in.velbeno.Models.interestedStudent.StudentModel;
import in.velbeno.R;
import in.velbeno.interfaces.IOnItemClickListener;

import java.util.ArrayList;

public class AllStudentParticipantsAdapter extends RecyclerView.Adapter<AllStudentParticipantsAdapter.ViewHolder> {

    /**
     * Static, so constructing a second adapter replaces the listener that the rows of the first
     * one report to.
     */
    private static IOnItemClickListener iOnItemClickListener;
    private Activity context;
    private ArrayList<StudentModel> studentsArrayList;

    public AllStudentParticipantsAdapter(Activity context, ArrayList<StudentModel> _studentsArrayList,
                                      IOnItemClickListener _iOnItemClickListener) {
        this.studentsArrayList = _studentsArrayList;
        this.context = context;
        iOnItemClickListener = _iOnItemClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_student_iten_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null entry skips all binding and listener setup for that row.
        final StudentModel model = studentsArrayList.get(position);
        if (model != null) {
            viewHolder.tv_name.setText(model.getName());
            viewHolder.tv_email.setText(model.getEmail());
            viewHolder.tv_qualification.setText(model.getCurrent_qualification_level());
            try {
                // A second title that is anything other than the empty string shows both titles
                // joined by ", "; otherwise the first title alone is shown if non-empty, and with
                // both empty the text is cleared.
                if (!"".equals(model.getInterested_category_option2_title())) {
                    String interest = model.getInterested_category_title() + ", " + model.getInterested_category_option2_title();
                    viewHolder.tv_interest.setText(interest);
                } else if (!"".equals(model.getInterested_category_title())) {
                      viewHolder.tv_interest.setText(model.getInterested_category_title());
                } else {
                    viewHolder.tv_interest.setText("");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            String image = model.getProfile_image();
            // A null or blank image skips loading and shows the layout's placeholder.
            if (image != null && !image.trim().isEmpty()) {
                image = image.replace("http:","https:");
                Picasso.with(context).load(image).into(viewHolder.iv_studentImage);
            } else {
                // Cancelling first stops a load still pending from an earlier binding of this
                // recycled view from overwriting the placeholder.
                Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
                viewHolder.iv_studentImage.setImageResource(R.drawable.placeholder_image);
            }
            viewHolder.iv_studentImage.setOnClickListener(view -> {

                // The full-screen activity gets the profile image value straight from the model,
                // without the https rewrite made above.
                context.startActivity(new Intent(context, FullScreenActivity.class).putExtra("image",model.getProfile_image()));
                context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            });

        }
    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * Caches the row's views once per inflation and forwards whole-row clicks; the photo gets its
     * own listener at bind time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cv_businessCard;
        private ImageView iv_studentImage;
        private LinearLayout ll_address;
        private TextView tv_email;
        private TextView tv_interest;
        private TextView tv_qualification;

        private TextView tv_name;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            itemView.setOnClickListener(this);

            cv_businessCard = (CardView) itemLayoutView.findViewById(R.id.cv_businessCard);
            iv_studentImage = (ImageView) itemLayoutView.findViewById(R.id.iv_studentImage);
            tv_name = (TextView) itemLayoutView.findViewById(R.id.tv_name);
            tv_email = (TextView) itemLayoutView.findViewById(R.id.tv_email);
            tv_qualification = (TextView) itemLayoutView.findViewById(R.id.tv_qualification);
            tv_interest = (TextView) itemLayoutView.findViewById(R.id.tv_interest);
            ll_address = (LinearLayout) itemLayoutView.findViewById(R.id.ll_address);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the adapter is being
            // updated, and that value is passed to the listener as is.
            iOnItemClickListener.onClick(view, getAdapterPosition());
        }
    }
}
