/*
 * Lists the deals for the chosen city and filter through RecordListFragment, and lays a four-item
 * navigation menu over the list at the top end. Its rows are AppConfig.deals itself, so each load
 * refills that shared list. It must be hosted by MainTab, whose methods the menu calls.
 */
package com.lorneto.offersqt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import fragments.RecordListFragment;
import utils.AppConfig;

/**
 * Home: the deals of AppConfig.selectedCity and selectedFilter, with the navigation menu over the
 * list.
 */
public class MainFragment extends RecordListFragment {
    public ActionMenuView navigationView;

    {
        // Runs after the superclass field initializers, so onViewCreated builds its adapter over
        // AppConfig.deals rather than a private list.
        titles = AppConfig.deals;
    }

    @Override
    protected String path() {
        // For city "2" and filter "1" this is "deals.php?city=2&cat=1", to which load appends
        // "&en=true" or "&en=false".
        return "deals.php?city=" + AppConfig.selectedCity + "&cat=" + AppConfig.selectedFilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        layout.addView(super.onCreateView(inflater, container, savedInstanceState));
        MainTab tab = (MainTab) requireActivity();
        navigationView = new ActionMenuView(requireContext());
        Menu menu = navigationView.getMenu();
        menu.add(0, 0, 0, R.string.slide_home);
        menu.add(0, 1, 1, R.string.hot_deals);
        menu.add(0, 2, 2, R.string.request_coupon);
        menu.add(0, 3, 3, R.string.slide_about);
        navigationView.setOnMenuItemClickListener(item -> {
            // Item ids 0 to 3 match the menu.add calls above; any other id also opens About.
            switch (item.getItemId()) {
                case 0:
                    tab.showHome(false);
                    break;
                case 1:
                    tab.showHotDeals(true, null);
                    break;
                case 2:
                    tab.showCouponRequest();
                    break;
                default:
                    tab.showAbout();
            }
            return true;
        });
        layout.addView(navigationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }

    public void refreshDeals() {
        MainTab.instance.clearDeals();
        adapter.notifyDataSetChanged();
        load();
    }

    /** Closes the navigation menu where it is open over the list. */
    public void hideOverlays() {
        navigationView.hideOverflowMenu();
    }
}
