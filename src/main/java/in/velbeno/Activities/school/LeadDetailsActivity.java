/*
 * Shows one lead's details, all taken from string extras of the Intent that started the screen,
 * and offers dialling, emailing and editing. onCreate reads every extra into fields, finds the
 * views, wires the phone and email icons, then fills the views. It blanks five study fields when
 * they hold the text "null" and hides the code when it is empty or "null". The options menu shows
 * an edit item unless forwarded is "Y"; choosing it opens AddNewLeadActivity with action "edit"
 * and the raw values, ids included, under its own set of keys.
 */
package in.velbeno.Activities.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.velbeno.R;
import in.velbeno.Utils.AppUtils;

public class LeadDetailsActivity extends AppCompatActivity {

    /**
     * The "" defaults last only when getIntent() returns null; otherwise each field takes its
     * extra, and getStringExtra gives null for any key the caller did not put.
     */
    String nameStr,codeStr="",phoneStr="",emailStr="",genderStr="",dobStr="",countryStr="";
    String cityStr="",levelOfInterestStr="",level_id="",interestedYearStr="",areaOfStudyOption1Str="",areaOfSpecializationOption1Str="";
    String areaOfStudyOption2Str="",areaOfSpecializationOption2Str="",interestedCountryStr="",interestedcountryid="",budgetStr="",budget_id="",cautionfeeid="";
    String counsellorid="",addedOnStr="",cautionFeeStr="", enquiry = "",lead_id="";
    TextView nameTv,codeTv,phoneTv,emailTv,genderTv,dobTv,countryTv,cityTv,levelOfInterestTv;
    TextView interestedYearTv,areaOfStudyOption1Tv,areaOfSpecializationOption1Tv,areaOfStudyOption2Tv;
    TextView areaOfSpecializationOption2Tv,interestedCountryTv,budgetTv,addedOnTv,cautionFeeTv,enquiryMessageTv;
    ImageView dialPhone,dialEmail;
    /**
     * Decides in onCreateOptionsMenu whether the edit item shows, and is passed on to the editor
     * unchanged.
     */
    String forwarded = "N";
    TextView pipe;
    String fname="", lname="";
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, so this listener replaces the one that call installs and
        // the up arrow closes the screen directly.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle("Student Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();

        // Values the screen never displays, such as level_id, budget_id, cautionfeeid,
        // interestedcountryid, counsellorId and lead_id, are read here only so the edit intent can
        // pass them on.
        if (intent != null) {
            nameStr = intent.getStringExtra("name");
            fname = intent.getStringExtra("fname");
            lname = intent.getStringExtra("lname");
            codeStr = intent.getStringExtra("code");
            phoneStr = intent.getStringExtra("phone");
            emailStr = intent.getStringExtra("email");
            genderStr = intent.getStringExtra("gender");
            dobStr = intent.getStringExtra("dob");
            countryStr = intent.getStringExtra("country");
            cityStr = intent.getStringExtra("city");
            levelOfInterestStr = intent.getStringExtra("levelofinterest");
            level_id = intent.getStringExtra("level_id");
            interestedYearStr = intent.getStringExtra("interestedyear");
            areaOfStudyOption1Str = intent.getStringExtra("areaofstudyop1");
            areaOfSpecializationOption1Str = intent.getStringExtra("areaofspecializationop1");
            areaOfStudyOption2Str = intent.getStringExtra("areaofstudyop2");
            areaOfSpecializationOption2Str = intent.getStringExtra("areaofspecializationop2");
            interestedCountryStr = intent.getStringExtra("interestedcountry");
            interestedcountryid = intent.getStringExtra("interestedcountryid");
            budgetStr = intent.getStringExtra("budget");
            budget_id = intent.getStringExtra("budget_id");
            cautionfeeid = intent.getStringExtra("cautionfeeid");
            addedOnStr = intent.getStringExtra("addedon");
            cautionFeeStr = intent.getStringExtra("cautionfee");
            country_id = intent.getStringExtra("country_id");
            counsellorid = intent.getStringExtra("counsellorId");
            enquiry = intent.getStringExtra("enquiry");
            forwarded = intent.getStringExtra("forwarded");
            lead_id = intent.getStringExtra("lead_id");

        }

        dialEmail = findViewById(R.id.dialEmail);
        pipe = findViewById(R.id.pipe);
        dialPhone = findViewById(R.id.dialPhone);
        nameTv = findViewById(R.id.nameTv);
        codeTv = findViewById(R.id.codeTv);
        phoneTv = findViewById(R.id.phoneTv);
        emailTv = findViewById(R.id.emailTv);
        genderTv = findViewById(R.id.genderTv);
        dobTv = findViewById(R.id.dobTv);
        countryTv = findViewById(R.id.countryTv);
        cityTv = findViewById(R.id.cityTv);
        levelOfInterestTv = findViewById(R.id.levelOfInterestTv);
        interestedYearTv = findViewById(R.id.interestedYearTv);
        areaOfStudyOption1Tv = findViewById(R.id.areaOfStudyOption1Tv);
        areaOfSpecializationOption1Tv = findViewById(R.id.areaOfSpecializationOption1Tv);
        areaOfStudyOption2Tv = findViewById(R.id.areaOfStudyOption2Tv);
        areaOfSpecializationOption2Tv = findViewById(R.id.areaOfSpecializationOption2Tv);
        interestedCountryTv = findViewById(R.id.interestedCountryTv);
        budgetTv = findViewById(R.id.budgetTv);
        addedOnTv = findViewById(R.id.addedOnTv);
        cautionFeeTv = findViewById(R.id.cautionFeeTv);
        enquiryMessageTv = findViewById(R.id.enquiryMessageTv);

        dialPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A null or empty phoneStr is refused here and shows the not-available message.
                    if (phoneStr != null && !"".equals(phoneStr)) {
                        // ACTION_DIAL only opens a dialer with the number filled in, so no call
                        // permission is needed; a phone of "98765" becomes the URI "tel:98765". If
                        // no app can take it, startActivity throws and the catch shows the no-app
                        // toast.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + phoneStr));
                        startActivity(dialIntent);
                    } else {
                        Toast.makeText(LeadDetailsActivity.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LeadDetailsActivity.this, "No app available to place a call", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialEmail.setOnClickListener(view -> {
            try {

                // The "message/rfc822" type steers the chooser toward mail apps. EXTRA_EMAIL must
                // be a String array even for one address, and subject and body start empty. A
                // failure here is only logged, with no toast, unlike the dial icon.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailStr});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, ""));


            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        nameTv.setText(nameStr);
        // Both checks are needed because the extra may carry the literal text "null". A missing
        // extra gives Java null, which passes both checks, so the pipe and code view are shown
        // with empty text.
        if (!"".equalsIgnoreCase(codeStr) && !"null".equalsIgnoreCase(codeStr)) {
            pipe.setVisibility(View.VISIBLE);
            codeTv.setVisibility(View.VISIBLE);
            codeTv.setText(codeStr);
        } else {
            pipe.setVisibility(View.GONE);
            codeTv.setVisibility(View.GONE);
            codeTv.setText(codeStr);
        }
        phoneTv.setText(phoneStr);
        emailTv.setText(emailStr);
        genderTv.setText(genderStr);
        // Only the displayed copy is converted; dobStr keeps the incoming form, and that form is
        // what the edit intent sends.
        dobTv.setText(AppUtils.dateConverterHiphnToReverse(dobStr));
        countryTv.setText(countryStr);
        cityTv.setText(cityStr);
        // These five fields are blanked for the text "null"; the other fields are shown as
        // received, so a "null" string in them appears as is.
        if ("null".equalsIgnoreCase(levelOfInterestStr)){
            levelOfInterestTv.setText("");
        }else {
            levelOfInterestTv.setText(levelOfInterestStr);
        }
        interestedYearTv.setText(interestedYearStr);
        if ("null".equalsIgnoreCase(areaOfStudyOption1Str)){
            areaOfStudyOption1Tv.setText("");
        }else {
            areaOfStudyOption1Tv.setText(areaOfStudyOption1Str);
        }
        if ("null".equalsIgnoreCase(areaOfSpecializationOption1Str)){
            areaOfSpecializationOption1Tv.setText("");
        }else {
            areaOfSpecializationOption1Tv.setText(areaOfSpecializationOption1Str);
        }
        if ("null".equalsIgnoreCase(areaOfStudyOption2Str)){
            areaOfStudyOption2Tv.setText("");
        }else {
            areaOfStudyOption2Tv.setText(areaOfStudyOption2Str);
        }
        if ("null".equalsIgnoreCase(areaOfSpecializationOption2Str)){
            areaOfSpecializationOption2Tv.setText("");
        }else {
            areaOfSpecializationOption2Tv.setText(areaOfSpecializationOption2Str);
        }
        interestedCountryTv.setText(interestedCountryStr);
        budgetTv.setText(budgetStr);
        addedOnTv.setText(addedOnStr);
        cautionFeeTv.setText(cautionFeeStr);
        enquiryMessageTv.setText(enquiry);
    }
    /**
     * Filled from the "country_id" extra in onCreate and sent on to the editor; Java allows a
     * field to be declared below the method that uses it.
     */
    String country_id;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        // Compared without case, so "y" also hides edit, while null or any other value leaves it
        // visible. Returning true lets the menu show.
        if ("Y".equalsIgnoreCase(forwarded))
            menu.findItem(R.id.edit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keys differ from those read in onCreate: phone goes out as "mobile_no",
        // interestedyear as "year" and country as "country_name". For level, budget, caution fee
        // and interested country only the ids are sent, not the display text, and the
        // area-of-study names are not sent at all.
        if (item.getItemId() == R.id.edit) {

            Intent intent = new Intent(LeadDetailsActivity.this, AddNewLeadActivity.class);
            intent.setAction("edit");
            intent.putExtra("fname",fname);
            intent.putExtra("lname",lname);
            intent.putExtra("email",emailStr);
            intent.putExtra("country_id",country_id);
            intent.putExtra("mobile_no",phoneStr);
            intent.putExtra("gender",genderStr);
            intent.putExtra("country_id",country_id);
            intent.putExtra("country_name",countryStr);
            intent.putExtra("dob",dobStr);
            intent.putExtra("city",cityStr);
            intent.putExtra("level_id",level_id);
            intent.putExtra("year",interestedYearStr);
            intent.putExtra("specialization1",areaOfSpecializationOption1Str);
            intent.putExtra("specialization2",areaOfSpecializationOption2Str);
            intent.putExtra("interestedcountryid",interestedcountryid);
            intent.putExtra("budget_id",budget_id);
            intent.putExtra("cautionfeeid",cautionfeeid);
            intent.putExtra("counsellorId",counsellorid);
            intent.putExtra("enquiry",enquiry);
            intent.putExtra("lead_id",lead_id);
            intent.putExtra("forwarded",forwarded);
            // This screen stays below the editor and only reads its extras in onCreate, so on
            // return it still shows the values it was started with.
            startActivity(intent);
            return true;
        } else {
            // Any other item, including the toolbar's home id, gets the default handling.
            return super.onOptionsItemSelected(item);
        }
    }
}
