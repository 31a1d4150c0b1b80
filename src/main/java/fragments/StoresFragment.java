/*
 * Lists all stores; the trailing "?" lets load append "&en=".
 */
package fragments;

/** The stores. */
public class StoresFragment extends RecordListFragment {
    @Override
    protected String path() {
        return "stores.php?";
    }
}
