/*
 * Delivers HttpTask answers on the looper given at construction, choosing by tag what receives
 * them.
 */
package utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorneto.offersqt.MainTab;

import java.util.function.Consumer;

/**
 * Hands each answer of an HttpTask, on the given looper, to the code its tag names: MainTab's for
 * its own tags, else the target itself, a Consumer of the answer.
 */
public class ResponseHandler extends Handler {
    private final Object target;
    private final String tag;

    public ResponseHandler(Object target, String tag, Looper looper) {
        super(looper);
        this.target = target;
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        String response = (String) msg.obj;
        // The target's type must fit the tag: a MainTab for "deeplink_coupon" and "registerEmail",
        // and a Consumer<String> for any other tag. Otherwise the cast throws ClassCastException.
        switch (tag) {
            case "deeplink_coupon":
                ((MainTab) target).openCouponDialog(response);
                break;
            case "registerEmail":
                ((MainTab) target).showEmailResult(response);
                break;
            default:
                ((Consumer<String>) target).accept(response);
        }
    }
}
