/*
 * Builds a list of distinct city ids from the event list, loading the pages one after another, and
 * keeps at most one city checked. setListner supplies the receiver and the preselected city.
 * excuteSelection calls that receiver without a null check, so setListner must run first.
 * onCreateView empties the list and requests page 1. Each reply adds ids not seen yet, and a full
 * page triggers a request for the next one. The adapter reports box changes to onCityChecked,
 * which keeps selectedCity and the isSelected flags in step. clearSelection resets both.
 */
package in.velbeno.Fragments.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.EventCityAdapter;
import in.velbeno.Models.AgentCity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The city tab of the event filter: the cities of the events (read from the event list, page by page),
 * one of which can be checked.
 */
public class EventCityFragment extends Fragment {

    /** Receives the chosen city, "" for none. */
    public interface ApplyFilter {
        void apply(String value);
    }

    /**
     * A page of exactly 10 events means more may follow, and a shorter page ends the paging: pages
     * of 10, 10 and 4 events cost three requests.
     */
    private static final int PAGE_SIZE = 10;

    private ApplyFilter listner;
    /**
     * "" stands for no city chosen.
     */
    private String selectedCity = "";
    /**
     * The adapter holds this same list, so flag changes made here show after a notify.
     */
    private final ArrayList<AgentCity> cities = new ArrayList<>();
    private RecyclerView recyclerView;
    private EventCityAdapter adapter;
    private ProgressBar progress;

    public void setListner(ApplyFilter listner, String currentCity) {
        this.listner = listner;
        this.selectedCity = currentCity == null ? "" : currentCity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_city, container, false);
        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EventCityAdapter(getActivity(), cities);
        adapter.setListner((city, check) -> onCityChecked(city));
        recyclerView.setAdapter(adapter);
        // The fragment instance, and with it this list, can outlive its view, so the list is
        // rebuilt from scratch each time the view is created.
        cities.clear();
        loadCities(1);
        return view;
    }

    /** Keeps one city checked: the adapter has already stored the box's state in the city. */
    private void onCityChecked(String cityId) {
        for (AgentCity city : cities) {
            if (city.id.equals(cityId)) {
                // Checking a city other than the selected one makes it the only checked city.
                // Unchecking the selected city clears the choice, and any other change is left
                // alone. Example: with "12" selected, checking "15" sets selectedCity to "15" and
                // turns "12"'s flag off.
                if (city.isSelected && !cityId.equals(selectedCity)) {
                    selectedCity = cityId;
                    for (AgentCity other : cities) {
                        other.isSelected = other == city;
                    }
                    // Posting defers the refresh until after the current checkbox callback has
                    // returned.
                    recyclerView.post(adapter::notifyDataSetChanged);
                } else if (!city.isSelected && cityId.equals(selectedCity)) {
                    selectedCity = "";
                }
            }
        }
    }

    private void loadCities(int page) {
        progress.setVisibility(View.VISIBLE);
        String postData = "";
        try {
            // Only page_number changes between requests. The country, city and search fields stay
            // empty, so the list is unfiltered.
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&page_number=" + page
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&participate_country_id=&city=&search=";
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(response -> {
            // Hidden before parsing, so even a failed reply stops the spinner.
            progress.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(response);
                // A non-200 reply ends the paging quietly and keeps the cities already loaded.
                if (object.getInt("Code") != 200) {
                    return;
                }
                JSONArray events = object.getJSONObject("Payload").getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    String cityId = events.getJSONObject(i).optString("city_id");
                    if (!cityId.isEmpty() && !hasCity(cityId)) {
                        AgentCity city = new AgentCity();
                        city.id = cityId;
                        // The reply gives only city_id, so the id also serves as the shown name.
                        city.name = cityId;
                        // Restores the check for a city chosen earlier and passed in through
                        // setListner.
                        city.isSelected = cityId.equals(selectedCity);
                        cities.add(city);
                    }
                }
                adapter.notifyDataSetChanged();
                if (events.length() == PAGE_SIZE) {
                    // Each full page's listener starts the next request, so the pages load
                    // strictly in order.
                    loadCities(page + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(AppUtils.AsiaEventList);
    }

    /**
     * A linear scan that runs once per event, and it keeps each city id in the list once.
     */
    private boolean hasCity(String cityId) {
        for (AgentCity city : cities) {
            if (city.id.equals(cityId)) {
                return true;
            }
        }
        return false;
    }

    public void excuteSelection() {
        // Sends the current choice, which is "" when nothing is checked.
        listner.apply(selectedCity);
    }

    public void clearSelection() {
        selectedCity = "";
        for (AgentCity city : cities) {
            city.isSelected = false;
        }
        // The adapter is null when the view was never created, but the flags are still cleared.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
