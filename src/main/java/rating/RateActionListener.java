package rating;

/** The user's choices in RateDialog. */
public interface RateActionListener {
    /** The user chose this many stars and pressed rate. */
    void onReviewSelected(int review);

    /** The user put the rating off. */
    void onRateLater();
}
