package in.velbeno.Adapters.crm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import in.velbeno.Models.crm.AssignToMeData;
import in.velbeno.R;

/**
 * Today's tasks on the CRM dashboard: the rows of the tasks assigned to the user, as cards of a
 * horizontal strip.
 */
public class TodayTaskAdapter extends AssignToMeAdapter {

    public TodayTaskAdapter(Activity activity, ArrayList<AssignToMeData> list) {
        super(activity, list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.today_task_item, parent, false));
    }
}
