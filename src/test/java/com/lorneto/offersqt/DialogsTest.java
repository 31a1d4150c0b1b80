/*
 * Drives the app's dialogs end to end: language switching, join us, coupon links, the rating
 * prompt on exit and the newsletter sign-up. Each test launches through AppTest.launch, acts on
 * the latest AlertDialog and checks which activity was started next and what was saved.
 */
package com.lorneto.offersqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The language, join us, the coupon link, rating on exit and the newsletter. */
public class DialogsTest extends AppTest {
    static View content(android.app.Activity activity) {
        // The view given to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void choosingArabicRestartsTheAppInArabicAndTheLanguageInUseChangesNothing() {
        MainTab tab = launch(new Intent());
        ScreensTest.drawerRow(tab, 0);
        // Item 1 is English, already in use, so nothing starts and the tab stays open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(next());
        assertFalse(tab.isFinishing());

        ScreensTest.drawerRow(tab, 0);
        // Item 0 is Arabic: it saves english as false, finishes the tab and starts SplashActivity,
        // which the test then launches again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(tab.getSharedPreferences("offersqt", Context.MODE_PRIVATE).getBoolean("english", true));
        assertTrue(tab.isFinishing());
        MainTab arabic = launch(started(SplashActivity.class));
        // The relaunched app uses Arabic resources and loads the two Arabic deal titles.
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("اللغة", arabic.drawerItems.get(0).title);
        // Polls until the list has both rows, since the deals arrive later.
        assertEquals(List.of("أرز 5 كغ بخصم 20%", "سماعات بسعر 99"),
                waitFor(() -> rows(arabic.mainFragment.getListAdapter()).size() == 2 ? rows(arabic.mainFragment.getListAdapter()) : null));
    }

    @Test
    public void joinUsOpensTheGroupLink() {
        MainTab tab = launch(new Intent());
        MenuItem join = tab.optionsMenu.findItem(R.id.menu_join_us);
        // Visible because the backend's settings enable joining.
        assertTrue(join.isVisible());
        tab.onOptionsItemSelected(join);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_join_us_ok).performClick();
        // Confirming starts a view of the join-us URL from the settings.
        assertEquals(Uri.parse("https://chat.example.com/offersqt-deals"), next().getData());
    }

    @Test
    public void couponLinkShowsThatCoupon() {
        for (String[] coupon : new String[][]{{"7", "Fresh Market 10%\nOn orders over 100\nFRESH10"},
                {"8", "Tech Hub delivery\nFree delivery\nTECHFREE"}}) {
            // The coupon id extra travels through SplashActivity to MainTab, which starts
            // CouponDialog.
            MainTab tab = launch(new Intent().putExtra("coid", coupon[0]));
            CouponDialog dialog = Robolectric.buildActivity(CouponDialog.class, started(CouponDialog.class)).setup().get();
            // The text is the title, details and code on separate lines.
            assertEquals(coupon[1], ((TextView) content(dialog)).getText().toString());
        }
    }

    @Test
    public void rateDialogOnExitMailsLowRatingsSendsHighOnesToTheStoreOrWaits() {
        // 0 stands for pressing later instead of rating.
        for (int stars : new int[]{3, 4, 0}) {
            MainTab tab = launch(new Intent());
            // Sets the stored count to 4 and forgets any rating, so the prompt is due again on
            // each pass.
            tab.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE).edit().putInt("count", 4).remove("rated").commit();
            tab.onBackPressed();
            tab.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (stars == 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                ((RatingBar) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setRating(stars);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            waitFor(tab::isFinishing);
            Intent sent = next();
            // 3 stars send mail, 4 open the store and later starts nothing; the tab finishes
            // either way.
            assertEquals(stars == 0 ? null : stars < 4 ? "mailto" : "market", sent == null ? null : sent.getData().getScheme());
        }
    }

    @Test
    public void newsletterOnExitRejectsBadEmailAndSignsUpGoodOne() {
        // Saved before launch, so SplashActivity raises it to 2 for this run.
        RuntimeEnvironment.getApplication().getSharedPreferences("offersqt", Context.MODE_PRIVATE).edit().putInt("newsletterCounter", 1).commit();
        MainTab tab = launch(new Intent());
        tab.onBackPressed();
        tab.onBackPressed();
        AlertDialog newsletter = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = newsletter.findViewById(R.id.editTextEmail);
        email.setText("not an email");
        newsletter.findViewById(R.id.btn_join_us_ok).performClick();
        // An invalid address only shows the error line.
        assertEquals(View.VISIBLE, newsletter.findViewById(R.id.txt_invalid_email).getVisibility());
        // Running the looper once more shows that no other dialog replaced the newsletter one.
        waitFor(() -> true);
        assertSame(newsletter, ShadowAlertDialog.getLatestAlertDialog());

        email.setText("reader@example.com");
        newsletter.findViewById(R.id.btn_join_us_ok).performClick();
        // A good address leads to a success dialog, and the counter is saved as -1, which stops
        // further counting.
        TextView sent = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_alert_success_msg));
        assertEquals(tab.getString(R.string.email_success), sent.getText().toString());
        assertEquals(-1, tab.getSharedPreferences("offersqt", Context.MODE_PRIVATE).getInt("newsletterCounter", 0));
    }
}
