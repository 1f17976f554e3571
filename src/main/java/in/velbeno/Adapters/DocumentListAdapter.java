/*
 * Lists files as rows with a name and a checkbox, and keeps each FileInfo's IS_SELECTED flag in
 * step with its checkbox. A user toggle updates the model first and then reports the position and
 * new state to the Onclick listener. A bind reapplies the model's state to a recycled checkbox
 * without echoing that state back to the listener.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Models.FileInfo;
import in.velbeno.R;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {


    private ArrayList<FileInfo> fileInfoArrayList;
    private Context context;
    private Onclick listner;
    private int MAX_DOC_SELECTABLE;
    private final int MAX_FILE_LIMIT=18;


    public interface Onclick {
        /**
         * Called after the model's IS_SELECTED has already been updated, with the row position and
         * its new state.
         */
        void addSelection(int position, boolean isSelected);
    }

    public DocumentListAdapter(Context context, ArrayList<FileInfo> _fileInfoArrayList, int MAX_DOC_SELECTABLE) {
        this.context = context;
        this.fileInfoArrayList = _fileInfoArrayList;
        this.MAX_DOC_SELECTABLE = MAX_DOC_SELECTABLE;
    }

    public void setListener(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.institute_row_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.titleTxt.setText(fileInfoArrayList.get(position).NAME);

        // This listener is installed before setChecked below. A bind that changes the recycled
        // checkbox's state therefore runs it too, so it ignores a state that already matches the model.
        viewHolder.selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                FileInfo fileInfo = fileInfoArrayList.get(position);
                // Worked example: a holder left checked by row 2 is rebound to unselected row 5,
                // setChecked(false) fires this with false, the model already says false, and
                // nothing is reported.
                if(fileInfo.IS_SELECTED == isChecked) return;
                if(isChecked)
                {
                    fileInfo.IS_SELECTED=true;
                    fileInfoArrayList.set(position, fileInfo);
                    // The listener must be set before any user toggle, as it is called without a
                    // null check.
                    listner.addSelection(position, true);
                }
                else
                {
                    fileInfo.IS_SELECTED=false;
                    fileInfoArrayList.set(position, fileInfo);
                    listner.addSelection(position, false);

                }
            }
        });

        // Runs after the listener is in place, so the checkbox always ends up matching the model
        // whatever state the recycled holder had.
        if(fileInfoArrayList.get(position).IS_SELECTED)
        {
            viewHolder.selection.setChecked(true);
        }
        else
        {
            viewHolder.selection.setChecked(false);

        }


    }

    @Override
    public int getItemCount() {
        return fileInfoArrayList.size();
    }

    /**
     * Linear scan over the whole list counting entries whose IS_SELECTED is true; an empty list
     * gives 0.
     */
    private int countSelectedItems()
    {

        int selectedCount = 0;
        for(int i=0;i<fileInfoArrayList.size();i++)
        {
            if (fileInfoArrayList.get(i).IS_SELECTED)
            {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * The row reuses the institute_row_item layout, where titleTxt shows the file name and
     * checkbox holds the selection.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            selection = itemLayoutView.findViewById(R.id.checkbox);
        }
    }
}
