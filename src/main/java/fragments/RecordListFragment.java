/*
 * Loads a list from the backend once its view exists and shows it. load sends a GET for path(),
 * and show splits the answer into lines of '#'-separated fields and refreshes the adapter. records
 * keeps each whole line and titles its third field, at the same index.
 */
package fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.lorneto.offersqt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import utils.AppConfig;
import utils.HttpTask;
import utils.ResponseHandler;

/**
 * A screen that lists the records the backend answers for path(), in the current language, one a
 * row, each shown by its third field (the title or name).
 */
public abstract class RecordListFragment extends ListFragment {
    protected List<String> titles = new ArrayList<String>();
    protected final ArrayList<String> records = new ArrayList<String>();
    protected ArrayAdapter<String> adapter;

    /** The backend's page and query, for example "stores.php?". */
    protected abstract String path();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps titles directly, so show can refill the list and just notify.
        adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, titles);
        setListAdapter(adapter);
        load();
    }

    protected void load() {
        new HttpTask(new ResponseHandler((Consumer<String>) this::show, "list", Looper.getMainLooper()))
                .get(AppConfig.urlPrefix + getString(R.string.url) + "/andr2023/" + path() + "&en="
                        + AppConfig.englishParam);
    }

    private void show(String response) {
        records.clear();
        titles.clear();
        for (String line : response.split("\n")) {
            String[] fields = line.split("#");
            // Lines with fewer than three fields are dropped. For example, "5#x#Rice" adds the
            // title "Rice", and an empty answer leaves both lists empty.
            if (fields.length > 2) {
                records.add(line);
                titles.add(fields[2]);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
