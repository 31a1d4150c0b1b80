/*
 * Told the star count as RateDialog's last step after a rating.
 */
package rating;

public interface RateResultListener {
    /** The rating has been handed on: to the store page, or a mail to the feedback address. */
    void onReviewRated(int review);
}
