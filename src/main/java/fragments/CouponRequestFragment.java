/*
 * A screen with a text field, a send button and an answer line; each tap posts the typed text to
 * the backend and shows the reply.
 */
package fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorneto.offersqt.R;

import java.util.function.Consumer;

import utils.AppConfig;
import utils.HttpTask;
import utils.ResponseHandler;

/** A form that sends the backend a request for a coupon and shows its answer. */
public class CouponRequestFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText request = new EditText(requireContext());
        request.setHint(R.string.request_coupon);
        Button send = new Button(requireContext());
        send.setText(R.string.send);
        // Filled with the answer on the main looper.
        TextView answer = new TextView(requireContext());
        // The text is read at tap time and sent with the language as a form-encoded body. POST
        // answers are never cached, so each tap asks again, and a failed request shows an empty
        // answer.
        send.setOnClickListener(v -> new HttpTask(new ResponseHandler((Consumer<String>) answer::setText,
                "couponRequest", Looper.getMainLooper())).post(
                AppConfig.urlPrefix + getString(R.string.url) + "/andr2023/request.php",
                new Uri.Builder().appendQueryParameter("request", request.getText().toString())
                        .appendQueryParameter("en", AppConfig.englishParam)));
        layout.addView(request);
        layout.addView(send);
        layout.addView(answer);
        return layout;
    }
}
