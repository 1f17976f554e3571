/*
 * Binds StudentData records into student_item_row cards showing the name, contact details,
 * location, date of birth, interests and a photo loaded by Picasso. updateData swaps in a new list
 * and redraws every row. Taps on the whole row and on the upload button both go to the
 * ClickListener's onItemClick, and long presses go to onItemLongClick. That listener is supplied
 * through setOnItemClickListener.
 */
package in.velbeno.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velbeno.Models.StudentData;
import in.velbeno.R;

import java.util.List;

/**
 * Shows students in student_item_row rows. Each instance of this adapter keeps its own click
 * listener.
 */
public class StudentSearchAdapter extends RecyclerView.Adapter<StudentSearchAdapter.MyViewHolder> {
    Activity activity;
    private List<StudentData> countryList;
    private ClickListener clickListener;

    /**
     * Keeps the given list by reference and redraws all rows, which suits replacing the whole list
     * rather than updating single items.
     */
    public void updateData(List<StudentData> listData) {
        this.countryList = listData;
        notifyDataSetChanged();
    }

    public StudentSearchAdapter(Activity mainActivityContext, List<StudentData> countryList) {
        this.activity = mainActivityContext;
        this.countryList = countryList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Read outside the try block, so an out-of-range position throws instead of being
        // swallowed.
        StudentData student = countryList.get(position);
        try {
            // String concatenation turns a missing part into the text "null": first name "A" with
            // no last name shows "A null".
            holder.name.setText(student.getFirstname() + " " + student.getLastname());
            holder.mobileNo.setText(student.getMobileNumber());
            holder.email.setText(student.getEmail());
            holder.mobileNo.setText(student.getMobileNumber());
            holder.cityAndCOunty.setText(student.getResidential_city() + ", " + student.getCountry_name());
            holder.dob.setText(student.getDate_of_birth());
            holder.interestedCourse.setText(student.getInterested_category_name());
            holder.interestedYear.setText(student.getInterested_year());
            holder.interestedCountry.setText(student.getInterested_country_names());
            // The lambda captures the bind-time position, while row taps use getAdapterPosition at
            // the moment of the tap.
            holder.upload.setOnClickListener(v->clickListener.onItemClick(position,v));

            // NO_CACHE skips the cache lookup and loads from the network each time; a failed load
            // shows the profile placeholder instead.
            Picasso.with(activity)
                    .load(student.getImage())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(holder.image);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Non-static so it can reach the adapter's clickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, email, mobileNo, cityAndCOunty, dob, interestedCourse, interestedYear, interestedCountry;
        CircleImageView image;
        Button upload;
        public MyViewHolder(View view) {
            super(view);
            // The holder itself handles taps and long presses on the whole row.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            email = view.findViewById(R.id.email);
            mobileNo = view.findViewById(R.id.mobileNo);
            cityAndCOunty = view.findViewById(R.id.cityAndCOunty);
            dob = view.findViewById(R.id.dob);
            interestedCourse = view.findViewById(R.id.interestedCourse);
            interestedYear = view.findViewById(R.id.interestedYear);
            interestedCountry = view.findViewById(R.id.interestedCountry);
            upload = view.findViewById(R.id.upload);

        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so releasing it can also fire
            // onClick and therefore onItemClick.
            return false;
        }
    }

}
