/*
 * Drives MainTab through its screens by calling its menu, drawer, navigation and back handlers
 * directly, then checks which fragment fills R.id.layout_main_container, what its list shows and
 * how the menu icons, the city spinner and the filter strip change with it. The static helpers
 * shown, listed, drawerRow and icon are also used by ShareTest. Each test starts its own MainTab
 * through launch. Within a test the steps depend on their order, since each screen is opened from
 * the one left by the step before and back is checked against it.
 */
package com.lorneto.offersqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fragments.AboutFragment;
import fragments.CouponHolder;
import fragments.CouponRequestFragment;
import fragments.SettingsFragment;
import fragments.StoresFragment;

/** The screens, the category link, back and billing. */
public class ScreensTest extends AppTest {
    /**
     * Returns the fragment now in the main container; the tests compare it by identity with
     * tab.mainFragment to tell home from the other screens.
     */
    static Fragment shown(MainTab tab) {
        return tab.getSupportFragmentManager().findFragmentById(R.id.layout_main_container);
    }

    /**
     * The condition gives null while the adapter has no rows, so an empty list counts as not yet
     * loaded rather than as the answer; the cast requires the shown fragment to be a ListFragment.
     */
    static List<String> listed(MainTab tab) {
        return waitFor(() -> {
            List<String> rows = rows(((ListFragment) shown(tab)).getListAdapter());
            return rows.isEmpty() ? null : rows;
        });
    }

    /**
     * Passes position as both the row position and the id, as a tap would, then waits on a
     * condition that is already true, so the caller's next check comes after the click has been
     * handled.
     */
    static void drawerRow(MainTab tab, int position) {
        ListView rows = tab.findViewById(R.id.navList);
        rows.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    /**
     * Robolectric's shadow gives the drawable resource the icon was made from, which is how the
     * tests tell a selected _sel icon from the plain one.
     */
    static int icon(Menu menu, int id) {
        return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void eachScreenOpensWithItsContentAndBackReturnsHome() {
        MainTab tab = launch(new Intent());
        Menu menu = tab.optionsMenu;
        // Items are chosen by calling onOptionsItemSelected with items of the menu the activity
        // built, not by tapping.
        tab.onOptionsItemSelected(menu.findItem(R.id.menu_markets));
        assertEquals(List.of("Fresh Market", "Tech Hub"), listed(tab));
        assertEquals(R.drawable.shops_sel, icon(menu, R.id.menu_markets));
        // Off the home screen the spinner item is disabled and the filter strip is gone; going
        // home later turns both back.
        assertFalse(menu.findItem(R.id.spinner).isEnabled());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_filterMenu_scroll).getVisibility());

        tab.onOptionsItemSelected(menu.findItem(R.id.menu_copon));
        assertEquals(List.of("Fresh Market 10%"), listed(tab));
        assertEquals(R.drawable.copon_sel, icon(menu, R.id.menu_copon));
        ((ListFragment) shown(tab)).getListView().performItemClick(null, 0, 0);
        // Tapping the first coupon row starts CouponDialog and leaves that coupon in
        // CouponHolder.coupon, with fromDeepLink false because it came from the list.
        started(CouponDialog.class);
        assertEquals("FRESH10", CouponHolder.coupon.code);
        assertFalse(CouponHolder.coupon.fromDeepLink);

        // Drawer row 4 opens settings with list row 1 checked; row 8 shows a TextView whose text
        // starts with the heading line checked here.
        drawerRow(tab, 4);
        assertTrue(shown(tab) instanceof SettingsFragment);
        assertEquals(1, ((ListFragment) shown(tab)).getListView().getCheckedItemPosition());
        drawerRow(tab, 8);
        assertTrue(((TextView) shown(tab).getView()).getText().toString().startsWith("Offers 1.0\n"));

        drawerRow(tab, 1);
        // Row 1 brings back the same mainFragment object, not a new one, and re-selects the home
        // icon and the spinner.
        assertEquals(tab.mainFragment, shown(tab));
        assertEquals(R.drawable.home_sel, icon(menu, R.id.menu_home));
        assertTrue(menu.findItem(R.id.spinner).isEnabled());
        Menu navigation = tab.mainFragment.navigationView.getMenu();
        // The navigation menu is driven by item id: 1 lists hot deals grouped under their category
        // names, 2 opens the coupon request form, 3 opens about.
        navigation.performIdentifierAction(1, 0);
        assertEquals(List.of("Food", "Rice 5 kg at 20% off", "Electronics", "Phone with free cover"), listed(tab));
        navigation.performIdentifierAction(2, 0);
        // The form's children are used by index: 0 the store name field, 1 the send button, 2 the
        // line that shows the answer, which must end with the typed name.
        ViewGroup form = waitFor(() -> shown(tab) instanceof CouponRequestFragment ? (ViewGroup) shown(tab).getView() : null);
        ((TextView) form.getChildAt(0)).setText("Tech Hub");
        form.getChildAt(1).performClick();
        waitFor(() -> ((TextView) form.getChildAt(2)).getText().toString().equals("Request received: Tech Hub"));
        navigation.performIdentifierAction(3, 0);
        waitFor(() -> shown(tab) instanceof AboutFragment);

        // Back from a screen other than home sets isHomeScreen and shows the filter strip again.
        tab.onBackPressed();
        waitFor(() -> shown(tab) == tab.mainFragment);
        assertTrue(tab.isHomeScreen);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_filterMenu_scroll).getVisibility());
        tab.findViewById(R.id.layout_main_bar_catgories).performClick();
        waitFor(() -> shown(tab) instanceof StoresFragment);
    }

    @Test
    public void categoryLinkOpensItsHotDeals() {
        // The catid extra "3" makes the first list shown hold only that category's hot deals.
        MainTab tab = launch(new Intent().putExtra("catid", "3"));
        assertEquals(List.of("Phone with free cover"), listed(tab));
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenExitsOnSecondPress() {
        // Back works in stages: an open drawer is closed first, then a screen other than home goes
        // home, and only on home does it need a second press to finish.
        MainTab tab = launch(new Intent());
        DrawerLayout drawer = tab.findViewById(R.id.drawerLayout);
        View pane = tab.findViewById(R.id.drawerPane);
        drawer.openDrawer(pane, false);
        tab.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll(); // the frame that moves the drawer, which Robolectric does not draw
            return !drawer.isDrawerOpen(pane);
        });

        tab.onOptionsItemSelected(tab.optionsMenu.findItem(R.id.menu_markets));
        tab.onBackPressed();
        waitFor(() -> shown(tab) == tab.mainFragment);

        tab.onBackPressed();
        // The first back on home only shows the exit_press_again toast and leaves the activity
        // running.
        assertEquals(tab.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(tab.isFinishing());
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void billingBarOpensUnpaidPurchase() {
        MainTab tab = launch(new Intent());
        // The discount bar starts BillingActivity; the buy control is the second child beside its
        // state text, and since StoreBilling answers false to every purchase, the state ends as
        // ads_shown.
        tab.findViewById(R.id.layout_main_bar_dis).performClick();
        // Robolectric only records the started intent, so the test builds and sets up the activity
        // from it to reach its views.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started(BillingActivity.class)).setup().get();
        ((ViewGroup) billing.state.getParent()).getChildAt(1).performClick();
        assertEquals(billing.getString(R.string.ads_shown), billing.state.getText().toString());
    }
}
