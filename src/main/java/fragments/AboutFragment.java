/*
 * Shows one text view with the app name and installed version name, then the about text below.
 */
package fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorneto.offersqt.R;

/** The app's name, version and what it offers. */
public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code; no layout is inflated.
        TextView text = new TextView(requireContext());
        text.setPadding(32, 32, 32, 32);
        // If the package lookup throws, the concatenation stops before setText, so the view stays
        // empty and is still returned.
        try {
            text.setText(getString(R.string.app_name) + " " + requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName + "\n"
                    + getString(R.string.about_text));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return text;
    }
}
