/*
 * Launches MainTab with the launcher's ACTION_MAIN intent, waits until AppConfig.deals has
 * entries, then prints the selected city, each filter button's text, each drawer item's title and
 * subtitle and each deal, asserting nothing.
 */
package com.lorneto.offersqt;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import models.DrawerItem;
import utils.AppConfig;

/** Starts the app from its launcher, as a phone would, and prints what its main screen shows. */
public class Start extends AppTest {
    @Test
    public void start() {
        MainTab tab = launch(new Intent(Intent.ACTION_MAIN));
        // Printing before the deals arrive would show an empty deal list, so this wait comes
        // first.
        waitFor(() -> !AppConfig.deals.isEmpty());
        System.out.println("City: " + tab.citySpinner.getSelectedItem());
        LinearLayout filters = tab.findViewById(R.id.layout_filterMenu);
        for (int i = 0; i < filters.getChildCount(); i++)
            System.out.println("Filter: " + ((TextView) filters.getChildAt(i)).getText());
        for (DrawerItem item : tab.drawerItems)
            System.out.println("Drawer: " + item.title + item.subtitle);
        for (String deal : AppConfig.deals)
            System.out.println("Deal: " + deal);
    }
}
