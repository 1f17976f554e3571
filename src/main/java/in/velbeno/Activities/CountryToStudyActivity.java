/*
 * Shows a growing, page-by-page list of study countries under a title passed in the "title" intent
 * extra. onCreate sets up the toolbar, list and adapter, adds an endless-scroll listener, then
 * requests page 1. The listener shares pageNumber, loading and previousTotal with the loader. A
 * page finishing is noticed when the item count grows, and a new page is requested when the user
 * nears the end. getList posts the user id, agent id and page number through ServerConnector,
 * appends the parsed countries to one shared list, or shows the server message in errorMessage.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.asia.CountryToStudyAdapter;
import in.velbeno.Models.CountryOfStudyData;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;
import in.velbeno.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryToStudyActivity extends AppCompatActivity {

    ArrayList<CountryOfStudyData> countryOfStudyDataArrayList;
    CountryToStudyAdapter countryToStudyAdapter;
    LinearLayoutManager linearLayoutManager;
    TextView errorMessage;
    /**
     * Scroll figures refreshed on every onScrolled call and compared against visibleThreshold.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * previousTotal is the item count when the last page arrived; loading starts true because page
     * 1 is requested from onCreate.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * A new page is asked for once no more than 5 items remain past the first visible one.
     */
    private int visibleThreshold = 5;
    /**
     * One-based page counter sent as page_number; it goes up by one each time the scroll listener
     * asks for more.
     */
    int pageNumber = 1;
    RecyclerView recyclerView;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    Toolbar toolbar;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_to_study);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if(intent != null){
            // getStringExtra gives null when the extra is absent, and that null is then passed to
            // setTitle.
            title = intent.getStringExtra("title");
        }
        getSupportActionBar().setTitle(title);

        errorMessage = (TextView) findViewById(R.id.errorMessage);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        countryOfStudyDataArrayList = new ArrayList<>();
        countryToStudyAdapter = new CountryToStudyAdapter(this,countryOfStudyDataArrayList);
        recyclerView.setAdapter(countryToStudyAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // Example: previousTotal 0 and page 1 brings 10 rows, so totalItemCount 10 > 0
                    // clears loading and previousTotal becomes 10; a page with no rows never
                    // clears it, so no later page is requested.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 10 items, 6 on screen, first visible 0 gives 10 - 6 = 4, and 4 <= 0 +
                // 5, so the next page is due.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    Log.i("Previous total : ",""+previousTotal);
                    // When actionSearch is true, only the page counter and the loading flag
                    // change; no request is sent here.
                    if(actionSearch){
                        pageNumber = pageNumber + 1;
                        loading = true;
                    }else if(AppUtils.isConnectingToInternet(CountryToStudyActivity.this)){
                        pageNumber = pageNumber + 1;
                        getAcceptedList();
                        loading = true;
                    }
                }
            }
        });

        getAcceptedList();
    }

    /**
     * Requests the current pageNumber when a connection is available, otherwise shows a short "No
     * network connection." toast.
     */
    public void getAcceptedList(){
        if(AppUtils.isConnectingToInternet(CountryToStudyActivity.this)){
            getList(String.valueOf(pageNumber));
        }else{
            Toast.makeText(CountryToStudyActivity.this,"No network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getList(String pagenumber) {

        // Hides any earlier message before each request so it does not stay over newly loaded
        // rows.
        errorMessage.setVisibility(View.GONE);

        String data = "";
        try {
            // Builds a URL-encoded form body such as user_id=..&<agent key>=..&page_number=2, with
            // the agent key name taken from AppUtils.Key.KEY_AGENT_ID.
            data += "user_id=" + URLEncoder.encode(AppPreferences.getID(CountryToStudyActivity.this), "UTF-8");
            data += "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CountryToStudyActivity.this), "UTF-8");
            data += "&page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while encoding resets the body to "", and the request is still sent with
            // that empty body.
            data = "";
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void onDataDownload(String results) {
                try {
                    L.e(results);

                    JSONObject jsonObject = new JSONObject(results);
                    // Code is compared as the string "200", ignoring case.
                    if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {

                        if(jsonObject.has("Payload")){
                            JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                            if(jsonObjectPayload.has("countries")){
                                JSONArray jsonArray = jsonObjectPayload.getJSONArray("countries");
                                // Rows from each page are appended to the same list, so earlier
                                // pages stay on screen.
                                if(jsonArray.length()>0){

                                    for(int i=0,size=jsonArray.length();i<size;i++){
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // Missing keys leave the matching field as "".
                                        String id = "";
                                        if(jsonObject1.has("id")){
                                            id = jsonObject1.getString("id");
                                        }
                                        String name = "";
                                        if(jsonObject1.has("name")){
                                            name = jsonObject1.getString("name");
                                        }
                                        String link_url = "";
                                        if(jsonObject1.has("link_url")){
                                            link_url = jsonObject1.getString("link_url");
                                        }
                                        String country_image = "";
                                        if(jsonObject1.has("country_image")){
                                            country_image = jsonObject1.getString("country_image");
                                        }
                                        countryOfStudyDataArrayList.add(new CountryOfStudyData(id,name,link_url,country_image));
                                    }

                                    //update data to view
                                    try{
                                        if(countryToStudyAdapter != null){
                                            // The adapter receives the whole accumulated list, not
                                            // just the new page.
                                            countryToStudyAdapter.updateList(countryOfStudyDataArrayList);
                                        }
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }

                                }else{
                                    // An empty page after page 1 just means the end of the data,
                                    // so the message is shown only when the very first page is
                                    // empty.
                                    if(pageNumber <= 1){
                                        errorMessage.setVisibility(View.VISIBLE);
                                        errorMessage.setText(jsonObject.getString("Message"));
                                    }
                                }
                            }else{
                                // A reply without countries, or without Payload below, shows the
                                // message whatever the page number.
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(jsonObject.getString("Message"));
                            }
                        }else{
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(jsonObject.getString("Message"));
                        }
                    } else {
                        // A non-200 reply shows its message only for the first page; for later
                        // pages the rows already loaded stay without a message.
                        if(pageNumber <= 1) {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(jsonObject.getString("Message"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The endpoint AppUtils.COUNTRY_OF_STUDY is the single task parameter; the response
        // reaches onDataDownload above.
        connector.execute(new String[]{AppUtils.COUNTRY_OF_STUDY});
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.logScreenAnalytics(CountryToStudyActivity.this,"Country To Study Activity","CountryListActivity");
    }
}
