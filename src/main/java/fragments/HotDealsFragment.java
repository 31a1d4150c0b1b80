/*
 * Lists hot deals filtered by two static fields that every instance shares.
 */
package fragments;

/** The hot deals of categoryId, all of them when it is null, grouped by category when grouped. */
public class HotDealsFragment extends RecordListFragment {
    public static boolean grouped;
    public static String categoryId;

    @Override
    protected String path() {
        // With no category and grouped false this is "hotdeals.php?cat=&grouped=false".
        return "hotdeals.php?cat=" + (categoryId == null ? "" : categoryId) + "&grouped=" + grouped;
    }
}
