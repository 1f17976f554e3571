/*
 * Shows one participant's designation, contact details, country and certification from a
 * ParticipantDetail, and turns taps on the email, phone rows, website and certification link into
 * actions through AppUtils. onCreate takes the object from the arguments Bundle. onCreateView
 * inflates the layout and calls setUpView, which binds the views, registers this fragment as their
 * click listener and then calls setData to fill them. Privacy flags on the nested info object
 * decide whether the call icons are shown and whether a tap does anything.
 */
package in.velbeno.Fragments.viewParticipantDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.velbeno.Models.ParticipantDetail;
import in.velbeno.R;
import in.velbeno.Utils.AppUtils;

/**
 * Implements OnClickListener itself, so one onClick switch on the view id serves every tappable
 * view registered in setUpView.
 */
public class InfoFragment extends Fragment implements View.OnClickListener {
    /**
     * View fields stay null until setUpView binds them inside onCreateView, so setData and onClick
     * must run after that.
     */
    private TextView desiginationTxt,emailTxt,mobileNumberTxt,phoneNumberTxt,websiteTxt;
    private TextView countryTxt,tv_certification,tv_view_stats;
    private ProgressBar progress;
    private RelativeLayout rl_mobileNumber,rl_phoneNumber;
    private ImageView ivCallPhone,ivCallMobile;
    /**
     * A non-null default used when the fragment has no arguments; onCreate replaces it with the
     * value from the Bundle.
     */
    private ParticipantDetail info = new ParticipantDetail();

    /**
     * Attaches an empty Bundle as arguments; onCreate reads the participant data from the
     * "infoDetails" key of whatever arguments the fragment holds.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The Bundle value replaces the default and is null when the key is absent; setData
            // then leaves the views unfilled.
            info = (ParticipantDetail) getArguments().getSerializable("infoDetails");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_info_viewparticipantdetail, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        tv_view_stats = view.findViewById(R.id.tv_view_stats);
        desiginationTxt = view.findViewById(R.id.desiginationTxt);
        emailTxt = view.findViewById(R.id.emailTxt);
        emailTxt.setOnClickListener(this);
        rl_mobileNumber = view.findViewById(R.id.rl_mobileNumber);
        rl_mobileNumber.setOnClickListener(this);
        mobileNumberTxt = view.findViewById(R.id.mobileNumberTxt);
        rl_phoneNumber = view.findViewById(R.id.rl_phoneNumber);
        rl_phoneNumber.setOnClickListener(this);
        phoneNumberTxt = view.findViewById(R.id.phoneNumberTxt);
        websiteTxt = view.findViewById(R.id.websiteTxt);
        websiteTxt.setOnClickListener(this);
        countryTxt = view.findViewById(R.id.countryTxt);
        tv_certification = view.findViewById(R.id.tv_certification);
        progress = view.findViewById(R.id.progress);
        ivCallPhone = view.findViewById(R.id.ivCallPhone);
        ivCallMobile = view.findViewById(R.id.ivCallMobile);

        tv_view_stats.setOnClickListener(this);

        // Runs last, because setData writes into the views bound above.
        setData();
    }

    private void setData() {
        // With a null info every view keeps its layout defaults.
        if(info!=null){
            desiginationTxt.setText(info.getInfo().getDesignation());
            emailTxt.setText(info.getInfo().getEmail());
            mobileNumberTxt.setText(info.getInfo().getMobileNo());
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift;
            // onClick checks the same flag before dialing.
            if(info.getInfo().getIsMobilePrivacy()){
                ivCallMobile.setVisibility(View.INVISIBLE);
            }else{
                ivCallMobile.setVisibility(View.VISIBLE);
            }
            phoneNumberTxt.setText(info.getInfo().getPhoneNo());
            if(info.getInfo().getIsPhonePrivacy()){
                ivCallPhone.setVisibility(View.INVISIBLE);
            }else{
                ivCallPhone.setVisibility(View.VISIBLE);
            }
            websiteTxt.setText(info.getInfo().getWebsite());
            countryTxt.setText(info.getInfo().getCountry());
            // The link view shows certification_text, but a tap opens the certification value.
            tv_view_stats.setText(info.getInfo().getCertification_text());
            // Both certification views show only for a non-empty value that is not the literal
            // text "null"; a value of "null" or "" sets both to GONE, which removes their space.
            if (!TextUtils.isEmpty(info.getInfo().getCertification()) && !info.getInfo().getCertification().equals("null")) {
                tv_certification.setVisibility(View.VISIBLE);
                tv_view_stats.setVisibility(View.VISIBLE);
            } else {
                tv_certification.setVisibility(View.GONE);
                tv_view_stats.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch acts only on non-empty displayed text, and the email, mobile, phone and
        // website branches also require their privacy flag to be false.
        switch (view.getId()){
            case R.id.emailTxt:
                if (!TextUtils.isEmpty(emailTxt.getText().toString())) {
                    if(!info.getInfo().getIsEmailPrivacy()) {
                        // Sends the address taken from the view text, which setData filled from
                        // info.
                        AppUtils.OpenEmail(getContext(), emailTxt.getText().toString());
                    }
                }
                break;
            case R.id.rl_mobileNumber:
                if (!TextUtils.isEmpty(mobileNumberTxt.getText().toString())) {
                    if(!info.getInfo().getIsMobilePrivacy()) {
                        // Dials the number as displayed, so it matches what the user sees.
                        AppUtils.openDialer(getActivity(), mobileNumberTxt.getText().toString());
                    }
                }
                break;
            case R.id.rl_phoneNumber:
                if (!TextUtils.isEmpty(phoneNumberTxt.getText().toString())) {
                    if(!info.getInfo().getIsPhonePrivacy()) {
                        AppUtils.openDialer(getActivity(), phoneNumberTxt.getText().toString());
                    }
                }
                break;
            case R.id.tv_view_stats:
                if (!TextUtils.isEmpty(tv_view_stats.getText().toString())) {
                    // This branch has no privacy check; non-empty link text is enough to open the
                    // certification value.
                    AppUtils.openLinkInWeb(info.getInfo().getCertification());
                }
                break;
            case R.id.websiteTxt:
                if (!TextUtils.isEmpty(websiteTxt.getText().toString())) {
                    if(!info.getInfo().getIsWebsitePrivacy()) {
                        // Opens the website value from info rather than from the view text.
                        AppUtils.openLinkInWeb(info.getInfo().getWebsite());
                    }
                }
                break;
        }
    }
}
