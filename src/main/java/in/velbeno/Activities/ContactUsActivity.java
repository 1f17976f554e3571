/*
 * Shows contact details fetched from the server: a mobile number, a phone number, an email and an
 * address, each in a row that is hidden when its value is too short. onCreate wires the toolbar
 * and tap handlers, then requests the data only when online. The response callback fills the
 * string fields that the dial, email and SMS handlers read on tap, so those handlers use the last
 * loaded values, or null before any successful reply.
 */
package in.velbeno.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.velbeno.R;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;

import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {
    RelativeLayout cell1,cell2,cell3,cell4,cell5;
    ImageView msgImg,mainImg,call1,call2;
    ProgressBar progress;
    TextView mobile,phone,address,mail;
    /**
     * These are written by the response callback and read later by the click handlers.
     * second_phone is read from the reply but never displayed.
     */
    String mobiles,emails,phones,adress,second_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Contact Us");
        cell1 = findViewById(R.id.cell1);
        cell2 = findViewById(R.id.cell2);
        cell3 = findViewById(R.id.cell3);
        cell4 = findViewById(R.id.cell4);
        cell5 = findViewById(R.id.cell5);
        msgImg = findViewById(R.id.msgImg);
        mainImg = findViewById(R.id.mainImg);
        progress = findViewById(R.id.progress);
        mobile = findViewById(R.id.mobile_no);
        phone = findViewById(R.id.phone_no);
        address = findViewById(R.id.addresss);
        mail = findViewById(R.id.email);
        call1  = findViewById(R.id.call1);
        call2 = findViewById(R.id.call2);
        // call1 dials the mobile number. call2 dials the phone number, which by then may have been
        // cut to the part after the slash.
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openDialer(ContactUsActivity.this,mobiles);
            }
        });
        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openDialer(ContactUsActivity.this,phones);
            }
        });
        mainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.OpenEmail(ContactUsActivity.this,emails);
            }
        });
        msgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an SMS to the mobile number with an empty message body.
                AppUtils.OpenSms(ContactUsActivity.this,"",mobiles);
            }
        });
        // When offline no request is made, and the rows keep the visibility given in the layout.
        if (AppUtils.isConnectingToInternet(ContactUsActivity.this)){
            ContactUs();
        }else {
            AppUtils.toast(ContactUsActivity.this,"No internet connection");
        }
    }

    private void ContactUs() {
        // The progress bar is hidden as the first step of the callback, before parsing, so it
        // disappears on any reply, even one that fails to parse.
        progress.setVisibility(View.VISIBLE);
        String info = "";
        ServerConnector connector = new ServerConnector(info);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try{
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(output);
                    int code = jsonObject.getInt("Code");
                    if (code ==200){
                        // getString throws if any of these keys is missing. That skips every row
                        // update and ends in the catch, which only logs.
                        JSONObject object = jsonObject.getJSONObject("Payload");
                        emails  = object.getString("email");
                        phones = object.getString("phone");
                        second_phone = object.getString("second_phone");
                        mobiles = object.getString("mobile");
                        adress = object.getString("adress");
                        // The split runs before the null and length check. Example: "0123/4567"
                        // gives parts ["0123", "4567"], and 4567 is shown and dialled. A value
                        // without a slash gives one part and stays unchanged.
                        String[] parts  =  phones.split("/");
                        // Each value must be longer than one character to be shown, so an empty or
                        // one-character value hides its row. The same rule applies to all four
                        // rows.
                        if (emails!=null && emails.length()>1){
                            mail.setText(emails);
                            cell3.setVisibility(View.VISIBLE);
                        }else {
                            cell3.setVisibility(View.GONE);
                        }
                        if (phones!=null && phones.length()>1){
                            // the displayed number is the part after "/" when there is one
                            if (parts.length > 1){
                                phones = parts[1];
                            }
                            phone.setText(phones);
                            cell2.setVisibility(View.VISIBLE);
                        }else {
                            cell2.setVisibility(View.GONE);
                        }
                        if (mobiles!=null && mobiles.length()>1){
                            mobile.setText(mobiles);
                            cell1.setVisibility(View.VISIBLE);
                        }else {
                            cell1.setVisibility(View.GONE);
                        }
                        if (adress !=null && adress.length() >1){
                            address.setText(adress);
                            cell4.setVisibility(View.VISIBLE);
                        }else {
                            cell4.setVisibility(View.GONE);
                        }
                    }else {
                        // Non-200 replies toast the server Message. If Message is missing,
                        // getString throws and the error is only logged.
                        String reason = jsonObject.getString("Message");
                        AppUtils.toast(ContactUsActivity.this,reason);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.ContactUs);
    }
}
