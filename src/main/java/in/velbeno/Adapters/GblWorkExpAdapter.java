/*
 * Turns a list of WorkExperience entries into editable form rows, each with four text fields and
 * "add more" and "remove" controls. When a row is created, its holder looks up the fields and sets
 * itself as the click handler for both controls. When a row is bound, the entry's values are
 * copied into the fields and the position decides which controls show. Clicks go to the one
 * listener registered through setOnAddOrRemoveClickedListener, along with the row's layout
 * position. The adapter never adds or removes entries itself.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.WorkExperience;
import in.velbeno.R;
import in.velbeno.Utils.ViewUtil;

import java.util.List;

public class GblWorkExpAdapter extends RecyclerView.Adapter<GblWorkExpAdapter.WorkExpFormViewHolder> {
    private Context mContext;
    /**
     * The caller's list is stored by reference, so entries the caller adds or removes show up here
     * once the caller notifies the adapter.
     */
    private List<WorkExperience> mWorkExpList;
    private OnAddMoreClickedListener listener;

    public GblWorkExpAdapter(Context context, List<WorkExperience> workExperiences) {
        mContext = context;
        mWorkExpList = workExperiences;
    }

    @Override
    public WorkExpFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_exp, parent, false);
        return new WorkExpFormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkExpFormViewHolder holder, int position) {
        WorkExperience workExperience = mWorkExpList.get(position);
        // Each tag joins the field name with the row position, so row 1's period field gets
        // "etPeriod1". Tags are set again on every bind because a recycled holder can come back at
        // a different position.
        holder.etEmployerName.setTag("etEmployerName" + position);
        holder.etDesignation.setTag("etDesignation" + position);
        holder.etPeriod.setTag("etPeriod" + position);
        holder.etResponsibility.setTag("etResponsibility" + position);
        ViewUtil.setText(holder.etEmployerName, workExperience.getNameOfEmployer());
        ViewUtil.setText(holder.etDesignation, workExperience.getDesignation());
        ViewUtil.setText(holder.etPeriod, workExperience.getPeriod());
        ViewUtil.setText(holder.etResponsibility, workExperience.getResponsibility());

        // Size 1 shows only "add more". When the last row sits at position 2 (three rows), only
        // "remove" shows, so the add control disappears at three. A last row at position 1 shows
        // both. All other rows show only "remove". Example with two rows: position 0 falls to the
        // else branch, and position 1 takes the third branch.
        if (position == 0 && mWorkExpList.size() - 1 == 0){
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.GONE);
        } else if (position == (mWorkExpList.size() -1) && position == 2) {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else if (position == (mWorkExpList.size() -1) && position < 2) {
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mWorkExpList.size();
    }

    public void setOnAddOrRemoveClickedListener(OnAddMoreClickedListener listener) {
        this.listener = listener;
    }

    public interface OnAddMoreClickedListener {
        void onAddMoreClicked(View view, int pos);
        void onRemoveThisClicked(View view, int pos);
    }

    class WorkExpFormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final EditText etEmployerName, etDesignation, etPeriod, etResponsibility;
        private final TextView tvAddMore, tvRemoveThis;

        public WorkExpFormViewHolder(View itemView) {
            super(itemView);
            etEmployerName = itemView.findViewById(R.id.et_employer_name);
            etDesignation = itemView.findViewById(R.id.et_designation);
            etPeriod = itemView.findViewById(R.id.et_period);
            etResponsibility = itemView.findViewById(R.id.et_responsibility);
            tvAddMore = itemView.findViewById(R.id.tv_add_more);
            // One handler serves both controls and tells them apart by view id.
            tvAddMore.setOnClickListener(this);
            tvRemoveThis = itemView.findViewById(R.id.tv_remove_this);
            tvRemoveThis.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_add_more) {
                if (listener != null) {
                    // getLayoutPosition is the position as currently drawn, which can lag the
                    // adapter's data while updates are still pending.
                    listener.onAddMoreClicked(v, getLayoutPosition());
                }
            }
            else if (v.getId() == R.id.tv_remove_this) {
                if (listener != null) {
                    listener.onRemoveThisClicked(v, getLayoutPosition());
                }
            }
        }
    }
}
