/*
 * Lists the languages as single-choice rows, checks the one in use and hands a tapped one to
 * MainTab.
 */
package fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.lorneto.offersqt.ExitReviewDialog;
import com.lorneto.offersqt.MainTab;
import com.lorneto.offersqt.R;

import utils.AppConfig;

/** The language, the setting the app keeps, in the order of ExitReviewDialog.LanguageChoice. */
public class SettingsFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.languages,
                android.R.layout.simple_list_item_single_choice));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 1 is English and row 0 Arabic, matching LanguageChoice's order.
        getListView().setItemChecked(AppConfig.isEnglish ? 1 : 0, true);
    }

    /**
     * The row position picks the LanguageChoice, so this fragment must be hosted by MainTab.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainTab) requireActivity()).onLanguageChosen(ExitReviewDialog.LanguageChoice.values()[position]);
    }
}
