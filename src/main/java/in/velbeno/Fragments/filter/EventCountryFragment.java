/*
 * Lets the user build a list of participating countries for the event filter. setListner copies
 * the current ids into selectedIds. onCreateView reloads all countries from the local table,
 * rebuilds the shown list from those ids, and fills a spinner whose first entry is a placeholder.
 * Picking a country in the spinner adds its id and its row, and a row's delete callback drops the
 * id. excuteSelection hands the listener a copy of selectedIds, and clearSelection empties both
 * lists.
 */
package in.velbeno.Fragments.filter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.velbeno.Adapters.EventCountryAdapter;
import in.velbeno.Models.Country;
import in.velbeno.R;
import in.velbeno.db.DbManager;

import java.util.ArrayList;

/**
 * The participating-country tab of the event filter: a country picked from the countries table joins
 * the list of chosen countries; a row's delete icon takes it out again.
 */
public class EventCountryFragment extends Fragment {

    /** Receives the ids of the chosen countries. */
    public interface ApplyFilter {
        void apply(ArrayList<String> value);
    }

    private ApplyFilter listner;
    /**
     * selectedIds is what gets reported, while selectedCountries is what the list shows.
     */
    private final ArrayList<String> selectedIds = new ArrayList<>();
    private final ArrayList<Country> allCountries = new ArrayList<>();
    private final ArrayList<Country> selectedCountries = new ArrayList<>();
    private EventCountryAdapter adapter;

    /**
     * The ids are copied, so later edits here leave the caller's list unchanged.
     */
    public void setListner(ApplyFilter listner, ArrayList<String> currentCountries) {
        this.listner = listner;
        selectedIds.clear();
        if (currentCountries != null) {
            selectedIds.addAll(currentCountries);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_country, container, false);
        // The table is reread each time the view is created.
        loadCountries();
        selectedCountries.clear();
        // An id with no matching row in the table stays in selectedIds but gets no visible row.
        for (Country country : allCountries) {
            if (selectedIds.contains(country.getId())) {
                country.setIsselected(true);
                selectedCountries.add(country);
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EventCountryAdapter(getActivity(), selectedCountries);
        // The delete callback only drops the id from selectedIds, which is what excuteSelection
        // reports.
        adapter.setListner((countryId, check) -> selectedIds.remove(countryId));
        recyclerView.setAdapter(adapter);

        ArrayList<String> names = new ArrayList<>();
        // Because of the placeholder, spinner position p maps to allCountries index p-1: position
        // 3 is index 2.
        names.add("Select a Country");
        for (Country country : allCountries) {
            names.add(country.getName());
        }
        Spinner spinner = view.findViewById(R.id.countrySpinner);
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the placeholder, including when the spinner reports its initial
                // selection.
                if (position == 0) {
                    return;
                }
                Country country = allCountries.get(position - 1);
                // A country already chosen is not added twice.
                if (!selectedIds.contains(country.getId())) {
                    country.setIsselected(true);
                    selectedIds.add(country.getId());
                    selectedCountries.add(country);
                    adapter.notifyDataSetChanged();
                }
                // Returning to the placeholder lets the same country be picked again later. The
                // position 0 callback this triggers returns at once.
                spinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    private void loadCountries() {
        allCountries.clear();
        Cursor cursor = null;
        try {
            // Ordering by name keeps the spinner alphabetical. Column 0 is the id and column 1 is
            // the name.
            cursor = DbManager.getInstance().getDetails("select id, name from countries order by name");
            while (cursor.moveToNext()) {
                Country country = new Country();
                country.setId(cursor.getString(0));
                country.setName(cursor.getString(1));
                allCountries.add(country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading succeeded or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void excuteSelection() {
        // Passes a copy, so the listener cannot change the internal list.
        listner.apply(new ArrayList<>(selectedIds));
    }

    public void clearSelection() {
        selectedIds.clear();
        selectedCountries.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
