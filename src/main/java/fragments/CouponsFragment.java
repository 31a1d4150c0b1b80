/*
 * Lists the selected city's coupons and opens a tapped one in MainTab's coupon dialog.
 */
package fragments;

import android.view.View;
import android.widget.ListView;

import com.lorneto.offersqt.MainTab;

import utils.AppConfig;

/** The coupons of the selected city; a tapped one opens in CouponDialog. */
public class CouponsFragment extends RecordListFragment {
    @Override
    protected String path() {
        return "coupons.php?city=" + AppConfig.selectedCity;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MainTab.instance.openCouponDialog(records.get(position));
        // Runs after openCouponDialog, which must have set CouponHolder.coupon for this line to
        // work.
        CouponHolder.coupon.fromDeepLink = false;
    }
}
