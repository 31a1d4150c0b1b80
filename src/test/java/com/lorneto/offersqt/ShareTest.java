/*
 * Checks where MainTab's rate, our-apps, share and popup controls send the user by reading the
 * intents it starts. The handles helpers register a fake activity for an intent in Robolectric's
 * package manager, so one test can move the app from its fallback (the web page, a toast) to the
 * store or named-app path. Drawer rows and the shown fragment are reached through ScreensTest's
 * helpers.
 */
package com.lorneto.offersqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fragments.AboutFragment;

/** Rating, sharing, sharing to an app, our apps, the popup menu and the scan result. */
public class ShareTest extends AppTest {
    /**
     * Expected both as the fallback that rate and our apps open and as the link at the end of
     * shared text.
     */
    static final String WEB_PAGE = "http://play.google.com/store/apps/details?id=com.lorneto.offersqt";

    /** Installs an activity of package pkg that handles intent. */
    static void handles(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Registers com.android.vending as the activity that views uri.
     */
    static void handles(String uri) {
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), "com.android.vending");
    }

    @Test
    public void rateAndOurAppsOpenTheStoreOrTheWebPageWithoutIt() {
        MainTab tab = launch(new Intent());
        // With checkActivities on, starting an intent that no registered activity handles throws
        // instead of being recorded, so the choice between market: link and web page is really
        // tested.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At first only the web page has a handler, so rows 5 and 7 both fall back to it; once the
        // market: links have handlers, each row opens its own.
        handles(WEB_PAGE);
        ScreensTest.drawerRow(tab, 5);
        assertEquals(WEB_PAGE, next().getDataString());
        ScreensTest.drawerRow(tab, 7);
        assertEquals(WEB_PAGE, next().getDataString());

        handles("market://details?id=com.lorneto.offersqt");
        handles("market://search?q=pub:SamplePublisher");
        ScreensTest.drawerRow(tab, 5);
        assertEquals("market://details?id=com.lorneto.offersqt", next().getDataString());
        ScreensTest.drawerRow(tab, 7);
        assertEquals("market://search?q=pub:SamplePublisher", next().getDataString());
    }

    @Test
    public void shareOffersTheStoreLinkToAllOrToTheNamedAppWhenInstalled() {
        MainTab tab = launch(new Intent());
        // Sharing to all wraps a send intent in a chooser under EXTRA_INTENT; its text ends with a
        // space and the store page, and it names no package.
        tab.findViewById(R.id.img_mainshare_all).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + WEB_PAGE));
        assertNull(share.getPackage());

        // Until a com.whatsapp activity handles a text/plain send, this button shows a toast and
        // starts nothing; afterwards the wrapped intent is addressed to that package.
        tab.findViewById(R.id.img_mainshare_whats).performClick();
        assertEquals("To use this feature you need to install whats app app first", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        handles(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.whatsapp");
        tab.findViewById(R.id.img_mainshare_whats).performClick();
        assertEquals("com.whatsapp", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void popupMenuSharesOpensOurAppsRatesAndShowsAbout() {
        MainTab tab = launch(new Intent());
        // Items 0 to 2 start a chooser (checked by action), our apps and rate (checked by data);
        // checkActivities is off here, so market: links are recorded with no handler. Item 3
        // starts nothing and opens AboutFragment, checked after the loop.
        String[] opened = {Intent.ACTION_CHOOSER, "market://search?q=pub:SamplePublisher",
                "market://details?id=com.lorneto.offersqt"};
        for (int item = 0; item < 4; item++) {
            tab.findViewById(R.id.layout_main_bar_ourprog).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .performItemClick(null, item, item);
            if (item < 3) {
                Intent intent = next();
                assertEquals(opened[item], item == 0 ? intent.getAction() : intent.getDataString());
            }
        }
        waitFor(() -> ScreensTest.shown(tab) instanceof AboutFragment);
    }

    @Test
    public void scanResultIsShownOnlyWhenOk() {
        MainTab tab = launch(new Intent());
        // A cancelled result with null data shows no toast; RESULT_OK shows the SCAN_RESULT extra
        // as the toast text.
        tab.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        tab.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        assertEquals("4006381333931", ShadowToast.getTextOfLatestToast());
    }
}
