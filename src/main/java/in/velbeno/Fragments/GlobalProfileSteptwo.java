/*
 * Builds step two of the global application form: who pays for the studies, the amount, and a
 * free-text details field, all keyed by the user id from AppPreferences. The fields are filled
 * from GblProfileManager when the view is made. Next checks the amount, saves the support record,
 * the questionnaire answer and the details text, then asks the listener for page 2. Back asks for
 * page 0 without saving.
 */
package in.velbeno.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Models.FinantialSupport;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.ViewUtil;
import in.velbeno.db.GblProfileManager;

/**
 * Global application, step 2: who supports the studies and with how much, and the further details
 * of the questionnaire (its only question the code names).
 */
public class GlobalProfileSteptwo extends Fragment {

    /** The questionnaire entry whose answer is the text of further details (the sender's question "9"). */
    private static final String MORE_DETAILS_QUESTION = "9";

    private GlobalApplicationActivity.onChange listner;
    private EditText etWhoSupports, etHowMuch, etMoreDetails;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_profile_step_two, container, false);
        etWhoSupports = view.findViewById(R.id.et_who_supports);
        etHowMuch = view.findViewById(R.id.et_how_much);
        etMoreDetails = view.findViewById(R.id.et_more_details);
        String userId = AppPreferences.getID(getActivity());
        FinantialSupport support = GblProfileManager.getFinantialSupport(userId);
        if (support != null) {
            ViewUtil.setText(etWhoSupports, support.getWhoIsSupporting());
            // The stored amount is shown as its decimal text, so 5000 becomes "5000".
            ViewUtil.setText(etHowMuch, String.valueOf(support.getHowMutch()));
        }
        ViewUtil.setText(etMoreDetails, GblProfileManager.getQuesMoreDetails(userId));
        view.findViewById(R.id.btn_back).setOnClickListener(v -> listner.onChange(0));
        view.findViewById(R.id.btn_next).setOnClickListener(v -> next());
        return view;
    }

    private void next() {
        int howMuch;
        try {
            // An empty, non-numeric or out-of-int-range amount, such as "5,000" or "3000000000",
            // throws here. The error is then shown and nothing is saved or navigated.
            howMuch = Integer.parseInt(etHowMuch.getText().toString().trim());
        } catch (NumberFormatException e) {
            etHowMuch.setError("Enter an amount");
            return;
        }
        String userId = AppPreferences.getID(getActivity());
        FinantialSupport support = new FinantialSupport();
        support.setUserID(userId);
        support.setWhoIsSupporting(etWhoSupports.getText().toString().trim());
        support.setHowMutch(howMuch);
        GblProfileManager.saveFinantialSupport(userId, support);
        String details = etMoreDetails.getText().toString().trim();
        HashMap<String, Integer> answers = new HashMap<>();
        // Question "9" gets the value 1 only when details were typed. With no details, an empty
        // map is saved.
        if (!details.isEmpty()) {
            answers.put(MORE_DETAILS_QUESTION, 1);
        }
        GblProfileManager.saveQuestionoirResponse(userId, answers);
        GblProfileManager.saveQuesMoreDetails(userId, details);
        listner.onChange(2);
    }
}
