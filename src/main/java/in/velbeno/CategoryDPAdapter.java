package in.velbeno;

import android.content.Context;

import java.util.ArrayList;

import in.velbeno.Adapters.SubCategoryDPAdapter;
import in.velbeno.Models.crm.BranchListData;

/**
 * Drop-down of the course categories and sub-categories in the course filter: the branch-name drop-down over
 * the same id-name rows.
 */
public class CategoryDPAdapter extends SubCategoryDPAdapter {

    public CategoryDPAdapter(Context cx, ArrayList<BranchListData> list) {
        super(cx, list);
    }
}
