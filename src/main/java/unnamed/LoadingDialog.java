/*
 * Wraps a title-less Dialog whose message can be given before or after it is shown. setMessage
 * keeps the text and writes it to the layout's text view when that exists, and onCreate applies a
 * kept message once the layout is set.
 */
package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * The "loading" dialog the card editor shows while it reads a step back; the photo pickers show it
 * with their own message (the story picker changes it as each photo is fitted).
 */
public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, so this is done in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public LoadingDialog(Context context, String message) {
        // Without a flag the dialog can be cancelled.
        this(context, message, true);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        this(context);
        this.message = message;
        setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        if (message != null) {
            setMessage(message);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        TextView text = findViewById(R.id.txtLoadingMessage);
        if (text != null) {
            text.setText(message);
        }
    }
}
