/*
 * Draws one InstituteDetail into the inflated INFO layout. The detail can come in before the view
 * exists, through setListner or through updateData while view is still null, and onCreateView then
 * draws it. Once the view exists, updateData draws it at once. showData rebuilds each section
 * every time it runs: it clears the feature and financial lists before refilling them and gives
 * the campus list a new adapter. A second call therefore replaces what was on screen instead of
 * adding to it.
 */
package in.velbeno.Fragments.instituteDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Adapters.CampusAdapter;
import in.velbeno.Models.FeaturedListData;
import in.velbeno.Models.FinancialListData;
import in.velbeno.Models.InstituteDetail;
import in.velbeno.R;

/**
 * The INFO tab of an institute: its facts (founded, established, type, students, estimated cost,
 * address, location, phone), features, financials and campuses. Empty rows and sections are
 * hidden.
 */
public class InfoINSTFragment extends Fragment {

    private LikeUpdate listner;
    /**
     * Starts as an empty detail so that info is not null if onCreateView runs before any detail
     * has been set.
     */
    private InstituteDetail info = new InstituteDetail();
    private boolean isFav;
    /**
     * Null until onCreateView runs. updateData checks it to decide whether it can redraw now or
     * must leave drawing to onCreateView.
     */
    private View view;

    /**
     * Callback that receives an InstituteDetail. It is stored here through setListner.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail value);
    }

    public InfoINSTFragment() {
    }

    /**
     * Only stores its arguments and draws nothing. Call it before the view is created, so that
     * onCreateView draws this detail; a call after that does not refresh the screen.
     */
    public void setListner(LikeUpdate listner, InstituteDetail info, boolean isFav) {
        this.listner = listner;
        this.info = info;
        this.isFav = isFav;
    }

    /**
     * Always keeps the new detail, but redraws only when the view exists; otherwise the next
     * onCreateView shows it.
     */
    public void updateData(InstituteDetail info) {
        this.info = info;
        if (view != null) {
            showData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the field before showData runs, because showData and showRow find every widget
        // through view.
        view = inflater.inflate(R.layout.fragment_info_inst, container, false);
        showData();
        return view;
    }

    private void showData() {
        showRow(R.id.foundedll, R.id.foundedTxt, info.founded);
        showRow(R.id.establishll, R.id.establishTxt, info.establish);
        showRow(R.id.typell, R.id.typeTxt, info.institutetype);
        showRow(R.id.studentsll, R.id.studentsTxt, info.totalStudents);
        showRow(R.id.costll, R.id.costTxt, info.estimatecost);
        // join builds one address line from its three parts. For example, " 12 Main St ", null and
        // "Kerala" give "12 Main St, Kerala". If all three are blank the result is "", and showRow
        // then hides the address row.
        showRow(R.id.addressll, R.id.addressTxt, join(info.address, info.city, info.state));
        showRow(R.id.locationll, R.id.locationTxt, info.location);
        showRow(R.id.mobilell, R.id.mobileTxt, info.mobile);

        LinearLayout featuresList = view.findViewById(R.id.featuresList);
        // Removes the rows of an earlier draw so that a redraw from updateData does not list each
        // feature twice.
        featuresList.removeAllViews();
        for (FeaturedListData data : info.featuredList) {
            View row = getLayoutInflater().inflate(R.layout.feature_item_row, featuresList, false);
            ((TextView) row.findViewById(R.id.lable)).setText(data.getLable());
            ((TextView) row.findViewById(R.id.value)).setText(data.getValue());
            // A null or blank image leaves the logo view as the row layout defines it. A non-blank
            // image URL is trimmed before Picasso loads it.
            if (data.getImage() != null && !data.getImage().trim().isEmpty()) {
                Picasso.with(getActivity()).load(data.getImage().trim()).into((ImageView) row.findViewById(R.id.logo));
            }
            featuresList.addView(row);
        }
        // The section header is hidden when the list has no entries, so an empty list shows
        // neither rows nor header.
        view.findViewById(R.id.featuresll).setVisibility(info.featuredList.isEmpty() ? View.GONE : View.VISIBLE);

        LinearLayout financialList = view.findViewById(R.id.financialList);
        financialList.removeAllViews();
        for (FinancialListData data : info.financialList) {
            // Financial rows reuse the english_language_item_row layout, filling its title view
            // with the label and its value view with the value.
            View row = getLayoutInflater().inflate(R.layout.english_language_item_row, financialList, false);
            ((TextView) row.findViewById(R.id.title)).setText(data.getLable());
            ((TextView) row.findViewById(R.id.value)).setText(data.getValue());
            financialList.addView(row);
        }
        view.findViewById(R.id.financialll).setVisibility(info.financialList.isEmpty() ? View.GONE : View.VISIBLE);

        RecyclerView campusRecyclerView = view.findViewById(R.id.campusRecyclerView);
        campusRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        campusRecyclerView.setNestedScrollingEnabled(false);
        // A new adapter on each draw, so the campus list shown always matches the current
        // info.campusList.
        campusRecyclerView.setAdapter(new CampusAdapter(getActivity(), info.campusList));
        view.findViewById(R.id.campusll).setVisibility(info.campusList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Trims each part and drops any that is null or blank, then joins the rest with ", ". It
     * returns "" when nothing is left.
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                // Adds the separator only after text already holds a part, so the result never
                // starts with a comma, even when the first parts were skipped.
                text.append(text.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        return text.toString();
    }

    /**
     * A null value, or one that is only whitespace, hides the row and clears its text. Any other
     * value is shown as given, without trimming.
     */
    private void showRow(int row, int text, String value) {
        boolean empty = value == null || value.trim().isEmpty();
        view.findViewById(row).setVisibility(empty ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(text)).setText(empty ? "" : value);
    }
}
