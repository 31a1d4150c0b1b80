/*
 * Shows a list dialog of the languages in R.array.languages and passes the tapped one to the
 * listener given at construction.
 */
package com.lorneto.offersqt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Offers the app's languages; the choice goes to the DialogListener. */
public class ExitReviewDialog extends DialogFragment {
    public enum LanguageChoice {Arabic, English}

    public interface DialogListener {
        void onLanguageChosen(LanguageChoice language);
    }

    private final DialogListener listener;

    public ExitReviewDialog(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle(R.string.slide_lang)
                .setItems(R.array.languages, (dialog, which) ->
                        listener.onLanguageChosen(LanguageChoice.values()[which]))
                .create();
    }
}
