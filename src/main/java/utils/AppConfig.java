/*
 * Static fields hold the settings and backend lists for every screen, with one helper that writes
 * an int to the saved preferences.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import models.City;
import models.FilterCategory;

/**
 * The app's state, shared by its screens. SplashActivity fills it from the saved settings and the
 * backend's settings before MainTab starts.
 */
public class AppConfig {
    public static SharedPreferences prefs;
    public static boolean isEnglish = true;
    public static String englishParam = "true";
    /**
     * Every backend URL starts with this, followed by R.string.url.
     */
    public static String urlPrefix = "http://";
    public static Vector<FilterCategory> filterCategories = new Vector<FilterCategory>();
    public static ArrayList<City> cities = new ArrayList<City>();
    public static String selectedFilter = "1";
    /**
     * Replaced at launch by the saved city, or "" when none is saved.
     */
    public static String selectedCity = "1";
    // The titles of the deals MainFragment lists.
    public static ArrayList<String> deals = new ArrayList<String>();
    // Answers of GET requests by URL.
    public static Hashtable<String, String> cache = new Hashtable<String, String>();
    public static boolean couponsEnabled;
    public static boolean joinUsEnabled;
    public static boolean newsletterEnabled;
    public static int newsletterCounter;
    public static String joinUsUrl = "";

    /**
     * prefs must already be set, as SplashActivity does at launch.
     */
    public static void saveInt(Context context, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
