package in.velbeno.Adapters;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Models.crm.BranchListData;

/**
 * Drop-down of the course levels in the course filter: the branch-name drop-down over the same id-name rows.
 */
public class LabelDPAdapter extends SubCategoryDPAdapter {

    public LabelDPAdapter(Context cx, ArrayList<BranchListData> list) {
        super(cx, list);
    }
}
