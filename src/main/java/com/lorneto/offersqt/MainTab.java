/*
 * Runs the app's main screen: a fragment container, a navigation drawer, a toolbar menu with a
 * city spinner, and a row of category filter buttons. The navigation methods swap a fragment into
 * layout_main_container, set isHomeScreen, show or hide the filter bar and update the toolbar
 * icons; handleBackPress uses isHomeScreen to choose between returning home and the double-press
 * exit flow. Selected city, filter and language live in static AppConfig fields written here,
 * after which MainFragment.refreshDeals is called so the home list reflects them. onCreate sets up
 * Firebase, the content view, the home fragment, ads, the drawer, the drawer toggle, the filter
 * buttons and a city timer, in that order. The options menu arrives later through
 * onCreateOptionsMenu, so the timer polls until both the menu and the city list exist.
 */
package com.lorneto.offersqt;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;

import fragments.AboutFragment;
import fragments.AboutUsFragment;
import fragments.CouponRequestFragment;
import fragments.CouponsFragment;
import fragments.HotDealsFragment;
import fragments.SettingsFragment;
import fragments.StoresFragment;
import fragments.CouponHolder;

import adapters.CityAdapter;
import adapters.DrawerAdapter;
import adapters.InAppMessageListener;

import callbacks.BannerAdCallback;
import callbacks.RewardAdCallback;

import utils.AppConfig;
import utils.HttpTask;
import utils.LocaleHelper;
import utils.ResponseHandler;

import models.City;
import models.Coupon;
import models.DrawerItem;
import models.FilterCategory;

import ads.AdConfig;
import ads.AdManager;

import rating.RateActionListener;
import rating.RateDialog;
import rating.RateResultListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MainTab extends AppCompatActivity implements
        OnClickListener, RateActionListener, ExitReviewDialog.DialogListener, RateResultListener {

    public int defaultTab = 2;

    /**
     * Drawer entries in display order, filled by setupDrawer; a tapped row's list position is
     * mapped back to an action number in selectDrawerItem.
     */
    ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    RelativeLayout drawerPane;
    ListView navList;
    public FragmentManager fragmentManager;
    /**
     * The home fragment added in onCreate; filter, city and drawer code call refreshDeals and
     * hideOverlays on it, and showHome replaces it when the back stack no longer holds it.
     */
    MainFragment mainFragment;
    /**
     * Static so other classes can log events; assigned in initFirebase before any event is logged
     * from this activity.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static handle to the AdManager singleton, set in initAds and released in closeApp; it stays
     * null if initAds fails before assignment, which closeApp checks.
     */
    public static AdManager adManager;
    String query = "";
    /**
     * One button per filter category, in the same order as AppConfig.filterCategories;
     * resetFilterButtons walks this list to clear the selected look.
     */
    private Vector<Button> filterButtons = new Vector<Button>();
    /**
     * Null until the framework calls onCreateOptionsMenu; showCoupons, showStores and showHome
     * read icons from it directly, so they assume the menu already exists.
     */
    Menu optionsMenu;
    /**
     * Taken from the menu's spinner action view, either in onCreateOptionsMenu or lazily in
     * populateCitySpinner.
     */
    Spinner citySpinner;
    /**
     * Polls for city data from a background thread until populateCitySpinner succeeds; onDestroy
     * also cancels it.
     */
    Timer cityTimer;
    TimerTask cityTimerTask;
    /**
     * The one dialog currently shown by the join-us, newsletter or email-result flows; each button
     * listener dismisses whatever this field holds, so showing a new dialog replaces the
     * reference.
     */
    AlertDialog alertDialog;
    /**
     * Loaded in onCreate before buildFilterButtons, because createFilterButton applies it to every
     * button.
     */
    public static Typeface arabicTypeface;
    boolean isLandscape = false;
    Toolbar toolbar;
    /**
     * Display name of the city last picked in the spinner, set alongside AppConfig.selectedCity.
     */
    String selectedCityName = "";
    /**
     * True while the home fragment is showing; prepareFragmentSwitch and the show methods clear
     * it, showHome sets it, and handleBackPress reads it.
     */
    boolean isHomeScreen = true;
    /**
     * Points to the most recently created instance; listeners and ResponseHandler construction
     * reach the activity through it.
     */
    public static MainTab instance;
    /**
     * Time in milliseconds of the previous back press on the home screen; starting at 0 means the
     * first press can never count as the second of a pair.
     */
    private long lastBackPressTime;
    /**
     * Notification id from the launch intent, normalised to an empty string when the extra is
     * absent.
     */
    String notificationId = "";
    /**
     * Kept so the "press again" toast can be cancelled once the second press arrives.
     */
    private Toast exitToast;
    public static boolean hasReviewPrompt;
    public static int selectedPosition = -1;

    /**
     * Runs before onCreate, so every resource this activity loads, including getString results,
     * comes from the wrapped locale. A language change therefore only shows once a new activity is
     * created, which is why onLanguageChosen goes through restartApp.
     */
    @Override
    protected void attachBaseContext(Context base) {
        String lang = "en-US";
        if (!AppConfig.isEnglish)
            lang = "ar";

        Context context = LocaleHelper.wrap(base, new Locale(lang));
        super.attachBaseContext(context);
    }

    /**
     * Handles only request code 0: on RESULT_OK the SCAN_RESULT string extra is shown as a long
     * toast; other codes and results are ignored apart from the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                Toast.makeText(this, contents, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dispatches clicks on share icons and bottom-bar layouts by view id. Each share case hands
     * shareToApp a short lowercase substring to look for among installed share targets, and a
     * false return means no target matched, so an install hint is shown instead.
     */
    @Override
    public void onClick(View v) {
        String appName = "";
        Intent i;
        switch (v.getId()) {
            case R.id.img_mainshare_all:
                shareApp();
                break;
            case R.id.img_mainshare_face:
                // The substring is matched against lowercased package and activity names, so any
                // target whose name contains it counts as a match.
                appName = "face";
                if (!shareToApp(appName))
                    Toast.makeText(this, "To use this feature you need to install facebook app first", Toast.LENGTH_LONG).show();
                break;
            case R.id.img_mainshare_twit:
                appName = "twi";
                if (!shareToApp(appName))
                    Toast.makeText(this, "To use this feature you need to install twitter app first", Toast.LENGTH_LONG).show();
                break;
            case R.id.img_mainshare_gplus:
                appName = "plus";
                if (!shareToApp(appName))
                    Toast.makeText(this, "To use this feature you need to install google plus app first", Toast.LENGTH_LONG).show();
                break;
            case R.id.img_mainshare_whats:
                appName = "what";
                if (!shareToApp(appName))
                    Toast.makeText(this, "To use this feature you need to install whats app app first", Toast.LENGTH_LONG).show();
                break;
            // The bottom-bar entries open the stores list, the billing screen, or the popup menu
            // anchored to the tapped layout.
            case R.id.layout_main_bar_catgories:
                showStores();
                break;
            case R.id.layout_main_bar_dis:
                i = new Intent(this, BillingActivity.class);
                startActivity(i);
                break;
            case R.id.layout_main_bar_ourprog:
                showPopupMenu();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Recorded once at creation; a rotation recreates the activity by default, which
        // recomputes the flag.
        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        // On API 33 and above, posting notifications needs a runtime grant, so the request is made
        // at start with request code 99.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 99);
        }

        initFirebase();

        setContentView(R.layout.activity_main);

        // Launch extras carry deep-link targets: "coid" names a coupon, "catid" a hot-deals
        // category, and "notificationid" the notification that opened the app.
        Intent intent = getIntent();
        String couponId = intent.getStringExtra("coid");
        String catId = intent.getStringExtra("catid");
        notificationId = intent.getStringExtra("notificationid");

        if (notificationId == null)
            notificationId = "";

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.pressing));
        setSupportActionBar(toolbar);

        // Starts the mobile ads SDK with an empty completion listener and mutes ad audio app-wide
        // before any ads are loaded below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        MobileAds.setAppMuted(true);

        // The back-stack name "MainFragment" is what showHome later pops back to, so both places
        // must use the same string.
        mainFragment = new MainFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.layout_main_container, mainFragment)
                .addToBackStack("MainFragment").commit();

        initAds();

        // Must precede buildFilterButtons, since the filter buttons are given this typeface as
        // they are built.
        arabicTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/DroidSansArabic.ttf");

        // setupDrawer assigns drawerLayout, which setupActionBarToggle needs, so this order has to
        // be kept.
        setupDrawer();
        setupActionBarToggle();
        buildFilterButtons();
        startCityTimer();

        // Closes the splash screen once the main screen exists, so back cannot return to it.
        if (SplashActivity.instance != null)
            SplashActivity.instance.finish();

        // A coupon deep link takes priority over a category link. The coupon is fetched by id with
        // the current language flag, and the response is delivered on the main looper to a
        // ResponseHandler tagged "deeplink_coupon".
        if (couponId != null) {
            HttpTask task = new HttpTask(new ResponseHandler(this, "deeplink_coupon", Looper.getMainLooper()));

            task.get(AppConfig.urlPrefix + getString(R.string.amz_url) + "coupon.php?cid=" + couponId + "&en=" + AppConfig.englishParam);
        } else if (catId != null) {
            // Runs before the options menu exists; prepareFragmentSwitch inside showHotDeals
            // tolerates that through its catch block.
            showHotDeals(false, catId);
        }
    }

    /**
     * Subscribes the device to the "global" messaging topic, registers a click listener for in-app
     * messages, and stores the analytics instance in the static field used throughout the
     * activity.
     */
    private void initFirebase() {

        FirebaseMessaging.getInstance().subscribeToTopic("global");

        InAppMessageListener listener = new InAppMessageListener();
        FirebaseInAppMessaging.getInstance().addClickListener(listener);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Builds an ad configuration from the application context, initialises the AdManager singleton
     * with it, then preloads and starts ads. Any exception is printed and swallowed so an ad
     * failure does not abort onCreate.
     */
    private void initAds() {
        try {

            AdConfig adConfig = new AdConfig.AdConfigBuilder(getApplicationContext()).build();

            AdManager.getInstance().init(adConfig);

            adManager = AdManager.getInstance();
            adManager.preloadAds();
            adManager.startAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overflow menu anchored to the bottom-bar "our programs" layout, using the
     * fragment_main menu resource.
     */
    private void showPopupMenu() {
        LinearLayout view = findViewById(
                R.id.layout_main_bar_ourprog);

        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.fragment_main, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This test is a separate if rather than part of the else-if chain below; because
                // item ids differ, at most one branch still acts per click.
                if (item.getItemId() == R.id.menu_share)
                    shareApp();
                if (item.getItemId() == R.id.menu_apps)
                    openOurApps();
                else if (item.getItemId() == R.id.menu_rate)
                    openPlayStore();
                else if (item.getItemId() == R.id.menu_about) {
                    // Clears the home state and filter bar before the About fragment replaces the
                    // container, the same as the drawer's About entry.
                    prepareFragmentSwitch();
                    fragmentManager.beginTransaction()
                            .replace(R.id.layout_main_container, new AboutFragment())
                            .addToBackStack("aboutUsFragment").commit();
                }
                // Returning true marks every item as handled, including ids matched by no branch.
                return true;
            }
        });

        popup.show();
    }

    /**
     * Adds one styled button per filter category to layout_filterMenu, in enumeration order; only
     * the first one (i == 0) starts with the pressed background and black text.
     */
    private void buildFilterButtons() {
        LinearLayout menuLayout = findViewById(
                R.id.layout_filterMenu);

        Button btn;
        int i = 0;
        Enumeration<FilterCategory> en = AppConfig.filterCategories.elements();
        while (en.hasMoreElements()) {
            FilterCategory catEntry = en.nextElement();
            btn = createFilterButton(catEntry);
            if (i == 0) {
                btn.setBackgroundResource(R.drawable.rounded_shape_pressed);
                btn.setTextColor(Color.BLACK);
            }
            filterButtons.add(btn);
            menuLayout.addView(btn);
            i++;
        }
    }

    /**
     * Fills the drawer in a fixed order. The last DrawerItem argument numbers each entry 0 to 8,
     * and the coupons entry is added only when AppConfig.couponsEnabled is true, which shifts the
     * list positions of every later row down by one.
     */
    private void setupDrawer() {
        drawerItems.add(new DrawerItem(getString(R.string.slide_lang), " Arabic", R.drawable.lang, 0));
        drawerItems.add(new DrawerItem(getString(R.string.slide_home), "", R.drawable.home1, 1));
        drawerItems.add(new DrawerItem(getString(R.string.slide_stores), "", R.drawable.store, 2));
        if (AppConfig.couponsEnabled)
            drawerItems.add(new DrawerItem(getString(R.string.slide_coupons), "", R.drawable.copon_sel, 3));
        drawerItems.add(new DrawerItem(getString(R.string.slide_settings), "", R.drawable.settings, 4));
        drawerItems.add(new DrawerItem(getString(R.string.slide_rate), "", R.drawable.rate, 5));
        drawerItems.add(new DrawerItem(getString(R.string.slide_share), "", R.drawable.share2, 6));
        drawerItems.add(new DrawerItem(getString(R.string.slide_ourapps), "", R.drawable.ourprogs, 7));
        drawerItems.add(new DrawerItem(getString(R.string.slide_about), "", R.drawable.about, 8));

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerPane = findViewById(R.id.drawerPane);
        navList = findViewById(R.id.navList);

        // The adapter is given this activity's drawerItems list, so list positions line up with
        // the insertion order above.
        DrawerAdapter adapter = new DrawerAdapter(this, drawerItems);
        navList.setAdapter(adapter);

        navList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Forwards the tapped row's list position to selectDrawerItem; the adapter row id is passed
     * along but not used there.
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectDrawerItem(position, id);
        }

    }

    private void selectDrawerItem(long position, long id) {
        // the coupons entry is missing from the list when coupons are disabled
        if (!AppConfig.couponsEnabled && position > 2)
            position++;

        // Example with coupons disabled: Settings sits at list position 3, is shifted to 4 and
        // reaches the Settings case; About at position 7 becomes 8.
        switch ((int) position) {
            case 0:
                // The language row opens ExitReviewDialog; the choice comes back through
                // onLanguageChosen on this activity, which is registered as its listener.
                ExitReviewDialog exitDialog = new ExitReviewDialog(this);
                exitDialog.show(getSupportFragmentManager(), ExitReviewDialog.class.getName());

                break;
            case 1:
                showHome(false);
                break;
            case 2:
                showStores();
                break;
            case 3:
                showCoupons();
                break;
            case 4:
                prepareFragmentSwitch();
                SettingsFragment sfragment = new SettingsFragment();
                // The manager is fetched again here, though it is the same support manager
                // onCreate stored.
                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.layout_main_container, sfragment)
                        .addToBackStack("Settings").commit();
                break;
            case 5:
                openPlayStore();
                break;
            case 6:
                // Logged with no parameters before the share chooser opens.
                mFirebaseAnalytics.logEvent("AppShare", null);
                shareApp();
                break;
            case 7:
                openOurApps();
                break;
            case 8:
                prepareFragmentSwitch();
                AboutFragment aboutFragment = new AboutFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.layout_main_container, aboutFragment)
                        .addToBackStack("aboutUsFragment").commit();
                break;
            default:
                break;
        }
        // close the drawer
        drawerLayout.closeDrawer(drawerPane);
    }

    /**
     * Opens this app's store page through the market: scheme first; if no activity can handle that
     * URI, it falls back to the web store URL for the same package.
     */
    private void openPlayStore() {
        String appName = getPackageName();
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appName));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName));
            startActivity(i);
        }
    }

    /**
     * Configures a rating dialog with threshold 4, a custom accent colour and this activity as
     * both action and result listener. The boolean from showIfNeeded(5) tells handleBackPress
     * whether a dialog took over the exit.
     */
    private boolean showRateDialog() {
        RateDialog dialog;
        dialog = new RateDialog(
                this, "feedback@mail.example");

        dialog.setMessage(getString(R.string.rate_msg2)).setTitle(getString(R.string.rate_title2)).setCancelable(false)
                .setThreshold(4).setActionListener(this).setRatingListener(this).setColor(Color.rgb(252, 185, 0));

        return dialog.showIfNeeded(5);
    }

    /**
     * Returns every filter button to the unselected background and white text, so only the button
     * marked afterwards looks pressed.
     */
    private void resetFilterButtons() {
        for (Button b : filterButtons) {
            b.setBackgroundResource(R.drawable.filter_btns_selector);
            b.setTextColor(Color.WHITE);
        }
    }

    /**
     * The task runs on the Timer's own thread, not the UI thread, and acts only once
     * AppConfig.cities holds at least one city.
     */
    private void startCityTimer() {

        cityTimer = new Timer();
        cityTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (AppConfig.cities.size() > 0) {
                    populateCitySpinner();
                }
            }
        };

        // The first check is after 1 s and then every 2 s, until the city list is non-empty and
        // the menu exists, or the activity is destroyed.
        cityTimer.schedule(cityTimerTask, 1000, 2000);

    }

    /**
     * Called from the timer thread. If the spinner is not yet known, it is looked up from the
     * options menu; while that menu is null it returns early and the next timer tick tries again.
     * The view work is posted with runOnUiThread, and the timer is cancelled at the end, so only
     * the first successful pass fills the spinner.
     */
    public void populateCitySpinner() {
        if (citySpinner == null) {
            if (optionsMenu == null)
                return;

            citySpinner = (Spinner) optionsMenu.findItem(R.id.spinner)
                    .getActionView();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Takes a snapshot of the city list; the adapter positions equal the indices of
                // this array.
                Object[] objects = AppConfig.cities.toArray();
                CityAdapter adapter = new CityAdapter(getApplicationContext(), objects);
                citySpinner.setAdapter(adapter);

                // Selects the row whose id equals AppConfig.selectedCity. The loop does not stop
                // at a match, so with duplicate ids the last one wins; with no match the spinner
                // keeps its default first row.
                for (int i = 0; i < objects.length; i++) {
                    City city = (City) objects[i];
                    if (city.id.equals(AppConfig.selectedCity))
                        citySpinner.setSelection(i);
                }

                citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The position is looked up in the live AppConfig.cities list, not the
                        // snapshot, so both must keep the same order for the chosen id to match
                        // the row shown.
                        City city = AppConfig.cities.get(position);
                        AppConfig.selectedCity = city.id;
                        selectedCityName = city.name;
                        // Opens the shared preferences lazily, named by the gcm_app_Name string,
                        // if nothing has opened them yet.
                        if (AppConfig.prefs == null) {
                            AppConfig.prefs = MainTab.instance
                                    .getSharedPreferences(
                                            getResources().getString(
                                                    R.string.gcm_app_Name),
                                            Context.MODE_PRIVATE);
                        }
                        // Saves the choice under "selectedCity" so it survives restarts; apply
                        // writes asynchronously.
                        Editor prefsEditor = AppConfig.prefs.edit();
                        prefsEditor.putString("selectedCity", AppConfig.selectedCity);
                        prefsEditor.apply();

                        // Reloads the home deals for the newly selected city.
                        mainFragment.refreshDeals();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Hides the home fragment's overlays when a touch starts; returning false leaves
                // the event to the spinner so it still opens.
                citySpinner.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mainFragment.hideOverlays();
                        }

                        return false;
                    }
                });
            }
        });

        // Cancels the timer after posting the UI work; a Timer may be cancelled from inside one of
        // its own tasks, which stops further ticks.
        cityTimer.cancel();

    }

    /**
     * Empties the shared deals list; any exception is printed and reported to Crashlytics instead
     * of being thrown to the caller.
     */
    public void clearDeals() {
        try {
            AppConfig.deals.clear();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses a '#'-separated response where field 0 is skipped and fields 1 to 4 are id, title,
     * details and code. Example: "x#12#Title#Details#CODE" gives id "12" and code "CODE". The
     * coupon is put in CouponHolder and marked as coming from a deep link before CouponDialog
     * starts.
     */
    public void openCouponDialog(String response) {
        Coupon coupon = new Coupon();
        String[] infoArr = response.split("#");
        CouponHolder.coupon = coupon;

        coupon.id = infoArr[1];
        coupon.title = infoArr[2];
        coupon.details = infoArr[3];
        coupon.code = infoArr[4];
        coupon.fromDeepLink = true;

        Intent i = new Intent(this, CouponDialog.class);
        startActivity(i);

    }

    /**
     * Clears the cache, finishes the current activities and relaunches the splash screen, so a new
     * MainTab is built with the locale that attachBaseContext reads from AppConfig.
     */
    public void restartApp() {
        AppConfig.cache.clear();

        closeApp();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Builds one filter button: margins and padding are raw pixel values, text is 13sp in the
     * Arabic typeface, and the label follows AppConfig.isEnglish.
     */
    private Button createFilterButton(FilterCategory catEntry) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(3, 4, 3,
                4);
        final Button btn = new Button(getBaseContext());
        btn.setBackgroundResource(R.drawable.filter_btns_selector);
        btn.setTypeface(arabicTypeface);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        btn.setPadding(5, 0, 5, 0);
        btn.setLayoutParams(params);
        btn.setAllCaps(false);
        btn.setText(AppConfig.isEnglish ? catEntry.nameEn : catEntry.nameAr);

        // Set click listener for button
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change background to show filter selection
                resetFilterButtons();
                btn.setBackgroundResource(R.drawable.rounded_shape_pressed);
                btn.setTextColor(Color.BLACK);

                // Set current filter
                AppConfig.selectedFilter = catEntry.id;

                // Report clicked app filter event
                Bundle bundle = new Bundle();
                bundle.putString("FilterID", AppConfig.selectedFilter);
                mFirebaseAnalytics.logEvent("Filter", bundle);

                // The home list is reloaded with the filter set just above.
                mainFragment.refreshDeals();
            }
        });
        return btn;
    }

    /**
     * Opens the system chooser with a plain-text subject and a body that ends with this app's web
     * store link.
     */
    public void shareApp() {
        String appName = getPackageName();
        String shareTxt = "http://play.google.com/store/apps/details?id="
                + appName;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                .getString(R.string.share_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                R.string.share_body)
                + " " + shareTxt);
        startActivity(Intent.createChooser(sharingIntent, getResources()
                .getString(R.string.share_title2)));
    }

    /**
     * Lists every activity that accepts a plain-text SEND, takes the first whose lowercased
     * package or activity name contains appName, and aims the share at that package. It returns
     * true once a share is launched and false when nothing matched or no share target exists at
     * all.
     */
    boolean shareToApp(String appName) {
        boolean isAppInstalled = false;
        String shareTxt = "http://play.google.com/store/apps/details?id="
                + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String packageName = "";
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
                shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Log.i("resInfo",
                        info.activityInfo.name.toLowerCase() + "Pack= "
                                + info.activityInfo.packageName.toLowerCase());
                // Plain substring matching, so a short key such as "twi" matches any package or
                // activity name that contains those letters.
                if (info.activityInfo.packageName.toLowerCase().contains(
                        appName)
                        || info.activityInfo.name.toLowerCase().contains(
                        appName)) {
                    packageName = info.activityInfo.packageName;
                    isAppInstalled = true;
                    break;
                }

            }
            if (isAppInstalled) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.share_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.share_body)
                        + " " + shareTxt);

                // Pinning the package limits the chooser to the matched app's share activities.
                shareIntent.setPackage(packageName);
                startActivity(Intent.createChooser(shareIntent, "Select"));
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the home state: hides the filter bar, swaps in CouponsFragment under the "Coupons"
     * back-stack name and highlights the coupons icon.
     */
    public void showCoupons() {
        isHomeScreen = false;

        findViewById(R.id.layout_filterMenu_scroll).setVisibility(View.GONE);
        CouponsFragment fragment = new CouponsFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_main_container, fragment)
                .addToBackStack("Coupons").commit();

        optionsMenu.findItem(R.id.menu_copon).setIcon(R.drawable.copon_sel);
        optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home);
        optionsMenu.findItem(R.id.menu_markets).setIcon(R.drawable.shops);
    }

    /**
     * Same as showCoupons for the stores list; it also disables the city spinner item, which
     * showHome enables again.
     */
    public void showStores() {
        isHomeScreen = false;

        findViewById(R.id.layout_filterMenu_scroll).setVisibility(View.GONE);
        StoresFragment fragment = new StoresFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_main_container, fragment)
                .addToBackStack("Stores").commit();

        optionsMenu.findItem(R.id.menu_markets).setIcon(R.drawable.shops_sel);
        optionsMenu.findItem(R.id.menu_copon).setIcon(R.drawable.copon);
        optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home);
        optionsMenu.findItem(R.id.spinner).setEnabled(false);
    }

    /**
     * Restores the home toolbar state and the home fragment. resetFilters only picks the home
     * icon: true shows the plain icon, false the selected one; every caller in this activity
     * passes false.
     */
    public void showHome(boolean resetFilters) {
        // Marks the first entry of the home fragment's navigation view as checked.
        if (mainFragment != null)
            mainFragment.navigationView.getMenu().getItem(0).setChecked(true);

        findViewById(R.id.layout_filterMenu_scroll)
                .setVisibility(View.VISIBLE);

        isHomeScreen = true;

        optionsMenu.findItem(R.id.menu_markets).setIcon(R.drawable.shops);
        optionsMenu.findItem(R.id.menu_copon).setIcon(R.drawable.copon);

        if (resetFilters)
            optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home);
        else
            optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home_sel);
        optionsMenu.findItem(R.id.spinner).setEnabled(true);

        // Flag 0 pops every entry above "MainFragment" and keeps that entry itself; if no such
        // entry exists, a new home fragment is added instead.
        if (!fragmentManager.popBackStackImmediate("MainFragment", 0)) {
            mainFragment = new MainFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.layout_main_container, mainFragment)
                    .addToBackStack("MainFragment").commit();
        }

    }

    /**
     * Shows a dialog whose OK button dismisses it and opens AppConfig.joinUsUrl; if no activity
     * can open the URI, the exception is caught and nothing else happens.
     */
    private void showJoinUsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ViewGroup parent = findViewById(android.R.id.content);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_join_us, parent, false);

        layout.findViewById(R.id.btn_join_us_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        Uri uri = Uri.parse(AppConfig.joinUsUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                        }

                    }
                });

        builder.setView(layout);
        alertDialog = builder.create();

        alertDialog.show();

    }

    /**
     * Opens a market search for the publisher's apps; without a market handler it falls back to
     * this app's own web store page.
     */
    public void openOurApps() {
        String appName = getPackageName();
        String url = "market://search?q=pub:SamplePublisher";
        Intent i;
        i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            startActivity(i);

        } catch (android.content.ActivityNotFoundException anfe) {
            i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName));
            startActivity(i);
        }

    }

    /**
     * Null or empty input returns false before the platform email pattern is applied.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && android.util.Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }

    /**
     * Shows the outcome of the newsletter sign-up: "ok" gives the success layout, and any other
     * string gives the failure layout. In both cases OK dismisses the dialog and finishes the
     * activity, since this flow only starts from the exit path.
     */
    public void showEmailResult(String result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ViewGroup parent = findViewById(android.R.id.content);
        View layout;

        if (result.equals("ok")) {
            layout = LayoutInflater.from(this).inflate(
                    R.layout.alert_request_sent, parent, false);
            TextView txtMsg = layout
                    .findViewById(R.id.txt_alert_success_msg);
            txtMsg.setText(getString(R.string.email_success));

            layout.findViewById(R.id.btn_alert_ok).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            MainTab.instance.finish();
                        }
                    });

            // Storing -1 stops further prompts, because showNewsletterDialog excludes that value.
            AppConfig.saveInt(this, "newsletterCounter", -1);
        } else

        {
            layout = LayoutInflater.from(this).inflate(
                    R.layout.alert_request_failed, parent, false);

            TextView txtMsg = layout
                    .findViewById(R.id.txt_alert_failed_msg);
            txtMsg.setText(getString(R.string.email_failed));

            layout.findViewById(R.id.btn_alert_ok).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            MainTab.instance.finish();
                        }
                    });
        }

        builder.setView(layout);
        alertDialog = builder.create();

        alertDialog.show();

    }

    /**
     * Shows the newsletter prompt only when it is enabled and the counter is neither -1 nor 0, but
     * equals 2 or is a multiple of 4. For example, counters 2, 4, 8 and 12 show it, while 3, 5 and
     * 6 do not. Returns true when shown, so handleBackPress leaves closing to the dialog's
     * buttons.
     */
    private boolean showNewsletterDialog() {
        if (AppConfig.newsletterEnabled && AppConfig.newsletterCounter != -1
                && AppConfig.newsletterCounter != 0 && (AppConfig.newsletterCounter == 2 || AppConfig.newsletterCounter % 4 == 0)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final ViewGroup parent = findViewById(android.R.id.content);
            final View layout = LayoutInflater.from(this).inflate(
                    R.layout.alert_newsletter, parent, false);
            final EditText edt = layout
                    .findViewById(R.id.editTextEmail);

            layout.findViewById(R.id.btn_join_us_ok).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String userEmail = edt.getText().toString();

                            // An invalid address only reveals the error text and keeps the dialog
                            // open, so the user can correct the input.
                            if (!isValidEmail(userEmail)) {
                                layout.findViewById(
                                        R.id.txt_invalid_email).setVisibility(
                                        View.VISIBLE);
                            } else {
                                alertDialog.dismiss();

                                // The address is sent as a form parameter "email", and the reply
                                // reaches a ResponseHandler tagged "registerEmail" on the main
                                // looper.
                                Uri.Builder data = new Uri.Builder()
                                        .appendQueryParameter("email", edt
                                                .getText().toString());
                                HttpTask task = new HttpTask(new ResponseHandler(
                                        MainTab.instance, "registerEmail",
                                        Looper.getMainLooper()));

                                String url = AppConfig.urlPrefix
                                        + getResources().getString(R.string.url)
                                        + "/andr2023/email_reg.php";
                                task.post(url,
                                        data);
                            }

                        }
                    });

            layout.findViewById(R.id.btn_not_now).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Declining finishes the activity, completing the exit the user
                            // started with the double back press.
                            MainTab.instance.finish();
                        }
                    });

            builder.setView(layout);
            alertDialog = builder.create();

            alertDialog.show();

            return true;
        } else
            return false;
    }

    /**
     * Unlike the other screen switches, this does not call prepareFragmentSwitch, so the filter
     * bar, icons and isHomeScreen are left as they were.
     */
    public void showAbout() {
        AboutUsFragment fragment = new AboutUsFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_main_container, fragment)
                .addToBackStack("aboutUsFragment").commit();
    }

    /**
     * Passes the grouping flag and category id through static fields set before the fragment is
     * created, so HotDealsFragment reads them as it starts.
     */
    public void showHotDeals(boolean isGroupped, String catId) {
        prepareFragmentSwitch();

        Bundle bundle = new Bundle();
        // Logged with an empty parameter bundle.
        mFirebaseAnalytics.logEvent("HotDealsBtn", bundle);

        HotDealsFragment.grouped = isGroupped;
        HotDealsFragment.categoryId = catId;

        HotDealsFragment fragment = new HotDealsFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_main_container, fragment).addToBackStack("hotdeals").commit();
    }

    /**
     * Puts the UI in its non-home state before a fragment swap. isHomeScreen is cleared and the
     * filter bar hidden first, so even when the menu calls throw, for example while optionsMenu is
     * still null during onCreate's deep-link path, the exception is ignored and those two steps
     * still take effect.
     */
    void prepareFragmentSwitch() {
        try {
            isHomeScreen = false;

            findViewById(R.id.layout_filterMenu_scroll).setVisibility(
                    View.GONE);
            optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home);
            optionsMenu.findItem(R.id.menu_markets).setIcon(R.drawable.shops);
        } catch (Exception e) {
        }
    }

    /**
     * All back handling goes through handleBackPress, so the default pop of the fragment back
     * stack does not run here.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Stops the city timer so its task cannot run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityTimer.cancel();
    }

    /**
     * Inflates the toolbar menu, keeps it in optionsMenu for the show methods, takes the spinner's
     * action view and starts with the home icon selected. The join item is only made visible when
     * enabled and otherwise keeps the visibility set in the menu resource; the coupons item is
     * hidden when coupons are disabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        optionsMenu = menu;
        MenuItem spinnerMnuItem = menu.findItem(R.id.spinner);
        citySpinner = (Spinner) spinnerMnuItem.getActionView();
        optionsMenu.findItem(R.id.menu_home).setIcon(R.drawable.home_sel);

        MenuItem join = menu.findItem(R.id.menu_join_us);

        if (AppConfig.joinUsEnabled)
            join.setVisible(true);

        MenuItem coupons = menu.findItem(R.id.menu_copon);

        if (!AppConfig.couponsEnabled)
            coupons.setVisible(false);

        return true;
    }

    /**
     * Cases that break fall through to return true; only unknown ids reach the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {

            case android.R.id.home:
                showPopupMenu();
                return true;
            case R.id.menu_copon:
                showCoupons();
                break;
            case R.id.menu_markets:
                showStores();
                break;
            case R.id.menu_home:
                showHome(false);
                break;
            case R.id.menu_join_us:
                showJoinUsDialog();
                mFirebaseAnalytics.logEvent("WhatsJoin_main", null);
                break;
            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Links the drawer to the toolbar's home icon.
     */
    public void setupActionBarToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer's position changes.
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any exception from hideOverlays, for example before the fragment view exists, is
                // ignored so dragging the drawer is not interrupted.
                super.onDrawerSlide(drawerView, slideOffset);
                try {
                    mainFragment.hideOverlays();
                } catch (Exception ex) {
                }
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        // Brings the toolbar icon in line with the drawer's current open or closed state.
        drawerToggle.syncState();

        try {
            // getSupportActionBar can return null; the catch block only prints the resulting
            // exception.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back closes an open drawer first; off the home screen it returns home; on the home screen
     * two presses within 2000 ms start the exit flow. Example: a press at 10000 ms shows the toast
     * and stores 10000; a press at 11500 passes the 10000 + 2000 > 11500 test and exits, but one
     * at 12500 shows the toast again.
     */
    public void handleBackPress() {
        if (drawerLayout.isDrawerOpen(drawerPane))
            drawerLayout.closeDrawer(drawerPane);
        else {
            if (this.isHomeScreen) {
                boolean doubleBackToExitPressedOnce;

                long currentTime = System.currentTimeMillis();

                if (lastBackPressTime + 2000 > currentTime) {
                    doubleBackToExitPressedOnce = true;
                } else {
                    doubleBackToExitPressedOnce = false;
                }
                // Updated on every home press, so each press starts a new 2-second window.
                lastBackPressTime = currentTime;

                if (doubleBackToExitPressedOnce) {
                    if (exitToast != null)
                        exitToast.cancel();

                    // Exit priority: the rating dialog first, then the newsletter prompt, and only
                    // when neither is shown does the app close right away.
                    if (showRateDialog()) {
                        // no action
                    } else if (showNewsletterDialog()) {
                        // no action
                    } else {
                        closeApp();
                    }

                } else {
                    exitToast = Toast.makeText(
                            this,
                            getResources().getString(R.string.exit_press_again),
                            Toast.LENGTH_SHORT);
                    exitToast.show();
                }
            } else
                showHome(false);
        }
    }

    /**
     * Releases ads, then finishes the static instance, which may be a newer MainTab than this one,
     * and this activity too; any exception is swallowed so closing always runs to the end without
     * throwing.
     */
    private void closeApp() {
        try {
            if (adManager != null)
                adManager.release();

            if (MainTab.instance != null)
                MainTab.instance.finish();

            finish();
        } catch (Exception ex) {

        }
    }

    /**
     * Like showHotDeals: clears the home state, logs an event with an empty bundle and swaps in
     * the coupon request form under "couponReq".
     */
    public void showCouponRequest() {
        prepareFragmentSwitch();

        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("ReqCoupon", bundle);

        CouponRequestFragment fragment = new CouponRequestFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_main_container, fragment).addToBackStack("couponReq").commit();
    }

    @Override
    public void onReviewSelected(int review) {
        Bundle bundle = new Bundle();
        bundle.putInt("Review", review);
        mFirebaseAnalytics.logEvent("Exit_Reviews_" + review, bundle);

        finish();
    }

    @Override
    public void onReviewRated(int review) {
    }

    @Override
    public void onLanguageChosen(ExitReviewDialog.LanguageChoice language) {
        switch (language) {
            case Arabic:
                if (AppConfig.isEnglish) {
                    AppConfig.isEnglish = false;
                    AppConfig.englishParam = "false";
                    Editor prefsEditor = AppConfig.prefs.edit();
                    prefsEditor.putBoolean("english", false);
                    prefsEditor.apply();
                } else
                    return;
                break;
            case English:
                if (!AppConfig.isEnglish) {
                    AppConfig.isEnglish = true;
                    AppConfig.englishParam = "true";
                    Editor prefsEditor = AppConfig.prefs.edit();
                    prefsEditor.putBoolean("english", true);
                    prefsEditor.apply();
                } else
                    return;
                break;
            default:
                return;
        }

        AppConfig.selectedFilter = "1";
        restartApp();
    }

    @Override
    public void onRateLater() {
        Bundle params = new Bundle();
        params.putInt("Review", -1);
        mFirebaseAnalytics.logEvent("Exit_Reviews_later", params);

        finish();
    }

    /**
     * Banner ad callbacks whose bodies are all empty, so these ad events cause no action in this
     * activity.
     */
    final BannerAdCallback adCallback = new BannerAdCallback() {

        @Override
        public void onError(String error) {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLoaded() {

        }
    };

    /**
     * Rewarded ad callbacks with empty bodies; a reward reported through onRewardEarned has no
     * effect here.
     */
    RewardAdCallback rewardListener = new RewardAdCallback() {

        @Override
        public void onError(String error) {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onRewardEarned(String type, int amount) {
        }
    };
}
