/*
 * Shows an institute's details in sections and hides each one that has no content. The data comes
 * from setListner or updateData. updateData redraws at once only when the layout exists; otherwise
 * the next onCreateView draws it. showData fills the HTML sections through showHtml, the
 * horizontal video list, one row per marketing item and the social links through showLink. Every
 * link opens with ACTION_VIEW. The message button casts the host to ISendMessageToInstitute, so
 * the host must implement it.
 */
package in.velbeno.Fragments.instituteDetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.VideoAdapter1;
import in.velbeno.Models.InstituteDetail;
import in.velbeno.Models.MarketingData;
import in.velbeno.R;
import in.velbeno.interfaces.ISendMessageToInstitute;

/**
 * The ABOUT tab of an institute: about and why texts, important facts, ranking, videos,
 * marketing material and social links, and the button that messages the institute. Empty
 * sections are hidden.
 */
public class AboutINSTFragment extends Fragment {

    private LikeUpdate listner;
    /**
     * Starts as an empty detail, so showData has an object even before setListner runs.
     */
    private InstituteDetail info = new InstituteDetail();
    private boolean isFav;
    /**
     * Kept so updateData can tell whether the layout exists yet.
     */
    private View view;

    public interface LikeUpdate {
        void likeUpdate(InstituteDetail value);
    }

    public AboutINSTFragment() {
    }

    public void setListner(LikeUpdate listner, InstituteDetail info, boolean isFav) {
        this.listner = listner;
        this.info = info;
        this.isFav = isFav;
    }

    public void updateData(InstituteDetail info) {
        this.info = info;
        // Before onCreateView the new data is only stored.
        if (view != null) {
            showData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_inst, container, false);
        view.findViewById(R.id.msgBtn).setOnClickListener(v ->
                ((ISendMessageToInstitute) getActivity()).sendMsgToInstitute(info.id));
        showData();
        return view;
    }

    private void showData() {
        showHtml(R.id.aboutll, R.id.aboutTxt, info.about);
        showHtml(R.id.whyll, R.id.whyTxt, info.why);
        showHtml(R.id.factsll, R.id.factsTxt, info.important_facts);
        showHtml(R.id.rankingll, R.id.rankingTxt, info.ranking);

        RecyclerView videoRecycler = view.findViewById(R.id.video_Recycler);
        videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        VideoAdapter1 videoAdapter = new VideoAdapter1(getActivity(), info.videos);
        // The position indexes info.videos, the same list given to the adapter.
        videoAdapter.setListner((v, position) -> openLink(info.videos.get(position).videos_url));
        videoRecycler.setAdapter(videoAdapter);
        view.findViewById(R.id.videoll).setVisibility(info.videos.isEmpty() ? View.GONE : View.VISIBLE);

        LinearLayout marketingList = view.findViewById(R.id.marketingList);
        // Removing the old rows first stops repeated showData calls from doubling the list.
        marketingList.removeAllViews();
        for (MarketingData data : info.marketingMeterialList) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.marketing_item_row, marketingList, false);
            row.setText(data.getTitle());
            row.setOnClickListener(v -> openLink(data.getLink()));
            marketingList.addView(row);
        }
        view.findViewById(R.id.marketingll).setVisibility(info.marketingMeterialList.isEmpty() ? View.GONE : View.VISIBLE);

        boolean social = showLink(R.id.fb_layout, info.facebook_url);
        // |= still runs showLink for every link, so each link's visibility is updated. The section
        // shows when any link is non-empty: with only a YouTube address, social ends true.
        social |= showLink(R.id.twitter_layout, info.twitter_url);
        social |= showLink(R.id.in_layout, info.linkedin_url);
        social |= showLink(R.id.ins_layout, info.instagram_url);
        social |= showLink(R.id.yt_layout, info.youtube_url);
        view.findViewById(R.id.socialll).setVisibility(social ? View.VISIBLE : View.GONE);
    }

    private void showHtml(int section, int text, String value) {
        // A value of only whitespace counts as empty, and Html.fromHtml runs only on a non-empty
        // value.
        boolean empty = value == null || value.trim().isEmpty();
        view.findViewById(section).setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            ((TextView) view.findViewById(text)).setText(Html.fromHtml(value));
        }
    }

    private boolean showLink(int id, String url) {
        boolean empty = url == null || url.trim().isEmpty();
        View link = view.findViewById(id);
        link.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The listener is set even on hidden links, but a hidden view cannot be tapped.
        link.setOnClickListener(v -> openLink(url));
        return !empty;
    }

    private void openLink(String url) {
        // ACTION_VIEW lets the system choose the app that opens the address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
