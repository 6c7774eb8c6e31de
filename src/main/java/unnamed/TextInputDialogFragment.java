/*
 * Shows a dialog with one text field holding the text passed to newInstance and sends every edit
 * straight to the host activity. onAttach checks that the activity implements TextInputListener
 * and keeps it as the callback until onDetach clears it. The watcher forwards the whole text after
 * each change.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * The wish editor's text box (the MotionViews sample's TextEditorDialogFragment): the selected
 * text to edit; every change goes at once to the activity, which must be a TextInputListener. OK
 * closes it.
 */
public class TextInputDialogFragment extends DialogFragment {

    public static final String ARG_TEXT = "editor_text_arg";

    public interface TextInputListener {
        void onTextChanged(String text);
    }

    private TextInputListener callback;

    /**
     * The text travels in the arguments bundle, which the platform keeps when it re-creates the
     * fragment.
     */
    public static TextInputDialogFragment newInstance(String textValue) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, textValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TextInputListener)) {
            // Fails at attach time, before any dialog exists, rather than later at the first edit.
            throw new IllegalStateException(activity.getClass().getName() + " must implement " + TextInputListener.class.getName());
        }
        callback = (TextInputListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // With an id, the field's text is saved and restored along with the view state.
        editText.setId(R.id.edit_text_view);
        String text = getArguments() != null ? getArguments().getString(ARG_TEXT) : null;
        editText.setText(text == null ? "" : text);
        // Puts the cursor after the last character.
        editText.setSelection(editText.length());
        // Added after setText, so the starting text is not reported as a change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback is null once the fragment is detached, so later edits are dropped.
                if (callback != null) {
                    callback.onTextChanged(s.toString());
                }
            }
        });
        // A null button listener still closes the dialog on OK; nothing more is needed, because
        // every edit has already been sent.
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }
}
