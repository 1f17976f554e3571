/*
 * Binds course search results to row cards showing institute details, fees, optional scholarship
 * and ranking blocks and badges, and opens related screens. Because rows are recycled,
 * onBindViewHolder sets each optional block visible or gone on every bind. Tapping the institute
 * name calls redirectToInstitutePage, and tapping the dollar badge calls showDialogFilter, which
 * shows the item's page in a WebView inside a near full-screen dialog. That dialog's progress bar
 * is kept in the dollerProgress field so the myWebClient callbacks can show it while a page loads
 * and hide it when loading finishes. The inner ViewHolder forwards whole-row taps to the adapter's
 * listener with the adapter position.
 */
package in.velbeno.Adapters.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Models.ERPSearchCoursesModel;
import in.velbeno.R;
import in.velbeno.interfaces.IOnItemClickListener;

import java.util.ArrayList;

public class SchoolSearchCourseAdapter extends RecyclerView.Adapter<SchoolSearchCourseAdapter.ViewHolder> {
    private IOnItemClickListener iOnItemClickListener;
    /**
     * Set by showDialogFilter and read by myWebClient; it refers to the bar of the most recently
     * opened dialog.
     */
    ProgressBar dollerProgress;
    TextView infoOne;
    TextView infoTwo;
    TextView tableview;
    /**
     * Backing list, read by position on every bind and for the item count; the adapter keeps the
     * caller's list reference.
     */
    private ArrayList<ERPSearchCoursesModel> studentsArrayList;
    /**
     * Held as an Activity because showDialogFilter builds its Dialog from it and
     * redirectToInstitutePage starts activities with it.
     */
    private Activity context;

    public SchoolSearchCourseAdapter(Activity context, ArrayList<ERPSearchCoursesModel> _studentsArrayList, IOnItemClickListener _iOnItemClickListener) {
        this.studentsArrayList = _studentsArrayList;
        this.context = context;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_search_course_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // No listener is passed here because ViewHolder is an inner class and reads
        // iOnItemClickListener from this adapter directly.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // A null entry returns before any view is touched, leaving the recycled row as its last
        // item set it.
        ERPSearchCoursesModel studentModel = studentsArrayList.get(position);
        if (studentModel == null) {
            return;
        }

        viewHolder.course_nameTV.setText(studentModel.getTitle());
        viewHolder.institute_nameTV.setText(studentModel.getInstitute_name());
        viewHolder.foundedInTV.setText(studentModel.getEstablish_year());
        viewHolder.institutionTypeTV.setText(studentModel.getInstitution_type());
        // Category and sub-category are joined with " | ", so "Engineering" and "Civil" read
        // "Engineering | Civil".
        viewHolder.subcategoryNameTV.setText(studentModel.getCourse_category() + " | " + studentModel.getCourse_sub_category());
        viewHolder.countryTv.setText(studentModel.getCountry_name());
        viewHolder.annualCostOfLivingTV.setText(studentModel.getAnnual_cost_of_living());
        viewHolder.tutionFeeTV.setText(studentModel.getTuition_fee());
        viewHolder.tutionFeeBreakupTV.setText(studentModel.getTuition_fee_breakup());

        // Only an exact empty string hides the block; any other value, null included, shows it and
        // sets that value as the text. Both branches set visibility so a recycled row does not
        // keep the previous item's state.
        if (!"".equals(studentModel.getScholarship_amount())) {
            viewHolder.scholarshipll.setVisibility(View.VISIBLE);
            viewHolder.scholarshipTV.setText(studentModel.getScholarship_amount());
        } else {
            viewHolder.scholarshipll.setVisibility(View.GONE);
        }
        // The flat scholarship block follows the same rule, independently of the block above, so a
        // row may show both, either or neither.
        if (!"".equals(studentModel.getFlat_scholarship_amount())) {
            viewHolder.flatscholarshipll.setVisibility(View.VISIBLE);
            viewHolder.flatscholarshipTV.setText(studentModel.getFlat_scholarship_amount());
        } else {
            viewHolder.flatscholarshipll.setVisibility(View.GONE);
        }

        viewHolder.institute_nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToInstitutePage(studentModel);
            }
        });

        String institute_logo = studentModel.getInstitute_logo();

        // A null or blank logo URL skips loading, and the recycled image view shows the
        // placeholder.
        if (institute_logo != null && !institute_logo.trim().isEmpty()) {
            String imageUrl = institute_logo;
            imageUrl = imageUrl.replace("http:", "https:");
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.user_placeholder).into(viewHolder.iv_studentImage);

        } else {
            // Cancelling first stops a pending load from this view's earlier item from replacing
            // the placeholder when it completes.
            Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
            viewHolder.iv_studentImage.setImageResource(R.drawable.user_placeholder);
        }

        // The fast-track badge is shown only for "Y" in either case; its image loads only when the
        // model gives a non-blank URL.
        if ("Y".equalsIgnoreCase(studentModel.getFast_track())) {
            viewHolder.fasttrackIV.setVisibility(View.VISIBLE);
            String fast_track_image = studentModel.getFast_track_image();
            if (fast_track_image != null && !fast_track_image.trim().isEmpty()) {
                String imageUrl = fast_track_image;
                imageUrl = imageUrl.replace("http:", "https:");
                Picasso.with(context).load(imageUrl).into(viewHolder.fasttrackIV);
            }
        } else {
            viewHolder.fasttrackIV.setVisibility(View.GONE);
        }


        // Each ranking block follows one pattern: shown for a non-empty rank, icon loaded only for
        // a non-blank URL, rank prefixed in the text. Here national rank "12" reads "National:
        // 12".
        if (!"".equals(studentModel.getRanking_national())) {
            viewHolder.nationalRankingLL.setVisibility(View.VISIBLE);

            String ranking_national_image = studentModel.getRanking_national_image();

            if (ranking_national_image != null && !ranking_national_image.trim().isEmpty()) {
                String imageUrl = ranking_national_image;
                imageUrl = imageUrl.replace("http:", "https:");
                Picasso.with(context).load(imageUrl).into(viewHolder.ranking_nationalIV);
            }
            viewHolder.ranking_nationalTV.setText("National: " + studentModel.getRanking_national());

        } else {
            viewHolder.nationalRankingLL.setVisibility(View.GONE);
        }

        // The Times Higher block works the same way, but its text uses the prefix "Ranking: ".
        if (!"".equals(studentModel.getRanking_times_higher())) {
            viewHolder.timesRankingLL.setVisibility(View.VISIBLE);
            String ranking_times_higher_image = studentModel.getRanking_times_higher_image();

            if (ranking_times_higher_image != null && !ranking_times_higher_image.trim().isEmpty()) {
                String imageUrl = ranking_times_higher_image;
                imageUrl = imageUrl.replace("http:", "https:");
                Picasso.with(context).load(imageUrl).into(viewHolder.ranking_times_higherIV);
            }
            viewHolder.ranking_times_higherTV.setText("Ranking: " + studentModel.getRanking_times_higher());

        } else {
            viewHolder.timesRankingLL.setVisibility(View.GONE);
        }

        // The QS block also uses "Ranking: ", so rank "45" reads "Ranking: 45".
        if (!"".equals(studentModel.getRanking_qs())) {
            viewHolder.qsRankingLL.setVisibility(View.VISIBLE);
            String ranking_qs_image = studentModel.getRanking_qs_image();

            if (ranking_qs_image != null && !ranking_qs_image.trim().isEmpty()) {
                String imageUrl = ranking_qs_image;
                imageUrl = imageUrl.replace("http:", "https:");
                Picasso.with(context).load(imageUrl).into(viewHolder.ranking_qsIV);
            }
            viewHolder.ranking_qsTV.setText("Ranking: " + studentModel.getRanking_qs());

        } else {
            viewHolder.qsRankingLL.setVisibility(View.GONE);
        }

        // The model's boolean flag, not the presence of a URL, decides whether the dollar badge is
        // shown.
        if (studentModel.isDollar_image_display()) {
            viewHolder.dollerIV.setVisibility(View.VISIBLE);
            String dollar_image = studentModel.getDollar_image();
            if (dollar_image != null && !dollar_image.trim().isEmpty()) {
                String imageUrl = dollar_image;
                imageUrl = imageUrl.replace("http:", "https:");
                Picasso.with(context).load(imageUrl).into(viewHolder.dollerIV);
            }
        } else {
            viewHolder.dollerIV.setVisibility(View.GONE);
        }

        // Set even when the badge is gone; a gone view receives no taps, so the dialog opens only
        // from a displayed badge, using that item's URL.
        viewHolder.dollerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFilter(context, studentModel.getDoller_url());
            }
        });

    }

    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    /**
     * Opens the institute screen with the institute id, name and country; "courceID" carries this
     * course's own id, "logo" carries the country image, and "callFrom" marks the source as
     * "school".
     */
    public void redirectToInstitutePage(ERPSearchCoursesModel studentModel) {
        Intent intent = new Intent(context, InstituteDetailActivity.class);
        intent.putExtra("instituteID", studentModel.getInstitute_id());
        intent.putExtra("instituteName", studentModel.getInstitute_name());
        intent.putExtra("country", studentModel.getCountry_name());
        intent.putExtra("courceID", studentModel.getId());
        intent.putExtra("logo", studentModel.getCountry_image());
        intent.putExtra("callFrom", "school");
        intent.putExtra("isFav", false);
        context.startActivity(intent);
    }

    /**
     * Builds a cancelable, untitled dialog from its layout, sizes it to the screen, wires the
     * close icon, and loads the given URL into its WebView before showing it.
     */
    public void showDialogFilter(final Activity activity, String url) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.doller_info_dailog);

        // Each side is 95% of the screen, truncated by the int cast, so a 1080 x 2340 pixel
        // display gives a 1026 x 2223 dialog.
        int dialogWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int dialogHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        ImageView closeDialog = dialog.findViewById(R.id.close);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        WebView webView = dialog.findViewById(R.id.webView);
        // Stored before the client is attached and loading starts, so onPageStarted already finds
        // this dialog's bar.
        dollerProgress = dialog.findViewById(R.id.dollerProgress);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled and media may play without a user gesture, so pages that rely on
        // either work inside the dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Loading starts before show(), so the client's callbacks may toggle the bar before the
        // dialog is on screen.
        webView.loadUrl(url);
        dollerProgress = dialog.findViewById(R.id.dollerProgress);
        dialog.show();

    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id shifts whenever earlier items are inserted
        // or removed.
        return position;
    }

    /**
     * Non-static inner class, so onClick reaches the adapter's listener field directly without a
     * copy in the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cv_businessCard;
        private ImageView iv_studentImage;
        ImageView infoIcon;
        private LinearLayout ll_address;
        LinearLayout branchCounsellorLayout;
        TextView tv_nameTV, caseWorkerNameTv;
        ImageView fasttrackIV, dollerIV, ranking_nationalIV, ranking_times_higherIV, ranking_qsIV, infoCaseWorkerBtn;
        LinearLayout nationalRankingLL, timesRankingLL, qsRankingLL, scholarshipll, flatscholarshipll;
        TextView ranking_nationalTV, ranking_times_higherTV, ranking_qsTV, course_nameTV, foundedInTV, institutionTypeTV,
                annualCostOfLivingTV, tutionFeeTV, tutionFeeBreakupTV, scholarshipTV,flatscholarshipTV;
        Button connectNow;
        TextView institute_nameTV, subcategoryNameTV, countryTv, intakeTv, branchCounsellorTv, dateAndStatusTv;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Row taps go to onClick, while the institute name and dollar badge handle their own
            // taps through listeners set in onBindViewHolder.
            itemView.setOnClickListener(this);
            infoIcon = itemLayoutView.findViewById(R.id.infoIcon);
            iv_studentImage = itemLayoutView.findViewById(R.id.iv_studentImage);
            fasttrackIV = itemLayoutView.findViewById(R.id.fasttrackIV);
            nationalRankingLL = itemLayoutView.findViewById(R.id.nationalRankingLL);
            timesRankingLL = itemLayoutView.findViewById(R.id.timesRankingLL);
            qsRankingLL = itemLayoutView.findViewById(R.id.qsRankingLL);
            flatscholarshipTV = itemLayoutView.findViewById(R.id.flatscholarshipTV);

            dollerIV = itemLayoutView.findViewById(R.id.dollerIV);
            flatscholarshipll = itemLayoutView.findViewById(R.id.flatscholarshipll);
            ranking_nationalIV = itemLayoutView.findViewById(R.id.ranking_nationalIV);
            ranking_times_higherIV = itemLayoutView.findViewById(R.id.ranking_times_higherIV);
            ranking_qsIV = itemLayoutView.findViewById(R.id.ranking_qsIV);
            ranking_nationalTV = itemLayoutView.findViewById(R.id.ranking_nationalTV);
            ranking_times_higherTV = itemLayoutView.findViewById(R.id.ranking_times_higherTV);
            ranking_qsTV = itemLayoutView.findViewById(R.id.ranking_qsTV);
            institute_nameTV = itemLayoutView.findViewById(R.id.institute_nameTV);
            foundedInTV = itemLayoutView.findViewById(R.id.foundedInTV);
            institutionTypeTV = itemLayoutView.findViewById(R.id.institutionTypeTV);
            course_nameTV = itemLayoutView.findViewById(R.id.course_nameTV);
            subcategoryNameTV = itemLayoutView.findViewById(R.id.subcategoryNameTV);
            countryTv = itemLayoutView.findViewById(R.id.countryTv);
            annualCostOfLivingTV = itemLayoutView.findViewById(R.id.annualCostOfLivingTV);
            tutionFeeTV = itemLayoutView.findViewById(R.id.tutionFeeTV);
            tutionFeeBreakupTV = itemLayoutView.findViewById(R.id.tutionFeeBreakupTV);
            scholarshipTV = itemLayoutView.findViewById(R.id.scholarshipTV);
            scholarshipll = itemLayoutView.findViewById(R.id.scholarshipll);

            branchCounsellorLayout = itemLayoutView.findViewById(R.id.branchCounsellorLayout);
            cv_businessCard = itemLayoutView.findViewById(R.id.cv_businessCard);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for an item removed before
            // the next layout, and that value is passed on unchanged.
            iOnItemClickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Shows the shared progress bar when a page starts, hides it when the page finishes, and keeps
     * link navigation inside the same WebView.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Uses the adapter-level field, so it toggles the bar of whichever dialog
            // showDialogFilter opened last.
            dollerProgress.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dollerProgress.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView and returns true to report the URL as handled,
            // since this call has already started loading it.
            view.loadUrl(url);
            return true;
        }
    }


}
