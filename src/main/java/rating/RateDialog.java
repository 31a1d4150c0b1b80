/*
 * Configured with chained setters. showIfNeeded then counts calls in its own preferences file and,
 * once the count is reached and no rating was given, shows a five-star dialog. Rating marks the
 * user as rated, tells both listeners and starts the store or mail activity. Putting it off only
 * tells the action listener, so the next call shows the dialog again.
 */
package rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.widget.RatingBar;

import com.lorneto.offersqt.R;

/**
 * Asks for a rating of 1 to 5 stars. A rating at or above the threshold opens the app's store page,
 * a lower one a mail to the feedback address.
 */
public class RateDialog {
    private final Context context;
    private final String feedbackEmail;
    private final SharedPreferences prefs;
    private String title;
    private String message;
    private boolean cancelable = true;
    /**
     * By default, 4 or more stars open the store page and fewer open mail.
     */
    private int threshold = 4;
    private int color;
    private RateActionListener actionListener;
    private RateResultListener ratingListener;

    public RateDialog(Context context, String feedbackEmail) {
        this.context = context;
        this.feedbackEmail = feedbackEmail;
        prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    public RateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public RateDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RateDialog setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public RateDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public RateDialog setActionListener(RateActionListener listener) {
        actionListener = listener;
        return this;
    }

    public RateDialog setRatingListener(RateResultListener listener) {
        ratingListener = listener;
        return this;
    }

    /**
     * Counts this call, and shows the dialog once the count reaches times, until the user has
     * rated. Returns whether it showed.
     */
    public boolean showIfNeeded(int times) {
        // The count rises on every call, even after a rating, and survives restarts. With times 5
        // and a stored 4, this call makes 5 and shows the dialog.
        int count = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", count).apply();
        if (count < times || prefs.getBoolean("rated", false))
            return false;

        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        // Whole stars only, so the cast in the button handler loses nothing; untouched stars give
        // 0, which is below any positive threshold.
        stars.setStepSize(1);
        stars.setProgressTintList(ColorStateList.valueOf(color));
        // Both listeners must be set before a button is pressed, as the handlers call them
        // directly.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(stars)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.slide_rate, (dialog, which) -> rate((int) stars.getRating()))
                .setNegativeButton(R.string.later, (dialog, which) -> actionListener.onRateLater())
                .show();
        return true;
    }

    private void rate(int review) {
        // Saved first, so the dialog stays hidden from then on even if starting the activity
        // fails.
        prefs.edit().putBoolean("rated", true).apply();
        actionListener.onReviewSelected(review);
        // With threshold 4, 4 stars open the store's details page for this package and 3 open a
        // mail to the feedback address.
        context.startActivity(review >= threshold
                ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail)));
        ratingListener.onReviewRated(review);
    }
}
