/*
 * Shows and saves the first step of the global application: personal and passport details, a
 * residential and a mailing address, and an emergency contact, all keyed by the logged-in user's
 * id. On creation it loads each stored record, fills the fields, and binds the four country
 * spinners to one shared country list, preselecting the stored country. On Next it checks three
 * required fields, writes every record back, and tells the host to move on.
 */
package in.velbeno.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.List;

import in.velbeno.Activities.GlobalApplicationActivity;
import in.velbeno.Models.Address;
import in.velbeno.Models.EmergencyContact;
import in.velbeno.Models.GblPersonalInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.ReferenceLists;
import in.velbeno.Utils.ViewUtil;
import in.velbeno.db.GblProfileManager;

/**
 * Global application, step 1: personal details and passport, residential and mailing address, and
 * the emergency contact.
 */
public class GlobalProfileStepone extends Fragment {

    private GlobalApplicationActivity.onChange listner;
    private View view;
    /**
     * The same country rows are used to bind every spinner and to read back the selected id, so
     * each spinner's positions line up with this list.
     */
    private List<String[]> countries;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_global_profile_step_one, container, false);
        String userId = AppPreferences.getID(getActivity());
        countries = ReferenceLists.countries();
        GblPersonalInfo info = GblProfileManager.getPersonalInfo(userId);
        // Spinners are bound even when no info is saved, so they always offer the country choices.
        ReferenceLists.bind(view.findViewById(R.id.sp_citizenship_country), countries, info == null ? "" : info.getCountyOfCitizenship());
        ReferenceLists.bind(view.findViewById(R.id.sp_passport_country), countries,
                info == null ? "" : info.getPassporPassportIssuingCountryId());
        if (info != null) {
            set(R.id.et_first_name, info.getFirstName());
            set(R.id.et_middle_name, info.getMiddleName());
            set(R.id.et_last_name, info.getLastName());
            set(R.id.et_gender, info.getGender());
            set(R.id.et_dob, info.getDateOfBirth());
            set(R.id.et_phone, info.getPhoneNumber());
            set(R.id.et_skype, info.getSkypeId());
            set(R.id.et_native_language, info.getNativeLanguage());
            set(R.id.et_marital_status, info.getMaritalStatus());
            set(R.id.et_passport_number, info.getPassporNumber());
        }
        // "regidential" and "mailing" are the store keys for the two addresses. next saves under
        // the same strings, so both places must change together.
        showAddress(GblProfileManager.getAddress(userId, "regidential"), R.id.et_res_address, R.id.et_res_street,
                R.id.et_res_city, R.id.et_res_state, R.id.et_res_zip, R.id.sp_res_country);
        showAddress(GblProfileManager.getAddress(userId, "mailing"), R.id.et_mail_address, R.id.et_mail_street,
                R.id.et_mail_city, R.id.et_mail_state, R.id.et_mail_zip, R.id.sp_mail_country);
        EmergencyContact contact = GblProfileManager.getEmergencyContact(userId);
        if (contact != null) {
            set(R.id.et_emergency_first_name, contact.getFirstName());
            set(R.id.et_emergency_last_name, contact.getLastName());
            set(R.id.et_emergency_relationship, contact.getRelationship());
            set(R.id.et_emergency_phone, contact.getPhoneNumber());
            set(R.id.et_emergency_email, contact.getEmail());
        }
        view.findViewById(R.id.btn_next).setOnClickListener(v -> next());
        return view;
    }

    private void next() {
        // Only first name, last name and date of birth are required. The first empty one gets the
        // error and nothing is saved.
        for (int id : new int[]{R.id.et_first_name, R.id.et_last_name, R.id.et_dob}) {
            if (TextUtils.isEmpty(text(id))) {
                ((EditText) view.findViewById(id)).setError("Required");
                return;
            }
        }
        String userId = AppPreferences.getID(getActivity());
        // Builds fresh records from the current field contents; optional fields left blank are
        // saved as their trimmed text.
        GblPersonalInfo info = new GblPersonalInfo();
        info.setFirstName(text(R.id.et_first_name));
        info.setMiddleName(text(R.id.et_middle_name));
        info.setLastName(text(R.id.et_last_name));
        info.setCountyOfCitizenship(country(R.id.sp_citizenship_country));
        info.setGender(text(R.id.et_gender));
        info.setDateOfBirth(text(R.id.et_dob));
        info.setPhoneNumber(text(R.id.et_phone));
        info.setSkypeId(text(R.id.et_skype));
        info.setNativeLanguage(text(R.id.et_native_language));
        info.setMaritalStatus(text(R.id.et_marital_status));
        info.setPassporNumber(text(R.id.et_passport_number));
        info.setPassporPassportIssuingCountryId(country(R.id.sp_passport_country));
        // Saves personal info, then both addresses, then the contact; only after all of them is
        // the host told to advance.
        GblProfileManager.savePersonalInfo(userId, info);
        GblProfileManager.saveAddress(userId, "regidential", address(R.id.et_res_address, R.id.et_res_street,
                R.id.et_res_city, R.id.et_res_state, R.id.et_res_zip, R.id.sp_res_country));
        GblProfileManager.saveAddress(userId, "mailing", address(R.id.et_mail_address, R.id.et_mail_street,
                R.id.et_mail_city, R.id.et_mail_state, R.id.et_mail_zip, R.id.sp_mail_country));
        EmergencyContact contact = new EmergencyContact();
        contact.setFirstName(text(R.id.et_emergency_first_name));
        contact.setLastName(text(R.id.et_emergency_last_name));
        contact.setRelationship(text(R.id.et_emergency_relationship));
        contact.setPhoneNumber(text(R.id.et_emergency_phone));
        contact.setEmail(text(R.id.et_emergency_email));
        GblProfileManager.saveEmergencyContact(userId, contact);
        // setListner must have been called before Next is tapped; this step reports 1 to the
        // listener.
        listner.onChange(1);
    }

    private void showAddress(Address a, int address, int street, int city, int state, int zip, int country) {
        // The country spinner is bound before the null check, so it is set up even when no address
        // is stored.
        ReferenceLists.bind(view.findViewById(country), countries, a == null ? "" : a.getCountry());
        if (a != null) {
            set(address, a.getAddress());
            set(street, a.getStreetNumber());
            set(city, a.getCity());
            set(state, a.getState());
            set(zip, a.getPostalCode());
        }
    }

    /**
     * Reads the same six fields that showAddress fills, so an address saved here loads back into
     * the same places.
     */
    private Address address(int address, int street, int city, int state, int zip, int country) {
        Address a = new Address();
        a.setAddress(text(address));
        a.setStreetNumber(text(street));
        a.setCity(text(city));
        a.setState(text(state));
        a.setPostalCode(text(zip));
        a.setCountry(country(country));
        return a;
    }

    private String country(int spinnerId) {
        // Returns the id of the country at the spinner's selected position, looked up by
        // ReferenceLists in the shared country list.
        return ReferenceLists.selectedId((Spinner) view.findViewById(spinnerId), countries);
    }

    private void set(int id, String value) {
        ViewUtil.setText(view.findViewById(id), value);
    }

    private String text(int id) {
        // Trimmed, so a field holding only spaces counts as empty for the required check.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
