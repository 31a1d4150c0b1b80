/*
 * Starts the app. It loads saved preferences into AppConfig and counts this launch for the
 * newsletter. It then fetches the backend's settings and, once they arrive on the main looper,
 * fills the category and city lists and the feature switches before starting MainTab. The request
 * carries the saved language, so a change of language needs a new launch of this activity.
 */
package com.lorneto.offersqt;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.function.Consumer;

import models.City;
import models.FilterCategory;
import utils.AppConfig;
import utils.HttpTask;
import utils.ResponseHandler;

/**
 * The launcher: reads the saved settings, then the backend's settings in the saved language, and
 * opens MainTab with this intent's extras. MainTab finishes it.
 */
public class SplashActivity extends AppCompatActivity {
    public static SplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppConfig.prefs = getSharedPreferences(getString(R.string.gcm_app_Name), MODE_PRIVATE);
        AppConfig.isEnglish = AppConfig.prefs.getBoolean("english", true);
        // Requests send this as en=true or en=false.
        AppConfig.englishParam = String.valueOf(AppConfig.isEnglish);
        // With none saved, the city spinner selects the first city.
        AppConfig.selectedCity = AppConfig.prefs.getString("selectedCity", "");
        // Counts the starts for the newsletter rule; -1, set on sign-up, stays.
        AppConfig.newsletterCounter = AppConfig.prefs.getInt("newsletterCounter", 0);
        // For example, a saved 1 is raised and saved as 2.
        if (AppConfig.newsletterCounter != -1)
            AppConfig.saveInt(this, "newsletterCounter", ++AppConfig.newsletterCounter);

        // A settings answer already in AppConfig.cache from earlier in the process is reused, and
        // readSettings still runs on the main looper.
        new HttpTask(new ResponseHandler((Consumer<String>) this::readSettings, "settings", getMainLooper()))
                .get(AppConfig.urlPrefix + getString(R.string.url) + "/andr2023/settings.php?en="
                        + AppConfig.englishParam);
    }

    private void readSettings(String response) {
        // Clearing first keeps a second answer from doubling the lists.
        AppConfig.filterCategories.clear();
        AppConfig.cities.clear();
        for (String line : response.split("\n")) {
            // Lines look like "cat#id#nameEn#nameAr", "city#id#name" or
            // "conf#joinUs#coupons#newsletter#joinUsUrl". A switch is on only for "1", and other
            // kinds of line are skipped.
            String[] fields = line.split("#");
            if (fields[0].equals("cat"))
                AppConfig.filterCategories.add(new FilterCategory(fields[1], fields[2], fields[3]));
            else if (fields[0].equals("city"))
                AppConfig.cities.add(new City(fields[1], fields[2]));
            else if (fields[0].equals("conf")) {
                AppConfig.joinUsEnabled = fields[1].equals("1");
                AppConfig.couponsEnabled = fields[2].equals("1");
                AppConfig.newsletterEnabled = fields[3].equals("1");
                AppConfig.joinUsUrl = fields[4];
            }
        }
        Intent intent = new Intent(this, MainTab.class);
        // Passes extras such as a coupon id on to MainTab.
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
