/*
 * Binds course search results to cards showing institute, fees, scholarships and up to three
 * rankings, each optional section shown only when its value is not the empty string. Remote images
 * are loaded with Picasso after every "http:" in the URL is turned into "https:". Tapping the
 * institute name opens InstituteDetailActivity with the course's details, and tapping the dollar
 * icon opens a near full-screen dialog that shows the course's dollar URL in a WebView, whose
 * progress bar is driven by myWebClient through the shared dollerProgress field. A tap elsewhere
 * on the row goes to the IOnItemClickListener with the adapter position.
 */
package in.velbeno.Adapters;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Models.ERPSearchCoursesModel;
import in.velbeno.R;
import in.velbeno.interfaces.IOnItemClickListener;

import java.util.ArrayList;

public class ERPSearchCourseAdapter extends RecyclerView.Adapter<ERPSearchCourseAdapter.ViewHolder> {

    /**
     * Each instance of this adapter keeps the listener given to its constructor.
     */
    private IOnItemClickListener iOnItemClickListener;
    /**
     * Held by reference; the caller owns the list and must notify the adapter after changing it.
     */
    private ArrayList<ERPSearchCoursesModel> studentsArrayList;
    /**
     * An Activity rather than a plain Context, since it both starts the detail activity and owns
     * the dollar dialog.
     */
    private Activity context;
    /**
     * Set each time a dollar dialog opens and read by myWebClient, so it always points at the bar
     * of the most recent dialog.
     */
    ProgressBar dollerProgress;
    TextView infoOne, infoTwo, tableview;

    public ERPSearchCourseAdapter(Activity _context, ArrayList<ERPSearchCoursesModel> _studentsArrayList, IOnItemClickListener _iOnItemClickListener) {
        this.studentsArrayList = _studentsArrayList;
        this.context = _context;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_course_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ERPSearchCoursesModel studentModel = studentsArrayList.get(position);
        // A null entry skips all binding, so a recycled row keeps whatever the previous item put
        // in it.
        if (studentModel != null) {

            viewHolder.course_nameTV.setText(studentModel.getTitle());
            viewHolder.institute_nameTV.setText(studentModel.getInstitute_name());

            viewHolder.foundedInTV.setText(studentModel.getEstablish_year());

            viewHolder.institutionTypeTV.setText(studentModel.getInstitution_type());
            // Joins category and sub-category with a bar, for example "Engineering" and "Civil"
            // give "Engineering | Civil".
            viewHolder.subcategoryNameTV.setText(studentModel.getCourse_category() + " | " + studentModel.getCourse_sub_category());
            viewHolder.countryTv.setText(studentModel.getCountry_name());
            viewHolder.annualCostOfLivingTV.setText(studentModel.getAnnual_cost_of_living());

            viewHolder.tutionFeeTV.setText(studentModel.getTuition_fee());
            viewHolder.tutionFeeBreakupTV.setText(studentModel.getTuition_fee_breakup());

            // Only the exact empty string hides the section; a null amount is not equal to "" and
            // so shows the section.
            if (!"".equals(studentModel.getScholarship_amount())) {
                viewHolder.scholarshipll.setVisibility(View.VISIBLE);
                viewHolder.scholarshipTV.setText(studentModel.getScholarship_amount());
            } else {
                viewHolder.scholarshipll.setVisibility(View.GONE);
            }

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
            String logo = studentModel.getInstitute_logo();
            // With a null or blank logo no Picasso request is made, and the image view is reset
            // to the placeholder.
            if (logo != null && !logo.trim().isEmpty()) {
                logo = logo.replace("http:" , "https:");
                Picasso.with(context).load(logo)
                        .placeholder(R.drawable.user_placeholder).into(viewHolder.iv_studentImage);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
                viewHolder.iv_studentImage.setImageResource(R.drawable.user_placeholder);
            }
            // "Y" is matched without regard to case. The badge becomes visible even when its image
            // URL is blank; in that case no load is started and the view keeps whatever image it
            // already held.
            if ("Y".equalsIgnoreCase(studentModel.getFast_track())) {
                viewHolder.fasttrackIV.setVisibility(View.VISIBLE);
                logo = studentModel.getFast_track_image();
                if (logo != null && !logo.trim().isEmpty()) {
                    logo = logo.replace("http:" , "https:");
                    Picasso.with(context).load(logo).into(viewHolder.fasttrackIV);
                }
            } else {
                viewHolder.fasttrackIV.setVisibility(View.GONE);
            }

            // Each ranking section follows the same pattern: shown when the value is not "", badge
            // image loaded when its URL is not blank, and the value prefixed with a label, for
            // example 12 gives "National: 12".
            if (!"".equals(studentModel.getRanking_national())) {
                viewHolder.nationalRankingLL.setVisibility(View.VISIBLE);
                logo = studentModel.getRanking_national_image();
                if (logo != null && !logo.trim().isEmpty()) {
                    logo = logo.replace("http:" , "https:");
                    Picasso.with(context).load(logo).into(viewHolder.ranking_nationalIV);
                }
                viewHolder.ranking_nationalTV.setText("National: " + studentModel.getRanking_national());
            } else {
                viewHolder.nationalRankingLL.setVisibility(View.GONE);
            }

            // Both this section and the QS section use the same "Ranking: " prefix.
            if (!"".equals(studentModel.getRanking_times_higher())) {
                viewHolder.timesRankingLL.setVisibility(View.VISIBLE);
                logo = studentModel.getRanking_times_higher_image();
                if (logo != null && !logo.trim().isEmpty()) {
                    logo = logo.replace("http:" , "https:");
                    Picasso.with(context).load(logo).into(viewHolder.ranking_times_higherIV);
                }
                viewHolder.ranking_times_higherTV.setText("Ranking: " + studentModel.getRanking_times_higher());
            } else {
                viewHolder.timesRankingLL.setVisibility(View.GONE);
            }

            if (!"".equals(studentModel.getRanking_qs())) {
                viewHolder.qsRankingLL.setVisibility(View.VISIBLE);
                logo = studentModel.getRanking_qs_image();
                if (logo != null && !logo.trim().isEmpty()) {
                    logo = logo.replace("http:" , "https:");
                    Picasso.with(context).load(logo).into(viewHolder.ranking_qsIV);
                }
                viewHolder.ranking_qsTV.setText("Ranking: " + studentModel.getRanking_qs());
            } else {
                viewHolder.qsRankingLL.setVisibility(View.GONE);
            }
            // Driven by a boolean flag rather than an empty string, unlike the other optional
            // sections.
            if (studentModel.isDollar_image_display()) {
                viewHolder.dollerIV.setVisibility(View.VISIBLE);
                logo = studentModel.getDollar_image();
                if (logo != null && !logo.trim().isEmpty()) {
                    logo = logo.replace("http:" , "https:");
                    Picasso.with(context).load(logo).into(viewHolder.dollerIV);
                }
            } else {
                viewHolder.dollerIV.setVisibility(View.GONE);
            }
            // Set even when the icon is hidden; a view with GONE visibility receives no taps, so
            // the dialog opens only for visible icons.
            viewHolder.dollerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFilter(context, studentModel.getDoller_url());
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes the institute id, name, country and course id. The "logo" extra is filled from the
     * country image, and "isFav" is always false.
     */
    public void redirectToInstitutePage(ERPSearchCoursesModel studentModel) {
        Intent intent = new Intent(context, InstituteDetailActivity.class);
        intent.putExtra("instituteID", studentModel.getInstitute_id());
        intent.putExtra("instituteName", studentModel.getInstitute_name());
        intent.putExtra("country", studentModel.getCountry_name());
        intent.putExtra("courceID", studentModel.getId());
        intent.putExtra("logo", studentModel.getCountry_image());
        intent.putExtra("isFav", false);
        context.startActivity(intent);
    }

    /**
     * Opens a cancelable, untitled dialog that loads the given URL in a WebView, with a close icon
     * that cancels the dialog.
     */
    public void showDialogFilter(final Activity activity, String doller_url) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.doller_info_dailog);


        // The dialog takes 95% of the screen in each direction, truncated to whole pixels; for
        // example, a 1080 by 1920 screen gives 1026 by 1824.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95);

        dialog.getWindow().setLayout(width, height);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        WebView wv = dialog.findViewById(R.id.webView);
        // The field has to be set before loadUrl, because the client's onPageStarted reads it as
        // soon as loading begins.
        dollerProgress = dialog.findViewById(R.id.dollerProgress);

        // The client is attached before the first load so that the progress bar appears for the
        // very first page too.
        wv.setWebViewClient(new myWebClient());
        wv.getSettings().setLoadWithOverviewMode(true);
        // Pages can run scripts and start media without a tap.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.loadUrl(doller_url);

        dollerProgress = (ProgressBar) dialog.findViewById(R.id.dollerProgress);
        dialog.show();

    }

    /**
     * Shows the shared progress bar while a page loads and hides it once loading finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dollerProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dollerProgress.setVisibility(View.GONE);

        }

        /**
         * Loads every link inside the same WebView and returns true, so navigation never leaves
         * the dialog for another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * A non-static inner class, so that onClick can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_nameTV;
        TextView course_nameTV;
        ImageView infoIcon;
        private ImageView iv_studentImage;
        private CardView cv_businessCard;
        private LinearLayout ll_address;
        LinearLayout nationalRankingLL,timesRankingLL,qsRankingLL,scholarshipll,flatscholarshipll;
        TextView caseWorkerNameTv,dateAndStatusTv,branchCounsellorTv,intakeTv;
        TextView ranking_nationalTV,ranking_times_higherTV,ranking_qsTV;
        TextView institute_nameTV,foundedInTV,institutionTypeTV,subcategoryNameTV,countryTv,annualCostOfLivingTV,tutionFeeTV;
        TextView tutionFeeBreakupTV,scholarshipTV,flatscholarshipTV;
        ImageView ranking_nationalIV,ranking_times_higherIV,ranking_qsIV,fasttrackIV,dollerIV,infoCaseWorkerBtn;
        LinearLayout branchCounsellorLayout;
        Button connectNow;
        /**
         * Only the views that onBindViewHolder uses, plus a few others, are looked up; any field
         * not assigned here stays null.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The whole row reports clicks to the adapter's listener.
            itemView.setOnClickListener(this);
            infoIcon = (ImageView) itemLayoutView.findViewById(R.id.infoIcon);
            iv_studentImage = (ImageView) itemLayoutView.findViewById(R.id.iv_studentImage);
            fasttrackIV =  (ImageView) itemLayoutView.findViewById(R.id.fasttrackIV);
            nationalRankingLL =   (LinearLayout)itemLayoutView.findViewById(R.id.nationalRankingLL);
            timesRankingLL =   (LinearLayout)itemLayoutView.findViewById(R.id.timesRankingLL);
            qsRankingLL =   (LinearLayout)itemLayoutView.findViewById(R.id.qsRankingLL);
            flatscholarshipTV =  (TextView) itemLayoutView.findViewById(R.id.flatscholarshipTV);
            dollerIV =  (ImageView) itemLayoutView.findViewById(R.id.dollerIV);
            flatscholarshipll =  (LinearLayout) itemLayoutView.findViewById(R.id.flatscholarshipll);
            ranking_nationalIV =   itemLayoutView.findViewById(R.id.ranking_nationalIV);
            ranking_times_higherIV =   itemLayoutView.findViewById(R.id.ranking_times_higherIV);
            ranking_qsIV =   itemLayoutView.findViewById(R.id.ranking_qsIV);
            ranking_nationalTV =   itemLayoutView.findViewById(R.id.ranking_nationalTV);
            ranking_times_higherTV =   itemLayoutView.findViewById(R.id.ranking_times_higherTV);
            ranking_qsTV =   itemLayoutView.findViewById(R.id.ranking_qsTV);
            institute_nameTV =   itemLayoutView.findViewById(R.id.institute_nameTV);
            foundedInTV =   itemLayoutView.findViewById(R.id.foundedInTV);
            institutionTypeTV =   itemLayoutView.findViewById(R.id.institutionTypeTV);
            course_nameTV =   itemLayoutView.findViewById(R.id.course_nameTV);
            subcategoryNameTV =   itemLayoutView.findViewById(R.id.subcategoryNameTV);
            countryTv =   itemLayoutView.findViewById(R.id.countryTv);
            annualCostOfLivingTV =   itemLayoutView.findViewById(R.id.annualCostOfLivingTV);
            tutionFeeTV =   itemLayoutView.findViewById(R.id.tutionFeeTV);
            tutionFeeBreakupTV =   itemLayoutView.findViewById(R.id.tutionFeeBreakupTV);
            scholarshipTV =   itemLayoutView.findViewById(R.id.scholarshipTV);
            scholarshipll =  (LinearLayout) itemLayoutView.findViewById(R.id.scholarshipll);
            branchCounsellorLayout =  (LinearLayout) itemLayoutView.findViewById(R.id.branchCounsellorLayout);
            cv_businessCard =  itemLayoutView.findViewById(R.id.cv_businessCard);
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is tapped while
         * it is being removed, and that value is passed on unchanged.
         */
        @Override
        public void onClick(View v) {
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
