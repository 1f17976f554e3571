/*
 * Feeds an expandable list: groups come from headerList, and each group's rows come from the list
 * childList maps to that header. Every row is inflated fresh, with the name and a Picasso-loaded
 * icon. The selected header gets a bold name and, when one exists, its coloured icon.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;

/**
 * The side menu of a home: one row per header, its sub-menu entries below it. The selected header
 * shows its coloured icon and a bold name.
 */
public class ExpandableListStudentAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<MenuModelStudent> headerList;
    /**
     * Fixed for the adapter's life. updateData swaps only the headers, which must remain keys of
     * this same map.
     */
    private final HashMap<MenuModelStudent, List<MenuModelStudent>> childList;

    public ExpandableListStudentAdapter(Context context, List<MenuModelStudent> headerList, HashMap<MenuModelStudent, List<MenuModelStudent>> childList) {
        this.context = context;
        this.headerList = headerList;
        this.childList = childList;
    }

    /**
     * Used to redraw after the selection changes. It passes in headers that are already keys of
     * childList.
     */
    public void updateData(List<MenuModelStudent> headerList) {
        this.headerList = headerList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header mapped to null has zero rows, so getChild is never asked for its children.
        List<MenuModelStudent> children = childList.get(headerList.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModelStudent getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public MenuModelStudent getChild(int groupPosition, int childPosition) {
        return childList.get(headerList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and hasStableIds returns false, since the rows can change
        // whenever the menu is rebuilt.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuModelStudent model = getGroup(groupPosition);
        // Inflates a new view on every call and ignores convertView, so no icon or typeface is
        // carried over from an earlier row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_group_header, parent, false);
        TextView name = view.findViewById(R.id.lblListHeader);
        name.setText(model.getMenuName());
        name.setTypeface(null, model.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        // The focus icon is used only when the header is selected and that icon is non-empty. A
        // selected header with an empty icon_colored keeps its plain icon.
        loadIcon(view.findViewById(R.id.iconMenu), model.isSelected() && !"".equals(model.getIconFocus()) ? model.getIconFocus() : model.getIcon());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuModelStudent model = getChild(groupPosition, childPosition);
        View view = LayoutInflater.from(context).inflate(R.layout.list_group_child, parent, false);
        ((TextView) view.findViewById(R.id.lblListItem)).setText(model.getMenuName());
        loadIcon(view.findViewById(R.id.iconMenu), model.getIcon());
        return view;
    }

    private void loadIcon(View view, String url) {
        // A null or empty URL skips loading, so the freshly inflated row keeps its layout's
        // default image.
        if (url != null && !url.isEmpty()) {
            Picasso.with(context).load(url).error(R.drawable.profile_placeholder).into((ImageView) view);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, which lets the child click listener receive taps.
        return true;
    }
}
