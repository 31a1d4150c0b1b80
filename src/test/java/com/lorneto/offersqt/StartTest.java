/*
 * Checks that the first screen follows the city saved in the offersqt preferences, then that a
 * filter button and a city change reload the main list. The steps run in order on one MainTab: the
 * preference is written before launch so the start reads it, and each later check starts from the
 * filter and city the step before left.
 */
package com.lorneto.offersqt;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.List;

import models.City;
import utils.AppConfig;

/** The start, the category filter and the city. */
public class StartTest extends AppTest {
    @Test
    public void startShowsCategoriesAndDealsOfSavedCityThenFilterAndCityChangeThem() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("offersqt", Context.MODE_PRIVATE).edit().putString("selectedCity", "2").commit();
        MainTab tab = launch(new Intent());

        LinearLayout filters = tab.findViewById(R.id.layout_filterMenu);
        // Three filter buttons; the saved city "2" selects Jeddah, whose list holds two deals from
        // different categories.
        assertEquals(3, filters.getChildCount());
        assertEquals("Jeddah", ((City) tab.citySpinner.getSelectedItem()).name);
        assertEquals(List.of("Two pizzas for one", "Phone with free cover"),
                waitFor(() -> rows(tab.mainFragment.getListAdapter()).size() == 2 ? rows(tab.mainFragment.getListAdapter()) : null));

        // Button 1 stands for category "2": clicking it turns its text black and button 0's white,
        // stores "2" in AppConfig.selectedFilter and narrows the list to one deal.
        Button food = (Button) filters.getChildAt(1);
        food.performClick();
        assertEquals(Color.BLACK, food.getCurrentTextColor());
        assertEquals(Color.WHITE, ((Button) filters.getChildAt(0)).getCurrentTextColor());
        assertEquals("2", AppConfig.selectedFilter);
        waitFor(() -> rows(tab.mainFragment.getListAdapter()).equals(List.of("Two pizzas for one")));

        // Spinner position 0 switches to city "1", and the choice is saved under selectedCity.
        tab.citySpinner.setSelection(0);
        waitFor(() -> rows(tab.mainFragment.getListAdapter()).equals(List.of("Rice 5 kg at 20% off")));
        assertEquals("1", AppConfig.prefs.getString("selectedCity", null));
    }
}
