package fragments;

/** The about screen that MainFragment's navigation opens. */
public class AboutUsFragment extends AboutFragment {
}
